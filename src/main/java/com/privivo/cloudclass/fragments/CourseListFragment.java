/*
 * Shows a paged, pull-to-refresh list of courses for either a category or a search query, with
 * three drop-down panels above it for sort order, a three-level category picker and filters.
 * Start-up loads the category tree from a cache or the server and then builds one shared
 * RequestCourseListBean. Every later change (a panel choice, a pull, reaching the end of the list)
 * edits that request and sends it through postLoadData with a type code, and onLoadDataSucess or
 * onLoadDataError switch on the same code. The page number, the loading flags and the stale-reply
 * counter keep refresh replies and load-more replies from mixing. Most actions need the request
 * object to exist, and checkRequestBean finishes the host activity when it does not.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.InstituteListActivity;
import com.privivo.cloudclass.activities.SearchActivity;
import com.privivo.cloudclass.adapters.CourseListAdapter;
import com.privivo.cloudclass.adapters.CourseListFilterLeftAdapter;
import com.privivo.cloudclass.adapters.CourseListFilterMiddleAdapter;
import com.privivo.cloudclass.adapters.CourseListFilterRightAdapter;
import com.privivo.cloudclass.bean.CourseListDataBean;
import com.privivo.cloudclass.bean.RequestCourseListBean;
import com.privivo.cloudclass.bean.SortDataBean;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;
import com.privivo.cloudclass.views.refresh.PtrHandler;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks on the panel headers, the retry text and the filter chips itself, and receives
 * the adapter's "more institutes" callback when in search mode.
 */
public class CourseListFragment extends BaseFragment implements View.OnClickListener, CourseListAdapter.OnMoreInstituteClickListener {

    /**
     * Argument keys. Only CATEGORY_ID is also written to the saved instance state.
     */
    private static final String CATEGORY_ID = "category";
    private static final String SEARCH_TEXT = "search";
    private static final String FROM_WHERE = "from_where";
    /**
     * Origin codes. They decide which endpoint the list is loaded from and whether institute data
     * is passed to the adapter.
     */
    public static final int FROM_SEARCH = 1;
    private static final int FROM_COURSE_LIST = 0;
    /**
     * Category whose courses are shown. An empty value means no category filter, and a
     * course-panel choice replaces it in postCourseData.
     */
    private String mCategoryId;

    /**
     * Full-screen loading and error overlay. It is used only until the first course page arrives,
     * and then these fields are set to null.
     */
    private ImageView mIvLoading;
    private TextView mTvLoadingError;
    private FrameLayout mFlLoadingHolder;

    /**
     * Request type codes, passed to postLoadData and matched again in the result callbacks.
     * setRequestData and postCourseData reuse them to choose which fields to write before a
     * reload.
     */
    private static final int GET_TITLE_DATA = 0;
    private static final int GET_COURSE_DATA = 1;
    private static final int GET_MORE_DATA = 2;
    private RelativeLayout mRlRank;
    private RelativeLayout mRlCourse;
    private RelativeLayout mRlFilter;
    private TextView mTvSort;
    private TextView mTvCourse;
    private TextView mTvFilter;
    private ImageView mIvSort;
    private ImageView mIvCourse;
    private ImageView mIvFilter;
    private View mDivideLine;
    private LinearLayout mLlSlectedHolder;
    /**
     * Header arrow bitmaps. mBitmapClose is shown on the header whose panel is open, and
     * mBitmapOpen on all the others.
     */
    private Bitmap mBitmapClose;
    private Bitmap mBitmapOpen;
    private RecyclerView mRcCourseList;
    private CourseListAdapter mCourseListAdapter;
    private PtrFrameLayout mRefreshLayout;
    /**
     * True while a load-more request is pending, so that scrolling does not request the next page
     * twice.
     */
    private boolean mLoadingMore = false;
    /**
     * Set when a page returns fewer than 10 courses, which stops further load-more requests until
     * the next reload.
     */
    private boolean mNoMoreData = false;
    private int mFromWhere = FROM_COURSE_LIST;
    private SortDataBean mSortDataBean;
    /**
     * Index of the chosen sort option among the children of the rank panel's ll_root. 0 is the
     * default order.
     */
    private int mRankSlectedPosition = 0;
    /**
     * Ancestor category ids of the current category, taken from the server's cat_tree with the
     * last element dropped. showCoursePop uses it to restore the picker to the current position.
     */
    private ArrayList<String> mCateTreeList = new ArrayList<>();
    private RequestCourseListBean mRequestCourseListBean;
    /**
     * Draft filter state shown in the filter panel. It reaches the request only when
     * postCourseData runs with GET_MORE_DATA.
     */
    private boolean mCanListen = false;
    private boolean mSelectedLubo = false;
    private boolean mSelectedLive = false;
    private boolean mSelectedFaceCourse = false;
    /**
     * Draft price choice: -1 means no price filter, 0 means free, and 50/100/500/1000 are upper
     * bounds of a range. 1001 stands for anything above 1000.
     */
    private int mPrice = -1;
    /**
     * Category chosen in the course panel but not yet applied. null means the next reload keeps
     * mCategoryId.
     */
    private String mSelectedCategryId = null;
    private ArrayList<String> mSelectedCateTree = new ArrayList<>();
    /**
     * The price chip that is currently highlighted, so that selecting another price chip can
     * un-highlight it. Only one price can be chosen at a time.
     */
    private TextView mTvPreSelectedPriceView;
    private String mSearchText;
    /**
     * Holds the result of cancelAllConnection from the latest setRequestData. While it is true,
     * the next error callback is absorbed with no toast and no page rollback, and the flag is
     * cleared.
     */
    private boolean mCanclePreRequest = false;
    // Load-more replies still pending from before a pull refresh (not cancelled); they are dropped on arrival.
    private int mStaleMoreData = 0;

