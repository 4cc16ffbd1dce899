/*
 * Shows one paged list: an institute's courses, an institute's teachers, or one teacher's courses,
 * chosen by the type given to getInstance. loadData posts the first-page request. Its reply in
 * onLoadDataSucess builds a fresh InstituteCourseAdapter. The scroll listener posts the next page
 * when the list comes to rest on its last row, and that reply is appended through the adapter's
 * addMore methods. Both paths share mPageNum, mLoadingMore and mNoMoreData: each successful page
 * raises the page number, and the end of data is judged from the total row count given at
 * creation. Tapping a row opens the matching course or teacher detail screen.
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
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.TeacherDetailActivity;
import com.privivo.cloudclass.adapters.InstituteCourseAdapter;
import com.privivo.cloudclass.bean.InstituteCourseListDataBean;
import com.privivo.cloudclass.bean.InstituteTeacherListDataBean;
import com.privivo.cloudclass.bean.RequestInstituteCourseListBean;
import com.privivo.cloudclass.bean.RequestTeacherCourseListBean;
import com.privivo.cloudclass.bean.TeacherCourseListBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;

/**
 * 机构课程、教师列表fragment
 */
public class InstituteCourseTeacherFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys used both for the creation arguments and for the saved state, so onCreate reads
     * either source with the same keys.
     */
    private static final String COURSE_ID = "course_id";
    private static final String TYPE = "type";
    private static final String TOTAL_NUM = "total";
    /**
     * Request codes handed to postLoadData and matched again in the success and error callbacks,
     * separating the first page, which replaces the adapter, from later pages, which are appended
     * to it.
     */
    private static final int GET_COURSE_DATA = 1;
    private static final int GET_MORE_COURSE_DATA = 2;
    /**
     * List types; at every load, the value given to getInstance picks the endpoint, the request
     * bean and the response bean.
     */
    public static final int COURSE_LIST = 0;
    public static final int TEACHER_LIST = 1;
    public static final int TEACHER_DETAIL_COURSE_LIST = 2;
    private RecyclerView mRcInstituteCourseList;
    private InstituteCourseAdapter mInstituteCourseAdapter;
    private FrameLayout mFlLoadingHolder;
    private ImageView mIvLoading;
    private TextView mTvLoadError;
    private int mCourseId;
    private int mType;
    /**
     * Next page to request, starting at 1 and raised by one after every successful page, so a
     * load-more asks for the page after the last one received. It is not written in
     * onSaveInstanceState, so a recreated fragment starts again at page 1.
     */
    private int mPageNum = 1;
    /**
     * Total row count from the creator, compared with mPageNum * 10 to decide when the last page
     * has arrived.
     */
    private int mTotalDataNum;
    /**
     * Blocks a second first-page request inside loadData; only the first-page error path clears
     * it, which lets the retry button call loadData again.
     */
    private boolean mIsLoadingData = false;
    private boolean mLoadingMore = false;//是否正在加载更多数据
    private boolean mNoMoreData = false;//是否已无更多数据
    private InstituteCourseListDataBean.DataBean mCourseListData;
    private TeacherCourseListBean.DataBean mTeacherCourseListData;
    private InstituteTeacherListDataBean.DataBean mTeacherListData;
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {
        // Kept up to date on every scroll so that onScrollStateChanged, which gets no position,
        // knows where the list came to rest.
        private int lastVisiblePosition;//最后一条展示的position

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast relies on onViewCreated having installed a LinearLayoutManager.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Until the first page arrives there is no adapter, so there is nothing to page.
            if (mInstituteCourseAdapter != null) {
                // Fires when scrolling settles on the last row: with 10 rows, last visible
                // position 9 gives 9 + 1 == 10. mLoadingMore stops a second request while one is
                // in flight, and mNoMoreData stops all requests after the last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&//滚动停止
                        lastVisiblePosition + 1 == mInstituteCourseAdapter.getItemCount() &&//滚动停止时位置在最后
                        !mLoadingMore && !mNoMoreData) {//不在加载更多过程中以及没有更多数据
                    // Set before posting; both the success and the error handling for
                    // GET_MORE_COURSE_DATA clear it again.
                    mLoadingMore = true;
                    switch (mType) {
                        case COURSE_LIST:
                            postLoadData(GET_MORE_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/course", CommonUtils.getGson().toJson(new RequestInstituteCourseListBean(mPageNum, mCourseId)), false);
                            break;
                        case TEACHER_LIST:
                            postLoadData(GET_MORE_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/teacher", CommonUtils.getGson().toJson(new RequestInstituteCourseListBean(mPageNum, mCourseId)), false);
                            break;
                        case TEACHER_DETAIL_COURSE_LIST:
                            // Teacher-course requests send an explicit page size of 10, the same
                            // 10 used in the end-of-data test.
                            postLoadData(GET_MORE_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/teachercourse", CommonUtils.getGson().toJson(new RequestTeacherCourseListBean(mPageNum, 10, mCourseId)), false);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Factory that packs the id, the list type and the total row count into the arguments, which
     * survive recreation of the fragment.
     */
    public static InstituteCourseTeacherFragment getInstance(int id, int type, int totalDataNum) {
        Bundle bundle = new Bundle();
        bundle.putInt(COURSE_ID, id);
        bundle.putInt(TYPE, type);
        bundle.putInt(TOTAL_NUM, totalDataNum);
        InstituteCourseTeacherFragment instituteCourseFragment = new InstituteCourseTeacherFragment();
        instituteCourseFragment.setArguments(bundle);
        return instituteCourseFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the creation arguments; a restore reads the copies written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mCourseId = getArguments().getInt(COURSE_ID);
            mType = getArguments().getInt(TYPE);
            mTotalDataNum = getArguments().getInt(TOTAL_NUM);
        } else {
            mCourseId = savedInstanceState.getInt(COURSE_ID);
            mType = savedInstanceState.getInt(TYPE);
            mTotalDataNum = savedInstanceState.getInt(TOTAL_NUM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_institute_course_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRcInstituteCourseList = (RecyclerView) view.findViewById(R.id.rc_common);
        mRcInstituteCourseList.setHasFixedSize(true);
        // The layout manager must be a vertical LinearLayoutManager, because the scroll listener
        // casts to that type.
        mRcInstituteCourseList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcInstituteCourseList.addOnScrollListener(mOnRecycleViewScrollListener);
        mFlLoadingHolder = (FrameLayout) view.findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mTvLoadError = (TextView) view.findViewById(R.id.tv_load_error);
        // Routes a tap by the row's view type. The three cases line up with the three list types,
        // and each reads the id from the matching data in the adapter.
        mRcInstituteCourseList.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcInstituteCourseList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                switch (mInstituteCourseAdapter.getItemViewType(position)) {
                    case 0://课程
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(), mInstituteCourseAdapter.getPositionInstituteData(position).getCourse_id());
                        break;
                    case 1://教师
                        TeacherDetailActivity.startActivity(getActivity(), mInstituteCourseAdapter.getPositionTeacherData(position).getTeacher_id());
                        break;
                    case 2://教师的课程
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(), mInstituteCourseAdapter.getPositionTeacherCourseData(position).getCourse_id());
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the teacher-detail list starts loading here; the other two types load only when
        // loadData is called on this fragment.
        if (mType == TEACHER_DETAIL_COURSE_LIST) {//教师详情
            loadData();
        }
    }

    public void loadData() {
        // mIvLoading stays null until onViewCreated has run, so calls made before then do nothing.
        if (!mIsLoadingData && mIvLoading != null) {
            mIsLoadingData = true;
            mIvLoading.setVisibility(View.VISIBLE);
            ImageLoader.loadPlaceholder(mIvLoading);
            switch (mType) {
                case COURSE_LIST:
                    // The first page uses mPageNum, which is still 1 unless an earlier first page
                    // succeeded.
                    postLoadData(GET_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/course", CommonUtils.getGson().toJson(new RequestInstituteCourseListBean(mPageNum, mCourseId)), false);
                    break;
                case TEACHER_LIST:
                    postLoadData(GET_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/teacher", CommonUtils.getGson().toJson(new RequestInstituteCourseListBean(mPageNum, mCourseId)), false);
                    break;
                case TEACHER_DETAIL_COURSE_LIST:
                    postLoadData(GET_COURSE_DATA, "http://api.edu-platform.example/api/v2.0/institute/teachercourse", CommonUtils.getGson().toJson(new RequestTeacherCourseListBean(mPageNum, 10, mCourseId)), false);
                    break;
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String response) {
        super.onLoadDataSucess(requestCode, response);
        switch (requestCode) {
            case GET_COURSE_DATA:
                mIvLoading.setVisibility(View.GONE);
                mTvLoadError.setVisibility(View.GONE);
                mFlLoadingHolder.setVisibility(View.GONE);
                // End of data is judged from the page just received, counting 10 rows per page.
                // With a total of 25, page 1 gives 10 < 25 and page 2 gives 20 < 25, so more rows
                // remain; page 3 gives 30 >= 25 and marks the end.
                mNoMoreData = mPageNum * 10 < mTotalDataNum ? false : true;
                switch (mType) {
                    case COURSE_LIST:
                        mCourseListData = CommonUtils.getGson().fromJson(response, InstituteCourseListDataBean.class).getData();
                        // Every first-page success builds a new adapter that replaces any earlier
                        // one, and passes it the end-of-data flag and the list type.
                        mInstituteCourseAdapter = new InstituteCourseAdapter(getActivity(), mCourseListData.getList().getList(), mNoMoreData, mType);
                        break;
                    case TEACHER_LIST:
                        mTeacherListData = CommonUtils.getGson().fromJson(response, InstituteTeacherListDataBean.class).getData();
                        mInstituteCourseAdapter = new InstituteCourseAdapter(getActivity(), mTeacherListData.getList(), mNoMoreData, mType);
                        break;
                    case TEACHER_DETAIL_COURSE_LIST:
                        mTeacherCourseListData = CommonUtils.getGson().fromJson(response, TeacherCourseListBean.class).getData();
                        mInstituteCourseAdapter = new InstituteCourseAdapter(getActivity(), mTeacherCourseListData.getList().getList(), mNoMoreData, mType);
                        break;
                }
                mRcInstituteCourseList.setAdapter(mInstituteCourseAdapter);
                // Raised after the adapter is set, so the next load-more asks for page 2.
                mPageNum++;
                break;
            case GET_MORE_COURSE_DATA:
                // Same end-of-data test as for the first page, taken before mPageNum is raised
                // below.
                mNoMoreData = mPageNum * 10 < mTotalDataNum ? false : true;
                switch (mType) {
                    case COURSE_LIST:
                        InstituteCourseListDataBean.DataBean dataBean = CommonUtils.getGson().fromJson(response, InstituteCourseListDataBean.class).getData();
                        mInstituteCourseAdapter.addMoreData(dataBean.getList().getList(), mNoMoreData);//加载更多数据
                        break;
                    case TEACHER_LIST:
                        InstituteTeacherListDataBean.DataBean teacherListData = CommonUtils.getGson().fromJson(response, InstituteTeacherListDataBean.class).getData();
                        mInstituteCourseAdapter.addMoreTeacherData(teacherListData.getList(), mNoMoreData);//加载更多数据
                        break;
                    case TEACHER_DETAIL_COURSE_LIST:
                        TeacherCourseListBean.DataBean teacherCourseListBean = CommonUtils.getGson().fromJson(response, TeacherCourseListBean.class).getData();
                        mInstituteCourseAdapter.addMoreTeacherCourseData(teacherCourseListBean.getList().getList(), mNoMoreData);//加载更多数据
                        break;

                }
                // Cleared only after the rows are appended, so the next settle on the last row can
                // request the following page.
                mLoadingMore = false;
                mPageNum++;
                break;
        }
    }

    @Override
    protected void onLoadDataError(int requestCode, String message) {
        super.onLoadDataError(requestCode, message);
        switch (requestCode) {
            // Code 1 is GET_COURSE_DATA: a failed first page hides the spinner, shows the error
            // text and turns that text into a retry button.
            case 1:
                // Cleared so that the retry's call to loadData gets past its guard.
                mIsLoadingData = false;
                mIvLoading.setVisibility(View.GONE);
                mTvLoadError.setVisibility(View.VISIBLE);
                setOnClickListener(this, mTvLoadError);
                break;
            case GET_MORE_COURSE_DATA:
                // mPageNum is left unchanged, so the next settle on the last row asks for the same
                // page again.
                mLoadingMore = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: swaps the error text back for the spinner and repeats the first-page request.
            case R.id.tv_load_error:
                mTvLoadError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three creation values are kept; loaded rows and paging state are not saved.
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(TYPE, mType);
        outState.putInt(TOTAL_NUM, mTotalDataNum);
    }

}
