/*
 * Shows the user's coupons in a paged RecyclerView. initData posts the first request, and until it
 * succeeds a loading view sits at index 1 of the root layout; a failure turns that view into a
 * tap-to-retry message. When scrolling stops on the last item, the scroll listener raises the page
 * number in the shared request bean and asks for the next page, guarded by mLoadingMore and
 * mNoMoreData. A reply shorter than PAGE_NUM ends paging, and a failed page load rolls the page
 * number back so the same page is asked for again.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CouponAdapter;
import com.privivo.cloudclass.bean.CouponDataBean;
import com.privivo.cloudclass.bean.RequestOrderListBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;

public class CouponActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page size the replies are compared against; a shorter reply means there is no more data.
     */
    private static final int PAGE_NUM = 10;
    private static final int  GET_COUPON_LIST  = 1;
    private static final int  GET_MORE_COUPON  = 2;

    private RecyclerView            mRcCouponList;
    private CouponAdapter           mCouponAdater;
    /**
     * Shared by the first load, the retry and paging; between requests only its page number
     * changes.
     */
    private RequestOrderListBean    mRequestCouponListBean;
    private LinearLayout            mLlRoot;
    private TextView                mTvLoadError;
    private ImageView               mIvLoading;
    /**
     * mNoMoreData stops further page requests once a short page arrives, and mLoadingMore keeps
     * only one page request in flight.
     */
    private boolean                 mNoMoreData    = false;
    private boolean                 mLoadingMore   = false;

    private Bitmap                  mBgBitmap;

    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll event so that the idle check below sees the last item on screen.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            if (mCouponAdater != null) {
                // Fires only when scrolling has settled on the adapter's final item. With 10
                // items, for example, position 9 plus 1 equals 10 and triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisiblePosition + 1) == mCouponAdater.getItemCount()) {

                    if (!mLoadingMore && !mNoMoreData) {
                        mLoadingMore=true;
                        // The page number is raised before the request, and onLoadDataError lowers
                        // it again if this page fails.
                        mRequestCouponListBean.setPage_num(mRequestCouponListBean.getPage_num()+1);
                        postLoadData(GET_MORE_COUPON, "http://api.school.example/api/v2.0/center/coupon",CommonUtils.getGson().toJson(mRequestCouponListBean),false);
                    }
                }
            }
        }
    };

    /**
     *      打开优惠券界面
     */
    public static void startCouponActivity(Fragment fragment){
        Intent intent=new Intent(fragment.getActivity(), CouponActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public int getRootView() {
        return R.layout.recyclerview_common;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.coupon_title);
        setOnClickListener(this, R.id.iv_back);
        mRcCouponList=(RecyclerView)findViewById(R.id.rc_common);
        mRcCouponList.setBackgroundColor(getResources().getColor(R.color.bg_color));
        mRcCouponList.setHasFixedSize(true);
        mRcCouponList.setLayoutManager(new LinearLayoutManager(this));
        mRcCouponList.addOnScrollListener(mOnRecycleViewScrollListener);
        // The background bitmap is handed to the adapter and recycled in onDestroy.
        mBgBitmap=CommonUtils.decodeRawBitmap(this,R.drawable.icon_bg_coupon);
        mCouponAdater = new CouponAdapter(mBgBitmap);
        mRcCouponList.setAdapter(mCouponAdater);

        mLlRoot=(LinearLayout)findViewById(R.id.ll_root);
        View v =   LayoutInflater.from(this).inflate(R.layout.layout_loading, mLlRoot, false);
        mTvLoadError=(TextView)v.findViewById(R.id.tv_load_error);
        mIvLoading=(ImageView)v.findViewById(R.id.iv_loading);
        mTvLoadError.setOnClickListener(this);
        // Inserted at index 1; onLoadDataSucess removes the child at that same index, so the two
        // indices must match.
        mLlRoot.addView(v,1);
        ImageLoader.loadPlaceholder(mIvLoading);
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // A fresh request bean is built with 0 when data is first loaded; later page requests only
        // change its page number.
        mRequestCouponListBean = new RequestOrderListBean(0);
        postLoadData(GET_COUPON_LIST, "http://api.school.example/api/v2.0/center/coupon", CommonUtils.getGson().toJson(mRequestCouponListBean),false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_load_error:
                // Retry swaps the error text back to the spinner and resends the first request
                // with the same bean.
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadError.setVisibility(View.GONE);
                postLoadData(GET_COUPON_LIST, "http://api.school.example/api/v2.0/center/coupon", CommonUtils.getGson().toJson(mRequestCouponListBean),false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen through toFinish and reports the key as handled.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            toFinish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLoadDataSucess(int method, String json) {
        super.onLoadDataSucess(method, json);
        switch (method) {
            case GET_COUPON_LIST:
                // The loading view is removed once; nulling mLlRoot makes this guard skip the
                // removal on any later first-page reply.
                if (mLlRoot!=null) {
                    mLlRoot.removeViewAt(1);
                    mLlRoot=null;
                    mTvLoadError=null;
                    mIvLoading=null;
                }
                CouponDataBean cdb=CommonUtils.getGson().fromJson(json, CouponDataBean.class);
                // For example, 7 coupons against a page size of 10 ends paging, while exactly 10
                // leaves room for one more request.
                if (cdb.getData().size()<PAGE_NUM) {
                    mNoMoreData=true;
                }
                // The first page replaces the adapter's data, while later pages are appended
                // through addMoreData.
                mCouponAdater.notifyDataChanged(cdb.getData(), mNoMoreData);
                break;
            case GET_MORE_COUPON:
                mLoadingMore=false;
                CouponDataBean cbs=CommonUtils.getGson().fromJson(json, CouponDataBean.class);
                if (cbs.getData().size()<PAGE_NUM) {
                    mNoMoreData=true;
                }
                mCouponAdater.addMoreData(cbs.getData(), mNoMoreData);
                break;
        }

    }

    @Override
    public void onLoadDataError(int code, String json,boolean isShowToast) {
        super.onLoadDataError(code, json,isShowToast);
        switch (code) {
            case GET_COUPON_LIST:
                mTvLoadError.setVisibility(View.VISIBLE);
                mIvLoading.setVisibility(View.GONE);
                break;
            case GET_MORE_COUPON:
                mLoadingMore=false;
                // Undoes the increment made by the scroll listener, so the next scroll to the
                // bottom asks for the same page again.
                mRequestCouponListBean.setPage_num(mRequestCouponListBean.getPage_num()-1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleBitmap(mBgBitmap);
    }

}