    /**
     * Creates a fragment in category mode. FROM_WHERE is not stored, so onActivityCreated falls
     * back to FROM_COURSE_LIST.
     */
    public static CourseListFragment getInstance(String categoryId) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a fragment for a search query. fromWhere is normally FROM_SEARCH, which makes the
     * refresh handler cast the host to SearchActivity.
     */
    public static CourseListFragment getInstance(String searchText, int fromWhere) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_TEXT, searchText);
        bundle.putInt(FROM_WHERE, fromWhere);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRlRank = (RelativeLayout) view
                .findViewById(R.id.rl_rank);
        mRlCourse = (RelativeLayout) view
                .findViewById(R.id.rl_course);
        mRlFilter = (RelativeLayout) view
                .findViewById(R.id.rl_filter);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ImageLoader.loadPlaceholder(mIvLoading);
        mTvLoadingError = (TextView) view.findViewById(R.id.tv_load_error);
        mFlLoadingHolder = (FrameLayout) view.findViewById(R.id.fl_loading);

        // The three panel headers, the dimmed area below an open panel and the retry text all go
        // to onClick.
        setOnClickListener(CourseListFragment.this, new int[]{R.id.rl_rank, R.id.rl_course, R.id.rl_filter, R.id.view_spaces, R.id.tv_load_error});
        mTvSort = (TextView) view.findViewById(R.id.tv_sort);
        mTvCourse = (TextView) view.findViewById(R.id.tv_course);
        mTvFilter = (TextView) view.findViewById(R.id.tv_filter);
        mIvSort = (ImageView) view.findViewById(R.id.iv_sort);
        mIvCourse = (ImageView) view.findViewById(R.id.iv_course);
        mIvFilter = (ImageView) view.findViewById(R.id.iv_filter);
        mDivideLine = view.findViewById(R.id.divide);
        mLlSlectedHolder = (LinearLayout) view.findViewById(R.id.fl_select_holder);
        mRcCourseList = (RecyclerView) view.findViewById(R.id.rc_class_list);

        mRcCourseList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcCourseList.setHasFixedSize(true);
        mCourseListAdapter = new CourseListAdapter(getActivity(), mFromWhere);
        ((DefaultItemAnimator) mRcCourseList.getItemAnimator()).setSupportsChangeAnimations(false);
        mRcCourseList.setAdapter(mCourseListAdapter);
        mRcCourseList.addOnScrollListener(mOnRecycleViewScrollListener);

        mRcCourseList.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcCourseList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // Only view type 0 rows open course details. Rows of any other type are ignored.
                switch (mCourseListAdapter.getItemViewType(position)) {
                    // course item
                    case 0:
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(), mCourseListAdapter.getClickPositionData(position).getCourse_id());
                        break;
                }
            }
        });

        mRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
        // Must run after mRefreshLayout is assigned, because the handler it installs uses that
        // field and the list.
        initRefreshLayout();
    }

    /**
     * Installs the header view and the handler that sends the first-page request whenever a
     * refresh begins, whether the user pulled or autoRefresh was called from postCourseData.
     */
    public void initRefreshLayout() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_header, null);
        ImageLoader.loadPlaceholder(((ImageView) view.findViewById(R.id.refresh_image)));
        mRefreshLayout.setHeaderView(view);

        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list is already at its top, that is, when it
                // cannot scroll up any further.
                return !mRcCourseList.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A load-more that is still pending and was not cancelled will still reply.
                // Counting it here lets that reply be dropped, so an old page is not appended to
                // the new first page.
                if (mLoadingMore && !mCanclePreRequest) mStaleMoreData++;
                // Cleared so that the user can load more of the refreshed list before the stale
                // reply arrives.
                mLoadingMore = false;

                if (checkRequestBean()) return;

                // A refresh always starts again from page 1. Load-more counts up from here.
                mRequestCourseListBean.setPage_num(1);
                switch (mFromWhere) {
                    case FROM_COURSE_LIST:
                        postLoadData(GET_COURSE_DATA, "http://api.courses.example/api/v2.0/course/getlist", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                        break;
                    case FROM_SEARCH:
                        // In search mode the query is read from the host on every refresh, which
                        // replaces any q set earlier by startSearch.
                        mRequestCourseListBean.setQ(((SearchActivity) getActivity()).getSearchText());
                        postLoadData(GET_COURSE_DATA, "http://api.courses.example/api/v2.0/search/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "-1" is turned into an empty id, which the request treats as no category filter. After
        // recreation the category id comes back from saved state, and the search text and origin
        // are read again from the arguments.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            mCategoryId = bundle.getString(CATEGORY_ID);
            if ("-1".equals(mCategoryId)) {
                mCategoryId = "";
            }
            mSearchText = bundle.getString(SEARCH_TEXT);
            mFromWhere = bundle.getInt(FROM_WHERE, FROM_COURSE_LIST);
        } else {
            mCategoryId = savedInstanceState.getString(CATEGORY_ID);
            mSearchText = getArguments().getString(SEARCH_TEXT);
            mFromWhere = getArguments().getInt(FROM_WHERE, FROM_COURSE_LIST);
        }

        // Both arrow bitmaps are decoded once and then shared by all the header state methods.
        mBitmapClose = CommonUtils.decodeRawBitmap(getActivity(), R.drawable.icon_sort_close);
        mBitmapOpen = CommonUtils.decodeRawBitmap(getActivity(), R.drawable.icon_gruop_open);
        //获取分类缓存
        String category_json = CacheHelper.getInstance(getActivity()).getString("sort_cache");

        // A cached tree skips the network and goes straight to setTitleData. Without a cache the
        // tree is fetched first, and the first course load waits for that reply.
        if (TextUtils.isEmpty(category_json)) {
            postLoadData(GET_TITLE_DATA, "http://api.courses.example/api/v2.0/course/category", "", false);
        } else {
            mSortDataBean = CommonUtils.getGson().fromJson(category_json, SortDataBean.class);
            setTitleData();
        }
    }

    @Override
    public void onLoadDataSucess(int type, String data) {
        super.onLoadDataSucess(type, data);
        switch (type) {
            // The fetched tree is cached for later launches and retries, and setTitleData then
            // starts the first course load.
            case GET_TITLE_DATA:
                //设置缓存
                CacheHelper helper = CacheHelper.getInstance(getActivity());
                helper.put("sort_cache", data);
                mSortDataBean = CommonUtils.getGson().fromJson(data, SortDataBean.class);
                setTitleData();
                break;
            case GET_COURSE_DATA:
                // Runs only for the first course reply after the overlay appears. Setting the
                // fields to null makes every later reply, and the null check in onLoadDataError,
                // skip the overlay.
                if (null != mIvLoading) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.GONE);
                    mFlLoadingHolder.setVisibility(View.GONE);
                    mIvLoading = null;
                    mTvLoadingError = null;
                    mFlLoadingHolder = null;
                }
                mRefreshLayout.refreshComplete();
                CourseListDataBean courseListDataBean = CommonUtils.getGson()
                        .fromJson(data, CourseListDataBean.class);
                // Example: a reply with 7 courses sets mNoMoreData to true. A reply with 10 leaves
                // it false, so scrolling to the end asks for another page.
                mNoMoreData = !(courseListDataBean.getData().size() >= 10);
                setData(courseListDataBean);
                break;
            case GET_MORE_DATA:
                // Consumes one count of the stale counter described at its field.
                if (mStaleMoreData > 0) {
                    mStaleMoreData--;
                    break;
                }
                CourseListDataBean moreData = CommonUtils.getGson()
                        .fromJson(data, CourseListDataBean.class);
                if (moreData.getData().size() < 10) {
                    mNoMoreData = true;
                }
                // Cleared only for a current reply, so a dropped stale reply cannot unlock a
                // load-more that is still pending.
                mLoadingMore = false;
                mCourseListAdapter.addMoreData(moreData.getData(), mNoMoreData);
                break;
        }
    }

    @Override
    protected void onLoadDataError(int type, String error) {
        switch (type) {
            case GET_TITLE_DATA:
            case GET_COURSE_DATA:
                // The retry text exists only before the first successful course load. After that,
                // failures show only the toast below.
                if (null != mTvLoadingError) {
                    mTvLoadingError.setVisibility(View.VISIBLE);
                    mIvLoading.setVisibility(View.GONE);
                }
                // The expected error from the cancellation in setRequestData is absorbed once. Any
                // later error shows the toast and ends the refresh spinner.
                if (mCanclePreRequest) {
                    mCanclePreRequest=false;
                } else {
                    mRefreshLayout.refreshComplete();
                    CommonUtils.showToast(getActivity(), getString(R.string.toast_load_fail));
                }
                break;
            case GET_MORE_DATA:
                if (mStaleMoreData > 0) {
                    mStaleMoreData--;
                    break;
                }
                mLoadingMore = false;
                if (mCanclePreRequest) {
                    mCanclePreRequest = false;
                } else {
                    // The page number was increased before sending, so it is stepped back.
                    // Example: page 3 fails, page_num returns to 2, and the next scroll to the end
                    // asks for page 3 again.
                    mRequestCourseListBean.setPage_num(mRequestCourseListBean.getPage_num() - 1);
                    CommonUtils.showToast(getActivity(), getString(R.string.toast_load_fail));
                }
                break;
        }
    }

    /**
     * Replaces the list with a first page and updates the course header and the category path from
     * the same reply.
     */
    private void setData(CourseListDataBean courseListDataBean) {

        // An empty category name shows the default middle title.
        if (TextUtils.isEmpty(courseListDataBean.getCategory_name())) {
            mTvCourse.setText(R.string.course_list_middle_default_title);
        } else {
            mTvCourse.setText(courseListDataBean.getCategory_name());
        }
        // cat_tree is a dash-separated path that ends with the current category. Example:
        // "3-17-42" becomes ["3","17"], and showCoursePop switches on this size.
        mCateTreeList.clear();
        if (!TextUtils.isEmpty(courseListDataBean.getCat_tree())) {
            String[] cat_treess = TextUtils.split(courseListDataBean.getCat_tree(), "-");
            mCateTreeList.addAll(Arrays.asList(cat_treess));
            if (mCateTreeList.size() > 0) {
                mCateTreeList.remove(mCateTreeList.size() - 1);
            }
        }
        switch (mFromWhere) {
            case FROM_COURSE_LIST:
                mCourseListAdapter.setDataChanged(courseListDataBean.getData(), mNoMoreData);
                break;
            case FROM_SEARCH:
                // Search mode also passes the first institute of the reply to the adapter, or null
                // when there is none, and registers this fragment for its "more institutes"
                // clicks.
                mCourseListAdapter.setDataChanged(courseListDataBean.getData(), mNoMoreData, (null == courseListDataBean.getInstitute()
                        || courseListDataBean.getInstitute().size() <= 0) ? null : courseListDataBean.getInstitute().get(0));
                mCourseListAdapter.setOnMoreInstituteClickListener(this);
                break;
        }
    }

    /**
     * Builds a new request at page 1, either for the category or for the search text. Any sort,
     * filter or category change made earlier is dropped, which also happens on the retry path.
     */
    private void setTitleData() {
        switch (mFromWhere) {
            case FROM_COURSE_LIST:
                mRequestCourseListBean = new RequestCourseListBean(1, mCategoryId);
                break;
            case FROM_SEARCH:
                mRequestCourseListBean = new RequestCourseListBean(1, "", mSearchText);
                break;
        }
        // GET_TITLE_DATA matches neither case in postCourseData, so the new request is sent
        // without further changes.
        setRequestData(GET_TITLE_DATA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the category id survives recreation. Sort, filters and page are rebuilt from a new
        // request once the category tree is loaded again.
        outState.putString(CATEGORY_ID, mCategoryId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.rl_rank:
                // Each header works as a toggle: tapping the header whose panel is open closes it.
                // Otherwise that header is marked selected, the other two are cleared, and its
                // panel replaces whatever panel is shown.
                if (mRlRank.isSelected()) {
                    hideFlSelectedHolder();
                    return;
                }

                changeSortTitleState(true);
                changeCourseTitleState(false);
                changeFilterTitleState(false);
                showRankPop();
                break;
            case R.id.rl_course:
                if (mRlCourse.isSelected()) {
                    hideFlSelectedHolder();
                    return;
                }

                changeSortTitleState(false);
                changeCourseTitleState(true);
                changeFilterTitleState(false);
                showCoursePop();
                break;
            case R.id.rl_filter:
                if (mRlFilter.isSelected()) {
                    hideFlSelectedHolder();
                    return;
                }

                changeSortTitleState(false);
                changeCourseTitleState(false);
                changeFilterTitleState(true);
                showFilterPop();
                break;
            case R.id.view_spaces:
                hideFlSelectedHolder();
                break;
            // Retry repeats the start-up path: the cached tree or a tree fetch, and then a new
            // first request.
            case R.id.tv_load_error:
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadingError.setVisibility(View.GONE);
                //获取分类缓存
                String category_json = CacheHelper.getInstance(getActivity()).getString("sort_cache");

                if (TextUtils.isEmpty(category_json)) {
                    postLoadData(GET_TITLE_DATA, "http://api.courses.example/api/v2.0/course/category", "", false);
                } else {
                    mSortDataBean = CommonUtils.getGson().fromJson(category_json, SortDataBean.class);
                    setTitleData();
                }
                break;
            // The filter chips of the current filter panel toggle their draft state only. Nothing
            // is sent until the confirm button is pressed.
            case R.id.tv_lubo:
            case R.id.tv_live:
            case R.id.tv_face_course:
            case R.id.tv_shiting:
            case R.id.tv_price_0:
            case R.id.tv_price_50:
            case R.id.tv_price_100:
            case R.id.tv_price_500:
            case R.id.tv_price_1000:
            case R.id.tv_price_1001:
                changeTvState(v);
                break;
        }
    }

    /**
     * An empty filter_tag means the chip is not selected yet. Selecting a type chip sets its flag
     * inside changeFilterTvSelectedState, while a price chip's value is set here. Deselecting a
     * chip clears its flag, and deselecting a price chip, which is the default branch, resets
     * mPrice to -1.
     */
    public void changeTvState(View v) {
        if (TextUtils.isEmpty((String) v.getTag(R.id.filter_tag))) {
            changeFilterTvSelectedState((TextView) v);
            switch (v.getId()) {
                case R.id.tv_price_0:
                    mPrice = 0;
                    break;
                case R.id.tv_price_50:
                    mPrice = 50;
                    break;
                case R.id.tv_price_100:
                    mPrice = 100;
                    break;
                case R.id.tv_price_500:
                    mPrice = 500;
                    break;
                case R.id.tv_price_1000:
                    mPrice = 1000;
                    break;
                case R.id.tv_price_1001:
                    mPrice = 1001;
                    break;
            }
        } else {
            changeFilterTvUnselectedState((TextView) v);
            switch (v.getId()) {
                case R.id.tv_lubo:
                    mSelectedLubo = false;
                    break;
                case R.id.tv_live:
                    mSelectedLive = false;
                    break;
                case R.id.tv_face_course:
                    mSelectedFaceCourse = false;
                    break;
                case R.id.tv_shiting:
                    mCanListen = false;
                    break;
                default:
                    mPrice = -1;
                    break;
            }
        }
    }

    /**
     * Starts a load-more when the list settles with its last item visible.
     */
    private RecyclerView.OnScrollListener mOnRecycleViewScrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Stored on every scroll so that the idle check below knows how far the list reached.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (null == mCourseListAdapter) return;

            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == mCourseListAdapter.getItemCount()) {
                // Skipped while a page is pending, after a short last page, or during a refresh.
                // This stops a load-more reply from racing with a first-page reply.
                if (!checkRequestBean() && !mLoadingMore && !mNoMoreData && !mRefreshLayout.isRefreshing()) {
                    mLoadingMore = true;
                    // The page is increased before sending, and onLoadDataError steps it back if
                    // this load fails.
                    mRequestCourseListBean.setPage_num(mRequestCourseListBean.getPage_num() + 1);

                    switch (mFromWhere) {
                        case FROM_COURSE_LIST:
                            postLoadData(GET_MORE_DATA, "http://api.courses.example/api/v2.0/course/getlist", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                            break;
                        case FROM_SEARCH:
                            postLoadData(GET_MORE_DATA, "http://api.courses.example/api/v2.0/search/course", CommonUtils.getGson().toJson(mRequestCourseListBean), false);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Filter panel. The draft state is rebuilt from the request each time the panel opens, so
     * choices that were never confirmed are discarded.
     */
    private void showFilterPop() {

        if (checkRequestBean()) return;

        View filterPopView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_filter, null);
        AutoUtils.autoSize(filterPopView);
        // The holder keeps the current panel at index 0. When a panel is already open it is
        // swapped out, and otherwise the holder is made visible.
        if (mLlSlectedHolder.getVisibility() == View.VISIBLE) {
            mLlSlectedHolder.removeViewAt(0);
            mLlSlectedHolder.addView(filterPopView, 0);
        } else {
            mLlSlectedHolder.addView(filterPopView, 0);
            mLlSlectedHolder.setVisibility(View.VISIBLE);
        }

        final TextView tvShiting = (TextView) filterPopView.findViewById(R.id.tv_shiting);
        final TextView tvFaceCourse = (TextView) filterPopView.findViewById(R.id.tv_face_course);
        final TextView tvLubo = (TextView) filterPopView.findViewById(R.id.tv_lubo);
        final TextView tvLive = (TextView) filterPopView.findViewById(R.id.tv_live);
        final TextView tvPrice_0 = (TextView) filterPopView.findViewById(R.id.tv_price_0);
        tvPrice_0.setTag(0);
        final TextView tvPrice_50 = (TextView) filterPopView.findViewById(R.id.tv_price_50);
        tvPrice_50.setTag(50);
        final TextView tvPrice_100 = (TextView) filterPopView.findViewById(R.id.tv_price_100);
        tvPrice_100.setTag(100);
        final TextView tvPrice_500 = (TextView) filterPopView.findViewById(R.id.tv_price_500);
        tvPrice_500.setTag(500);
        final TextView tvPrice_1000 = (TextView) filterPopView.findViewById(R.id.tv_price_1000);
        tvPrice_1000.setTag(1000);
        final TextView tvPrice_Over = (TextView) filterPopView.findViewById(R.id.tv_price_1001);
        tvPrice_Over.setTag(1001);
        TextView tvClear = (TextView) filterPopView.findViewById(R.id.tv_clear);
        TextView tvCertain = (TextView) filterPopView.findViewById(R.id.tv_certain);

        // Each type chip is highlighted, and its draft flag set, only when the request already
        // carries that filter as 1.
        if (mRequestCourseListBean.getFace_teach() == 1) {
            changeFilterTvSelectedState(tvFaceCourse);
            mSelectedFaceCourse = true;
        } else {
            mSelectedFaceCourse = false;
        }

        if (mRequestCourseListBean.getListen() == 1) {
            changeFilterTvSelectedState(tvShiting);
            mCanListen = true;
        } else {
            mCanListen = false;
        }

        if (mRequestCourseListBean.getRecord() == 1) {
            changeFilterTvSelectedState(tvLubo);
            mSelectedLubo = true;
        } else {
            mSelectedLubo = false;
        }

        if (mRequestCourseListBean.getLive() == 1) {
            changeFilterTvSelectedState(tvLive);
            mSelectedLive = true;
        } else {
            mSelectedLive = false;
        }

        // The price chip is rebuilt from the request. Type 1 means free. Otherwise a non-empty
        // start means a range, and height is its upper bound, with an empty height meaning above
        // 1000. Example: start "100" and height "500" give mPrice 500 and highlight the 500 chip.
        // height must be numeric whenever it is not empty, or parseInt throws.
        if (mRequestCourseListBean.getType() == 1) {
            changeFilterTvSelectedState(tvPrice_0);
            mPrice = 0;
        } else if (!TextUtils.isEmpty(mRequestCourseListBean.getStart())) {
            if (TextUtils.isEmpty(mRequestCourseListBean.getHeight())) {
                mPrice = 1001;
            } else {
                mPrice = Integer.parseInt(mRequestCourseListBean.getHeight());
            }

            switch (mPrice) {
                case 50:
                    changeFilterTvSelectedState(tvPrice_50);
                    break;
                case 100:
                    changeFilterTvSelectedState(tvPrice_100);
                    break;
                case 500:
                    changeFilterTvSelectedState(tvPrice_500);
                    break;
                case 1000:
                    changeFilterTvSelectedState(tvPrice_1000);
                    break;
                default:
                    changeFilterTvSelectedState(tvPrice_Over);
                    break;
            }
        } else {
            mPrice = -1;
        }

        // All ten chips are routed to onClick, which passes them to changeTvState.
        setOnClickListener(this, new View[]{tvShiting, tvPrice_0, tvPrice_50, tvPrice_100, tvPrice_500, tvPrice_1000, tvPrice_Over, tvLubo, tvLive, tvFaceCourse});
        // Clear resets only the chips and the draft. The request keeps its filters until the
        // confirm button is pressed.
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFilterTvUnselectedState(tvFaceCourse);
                changeFilterTvUnselectedState(tvShiting);
                changeFilterTvUnselectedState(tvLubo);
                changeFilterTvUnselectedState(tvLive);
                changeFilterTvUnselectedState(tvPrice_0);
                changeFilterTvUnselectedState(tvPrice_50);
                changeFilterTvUnselectedState(tvPrice_100);
                changeFilterTvUnselectedState(tvPrice_500);
                changeFilterTvUnselectedState(tvPrice_1000);
                changeFilterTvUnselectedState(tvPrice_Over);
                mSelectedLubo = false;
                mSelectedLive = false;
                mCanListen = false;
                mSelectedFaceCourse = false;
                mPrice = -1;
            }
        });

        tvCertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET_MORE_DATA here makes postCourseData copy the draft filters into the request.
                // It is not a page load; the list reloads from page 1.
                setRequestData(GET_MORE_DATA);
            }
        });

    }

    /**
     * Highlights a chip, tags it "selected" for changeTvState, and sets the matching draft flag.
     * Price chips land in the default branch, where the earlier price chip is un-highlighted so
     * that only one price stays marked.
     */
    private void changeFilterTvSelectedState(TextView tvview) {
        tvview.setTextColor(getResources().getColor(R.color.main_color));
        tvview.setBackgroundResource(R.drawable.bg_filter_selected);
        tvview.setTag(R.id.filter_tag, "selected");
        switch (tvview.getId()) {
            case R.id.tv_lubo:
                mSelectedLubo = true;
                break;
            case R.id.tv_live:
                mSelectedLive = true;
                break;
            case R.id.tv_face_course:
                mSelectedFaceCourse = true;
                break;
            case R.id.tv_shiting:
                mCanListen = true;
                break;
            default:
                if (mTvPreSelectedPriceView != null) {
                    changeFilterTvUnselectedState(mTvPreSelectedPriceView);
                    mTvPreSelectedPriceView = tvview;
                } else {
                    mTvPreSelectedPriceView = tvview;
                }
                break;
        }
    }

    /**
     * The empty filter_tag is what changeTvState reads as "not selected".
     */
    private void changeFilterTvUnselectedState(TextView tvview) {
        tvview.setTextColor(getResources().getColor(R.color.assist_one_color));
        tvview.setBackgroundResource(R.drawable.bg_filter_unselected);
        tvview.setTag(R.id.filter_tag, "");
    }

    /**
     * Category panel with three columns: top level, second level and third level. Position 0 of
     * the middle and right columns is a leading entry that selects the parent as a whole, so item
     * i of a child list sits at position i + 1, which explains the "- 1" offsets below.
     */
    private void showCoursePop() {
        // Working copy of the ancestor path, rebuilt by the click handlers as the user moves
        // through the columns.
        mSelectedCateTree.clear();
        mSelectedCateTree.addAll(mCateTreeList);
        View filterPopView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_course, null);
        AutoUtils.autoSize(filterPopView);

        if (mLlSlectedHolder.getVisibility() == View.VISIBLE) {
            mLlSlectedHolder.removeViewAt(0);
            mLlSlectedHolder.addView(filterPopView, 0);
        } else {
            mLlSlectedHolder.addView(filterPopView, 0);
            mLlSlectedHolder.setVisibility(View.VISIBLE);
        }

        final RecyclerView rcLeft = (RecyclerView) filterPopView.findViewById(R.id.rc_course_left);
        final RecyclerView rcMiddle = (RecyclerView) filterPopView.findViewById(R.id.rc_course_middle);
        final RecyclerView rcRight = (RecyclerView) filterPopView.findViewById(R.id.rc_course_right);

        rcLeft.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcMiddle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcRight.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        final CourseListFilterLeftAdapter leftAdapter = new CourseListFilterLeftAdapter(mSortDataBean);
        final CourseListFilterMiddleAdapter middleAdapter = new CourseListFilterMiddleAdapter();
        final CourseListFilterRightAdapter rightAdapter = new CourseListFilterRightAdapter();

        rcLeft.setAdapter(leftAdapter);
        rcMiddle.setAdapter(middleAdapter);
        rcRight.setAdapter(rightAdapter);

        // The current position is restored from the depth of mCateTreeList. Size 0 means the
        // current category is top level or none. Size 1 means it is second level under path[0].
        // Size 2 means it is third level under path[0] and path[1]. When no entry matches, the
        // first row is marked.
        switch (mCateTreeList.size()) {
            case 1:
                if (leftAdapter.notifyDataChange(mCateTreeList.get(0))) {
                    int slectedPosition = leftAdapter.getSelectedPosition();
                    if (-1 != slectedPosition && null != mSortDataBean.getList().get(slectedPosition).get_child() && mSortDataBean.getList().get(slectedPosition).get_child().size() > 0) {
                        List<SortDataBean.ListBean.ChildBeanX> childs = mSortDataBean.getList().get(slectedPosition).get_child();
                        if (middleAdapter.notifyDataChange(childs, mCategoryId)) {
                            int middlePosition = middleAdapter.getSelectedPosition();
                            // The middle column's selected position is one more than the child
                            // index. Example: position 3 refers to childs.get(2), and its children
                            // fill the right column with the leading row marked.
                            if (middlePosition != -1 && null != childs.get(middlePosition - 1).get_child() && childs.get(middlePosition - 1).get_child().size() > 0) {
                                rightAdapter.notifyDataChange(childs.get(middlePosition - 1), "");
                                rightAdapter.setSelectedPosition(0);
                            }
                            rcMiddle.scrollToPosition(middleAdapter.getSelectedPosition());
                        } else {
                            middleAdapter.setSelectedPosition(0);
                        }
                    }
                } else {
                    leftAdapter.setmSelectedPosition(0);
                }
                break;
            case 2:
                leftAdapter.notifyDataChange(mCateTreeList.get(0));
                SortDataBean.ListBean listBean = mSortDataBean.getList().get(leftAdapter.getSelectedPosition());
                middleAdapter.notifyDataChange(listBean.get_child(), mCateTreeList.get(1));
                rcMiddle.scrollToPosition(middleAdapter.getSelectedPosition());
                // The current category is looked up in the right column. If it is not found, the
                // leading "whole middle category" row is marked.
                if (!rightAdapter.notifyDataChange(listBean.get_child().get(middleAdapter.getSelectedPosition() - 1), mCategoryId)) {
                    rightAdapter.setSelectedPosition(0);
                }
                rcRight.scrollToPosition(rightAdapter.getmSelectedPosition());
                break;
            default:
                // At depth 0 the left column highlights the current category directly, and its
                // children, if any, fill the middle column with the leading row marked.
                if (leftAdapter.notifyDataChange(mCategoryId)) {
                    int selecteLeftPosition = leftAdapter.getSelectedPosition();
                    if (-1 != selecteLeftPosition && null != mSortDataBean.getList().get(selecteLeftPosition).get_child() && mSortDataBean.getList().get(selecteLeftPosition).get_child().size() > 0) {
                        middleAdapter.notifyDataChange(mSortDataBean.getList().get(selecteLeftPosition).get_child(), "");
                        middleAdapter.setSelectedPosition(0);
                    }
                } else {
                    leftAdapter.setmSelectedPosition(0);
                }
                break;
        }
        rcLeft.addOnItemTouchListener(new OnRecyclerItemClickListener(rcLeft) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                final int left_position = viewHolder.getAdapterPosition();
                mSelectedCateTree.clear();
                switch (left_position) {
                    // The first left row clears the category filter, since an empty id is sent as
                    // no category.
                    case 0:
                        mSelectedCategryId = "";
                        setRequestData(GET_COURSE_DATA);
                        break;
                    default:
                        middleAdapter.clearData();
                        rightAdapter.clearData();
                        SortDataBean.ListBean listBean = leftAdapter.getItemData(left_position);
                        leftAdapter.setmSelectedPosition(left_position);
                        // A top category without children is chosen at once. Otherwise the middle
                        // column is filled and the choice waits for the next level.
                        if (null == listBean.get_child() || listBean.get_child().size() == 0) {
                            mSelectedCategryId = leftAdapter.getSlectedPositonCategoryId();
                            mSelectedCateTree.add(mSelectedCategryId);
                            setRequestData(GET_COURSE_DATA);
                            return;
                        }
                        mSelectedCateTree.add(leftAdapter.getSlectedPositonCategoryId());
                        middleAdapter.notifyDataChange(listBean.get_child(), "");
                        break;
                }
            }
        });

        rcMiddle.addOnItemTouchListener(new OnRecyclerItemClickListener(rcMiddle) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int middle_position = viewHolder.getAdapterPosition();
                // The path is cut back to the left-level choice before a new middle choice is
                // added, so a second middle tap does not stack two entries.
                if (mSelectedCateTree.size() == 2) {
                    mSelectedCateTree.remove(1);
                }
                switch (middle_position) {
                    case 0:
                        // The leading middle row selects the whole top category that is
                        // highlighted on the left.
                        mSelectedCategryId = leftAdapter.getSlectedPositonCategoryId();
                        setRequestData(GET_COURSE_DATA);
                        break;
                    default:
                        rightAdapter.clearData();
                        SortDataBean.ListBean.ChildBeanX listBeanX = middleAdapter.getItemData(middle_position);
                        middleAdapter.setSelectedPosition(middle_position);
                        // A middle item without children is chosen at once. Otherwise its children
                        // fill the right column.
                        if (null == listBeanX.get_child() || listBeanX.get_child().size() == 0) {
                            mSelectedCategryId = middleAdapter.getSlectedPositonCategoryId();
                            setRequestData(GET_COURSE_DATA);
                            return;
                        }
                        mSelectedCateTree.add(middleAdapter.getSlectedPositonCategoryId());
                        rightAdapter.notifyDataChange(listBeanX, "");
                        break;
                }
            }
        });

        rcRight.addOnItemTouchListener(new OnRecyclerItemClickListener(rcRight) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int right_position = viewHolder.getAdapterPosition();
                switch (right_position) {
                    case 0:
                        mSelectedCategryId = middleAdapter.getSlectedPositonCategoryId();
                        setRequestData(GET_COURSE_DATA);
                        break;
                    default:
                        // Right positions are offset by the leading row. Example: position 1
                        // chooses the first child of the highlighted middle item.
                        mSelectedCategryId = rightAdapter.getSlectedPositonCategoryId(right_position - 1);
                        setRequestData(GET_COURSE_DATA);
                        break;
                }
            }
        });
    }

    /**
     * Sort panel. The children of ll_root are the sort options, and each one's index is stored as
     * its tag so the shared click handler knows which one was tapped.
     */
    private void showRankPop() {
        final View rankPopView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_rank, null);
        AutoUtils.autoSize(rankPopView);

        if (mLlSlectedHolder.getVisibility() == View.VISIBLE) {
            mLlSlectedHolder.removeViewAt(0);
            mLlSlectedHolder.addView(rankPopView, 0);
        } else {
            mLlSlectedHolder.addView(rankPopView, 0);
            mLlSlectedHolder.setVisibility(View.VISIBLE);
        }
        LinearLayout llRoot = (LinearLayout) mLlSlectedHolder.findViewById(R.id.ll_root);
        // Highlights the option currently in use with a fixed colour. mRankSlectedPosition must be
        // lower than the number of children.
        TextView tvChild = (TextView) llRoot.getChildAt(mRankSlectedPosition);
        tvChild.setTextColor(Color.parseColor("#268FFF"));
        int childCount = llRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llRoot.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Tapping the option already in use does nothing and leaves the panel open. A
                    // different option updates the header text, the sort fields and the list.
                    if (mRankSlectedPosition != position) {
                        mRankSlectedPosition = position;
                        mTvSort.setText(((TextView) v).getText());
                        changeSortTitleState(false);
                        selectedCourseByRank();
                    }
                }
            });
        }
    }

    /**
     * The selected flag set here is what onClick reads to decide whether a header tap opens or
     * closes its panel. The close icon marks the open panel.
     */
    public void changeSortTitleState(boolean selected) {
        mRlRank.setSelected(selected);
        if (selected) {
            mTvSort.setTextColor(getResources().getColor(R.color.main_color));
            mIvSort.setImageBitmap(mBitmapClose);
        } else {
            mTvSort.setTextColor(getResources().getColor(R.color.second_title_tv_color));
            mIvSort.setImageBitmap(mBitmapOpen);
        }
    }

    public void changeCourseTitleState(boolean selected) {
        mRlCourse.setSelected(selected);
        if (selected) {
            mTvCourse.setTextColor(getResources().getColor(R.color.main_color));
            mIvCourse.setImageBitmap(mBitmapClose);
        } else {
            mTvCourse.setTextColor(getResources().getColor(R.color.second_title_tv_color));
            mIvCourse.setImageBitmap(mBitmapOpen);
        }
    }

    public void changeFilterTitleState(boolean selected) {
        mRlFilter.setSelected(selected);
        if (selected) {
            mTvFilter.setTextColor(getResources().getColor(R.color.main_color));
            mIvFilter.setImageBitmap(mBitmapClose);
        } else {
            mTvFilter.setTextColor(getResources().getColor(R.color.second_title_tv_color));
            mIvFilter.setImageBitmap(mBitmapOpen);
        }
    }

    /**
     * Removes the panel at index 0 and returns all three headers to the closed state. The holder
     * must contain a panel when this is called.
     */
    private void hideFlSelectedHolder() {
        mLlSlectedHolder.removeViewAt(0);
        mLlSlectedHolder.setVisibility(View.GONE);
        mTvSort.setTextColor(getResources().getColor(R.color.second_title_tv_color));
        mIvSort.setImageBitmap(mBitmapOpen);
        mTvCourse.setTextColor(getResources().getColor(R.color.second_title_tv_color));
        mIvCourse.setImageBitmap(mBitmapOpen);
        mTvFilter.setTextColor(getResources().getColor(R.color.second_title_tv_color));
        mIvFilter.setImageBitmap(mBitmapOpen);
        mRlFilter.setSelected(false);
        mRlCourse.setSelected(false);
        mRlRank.setSelected(false);
    }

    /**
     * Maps the sort option to (sort, sort_type): 1→(1,1), 2→(1,2), 3→(2,3), 4→(1,3), and 0 or any
     * other value →(1,0). Options 3 and 4 share sort_type 3 and differ only in sort.
     */
    private void selectedCourseByRank() {

        if (checkRequestBean()) return;

        switch (mRankSlectedPosition) {
            case 1:
                mRequestCourseListBean.setSort(1);
                mRequestCourseListBean.setSort_type(1);
                break;
            case 2:
                mRequestCourseListBean.setSort(1);
                mRequestCourseListBean.setSort_type(2);
                break;
            case 3:
                mRequestCourseListBean.setSort(2);
                mRequestCourseListBean.setSort_type(3);
                break;
            case 4:
                mRequestCourseListBean.setSort(1);
                mRequestCourseListBean.setSort_type(3);
                break;
            default:
                mRequestCourseListBean.setSort(1);
                mRequestCourseListBean.setSort_type(0);
                break;
        }
        // GET_TITLE_DATA resends the request without touching the category or filter fields.
        setRequestData(GET_TITLE_DATA);
    }

    /**
     * Common path for every change that reloads the list. It clears the end-of-data flag and the
     * price chip reference (whose panel view is about to be removed), cancels pending requests and
     * remembers whether anything was cancelled, then starts the reload and closes any open panel.
     */
    public void setRequestData(int type) {
        mNoMoreData = false;
        mTvPreSelectedPriceView = null;
        mCanclePreRequest = cancleAllConnection();
        mRefreshLayout.setRefreshImmediately();
        postCourseData(type);
        if (mLlSlectedHolder.getVisibility() == View.VISIBLE) {
            hideFlSelectedHolder();
        }
    }

    /**
     * Writes the fields that the type code selects, then starts a refresh. The refresh handler
     * sends page 1 with the request as it stands.
     */
    public void postCourseData(int type) {

        if (checkRequestBean()) return;

        switch (type) {
            case GET_COURSE_DATA:
                // Applies a category from the course panel. With none pending, the current
                // mCategoryId is sent again.
                if (null != mSelectedCategryId) {
                    mCategoryId = mSelectedCategryId;
                }
                mRequestCourseListBean.setCategory_id(mCategoryId);
                break;
            case GET_MORE_DATA:
                if (mSelectedFaceCourse) {
                    mRequestCourseListBean.setFace_teach(1);
                } else {
                    mRequestCourseListBean.setFace_teach(0);
                }
                if (mCanListen) {
                    mRequestCourseListBean.setListen(1);
                } else {
                    mRequestCourseListBean.setListen(0);
                }
                if (mSelectedLubo) {
                    mRequestCourseListBean.setRecord(1);
                } else {
                    mRequestCourseListBean.setRecord(0);
                }
                if (mSelectedLive) {
                    mRequestCourseListBean.setLive(1);
                } else {
                    mRequestCourseListBean.setLive(0);
                }

                // Turns the draft price into the request's range. Example: mPrice 100 gives type
                // 2, start "50" and height "100". -1 and 0 clear start but leave height as it was,
                // which showFilterPop ignores because it reads height only when start is not
                // empty.
                switch (mPrice) {
                    case -1:
                        mRequestCourseListBean.setType(0);
                        mRequestCourseListBean.setStart("");
                        break;
                    case 0:
                        mRequestCourseListBean.setType(1);
                        mRequestCourseListBean.setStart("");
                        break;
                    case 50:
                        mRequestCourseListBean.setType(2);
                        mRequestCourseListBean.setStart("0");
                        mRequestCourseListBean.setHeight("50");
                        break;
                    case 100:
                        mRequestCourseListBean.setType(2);
                        mRequestCourseListBean.setStart("50");
                        mRequestCourseListBean.setHeight("100");
                        break;
                    case 500:
                        mRequestCourseListBean.setType(2);
                        mRequestCourseListBean.setStart("100");
                        mRequestCourseListBean.setHeight("500");
                        break;
                    case 1000:
                        mRequestCourseListBean.setType(2);
                        mRequestCourseListBean.setStart("500");
                        mRequestCourseListBean.setHeight("1000");
                        break;
                    default:
                        mRequestCourseListBean.setType(2);
                        mRequestCourseListBean.setStart("1000");
                        mRequestCourseListBean.setHeight("");
                        break;
                }
                break;
        }

        // Shows the refresh spinner and starts the refresh that sends the request.
        mRefreshLayout.autoRefresh();
        // Cleared so that a pending course-panel choice is applied only once.
        mSelectedCategryId = null;
    }

    @Override
    public void toFinish() {
        super.toFinish();
    }

    /**
     * Returns true when the back press was used to close an open panel, and false when the caller
     * should handle it.
     */
    public boolean onKeyBackDown() {
        boolean result = false;
        if (mLlSlectedHolder.getVisibility() == View.VISIBLE) {
            hideFlSelectedHolder();
            result = true;
        }
        return result;
    }

    /**
     * Sets the query and reloads. In search mode, onRefreshBegin then sets q again from the host's
     * getSearchText before sending.
     */
    public void startSearch(String text) {
        if (checkRequestBean()) return;
        mRequestCourseListBean.setQ(text);
        setRequestData(GET_TITLE_DATA);
    }

    /**
     * The request is built only after the category tree is loaded. Until then, any action that
     * needs it finishes the host activity, and a true result tells the caller to stop.
     */
    private boolean checkRequestBean() {
        if (null == mRequestCourseListBean) {
            getActivity().finish();
            return true;
        }

        return false;
    }

    @Override
    public void onMoreInstituteClicked() {
        //点击更多机构
        InstituteListActivity.startInstituteListActivity(getActivity(), mSearchText);
    }
}
