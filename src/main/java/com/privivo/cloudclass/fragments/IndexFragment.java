/*
 * Shows the home page: an auto-advancing banner pager with a dot indicator, a horizontal
 * free-course strip whose title and dots follow the scroll position, and a stack of course
 * categories, each with an ad image and its own horizontal course list. Page data comes from a
 * parcelable argument or saved state, or is fetched with request code GET_INDEX_DATA through the
 * base class's postLoadData. A successful fetch parses the JSON with Gson and feeds setData, which
 * rebuilds all three sections. While no data exists, a loading stub with a retry text covers the
 * page; once data is shown, a failure only stops the pull-to-refresh spinner and shows a toast. A
 * Handler advances the banner every 3000 ms, is paused by touches and is cleared on destroy, and
 * setData relies on initView having bound the views, which onViewCreated running before
 * onActivityCreated ensures.
 */
package com.privivo.cloudclass.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.activities.SearchHotwordActivity;
import com.privivo.cloudclass.adapters.IndexBannerVpAdapter;
import com.privivo.cloudclass.adapters.IndexCourseAdapter;
import com.privivo.cloudclass.adapters.IndexFreeCourseAdapter;
import com.privivo.cloudclass.bean.IndexDataBean;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CircleIndicator;
import com.privivo.cloudclass.views.MyViewPagerScroller;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面Fragment
 */
