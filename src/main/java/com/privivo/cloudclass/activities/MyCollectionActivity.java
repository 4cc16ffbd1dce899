/*
 * Shows the user's saved courses as a paged list with pull-to-refresh, load-more on scroll and
 * swipe-to-delete, all through postLoadData requests whose replies come back to onLoadDataSucess
 * or onLoadDataError keyed by request type. The first successful page with items builds the
 * adapter, the refresh header and the scroll listener. Later first-page replies replace the list,
 * and load-more replies append to it. mPageNum always holds the next page to ask for. mLoadingMore
 * and mStaleLoadMore keep load-more and refresh from overlapping. A zero total, or deleting the
 * last item, swaps the list for an empty-state message.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.MyCollectionAdapter;
import com.privivo.cloudclass.bean.MyCollectionDataBean;
import com.privivo.cloudclass.bean.RequestAddCollectionBean;
import com.privivo.cloudclass.bean.RequestCollectionDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;
import com.privivo.cloudclass.views.refresh.PtrHandler;

/**
 * description : 我的收藏界面
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    //获取我的收藏信息的连接类型
    private static final int GET_MY_COLLECTION_DATA = 1;
    //获取更多的我的收藏数据
    private static final int GET_MORE_MY_COLLECTION_DATA = 2;
    //删除我的收藏
    private static final int DELETE_COLLECTION = 3;

    //从收藏界面跳转到详情界面对回应码
    private static final int REQUEST_CODE_OPEN_CLASS_DETAIL = 4;

    private RecyclerView mRcCollectionList;
    private MyCollectionAdapter mMyCollectionAdapter;
    private PtrFrameLayout mFlRefreshLayout;
    //下一页
    private int mPageNum = 1;
    /**
     * Holds the data part of the latest first-page reply, including the total the has-more flag is
     * computed from.
     */
    private MyCollectionDataBean.DataBean mCollectionDataBean;
    //是否正在加载更多数据
    private boolean mLoadingMore;
    // Load-more replies still pending from before a refresh; they are dropped on arrival.
    private int mStaleLoadMore;
    /**
     * Overlay holding the loading image and the error or empty text; hidden once the list is first
     * shown.
     */
    private FrameLayout mFlLoadingHolder;
    private ImageView mIvLoading;
    private TextView mTvLoadingError;
    //当前正在进行删除操作的位置
    private int mDeleteCollectionPosition = -1;

    public static void startMyCollectionActivity(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    @Override
    public int getRootView() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mycollection_title);
        setOnClickListener(this, new int[]{R.id.iv_back});
        mRcCollectionList = (RecyclerView) findViewById(R.id.rc_commons);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mRcCollectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRcCollectionList.setHasFixedSize(true);
        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);
        ImageLoader.loadPlaceholder(mIvLoading);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Asks for page 1, since mPageNum starts at 1; the reply is handled under
        // GET_MY_COLLECTION_DATA.
        postLoadData(GET_MY_COLLECTION_DATA, "https://api.courses.example/api/v2.0/center/collect", CommonUtils.getGson().toJson(new RequestCollectionDataBean(mPageNum)), false);
    }

    @Override
    public void onLoadDataSucess(int requestType, String result) {
        super.onLoadDataSucess(requestType, result);
        switch (requestType) {
            case GET_MY_COLLECTION_DATA:
                mCollectionDataBean = CommonUtils.getGson().fromJson(result, MyCollectionDataBean.class).getData();
                // A zero total shows the empty state, and neither the adapter nor the refresh
                // layout is created then.
                if (mCollectionDataBean.getTotal() == 0) {
                    //收藏数量为0
                    noAnyCollectionClass();
                } else {
                    // A null adapter means this is the first non-empty page, so pull-to-refresh
                    // and load-more are wired only now. The scroll listener relies on
                    // mFlRefreshLayout already being set here.
                    if (null == mMyCollectionAdapter) {
                        initPullToRefresh();
                        mRcCollectionList.addOnScrollListener(mOnRecycleViewScrollListener);
                        mFlLoadingHolder.setVisibility(View.GONE);
                        //第一次创建
                        mMyCollectionAdapter = new MyCollectionAdapter(this, mCollectionDataBean.getList(),
                                mPageNum * 10 < mCollectionDataBean.getTotal());
                        // The flag compares the items covered so far, at 10 per page, with the
                        // total. Page 1 with total 25 gives 10 < 25, true; page 3 gives 30 < 25,
                        // false.
                        mRcCollectionList.setAdapter(mMyCollectionAdapter);
                        mMyCollectionAdapter.setOnItemClickListener(new MyCollectionAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                switch (mMyCollectionAdapter.getItemViewType(position)) {
                                    case 0:
                                        //点击的是条目，跳转到详情界面
                                        ClassDetailsActivity.startClassDetailsActivityForResult(
                                                MyCollectionActivity.this,
                                                mMyCollectionAdapter.getClickPositionData(position).getCourse_id(),
                                                REQUEST_CODE_OPEN_CLASS_DETAIL);
                                        break;
                                }
                            }

                            @Override
                            public void onDeleteClick(int position) {
                                //点击的是删除菜单按键
                                mDeleteCollectionPosition = position;
                                // The item is read before the request goes out, so its course id
                                // is the one the user tapped.
                                MyCollectionDataBean.DataBean.ListBean clickPositionData = mMyCollectionAdapter.getClickPositionData(position);
                                postLoadData(DELETE_COLLECTION, "https://api.courses.example/api/v2.0/favorite/delfavorite",
                                        CommonUtils.getGson().toJson(new RequestAddCollectionBean(clickPositionData.getCourse_id())), true);
                            }
                        });
                    } else {
                        //刷新数据
                        mMyCollectionAdapter.refreshData(mCollectionDataBean.getList(), mPageNum * 10 < mCollectionDataBean.getTotal());
                        // This branch is reached from a refresh, which reset mPageNum to 1, so the
                        // new list replaces the old one before the spinner is ended.
                        mFlRefreshLayout.refreshComplete();
                    }
                    //增加一页
                    mPageNum++;
                }
                break;
            case GET_MORE_MY_COLLECTION_DATA:
                //加载更多
                mLoadingMore = false;
                // A reply for a page asked for before a refresh reset mPageNum is dropped without
                // touching the adapter. Otherwise it would append an old page's items to the
                // refreshed list and advance mPageNum wrongly.
                if (mStaleLoadMore > 0) {
                    mStaleLoadMore--;
                    break;
                }
                MyCollectionDataBean.DataBean dataBeanMore = CommonUtils.getGson().fromJson(result, MyCollectionDataBean.class).getData();
                // The same page-size check as the first page. With mPageNum 2 and total 15, 20 <
                // 15 is false, so no further pages are requested.
                mMyCollectionAdapter.addMoreCollectionData(dataBeanMore.getList(), mPageNum * 10 < dataBeanMore.getTotal());
                mPageNum++;
                break;
            case DELETE_COLLECTION:
                // Acts only if a delete is pending and the list exists. It removes the position
                // saved at tap time, not the course id.
                if (-1 != mDeleteCollectionPosition && null != mMyCollectionAdapter) {
                    mMyCollectionAdapter.deletePositionData(mDeleteCollectionPosition);
                    //显示删除的提示
                    CommonUtils.showToast(this, getString(R.string.mycollection_toast_delete_sucess));
                    // Removing the last remaining item switches to the empty state, as a zero
                    // total does.
                    if (mMyCollectionAdapter.getItemCount() == 0) {
                        //没有收藏
                        noAnyCollectionClass();
                    }
                    mDeleteCollectionPosition = -1;
                }
                break;
        }
    }

    /**
     * 没有任何我的收藏
     */
    public void noAnyCollectionClass() {
        //收藏数量为0
        if (null != mFlRefreshLayout) {
            // Ends any running refresh spinner, so a refresh that comes back empty doesn't stay
            // stuck.
            mFlRefreshLayout.refreshComplete();
        }
        mFlLoadingHolder.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.GONE);
        mTvLoadingError.setVisibility(View.VISIBLE);
        // Turns off clicks so the empty-state text, which shares its view with the error text,
        // doesn't start the reload in onClick.
        mTvLoadingError.setClickable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_no_data);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvLoadingError.setCompoundDrawables(null, drawable, null, null);
        mTvLoadingError.setText(R.string.mycollection_no_collection);
    }

    /**
     * Called only once, when the first non-empty page builds the adapter.
     */
    private void initPullToRefresh() {
        mFlRefreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        mFlRefreshLayout.disableWhenHorizontalMove(true);
        mFlRefreshLayout.setBackgroundColor(Color.WHITE);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_refresh_header, null);
        ImageLoader.loadPlaceholder((ImageView) view.findViewById(R.id.refresh_image));
        mFlRefreshLayout.setHeaderView(view);
        mFlRefreshLayout.setPtrHandler(refreshHandler);
    }

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows a pull only when the list can't scroll further up, that is, when it is at its
            // top.
            return !mRcCollectionList.canScrollVertically(-1);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A load-more still in flight is counted as stale so its reply gets dropped. Then
            // paging restarts at page 1, and the reply refreshes the adapter.
            if (mLoadingMore) mStaleLoadMore++;
            mPageNum = 1;
            postLoadData(GET_MY_COLLECTION_DATA, "https://api.courses.example/api/v2.0/center/collect", CommonUtils.getGson().toJson(new RequestCollectionDataBean(mPageNum)), false);
        }
    };

    /**
     * 上拉加载更多的额监听
     */
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records the last visible position on every scroll, so the idle check below sees
            // where the list stopped.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only when scrolling stops with the final adapter item visible,
            // no load-more is pending, the adapter has not reported no more data, and no refresh
            // is running.
            if (null != mMyCollectionAdapter && RecyclerView.SCROLL_STATE_IDLE == newState && lastVisiblePosition + 1 == mMyCollectionAdapter.getItemCount() && !mLoadingMore && !mMyCollectionAdapter.getNoMoreData() && !mFlRefreshLayout.isRefreshing()) {
                // Set before posting, so further idle events can't send the same page twice.
                mLoadingMore = true;
                postLoadData(GET_MORE_MY_COLLECTION_DATA, "https://api.courses.example/api/v2.0/center/collect", CommonUtils.getGson().toJson(new RequestCollectionDataBean(mPageNum)), false);
            }
        }
    };

    @Override
    public void onLoadDataError(int requestType, String result, boolean isNoSuchReference) {
        super.onLoadDataError(requestType, result, isNoSuchReference);
        switch (requestType) {
            case GET_MY_COLLECTION_DATA:
                // The refresh layout exists only after a first non-empty page, so it is
                // null-checked here.
                if (null != mFlRefreshLayout) {
                    mFlRefreshLayout.refreshComplete();
                }
                mIvLoading.setVisibility(View.GONE);
                mTvLoadingError.setVisibility(View.VISIBLE);
                // The error text becomes a retry button; onClick handles its id.
                mTvLoadingError.setOnClickListener(this);
                break;
            case GET_MORE_MY_COLLECTION_DATA:
                //加载更多
                mLoadingMore = false;
                // A failed stale load-more still uses up one stale count, so the counter matches
                // the requests still pending.
                if (mStaleLoadMore > 0) mStaleLoadMore--;
                break;
            case DELETE_COLLECTION:
                // The toast shows only when a delete is pending, and the pending position is then
                // cleared.
                if (-1 != mDeleteCollectionPosition) {
                    CommonUtils.showToast(this, getString(R.string.mycollection_toast_delete_fail));
                    mDeleteCollectionPosition = -1;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_load_error:
                //加载错误，进行重新加载
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadingError.setVisibility(View.GONE);
                // Retries with mPageNum, which is still the page that failed, because it only
                // advances on success.
                postLoadData(GET_MY_COLLECTION_DATA, "https://api.courses.example/api/v2.0/center/collect", CommonUtils.getGson().toJson(new RequestCollectionDataBean(mPageNum)), false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 53 from the course detail screen reloads the list through the refresh
        // layout. Before the list exists there is no layout, and nothing happens.
        if (requestCode == REQUEST_CODE_OPEN_CLASS_DETAIL && resultCode == 53) {
            if (null != mFlRefreshLayout) {
                mFlRefreshLayout.autoRefresh();
            }
        }
    }
}
