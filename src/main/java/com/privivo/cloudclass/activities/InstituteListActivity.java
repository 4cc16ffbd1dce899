/*
 * Lists institutes that match a search text, with pull-to-refresh and paging when the list is
 * scrolled to the bottom. The first load and each refresh post a page-1 search under
 * GET_INSTITUTE_LIST_DATA. Reaching the end of the list posts the next page under
 * GET_MORE_INSTITUTE_LIST_DATA. Replies share mPageNum, mNoMoreData, mLoadingMore and
 * mStaleLoadMore, so one load-more runs at a time and a refresh drops any load-more reply still
 * pending. Tapping a row opens a personal or a company institute detail screen, depending on the
 * row's type.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.InstituteListAdapter;
import com.privivo.cloudclass.bean.InstituteListDataBean;
import com.privivo.cloudclass.bean.RequestSearchInstituteBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;
import com.privivo.cloudclass.views.refresh.PtrHandler;

public class InstituteListActivity extends BaseActivity implements View.OnClickListener {
    private static final String SEARCH_TEXT = "search_text";
    /**
     * Page-1 load; its reply replaces the adapter's data.
     */
    private static final int GET_INSTITUTE_LIST_DATA = 1;
    /**
     * Next-page load; its reply is appended to the adapter's data.
     */
    private static final int GET_MORE_INSTITUTE_LIST_DATA = 2;
    @Override
    public int getRootView() {
        return R.layout.layout_refresh_recycler;
    }

    private PtrFrameLayout mFlRefreshLayout;
    private RecyclerView mRcInstituteList;
    private InstituteListAdapter mInstituteListAdapter;
    private String mSearchText;

    /**
     * The page the next request asks for; every accepted reply adds one, so after page 1 arrives
     * the next load-more asks for page 2.
     */
    private int mPageNum = 1;
    /**
     * Set from each reply; while true, the scroll listener sends no more load-more requests.
     */
    private boolean mNoMoreData = false;

    private FrameLayout mFlLoadingHolder;
    private ImageView mIvLoading;
    private TextView mTvLoadingError;

    public static void startInstituteListActivity(Activity activity, String searchText) {
        Intent instituteListIntent = new Intent(activity, InstituteListActivity.class);
        instituteListIntent.putExtra(SEARCH_TEXT, searchText);
        activity.startActivity(instituteListIntent);
    }

    /**************************数据加载*************************/
    private boolean mLoadingMore;
    // Load-more replies still pending from before a refresh; they are dropped on arrival.
    private int mStaleLoadMore;
    //recycleview滑动到底部时加载更多
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Remembers the last visible row during scrolling so the idle check below can tell
            // whether the list reached its end.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only once scrolling stops with the last adapter item visible; for
            // example, with 10 items the last visible position must be 9. A load must not already
            // be running, more data must remain, and no refresh may be active.
            if(mInstituteListAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE &&
                    ( lastVisiblePosition + 1 == mInstituteListAdapter.getItemCount())
                    && !mLoadingMore && !mNoMoreData && !mFlRefreshLayout.isRefreshing()) {
                mLoadingMore = true;
                RequestSearchInstituteBean requestSearchInstitue = new RequestSearchInstituteBean(mSearchText, mPageNum);
                postLoadData(GET_MORE_INSTITUTE_LIST_DATA, "http://api.learning.example/api/v2.0/search/institute", CommonUtils.getGson().toJson(requestSearchInstitue), false);
            }
        }
    };

    /**************************View初始化，数据初始化**************************/
    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.institute_list_title);

        // Back and the error text both go to onClick.
        setOnClickListener(this, R.id.iv_back, R.id.tv_load_error);

        //搜索结果刷新布局
        mFlRefreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        //设置背景色
        mFlRefreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        View holderRoot = findViewById(R.id.fl_holder);
        holderRoot.setBackgroundColor(getResources().getColor(R.color.bg_color));
        View header = LayoutInflater.from(this).inflate(R.layout.layout_refresh_header, null);
        ImageView ivRefresh = (ImageView) header.findViewById(R.id.refresh_image);
        ImageLoader.loadPlaceholder(ivRefresh);
        // The refresh header shows the same placeholder animation as the loading screen.
        mFlRefreshLayout.setHeaderView(header);

        //搜索结果列表
        mRcInstituteList = (RecyclerView) findViewById(R.id.rc_commons);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcInstituteList.setLayoutManager(manager);
        mRcInstituteList.addOnScrollListener(mOnRecycleViewScrollListener);
        mInstituteListAdapter = new InstituteListAdapter();
        mRcInstituteList.setAdapter(mInstituteListAdapter);
        mRcInstituteList.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcInstituteList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // Only rows of view type 0 open a detail screen; taps on other view types are
                // ignored.
                switch (mInstituteListAdapter.getItemViewType(position)) {
                    case 0:
                        //跳转到院校详情Activity
                        InstituteListDataBean.DataBean.ListBean instituteInfo = mInstituteListAdapter.getItemData(position);
                        // A "person" row opens the personal institute screen; any other type opens
                        // the company institute screen. The id string is parsed as an int, so a
                        // non-numeric id throws NumberFormatException.
                        switch (instituteInfo.getFrom_type()) {
                            case "person"://跳转到个人院校
                                PersonInstituteDetailActivity.startActivity(InstituteListActivity.this, Integer.parseInt(instituteInfo.getInstitute_id()));
                                break;
                            default://默认跳转到企业院校
                                InstituteDetailActivity.startActivity(InstituteListActivity.this, Integer.parseInt(instituteInfo.getInstitute_id()));
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mFlRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list cannot scroll further up, that is, at
                // its top.
                boolean top = !mRcInstituteList.canScrollVertically(-1);
                return top;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout pullRefreshLayout) {
                // Any load-more still in flight is counted as stale, and the flag is cleared so a
                // new load-more can start after the refresh.
                if (mLoadingMore) mStaleLoadMore++;
                mLoadingMore = false;
                mPageNum = 1;
                // Passing null keeps the current search text instead of reading a bundle.
                initData(null);
            }
        });

        //设置加载界面
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        ImageLoader.loadPlaceholder(mIvLoading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);
        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);

        Intent intent = getIntent();
        // Read here so initData can use it. On re-creation, initData replaces it with the saved
        // value.
        mSearchText = intent.getStringExtra(SEARCH_TEXT);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A bundle means the activity was re-created, so the saved search text wins over the
        // intent's.
        if(savedInstanceState != null) {
            mSearchText = savedInstanceState.getString(SEARCH_TEXT);
        }
        RequestSearchInstituteBean requestSearchInstitue = new RequestSearchInstituteBean(mSearchText, mPageNum);
        postLoadData(GET_INSTITUTE_LIST_DATA, "http://api.learning.example/api/v2.0/search/institute", CommonUtils.getGson().toJson(requestSearchInstitue), false);
    }

    /**************************数据相应**************************/
    @Override
    public void onLoadDataSucess(int requestCode, String json) {
        super.onLoadDataSucess(requestCode, json);
        // Drops a load-more reply that was sent before a refresh, so the old page is not appended
        // to the refreshed list.
        if (requestCode == GET_MORE_INSTITUTE_LIST_DATA && mStaleLoadMore > 0) {
            mStaleLoadMore--;
            return;
        }
        InstituteListDataBean instituteListDataBean = CommonUtils.getGson().fromJson(json, InstituteListDataBean.class);
        InstituteListDataBean.DataBean dataBean = instituteListDataBean.getData();
        // This assumes pages of 10 items. With a total of 25, page 2 gives 20 >= 25, false, so
        // more remains; page 3 gives 30 >= 25, true.
        mNoMoreData = dataBean.getPage_num() * 10 >= dataBean.getTotal();
        // Incremented for both request types, so the next load-more asks for the page after the
        // one just received.
        mPageNum++;
        mFlRefreshLayout.refreshComplete();
        switch (requestCode) {
            case GET_INSTITUTE_LIST_DATA:
                // The null error field marks that the first load has already succeeded. The
                // loading screen is hidden once and its fields dropped, so later refreshes skip
                // this.
                if(mTvLoadingError != null) {
                    mFlLoadingHolder.setVisibility(View.GONE);
                    mFlLoadingHolder = null;
                    mTvLoadingError = null;
                }
                mInstituteListAdapter.notifyDataChanged(dataBean.getList(), mNoMoreData);
                break;
            case GET_MORE_INSTITUTE_LIST_DATA:
                // Cleared only after a load-more reply is accepted, so the scroll listener can ask
                // for the next page.
                mLoadingMore = false;
                mInstituteListAdapter.notifyAddMoreData(dataBean.getList(), mNoMoreData);
                break;
        }
    }

    @Override
    public void onLoadDataError(int requestCode, String json, boolean requestSucess) {
        super.onLoadDataError(requestCode, json, requestSucess);
        // Failures of stale load-mores are consumed the same way as their successes, keeping the
        // count in step.
        if (requestCode == GET_MORE_INSTITUTE_LIST_DATA && mStaleLoadMore > 0) {
            mStaleLoadMore--;
            return;
        }
        mFlRefreshLayout.refreshComplete();
        switch (requestCode) {
            case GET_INSTITUTE_LIST_DATA:
                // Shows the error only while the first-load screen exists; after a first success,
                // a failed refresh just ends the refresh animation.
                if(mTvLoadingError != null) {
                    mTvLoadingError.setVisibility(View.VISIBLE);
                    mIvLoading.setVisibility(View.GONE);
                }
                break;
            case GET_MORE_INSTITUTE_LIST_DATA:
                // mPageNum is unchanged on failure, so the next time the list stops at the bottom
                // it asks for the same page again.
                mLoadingMore = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that initData reads back on re-creation.
        outState.putString(SEARCH_TEXT, mSearchText);
    }

    /**************************UI点击事件**************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_load_error:
                // Retry hides the error, shows the spinner and sends the page-1 request again.
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                initData(null);
        }
    }
}