public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    //获取主页数据
    private static final int GET_INDEX_DATA = 0;
    //轮播图切换
    private static final int BANNER_TO_NEXT = 1;

    /**
     * Bundle key under which the page data is passed as an argument and kept across recreation.
     */
    private static final String INDEX_DATA = "index_data";

    /**
     * Parsed page data; null means nothing has been shown yet, which selects the loading-stub
     * paths in onViewCreated, onLoadDataSucess and onLoadDataError.
     */
    private IndexDataBean mIndexDataBean;
    //下拉刷新控件
    private SwipeRefreshLayout mSwRefresh;
    //轮播图数据
    private ViewPager mVpBanner;
    //轮播图适配器
    private IndexBannerVpAdapter mIndexBannerVpAdaper;
    //免费课列表
    private RecyclerView mRcFreeCourse;
    //免费课标题
    private TextView mTvFreeCourseTitle;
    //圆点指示器
    private CircleIndicator mCircleIndicator;
    //免费课圆点容器
    private LinearLayout mLlFreeCoursePointHolder;
    //每个课程列表
    private LinearLayout mLlCourseListHolder;
    //加载中图片
    private ImageView mIvLoading;
    //加载出错时显示文本
    private TextView mTvLoadingError;
    //加载页面占位
    private ViewStub mViewStub;
    //每段免费课条数标识
    private ArrayList<Integer> mFreeCourseNumList;
    //当前免费课数据
    private List<IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean> mFreeCourses;

    /**
     * Stores the given data as a parcelable argument; passing null makes the fragment fetch the
     * page itself once its activity is created.
     */
    public static IndexFragment getInstance(IndexDataBean indexDataBean) {
        IndexFragment indexFragment = new IndexFragment();
        Bundle argument = new Bundle();
        argument.putParcelable(INDEX_DATA, indexDataBean);
        indexFragment.setArguments(argument);
        return indexFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments supply the initial data, then saved state, when present, replaces it, even
        // with null if nothing was saved.
        mIndexDataBean = getArguments().getParcelable(INDEX_DATA);
        if (savedInstanceState != null) {
            mIndexDataBean = savedInstanceState.getParcelable(INDEX_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading stub is inflated only when there is no data; making a ViewStub visible
        // inflates its layout, after which the loading image and retry text can be found in the
        // view tree.
        if (mIndexDataBean == null) {
            mViewStub = (ViewStub) view.findViewById(R.id.view_sub);
            mViewStub.setVisibility(View.VISIBLE);
            mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
            ImageLoader.loadPlaceholder(mIvLoading);
            mTvLoadingError = (TextView) view.findViewById(R.id.tv_load_error);
            // Tapping the error text goes to onClick, which sends the request again.
            setOnClickListener(this, new int[]{R.id.tv_load_error});
        }
        initView(view);
    }

    /**
     * Binds and configures every view that setData later fills, so it has to run before any call
     * to setData.
     */
    public void initView(View view) {

        mSwRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
        mSwRefresh.setVisibility(View.VISIBLE);
        mCircleIndicator = (CircleIndicator) view.findViewById(R.id.cricle_indicator);
        // Indicator radius and margin are design sizes scaled through AutoUtils; setData refreshes
        // the dots with notifyDataChanged whenever the banner items change.
        mCircleIndicator.setIndicatorMode(CircleIndicator.Mode.OUTSIDE);
        mCircleIndicator.setIndicatorRadius(AutoUtils.getPercentWidthSize(3));
        mCircleIndicator.setIndicatorMargin(AutoUtils.getPercentWidthSize(6));
        mCircleIndicator.setIndicatorLayoutGravity(CircleIndicator.Gravity.CENTER);
        mCircleIndicator.setIndicatorBackground(Color.parseColor("#88ffffff"));
        mCircleIndicator.setIndicatorSelectedBackground(Color.parseColor("#ffffff"));

        mVpBanner = (ViewPager) view.findViewById(R.id.vp_banner);
        mIndexBannerVpAdaper = new IndexBannerVpAdapter(getActivity());
        mVpBanner.setAdapter(mIndexBannerVpAdaper);
        mCircleIndicator.setViewPager(mVpBanner);

        // A custom scroller with duration 700 is attached to the banner pager, so page changes,
        // including the automatic ones, go through it.
        MyViewPagerScroller viewPagerScroller = new MyViewPagerScroller(getContext());
        viewPagerScroller.setmDuration(700);
        viewPagerScroller.acttchToViewPager(mVpBanner);
        // While a finger is down or moving, the pending auto-advance is removed so it cannot jump
        // the page mid-swipe; lifting or cancelling schedules the next advance 3000 ms later.
        mVpBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mHandler.removeMessages(BANNER_TO_NEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles the
                // swipe itself.
                return false;
            }
        });

        mTvFreeCourseTitle = (TextView) view.findViewById(R.id.tv_free_course_name);
        mRcFreeCourse = (RecyclerView) view.findViewById(R.id.rc_free_course);
        //设置横向滑动
        mRcFreeCourse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mLlFreeCoursePointHolder = (LinearLayout) view.findViewById(R.id.ll_free_course_point_holder);
        mLlCourseListHolder = (LinearLayout) view.findViewById(R.id.Ll_course_list_holder);
        // The spinner size is set to LARGE and then DEFAULT, so DEFAULT is what remains; the
        // trigger distance and end offset are design heights scaled through AutoUtils.
        mSwRefresh.setColorSchemeColors(getResources().getColor(R.color.main_color));
        mSwRefresh.setSize(SwipeRefreshLayout.LARGE);
        mSwRefresh.setOnRefreshListener(this);
        mSwRefresh.setDistanceToTriggerSync(AutoUtils.getPercentHeightSize(50));
        mSwRefresh.setProgressViewEndTarget(false, AutoUtils.getPercentHeightSize(80));
        mSwRefresh.setRefreshing(false);
        mSwRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // The search bar opens the search page through onClick.
        view.findViewById(R.id.ll_search).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            if (mIndexDataBean == null) {
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
            } else {
                setData();
            }
        } else {
            // The saved state takes precedence over the arguments, so the data shown before
            // recreation comes back without a new request. Without saved data the page is fetched.
            mIndexDataBean = savedInstanceState.getParcelable(INDEX_DATA);
            if (mIndexDataBean == null) {
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
            } else {
                setData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever data is current, possibly null, so onCreate and onActivityCreated can
        // restore it instead of fetching again.
        outState.putParcelable(INDEX_DATA, mIndexDataBean);
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        // Only GET_INDEX_DATA is handled; the same code serves the first load, the retry and
        // pull-to-refresh.
        switch (requestCode) {
            case GET_INDEX_DATA:

                /*若主页未显示数据，且loading页已显示，则移除*/
                if (mIndexDataBean == null && mViewStub != null && getView() != null) {
                    ((FrameLayout) getView()).removeView(getView().findViewById(R.id.fl_loading));
                    mViewStub = null;
                    mIvLoading = null;
                    mTvLoadingError = null;
                }

                mSwRefresh.setVisibility(View.VISIBLE);
                mSwRefresh.setRefreshing(false);//下拉刷新返回
                // Parsing comes after the first loading-view check because that check relies on
                // mIndexDataBean still being null on the initial load; a refresh replaces the
                // previous data object entirely.
                mIndexDataBean = CommonUtils.getGson().fromJson(result, IndexDataBean.class);
                setData();

                // Runs only when the loading views are still referenced, that is, when the block
                // above did not already remove them.
                if (mIvLoading != null && getView() != null) {
                    //加载完成，移除加载页面
                    ((FrameLayout) getView()).removeView(getView().findViewById(R.id.fl_loading));
                    mViewStub = null;
                    mIvLoading = null;
                    mTvLoadingError = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds all three sections from mIndexDataBean and runs again after each successful
     * refresh, so each part first clears or resets what the previous call built.
     */
    private void setData() {
        if (mIndexDataBean != null) {
            // Removing pending advances before posting a new one keeps a single banner loop
            // running no matter how many times setData is called.
            mHandler.removeMessages(BANNER_TO_NEXT);
            mIndexBannerVpAdaper.notifyDataChanged(mIndexDataBean.getData().getIndex_banner_list());
            mCircleIndicator.notifyDataChanged();
            mHandler.sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);

            // All sections' free courses are flattened into one list for the single horizontal
            // strip; with section sizes 3, 4 and 2 it holds 9 items, indices 0 to 8.
            final List<IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean> freeCourses = new ArrayList<>();
            int size = mIndexDataBean.getData().getFree_course_list().size();
            for (int i = 0; i < size; i++) {
                freeCourses.addAll(mIndexDataBean.getData().getFree_course_list().get(i).getFree_course());
            }
            // The field is replaced rather than the list changed, and the click listener
            // registered once below reads this field, so taps after a refresh map adapter
            // positions into the new list.
            mFreeCourses = freeCourses;
            // Adapter and click listener are created only on the first call; later calls hand the
            // new list to the existing adapter and return the strip to its start, in step with the
            // reset of the selected dot below.
            if (mRcFreeCourse.getAdapter() == null) {
                mRcFreeCourse.setAdapter(new IndexFreeCourseAdapter(getActivity(), freeCourses));
                mRcFreeCourse.addOnItemTouchListener(new OnRecyclerItemClickListener(mRcFreeCourse) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                        IndexDataBean.DataBean.FreeCourseListBean.FreeCourseBean freeCourseBean = mFreeCourses.get(viewHolder.getAdapterPosition());
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(), freeCourseBean.getCourse_id());
                    }
                });
            } else {
                ((IndexFreeCourseAdapter) mRcFreeCourse.getAdapter()).notifyDataChanged(freeCourses);
                mRcFreeCourse.scrollToPosition(0);
            }


            // Per-section counts in section order, which let changeFreeCourseTitle map a flattened
            // index back to its section.
            mFreeCourseNumList = new ArrayList<Integer>();
            int freeSize = mIndexDataBean.getData().getFree_course_list().size();
            mLlFreeCoursePointHolder.removeAllViews();
            // Reset so the first section counts as selected, since the first dot built below
            // starts selected.
            mFreeCoursePreShowPosition = 0;
            for (int i = 0; i < freeSize; i++) {
                mFreeCourseNumList.add(mIndexDataBean.getData().getFree_course_list().get(i).getFree_course().size());
                ImageView point = new ImageView(getActivity());
                point.setScaleType(ImageView.ScaleType.FIT_XY);
                mLlFreeCoursePointHolder.addView(point);
                ViewGroup.LayoutParams layoutParams = point.getLayoutParams();
                if (i == 0) {
                    //第一个初始带有选中状态
                    layoutParams.height = AutoUtils.getPercentWidthSize(5);
                    layoutParams.width = AutoUtils.getPercentWidthSize(14);
                    point.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_free_course_slected));
                } else {
                    // Unselected dots are 7 by 7 design units, against 14 by 5 for the selected
                    // one; changeFreeCourseTitle swaps these same sizes and images.
                    layoutParams.height = AutoUtils.getPercentWidthSize(7);
                    layoutParams.width = AutoUtils.getPercentWidthSize(7);
                    point.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_free_course_unslected));
                }
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = AutoUtils.getPercentWidthSize(3);
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = AutoUtils.getPercentWidthSize(3);
                point.setLayoutParams(layoutParams);
            }

            // The title starts as the first section's name, matching the first dot and scroll
            // position 0.
            mTvFreeCourseTitle.setText(mIndexDataBean.getData().getFree_course_list().get(0).getName());
            // The scroll listener calls changeFreeCourseTitle as the strip moves.
            mRcFreeCourse.addOnScrollListener(mOnRecyclerScrollerListener);
            final int courseSize = mIndexDataBean.getData().getCourse_list().size();
            // Category rows are rebuilt from scratch on each call; each row gets its title, a
            // more-link, an ad image and a horizontal course list, all bound to that row's final
            // course variable.
            mLlCourseListHolder.removeAllViews();
            for (int i = 0; i < courseSize; i++) {
                FrameLayout itemLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_course, mLlCourseListHolder, false);
                AutoUtils.autoSize(itemLayout);
                final IndexDataBean.DataBean.CourseListBeanX course = mIndexDataBean.getData().getCourse_list().get(i);
                TextView tvCourseTitle = (TextView) itemLayout.findViewById(R.id.tv_course_title);
                tvCourseTitle.setText(course.getName());
                itemLayout.findViewById(R.id.fl_more_holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more-link opens the course list for this row's category id.
                        CourseListActivity.startClassListActivity(getActivity(), course.getCategory_id());
                    }
                });

                ImageView adImage = (ImageView) itemLayout.findViewById(R.id.iv_course_ad);
                // Only the first entry of the category's ad positions is shown; tapping it passes
                // that entry's type and value to CommonUtils.handlePushJump.
                ImageLoader.loadImageWithSize(course.getAd_position().get(0).getH5_image(), 351, 154,
                        adImage, R.raw.icon_default_ad, 300);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexDataBean.DataBean.CourseListBeanX.AdPositionBean adPositionBean = course.getAd_position().get(0);
                        CommonUtils.handlePushJump(getActivity(), adPositionBean.getType(), adPositionBean.getValue());
                    }
                });

                RecyclerView rc = (RecyclerView) itemLayout.findViewById(R.id.rc_course);
                //设置横向滑动
                rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                rc.setAdapter(new IndexCourseAdapter(getActivity(), course.getCourse_list()));
                rc.addOnItemTouchListener(new OnRecyclerItemClickListener(rc) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                        // Each row's touch listener indexes that row's own course list by adapter
                        // position and opens the details page for that course id.
                        IndexDataBean.DataBean.CourseListBeanX.CourseListBean courseListBean = course.getCourse_list().get(viewHolder.getAdapterPosition());
                        ClassDetailsActivity.startClassDetailsActivity(getActivity(), courseListBean.getCourse_id());
                    }
                });
                if (i == courseSize - 1) {
                    //最后一条隐藏分割线
                    itemLayout.findViewById(R.id.divide).setVisibility(View.GONE);
                }
                mLlCourseListHolder.addView(itemLayout);
            }
        }
    }

    /**
     * Index of the free-course section currently marked selected; setData resets it to 0 and
     * changeFreeCourseTitle moves it.
     */
    private int mFreeCoursePreShowPosition = 0;
    /*根据RecyclerVIew已显示的最后一条位置，改变相应的标题及圆点位置*/
    private void changeFreeCourseTitle(int endPosition) {
        // Adds section sizes into a running total until the index falls below it; that section
        // becomes current, and nothing is redrawn when it already is.
        int size = mFreeCourseNumList.size();
        int positionSum = 0;
        for (int i = 0; i < size; i++) {
            positionSum += mFreeCourseNumList.get(i);
            // The index is 0-based but positionSum is a running count, so an index equal to a
            // running total starts the next section. With counts [3, 4, 2], index 5 maps to
            // section 1 (3 <= 5 < 7), and index 3 also maps to section 1. An index of -1, which
            // comes from an empty list, maps to section 0.
            if (endPosition < positionSum) {
                // Redrawing only when the section changes avoids decoding bitmaps on every scroll
                // callback.
                if (i != mFreeCoursePreShowPosition) {
                    //显示当前项
                    mTvFreeCourseTitle.setText(mIndexDataBean.getData().getFree_course_list().get(i).getName());
                    // Dots were added to the holder in section order, so child i belongs to
                    // section i.
                    ImageView ivPointNow = (ImageView) mLlFreeCoursePointHolder.getChildAt(i);
                    ViewGroup.LayoutParams layoutParamsNow = ivPointNow.getLayoutParams();
                    layoutParamsNow.height = AutoUtils.getPercentWidthSize(5);
                    layoutParamsNow.width = AutoUtils.getPercentWidthSize(14);
                    ivPointNow.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_free_course_slected));

                    //改变之前的
                    ImageView ivPointPre = (ImageView) mLlFreeCoursePointHolder.getChildAt(mFreeCoursePreShowPosition);
                    ViewGroup.LayoutParams layoutParamsPre = ivPointPre.getLayoutParams();
                    layoutParamsPre.height = AutoUtils.getPercentWidthSize(7);
                    layoutParamsPre.width = AutoUtils.getPercentWidthSize(7);
                    ivPointPre.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.drawable.icon_free_course_unslected));
                    // Updated last, so the previous dot can still be looked up above before the
                    // index is overwritten.
                    mFreeCoursePreShowPosition = i;
                }
                break;
            }
        }
    }

    @Override
    protected void onLoadDataError(int requestCode, String result) {
        // Without data the loading page stays and the spinner image gives way to the retry text;
        // with data on screen the content stays and only the refresh spinner is stopped.
        switch (requestCode) {
            case GET_INDEX_DATA:
                //如果当前主页已显示数据，则toast提示
                if (mIndexDataBean == null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.VISIBLE);
                } else {
                    mSwRefresh.setRefreshing(false);
                    CommonUtils.showToast(getActivity(), getString(R.string.toast_refresh_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; each BANNER_TO_NEXT moves
     * the pager one page forward and schedules the next, a loop that only removeMessages or
     * onDestroy stops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BANNER_TO_NEXT:
                    mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(BANNER_TO_NEXT, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clearing the handler ends the banner loop, which otherwise keeps rescheduling itself, and
     * the anonymous Handler keeps a reference to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放所有Message
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                //重新加载请求
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadingError.setVisibility(View.GONE);
                // The retry reuses GET_INDEX_DATA, so its result goes through the same success and
                // error paths with mIndexDataBean still null.
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
                break;
            case R.id.ll_search:
                //点击搜索框，跳转搜索页
                SearchHotwordActivity.startSearchHistoryActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        mSwRefresh.setRefreshing(true);
        // The current data stays on screen while the request runs; success replaces it and an
        // error only stops the spinner.
        postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
    }

    private RecyclerView.OnScrollListener mOnRecyclerScrollerListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Skips scroll events that arrive before the first setData has built the section
            // counts.
            if (mIndexDataBean != null && mFreeCourseNumList != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last visible item decides the section, so the title switches as soon as any
                // item of the next section scrolls into view at the trailing edge.
                int endLoaderPosition = linearLayoutManager.findLastVisibleItemPosition();
                changeFreeCourseTitle(endLoaderPosition);
            }
        }
    };

}
