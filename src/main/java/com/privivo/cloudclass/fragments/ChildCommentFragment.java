/*
 * Shows one paged list of comments for a teacher, an institute or a class, filtered by a rank
 * value, and loads more pages as the user scrolls. Its arguments fix the type, id, rank and total
 * count. loadData posts the first page request, and onLoadDataSucess parses the reply with the
 * bean that matches the type and installs a new adapter. The scroll listener then posts further
 * pages under a second request code. The shared mPageNum, mNoMoreData and mLoadingMore fields keep
 * at most one page request in flight and stop paging once the total is reached, while a failed
 * first page shows a tappable retry text.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.ChildCommentAdapter;
import com.privivo.cloudclass.bean.ClassDetailCommentBean;
import com.privivo.cloudclass.bean.CommentListBean;
import com.privivo.cloudclass.bean.InstituteCommentDataBean;
import com.privivo.cloudclass.bean.RequestCommentListBean;
import com.privivo.cloudclass.bean.RequestInstituteCommentDataBean;
import com.privivo.cloudclass.bean.RequestTeacherCommentDataBean;
import com.privivo.cloudclass.bean.TeacherDetailCommentDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes passed to postLoadData and handed back to the success and error callbacks,
     * which use them to tell the first page from later pages.
     */
    private static final int GET_COMMENT_DATA = 2;
    private static final int GET_MORE_COMMENT = 3;
    /**
     * Argument keys written by getInstance and read in onCreateView.
     */
    private static final String TYPE = "type";
    private static final String RANK = "rank";
    private static final String ID = "id";
    private static final String TOTAL = "total";

    private int mType;
    private int mRank;
    private int mId;

    private RecyclerView mRcCommentList;

    private ImageView mIvLoading;
    private FrameLayout mFlLoadingHolder;
    private TextView mTvLoadError;

    /**
     * Set when the first page request starts and cleared only on error, so after a successful
     * first load any later loadData call does nothing.
     */
    private boolean mLoadingData = false;

    /**
     * Total comments for this rank, taken from the arguments; with 10 comments per page it decides
     * when paging stops.
     */
    private int mTotalData;
    /**
     * Next page to request, starting at 1 and advanced after each successful reply.
     */
    private int mPageNum = 1;
    private boolean mNoMoreData = false;
    /**
     * True while a next-page request is outstanding, so further idle scroll events do not post a
     * second one.
     */
    private boolean mLoadingMore = false;

    private ChildCommentAdapter mCommentAdaper;

    /**
     * Tracks the last visible row while scrolling and, once scrolling stops on the final row,
     * requests the next page.
     */
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast holds because onViewCreated installs a LinearLayoutManager.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The adapter exists only after the first page arrives, so scrolling before then never
            // requests more.
            if (mCommentAdaper != null) {
                // load the next page once the last item is reached and scrolling has stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == mCommentAdaper.getItemCount()
                        && !mLoadingMore && !mNoMoreData) {
                    // Set before posting so idle events that arrive before the reply see a request
                    // in flight; the success or error callback clears it.
                    mLoadingMore = true;
                    switch (mType) {
                        case CommentFragment.TEACHER_DETAIL:
                            // Each branch repeats the request from loadData with the current
                            // mPageNum, but under GET_MORE_COMMENT so the reply is appended; after
                            // page 1 has loaded, mPageNum is 2, so this asks for page 2.
                            postLoadData(GET_MORE_COMMENT, "http://api.courses.example/api/v2.0/institute/teachercomment",
                                    CommonUtils.getGson().toJson(new RequestTeacherCommentDataBean(mPageNum, 10, mId, mRank)), false);
                            break;
                        case CommentFragment.PERSON_INSTITUTE_DETAIL:
                            postLoadData(GET_MORE_COMMENT, "http://api.courses.example/api/v2.0/institute/comment",
                                    CommonUtils.getGson().toJson(new RequestInstituteCommentDataBean(mPageNum, 10, mId, mRank)), false);
                            break;
                        case CommentFragment.CLASS_DETAIL:
                            postLoadData(GET_MORE_COMMENT, "http://api.courses.example/api/v2.0/comment/list",
                                    CommonUtils.getGson().toJson(new RequestCommentListBean(mId, mPageNum, mRank)), false);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Packs the type, id, rank and total into the arguments so they survive re-creation by the
     * framework.
     */
    public static ChildCommentFragment getInstance(int type, int id, int rank, int total) {
        ChildCommentFragment childCommentFragment = new ChildCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(RANK, rank);
        bundle.putInt(TOTAL, total);
        bundle.putInt(ID, id);
        childCommentFragment.setArguments(bundle);
        return childCommentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, so the fields are set before onActivityCreated or any loadData
        // call uses them.
        mType = getArguments().getInt(TYPE);
        mRank = getArguments().getInt(RANK);
        mId = getArguments().getInt(ID);
        mTotalData = getArguments().getInt(TOTAL);
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFlLoadingHolder = (FrameLayout) view.findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mTvLoadError = (TextView) view.findViewById(R.id.tv_load_error);
        mRcCommentList = (RecyclerView) view.findViewById(R.id.rc_commons);
        mRcCommentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcCommentList.setHasFixedSize(true);
        mRcCommentList.addOnScrollListener(mOnRecycleViewScrollListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // only the rank 0 page loads right away; the others load when selected
        if (mRank == 0) {
            loadData();
        }
    }

    /**
     * Starts the first page request unless one has already started, showing the placeholder image
     * while it waits. CommentFragment calls this on page selection, so selecting a tab again does
     * not refetch.
     */
    public void loadData() {
        if (!mLoadingData) {
            mLoadingData = true;
            mIvLoading.setVisibility(View.VISIBLE);
            ImageLoader.loadPlaceholder(mIvLoading);

            switch (mType) {
                case CommentFragment.TEACHER_DETAIL:
                    postLoadData(GET_COMMENT_DATA, "http://api.courses.example/api/v2.0/institute/teachercomment",
                            CommonUtils.getGson().toJson(new RequestTeacherCommentDataBean(mPageNum, 10, mId, mRank)), false);
                    break;
                case CommentFragment.PERSON_INSTITUTE_DETAIL:
                    postLoadData(GET_COMMENT_DATA, "http://api.courses.example/api/v2.0/institute/comment",
                            CommonUtils.getGson().toJson(new RequestInstituteCommentDataBean(mPageNum, 10, mId, mRank)), false);
                    break;
                case CommentFragment.CLASS_DETAIL:
                    postLoadData(GET_COMMENT_DATA, "http://api.courses.example/api/v2.0/comment/list",
                            CommonUtils.getGson().toJson(new RequestCommentListBean(mId, mPageNum, mRank)), false);
                    break;
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String json) {
        super.onLoadDataSucess(requestCode, json);
        switch (requestCode) {
            case GET_COMMENT_DATA:
                // Hides the loading image, the error text and their holder, since the list now has
                // content.
                mIvLoading.setVisibility(View.GONE);
                mTvLoadError.setVisibility(View.GONE);
                mFlLoadingHolder.setVisibility(View.GONE);
                // Computed for the page just received, before mPageNum advances. With total 25,
                // page 1 gives 10 >= 25 (false) and page 3 gives 30 >= 25 (true). The factor 10 is
                // used for every type, including class detail, whose request sends no page size.
                mNoMoreData = mPageNum * 10 >= mTotalData;
                // The reply is parsed with the bean for the type; an unknown type yields an empty
                // list.
                List<CommentListBean> commentListBeen;
                switch (mType) {
                    case CommentFragment.TEACHER_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, TeacherDetailCommentDataBean.class).getData().getList();
                        break;
                    case CommentFragment.PERSON_INSTITUTE_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, InstituteCommentDataBean.class).getData().getList();
                        break;
                    case CommentFragment.CLASS_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, ClassDetailCommentBean.class).getData().getComment_list();
                        break;
                    default:
                        commentListBeen = new ArrayList<>();
                        break;
                }
                // A fresh adapter replaces any earlier one and receives the no-more flag along
                // with the list.
                mCommentAdaper = new ChildCommentAdapter(getActivity(), mType, commentListBeen, mNoMoreData);
                mRcCommentList.setAdapter(mCommentAdaper);
                // Advanced only now, so the flag above was computed for the page just shown.
                mPageNum += 1;
                break;
            case GET_MORE_COMMENT:
                // Same rule as for the first page: with total 25 and mPageNum 3, 30 >= 25 ends
                // paging after this append.
                mNoMoreData = mPageNum * 10 >= mTotalData;
                switch (mType) {
                    case CommentFragment.TEACHER_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, TeacherDetailCommentDataBean.class).getData().getList();
                        break;
                    case CommentFragment.PERSON_INSTITUTE_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, InstituteCommentDataBean.class).getData().getList();
                        break;
                    case CommentFragment.CLASS_DETAIL:
                        commentListBeen = CommonUtils.getGson()
                                .fromJson(json, ClassDetailCommentBean.class).getData().getComment_list();
                        break;
                    default:
                        commentListBeen = new ArrayList<>();
                        break;
                }
                // Appends to the existing adapter instead of replacing it, so rows already shown
                // are kept.
                mCommentAdaper.addMoreData(commentListBeen, mNoMoreData);
                mPageNum += 1;
                // Cleared last, so the next idle scroll at the bottom requests the already
                // advanced mPageNum.
                mLoadingMore = false;
                break;
        }
    }

    @Override
    protected void onLoadDataError(int requestCode, String errmsg) {
        super.onLoadDataError(requestCode, errmsg);
        switch (requestCode) {
            case GET_COMMENT_DATA:
                // Clearing the flag lets the retry click call loadData again.
                mLoadingData = false;
                mIvLoading.setVisibility(View.GONE);
                mTvLoadError.setVisibility(View.VISIBLE);
                // Routes taps on the error text to onClick for a retry.
                setOnClickListener(this, new View[]{mTvLoadError});
                break;
            case GET_MORE_COMMENT:
                // A failed next page only releases the guard; mPageNum is unchanged, so the next
                // idle scroll at the bottom retries the same page.
                mLoadingMore = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                // Swaps the error text for the loading image before retrying the first page.
                mTvLoadError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }
}
