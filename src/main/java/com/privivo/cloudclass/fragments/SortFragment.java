/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and a
 * grid of their child categories on the right. The category JSON is fetched only when the fragment
 * is shown with no data and nothing is cached. The fetched text is stored under the "sort_cache"
 * key, so later showings and restores parse it from the cache instead. setData feeds both adapters
 * and, the first time data is present, removes the loading overlay. A null mIvLoading marks the
 * overlay as gone, and the loading and error paths check it. Tapping a left item swaps the grid's
 * contents; tapping a grid item opens the course list for its category id.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.adapters.SortLeftMenuAdapter;
import com.privivo.cloudclass.adapters.SortRightContentAdapter;
import com.privivo.cloudclass.bean.SortDataBean;
import com.privivo.cloudclass.interfaces.ItemViewType;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

public class SortFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to postLoadData and matched in the success and error callbacks.
     */
    private static final int GET_SORT_DATA = 0;

    /**
     * Loading views; setData nulls both once the overlay is removed, and the null checks elsewhere
     * read that as "overlay gone".
     */
    private ImageView mIvLoading;
    private TextView mTvLoadingError;

    public static SortFragment getInstance() {
        return new SortFragment();
    }

    private RecyclerView mRcLeftMenu;
    private RecyclerView mRcRightContent;
    private SortLeftMenuAdapter mLeftMenuAdapter;
    private SortRightContentAdapter mRightContentAdapter;
    private Paint mPaint;
    private int mPaddingSize;

    /**
     * 排序数据数据实体
     */
    private SortDataBean mSortDataBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ImageLoader.loadPlaceholder(mIvLoading);
        mTvLoadingError = (TextView) view.findViewById(R.id.tv_load_error);
        setOnClickListener(this, R.id.tv_load_error);
        mRcLeftMenu = (RecyclerView) view.findViewById(R.id.rc_menu);
        mRcRightContent = (RecyclerView) view.findViewById(R.id.rc_content);

        mRcLeftMenu.setHasFixedSize(true);
        mRcRightContent.setHasFixedSize(true);

        mRcLeftMenu.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // The span count is the screen width in pixels minus a scaled 106, so one span is about
        // one pixel of the right column. This lets getSpanSize size each tag by its measured text
        // width.
        int spanCount = getResources().getDisplayMetrics().widthPixels - AutoUtils
                .getPercentWidthSize(106);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mPaint = new Paint();
        // Uses a scaled text size so that measureText returns about the tag's on-screen width.
        mPaint.setTextSize(AutoUtils.getPercentWidthSize(14));

        mPaddingSize = AutoUtils.getPercentWidthSize(23);

        // View type 0 takes a full row; other items take their text width plus padding, capped at
        // a full row. For example, with 900 spans, text measuring 70 and padding 30, a tag takes
        // 100 spans, so about nine fit on one row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mRightContentAdapter != null) {
                    if (mRightContentAdapter.getItemViewType(position) == 0) {
                        return spanCount;
                    } else {
                        int text = (int) mPaint.measureText(mRightContentAdapter.getText(position));//标签的宽度
                        text += mPaddingSize;//padding
                        if (text > spanCount) {
                            text = spanCount;
                        }
                        return text;
                    }
                }
                // Returned only before the adapter exists.
                return 0;

            }
        });
        mRcRightContent.setLayoutManager(gridLayoutManager);

        mLeftMenuAdapter = new SortLeftMenuAdapter();
        mRightContentAdapter = new SortRightContentAdapter();

        mRcLeftMenu.setAdapter(mLeftMenuAdapter);
        mRcRightContent.setAdapter(mRightContentAdapter);
        mRcLeftMenu.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcLeftMenu) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Marks the tapped entry as selected, then fills the grid with the children of the
                // category at the same index in mSortDataBean.
                int position = holder.getAdapterPosition();
                mLeftMenuAdapter.notifySelectedPosition(position);
                mRightContentAdapter.notifyDataChanged(mSortDataBean.getList().get(position));
            }
        });

        mRcRightContent.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcRightContent) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (mRightContentAdapter != null) {
                    ItemViewType item = mRightContentAdapter.getItem(holder.getAdapterPosition());
                    // A grid item is either a second-level category or a third-level child; both
                    // carry the category id that is passed on.
                    if (item instanceof SortDataBean.ListBean.ChildBeanX) {

                        SortDataBean.ListBean.ChildBeanX childBeanX =
                                (SortDataBean.ListBean.ChildBeanX) item;
                        CourseListActivity.startClassListActivity(getActivity(),
                                childBeanX.getCategory_id());
                    } else {
                        SortDataBean.ListBean.ChildBeanX.ChildBean childBean =
                                (SortDataBean.ListBean.ChildBeanX.ChildBean) item;
                        CourseListActivity.startClassListActivity(getActivity(),
                                childBean.getCategory_id());
                    }
                }
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on restore: the data is rebuilt from the cached JSON instead of waiting for
        // onHiddenChanged.
        if (savedInstanceState != null) {
            mSortDataBean = CommonUtils.getGson().fromJson(CacheHelper.getInstance(getActivity()).getString("sort_cache"), SortDataBean.class);
            setData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only when the fragment becomes visible and has no data yet; otherwise each show is
        // a no-op.
        if (!hidden && mSortDataBean == null) {
            if (TextUtils.isEmpty(CacheHelper.getInstance(getActivity()).getString("sort_cache"))) {
                // A null mIvLoading means the view is not created yet or the overlay is gone, so
                // no request is sent then.
                if (mIvLoading != null) {
                    mIvLoading.setVisibility(View.VISIBLE);
                    mTvLoadingError.setVisibility(View.GONE);
                    postLoadData(GET_SORT_DATA, "http://api.edu-platform.example/api/v2.0/course/category", "", false);
                }
            } else {
                // The cached JSON is parsed instead of making a network request.
                mSortDataBean = CommonUtils.getGson().fromJson(
                        CacheHelper.getInstance(getActivity()).getString("sort_cache"), SortDataBean.class);
                setData();
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String response) {
        super.onLoadDataSucess(requestCode, response);
        switch (requestCode) {
            case GET_SORT_DATA:
                // The raw response is cached before parsing, so later showings and restores skip
                // the network.
                CacheHelper.getInstance(getActivity()).putString("sort_cache", response);
                mSortDataBean = CommonUtils.getGson().fromJson(response, SortDataBean.class);
                setData();
                break;
        }
    }

    @Override
    protected void onLoadDataError(int requestCode, String response) {
        switch (requestCode) {
            case GET_SORT_DATA:
                if (mIvLoading != null) {
                    // Swaps the spinner for the error text, which is wired in onViewCreated as a
                    // retry button.
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Runs after data arrives from the cache or the network; the first branch runs only while the
     * overlay is still attached.
     */
    private void setData() {
        if (mSortDataBean != null && mIvLoading != null && getView() != null) {
            ((FrameLayout) getView()).removeView(getView().findViewById(R.id.fl_loading));
            mIvLoading = null;
            mTvLoadingError = null;
        }
        if(mSortDataBean != null) {
            mLeftMenuAdapter.notifyDataChanged(mSortDataBean);
            // The grid starts with the children of the first category.
            mRightContentAdapter.notifyDataChanged(mSortDataBean.getList().get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                // Retry: shows the spinner again and re-sends the same category request.
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadingError.setVisibility(View.GONE);
                postLoadData(GET_SORT_DATA, "http://api.edu-platform.example/api/v2.0/course/category", "",false);
                break;
        }
    }

}
