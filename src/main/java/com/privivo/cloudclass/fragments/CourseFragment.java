/*
 * Shows a paged list of the logged-in user's courses, with a sort panel and a filter panel that
 * both edit one shared request object before it is posted again. Sort and filter clicks set fields
 * on mRequestCourseListBean. getSelectedCourse resets it to page 1 and posts it under
 * GET_COURSE_DATA, and the scroll listener raises page_num and posts it under GET_MORE_DATA.
 * Replies return through onLoadDataSucess or onLoadDataError, keyed by that code: first-page
 * results replace the adapter's list and later pages are appended. Filter choices are held in
 * staged fields until the confirm button copies them into the request, which is saved in the
 * instance state and reloaded when the fragment is rebuilt.
 */
package com.privivo.cloudclass.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.adapters.CourseAdapter;
import com.privivo.cloudclass.bean.CourseDataBean;
import com.privivo.cloudclass.bean.RequestCourseBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.LoadingViewUtils;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;

public class CourseFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mLlNoLoginHolder;
    private TextView mTvloadingError;
    private FrameLayout mFlSortHolder;
    private FrameLayout mFlFilterHolder;
    private ImageView mIvLoading;
    private TextView mTvFilter;
    private TextView mTvSort;
    private ImageView mIvFilter;
    private ImageView mIvSort;
    private TextView mTvStudyState;
    private TextView mTvJoinTime;
    private TextView mTvAll;
    private TextView mTvFree;
    private TextView mTvPrice;
    private TextView mTvLuBo;
    private TextView mTvLive;
    private TextView mTvListen;
    private TextView mTvFace;
    private RecyclerView mRcCourseList;

    /**
     * Staged on/off states of the four toggle options in the filter panel; they reach the request
     * as 1 or 0 only when tv_certain is clicked, and they are reread from the request each time
     * the panel opens.
     */
    private boolean mCanListen = false;
    private boolean mSelectedLubo = false;
    private boolean mSelectedLive = false;
    private boolean mSelectedFaceCourse = false;
    /**
     * Committed price-type choice: -1 means nothing chosen, 0 is tv_all, 1 is tv_free and 2 is
     * tv_price, following the click cases below; after a rebuild it is restored from the request's
     * type.
     */
    private int mFilterSelectedState = -1;
    /**
     * Staged price-type choice while the filter panel is open; opening the panel copies the
     * committed value in, and closing it resets this to 0.
     */
    private int mFilterLinshiSlectedState = 0;
    //保存数据
    private CourseAdapter mCourseAdapter;
    /**
     * The single request whose JSON form is the body of every course load; it holds sort, type,
     * the four flags and page_num, and most click handlers expect it to be non-null.
     */
    private RequestCourseBean mRequestCourseListBean;

    private static final String REQUEST_BEAN = "request_bean";
    /**
     * Request codes passed to postLoadData and handed back to the success and error callbacks,
     * which use them to tell a first-page reply from a next-page one.
     */
    private static final int GET_COURSE_DATA = 0; //首次加载
    private static final int GET_MORE_DATA = 1; //加载更多数据
    /**
     * Set while a next-page request is pending, so the scroll listener does not post a second one;
     * mNoMoreData stops paging once a short page arrives.
     */
    private boolean mLoadingMore = false;
    private boolean mNoMoreData = false;
    private static final int REQUEST_CODE_LOGIN = 2;

    public static CourseFragment getInstance() {
        return new CourseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the views with fixed ids; the filter option views are registered at the end of
        // this method, after they have been looked up.
        setOnClickListener(this, new int[]{R.id.rl_rank, R.id.rl_filter, R.id.space_sort, R.id.space_filter, R.id.tv_study_state, R.id.tv_join_time, R.id.tv_clear, R.id.tv_certain, R.id.tv_to_login});
        mFlSortHolder = (FrameLayout) view.findViewById(R.id.fl_sort_holder);
        mFlFilterHolder = (FrameLayout) view.findViewById(R.id.fl_filter_holder);
        mTvFilter = (TextView) view.findViewById(R.id.tv_filter);
        mTvSort = (TextView) view.findViewById(R.id.tv_sort);
        mIvFilter = (ImageView) view.findViewById(R.id.iv_filter);
        mIvSort = (ImageView) view.findViewById(R.id.iv_sort);

        //排序filter
        mTvStudyState = (TextView) view.findViewById(R.id.tv_study_state);
        mLlNoLoginHolder = (LinearLayout) view.findViewById(R.id.ll_no_login_holder);
        // The study-state sort option starts out selected; onActivityCreated changes it if a
        // restored request holds another sort value.
        mTvStudyState.setSelected(true);
        mTvJoinTime = (TextView) view.findViewById(R.id.tv_join_time);
        //分类filter
        mTvAll = (TextView) view.findViewById(R.id.tv_all);
        mTvFree = (TextView) view.findViewById(R.id.tv_free);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvLuBo = (TextView) view.findViewById(R.id.tv_lubo);
        mTvLive = (TextView) view.findViewById(R.id.tv_live);
        mTvListen = (TextView) view.findViewById(R.id.tv_shiting);
        mTvFace = (TextView) view.findViewById(R.id.tv_face_course);
        //最重要的课程列表
        mRcCourseList = (RecyclerView) view.findViewById(R.id.rc_course);
        mRcCourseList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcCourseList.setHasFixedSize(true);
        ((DefaultItemAnimator) mRcCourseList.getItemAnimator()).setSupportsChangeAnimations(false);
        mCourseAdapter = new CourseAdapter(getActivity());
        mRcCourseList.setAdapter(mCourseAdapter);
        // This listener drives paging by loading the next page when the end of the list is
        // reached.
        mRcCourseList.addOnScrollListener(mOnRecycleViewScrollListener);
        mRcCourseList.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcCourseList) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // Only items of view type 0 open the course details screen, passing that item's
                // course id; any other view type is ignored.
                switch (mCourseAdapter.getItemViewType(position)) {
                    case 0:
                        ClassDetailsActivity.startClassDetailsActivity(CourseFragment.this.getActivity(), mCourseAdapter.getClickPositionData(position).getCourse_id());
                        break;

                }
            }
        });

        //loading相关
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        LoadingViewUtils.loadPlaceholder(mIvLoading);
        mTvloadingError = (TextView) view.findViewById(R.id.tv_load_error);
        setOnClickListener(this, new View[]{mTvAll, mTvFree, mTvPrice, mTvloadingError, mTvLuBo, mTvLive, mTvListen, mTvFace});
    }
    //加载被销毁的fragment数据
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is non-null only when the fragment is being rebuilt, and only then is
        // the saved request restored.
        if (savedInstanceState != null) {
            // With no user key, the login prompt is shown in place of restoring the list.
            if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                mIvLoading.setVisibility(View.GONE);
                mLlNoLoginHolder.setVisibility(View.VISIBLE);
            } else {
                mRequestCourseListBean = savedInstanceState.getParcelable(REQUEST_BEAN);
                if (mRequestCourseListBean != null) {
                    mFilterSelectedState = mRequestCourseListBean.getType();
                    // A sort value of 1 selects the study-state option; any other value selects
                    // join time, matching the values 1 and 2 set by the sort clicks.
                    if (mRequestCourseListBean.getSort() == 1) {
                        mTvStudyState.setSelected(true);
                        mTvJoinTime.setSelected(false);
                        mTvSort.setText(getString(R.string.course_study_state));
                    } else {
                        mTvStudyState.setSelected(false);
                        mTvJoinTime.setSelected(true);
                        mTvSort.setText(getString(R.string.course_join_study_time));
                    }
                    mIvLoading.setVisibility(View.VISIBLE);
                    // Resetting to page 1 is needed because the saved request may hold a later
                    // page, while this reload replaces the whole list.
                    mRequestCourseListBean.setPage_num(1);
                    postLoadData(GET_COURSE_DATA, "http://api.course-service.example/api/v2.0/center/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value may be null if the request was never created; onActivityCreated then skips the
        // reload.
        outState.putParcelable(REQUEST_BEAN, mRequestCourseListBean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes both panels, so neither is still open when the fragment is shown again.
        if (hidden) {
            changeRankState(false);
            changeFilterState(false);
        } else {
            // When logged out, the list is cleared and the login prompt is shown in its place.
            if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                mIvLoading.setVisibility(View.GONE);
                mLlNoLoginHolder.setVisibility(View.VISIBLE);
                mCourseAdapter.clearData();
            } else {
                mLlNoLoginHolder.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                // The request is created on first show with its default field values.
                if (mRequestCourseListBean == null) {
                    mRequestCourseListBean = new RequestCourseBean();
                }
                // Every time the fragment is shown it reloads from page 1.
                mRequestCourseListBean.setPage_num(1);
                postLoadData(GET_COURSE_DATA, "http://api.course-service.example/api/v2.0/center/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
            }
        }
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        switch (requestCode) {
            case GET_COURSE_DATA:
                // The error label is hidden only when the adapter holds no list yet; once a list
                // exists, the label is left untouched.
                if (mCourseAdapter.getCourseListData() == null) {
                    mTvloadingError.setVisibility(View.GONE);
                }
                mLlNoLoginHolder.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.GONE);
                // The JSON body is parsed into CourseDataBean, and its data replaces the list.
                setData(CommonUtils.getGson().fromJson(result, CourseDataBean.class).getData());
                break;
            case GET_MORE_DATA:
                addMoreData(CommonUtils.getGson().fromJson(result, CourseDataBean.class).getData());
                break;
        }

    }

    @Override
    protected void onLoadDataError(int requestCode, String result) {
        switch (requestCode) {
            case GET_COURSE_DATA:
                // The error label is shown only when there is nothing to display; if a list was
                // loaded before, it stays on screen.
                if (mCourseAdapter.getCourseListData() == null) {
                    mTvloadingError.setVisibility(View.VISIBLE);
                }
                mLlNoLoginHolder.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.GONE);
                break;
            case GET_MORE_DATA:
                mLoadingMore = false;
                // Undoes the page increment made before the request, so the next scroll retries
                // the same page; for example, a failed page 3 returns page_num to 2, and the next
                // trigger asks for 3 again.
                mRequestCourseListBean.setPage_num(mRequestCourseListBean.getPage_num() - 1);
                break;
        }
        //未登录时显示登录提示
        if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
            onHiddenChanged(false);
        }
    }

    private void setData(CourseDataBean.DataBean dataBean) {
        // A page with fewer than 10 items is treated as the last one: 7 items set mNoMoreData and
        // stop scroll paging. Exactly 10 items allow one more request, and an empty reply to it
        // then sets the flag.
        if (dataBean.getList() == null || dataBean.getList().size() < 10) {
            mNoMoreData = true;
        } else {
            mNoMoreData = false;
        }
        mCourseAdapter.notifyDataChanged(dataBean.getList(), mNoMoreData);
        // Jumps back to the top, because the list now holds a fresh first page.
        mRcCourseList.scrollToPosition(0);
    }

    private void addMoreData(CourseDataBean.DataBean dataBean) {
        // This only ever sets the flag; once the end is reached it stays set until setData loads a
        // new first page.
        if (dataBean.getList() == null || dataBean.getList().size() < 10) {
            mNoMoreData = true;
        }
        // Clearing the flag lets the next scroll to the end request another page.
        mLoadingMore = false;
        mCourseAdapter.notifyMoreData(dataBean, mNoMoreData);
    }

    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {
        // Updated on every scroll event and read once scrolling stops.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page only when scrolling has come to rest, the last item is visible,
            // no request is pending and more data may exist. For example, with 11 items, a last
            // visible position of 10 gives 10 + 1 == 11 and triggers a load.
            if (mCourseAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == mCourseAdapter.getItemCount() && !mLoadingMore && !mNoMoreData) {
                // The flag is set before posting, so later idle events cannot post a duplicate
                // request for the same page.
                mLoadingMore = true;
                mRequestCourseListBean.setPage_num(mRequestCourseListBean.getPage_num() + 1);
                postLoadData(GET_MORE_DATA, "http://api.course-service.example/api/v2.0/center/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_certain:
                // The staged value must be copied before changeFilterState(false), which resets it
                // to 0; a cleared choice of -1 is sent as type 0.
                mFilterSelectedState = mFilterLinshiSlectedState;
                changeFilterState(false);
                if (-1 == mFilterSelectedState) {
                    mRequestCourseListBean.setType(0);
                } else {
                    mRequestCourseListBean.setType(mFilterSelectedState);
                }
                // The staged toggles are sent to the server as 1 for on and 0 for off.
                mRequestCourseListBean.setListen(mCanListen ? 1 : 0);
                mRequestCourseListBean.setRecord(mSelectedLubo ? 1 : 0);
                mRequestCourseListBean.setLive(mSelectedLive ? 1 : 0);
                mRequestCourseListBean.setFace_teach(mSelectedFaceCourse ? 1 : 0);
                getSelectedCourse();
                break;
            case R.id.tv_price:
                // Type choices are only staged here; nothing is sent until tv_certain is clicked.
                mFilterLinshiSlectedState = 2;
                changeFilterTvSelectedState(mTvAll, false);
                changeFilterTvSelectedState(mTvFree, false);
                changeFilterTvSelectedState(mTvPrice, true);
                break;
            case R.id.rl_rank:
                // The panels do not open while logged out.
                if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    return;
                }
                // Closes the other panel first, so at most one panel is open at a time.
                changeFilterState(false);
                // The selected state of mTvSort tracks whether the sort panel is open.
                if (mTvSort.isSelected()) {
                    changeRankState(false);
                } else {
                    changeRankState(true);

                    // Reapplies the text colour of each sort option from its current selected
                    // state.
                    changeTvSeletcedState(mTvStudyState, mTvStudyState.isSelected());
                    changeTvSeletcedState(mTvJoinTime, mTvJoinTime.isSelected());
                }
                break;
            case R.id.rl_filter:
                if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    return;
                }
                changeRankState(false);
                // The selected state of mTvFilter tracks whether the filter panel is open.
                if (mTvFilter.isSelected()) {
                    changeFilterState(false);
                } else {
                    changeFilterState(true);
                    // Highlights the committed type; -1 or any other value leaves all three type
                    // options unhighlighted.
                    switch (mFilterSelectedState) {
                        case 0:
                            changeFilterTvSelectedState(mTvAll, true);
                            changeFilterTvSelectedState(mTvFree, false);
                            changeFilterTvSelectedState(mTvPrice, false);
                            break;
                        case 1:
                            changeFilterTvSelectedState(mTvAll, false);
                            changeFilterTvSelectedState(mTvFree, true);
                            changeFilterTvSelectedState(mTvPrice, false);
                            break;
                        case 2:
                            changeFilterTvSelectedState(mTvAll, false);
                            changeFilterTvSelectedState(mTvFree, false);
                            changeFilterTvSelectedState(mTvPrice, true);
                            break;
                        default:
                            changeFilterTvSelectedState(mTvAll, false);
                            changeFilterTvSelectedState(mTvFree, false);
                            changeFilterTvSelectedState(mTvPrice, false);
                            break;
                    }
                    // The toggles are reloaded from the request, which drops any changes made
                    // during an earlier opening that was never confirmed.
                    mCanListen = mRequestCourseListBean.getListen() == 1;
                    changeFilterTvSelectedState(mTvListen, mCanListen);
                    mSelectedLubo = mRequestCourseListBean.getRecord() == 1;
                    changeFilterTvSelectedState(mTvLuBo, mSelectedLubo);
                    mSelectedLive = mRequestCourseListBean.getLive() == 1;
                    changeFilterTvSelectedState(mTvLive, mSelectedLive);
                    mSelectedFaceCourse = mRequestCourseListBean.getFace_teach() == 1;
                    changeFilterTvSelectedState(mTvFace, mSelectedFaceCourse);
                }
                break;
            case R.id.tv_load_error:
                mTvloadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                // Retries the last request unchanged, including its current page_num.
                postLoadData(GET_COURSE_DATA, "http://api.course-service.example/api/v2.0/center/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                break;
            case R.id.tv_to_login:
                // The result of the login screen is handled in onActivityResult under
                // REQUEST_CODE_LOGIN.
                LoginActivity.startLoginActivityForResult(this,REQUEST_CODE_LOGIN);
                break;
            case R.id.tv_study_state:
                // Tapping the sort option that is already selected does nothing; otherwise the
                // sort is set to 1 and the list reloads from page 1.
                if (!v.isSelected()) {
                    changeTvSeletcedState(mTvStudyState, true);
                    changeTvSeletcedState(mTvJoinTime, false);
                    changeRankState(false);
                    mTvSort.setText(getString(R.string.course_study_state));
                    mRequestCourseListBean.setSort(1);
                    getSelectedCourse();
                }
                break;
            case R.id.tv_join_time:
                if (!v.isSelected()) {
                    changeTvSeletcedState(mTvStudyState, false);
                    changeTvSeletcedState(mTvJoinTime, true);
                    changeRankState(false);
                    mTvSort.setText(getString(R.string.course_join_study_time));
                    // Join time is sent as sort value 2.
                    mRequestCourseListBean.setSort(2);
                    getSelectedCourse();
                }
                break;
            case R.id.space_sort:
                // Tapping this area closes the sort panel without changing the sort.
                changeRankState(false);
                break;
            case R.id.tv_lubo:
                // Toggle clicks only flip the staged state and its highlight; the request is not
                // changed.
                mSelectedLubo = !mSelectedLubo;
                changeFilterTvSelectedState(mTvLuBo, mSelectedLubo);
                break;
            case R.id.tv_live:
                mSelectedLive = !mSelectedLive;
                changeFilterTvSelectedState(mTvLive, mSelectedLive);
                break;
            case R.id.tv_face_course:
                mSelectedFaceCourse = !mSelectedFaceCourse;
                changeFilterTvSelectedState(mTvFace, mSelectedFaceCourse);
                break;
            case R.id.tv_shiting:
                mCanListen = !mCanListen;
                changeFilterTvSelectedState(mTvListen, mCanListen);
                break;
            case R.id.tv_all:
                mFilterLinshiSlectedState = 0;
                changeFilterTvSelectedState(mTvAll, true);
                changeFilterTvSelectedState(mTvFree, false);
                changeFilterTvSelectedState(mTvPrice, false);
                break;
            case R.id.tv_free:
                mFilterLinshiSlectedState = 1;
                changeFilterTvSelectedState(mTvAll, false);
                changeFilterTvSelectedState(mTvFree, true);
                changeFilterTvSelectedState(mTvPrice, false);
                break;
            case R.id.tv_clear:
                // Clears only the staged values and their highlights; the request keeps its old
                // filters until confirm, which then sends type 0 and all flags as 0.
                mCanListen = false;
                mSelectedLubo = false;
                mSelectedLive = false;
                mSelectedFaceCourse = false;
                mFilterLinshiSlectedState = -1;
                changeFilterTvSelectedState(mTvAll, false);
                changeFilterTvSelectedState(mTvFree, false);
                changeFilterTvSelectedState(mTvPrice, false);
                changeFilterTvSelectedState(mTvListen, false);
                changeFilterTvSelectedState(mTvLuBo, false);
                changeFilterTvSelectedState(mTvLive, false);
                changeFilterTvSelectedState(mTvFace, false);
                break;
            case R.id.space_filter:
                // Tapping this area closes the filter panel, which also discards the staged type.
                changeFilterState(false);
                break;

        }

    }

    private void getSelectedCourse() {
        // Resets to page 1 so the reply replaces the list rather than being appended to it.
        mRequestCourseListBean.setPage_num(1);
        postLoadData(GET_COURSE_DATA, "http://api.course-service.example/api/v2.0/center/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
        mIvLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Opening shows the panel, colours and selects mTvSort and swaps the arrow icon; closing does
     * the reverse, and the icon bitmap is decoded again on each call.
     */
    private void changeRankState(boolean isChecked) {
        if (isChecked) {
            mFlSortHolder.setVisibility(View.VISIBLE);
            mTvSort.setTextColor(getResources().getColor(R.color.main_color));
            mTvSort.setSelected(true);
            mIvSort.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_sort_close));
        } else {
            mTvSort.setSelected(false);
            mFlSortHolder.setVisibility(View.GONE);
            mTvSort.setTextColor(getResources().getColor(R.color.second_title_tv_color));
            mIvSort.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_gruop_open));
        }
    }

    private void changeFilterState(boolean isChecked) {
        if (isChecked) {
            // Opening copies the committed type into the staged one; closing sets the staged type
            // to 0, so a panel closed without confirming discards its staged type.
            mFilterLinshiSlectedState = mFilterSelectedState;
            mFlFilterHolder.setVisibility(View.VISIBLE);
            mTvFilter.setTextColor(getResources().getColor(R.color.main_color));
            mTvFilter.setSelected(true);
            mIvFilter.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_sort_close));
        } else {
            mFilterLinshiSlectedState = 0;
            mTvFilter.setSelected(false);
            mFlFilterHolder.setVisibility(View.GONE);
            mTvFilter.setTextColor(getResources().getColor(R.color.second_title_tv_color));
            mIvFilter.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_gruop_open));
        }
    }

    /**
     * Adds a selected or unselected background on top of the selected flag and text colour set by
     * changeTvSeletcedState.
     */
    public void changeFilterTvSelectedState(TextView textView, boolean isSelected) {
        changeTvSeletcedState(textView, isSelected);
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.bg_filter_selected);
        } else {
            textView.setBackgroundResource(R.drawable.bg_filter_unselected);
        }
    }

    /**
     * Sets the selected flag together with the text colour; other handlers read isSelected to
     * learn an option's current state.
     */
    public void changeTvSeletcedState(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setSelected(true);
            textView.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            textView.setSelected(false);
            textView.setTextColor(getResources().getColor(R.color.second_title_tv_color));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login reloads the list in the same way as showing the fragment; any other
        // result or request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    onHiddenChanged(false);
                    break;
            }
        }
    }
}
