/*
 * Shows the home screen: a banner child fragment, a category pager with a dot indicator, a
 * two-column grid of free courses shown four at a time, and tabbed per-category course pages under
 * a collapsing app bar. Index data comes from a Parcelable argument, from saved state, or from
 * postLoadData with GET_INDEX_DATA. onLoadDataSucess parses the JSON into mIndexDataBean, and
 * setData spreads that bean over the banner, free courses, tabs and all-category grid. A loading
 * overlay is set up only while no data exists, and setData removes it. Pull-to-refresh reloads the
 * same endpoint and works only while the app bar is fully expanded.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.SearchHotwordActivity;
import com.privivo.cloudclass.adapters.CateGoryChoiceAdapter;
import com.privivo.cloudclass.adapters.CommonFragmentPagerStateAdapter;
import com.privivo.cloudclass.adapters.CustomGridLayoutManager;
import com.privivo.cloudclass.adapters.HomeCategoryViewPager;
import com.privivo.cloudclass.adapters.HomeFreeCourseAdapter;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.FlingBehavior;
import com.privivo.cloudclass.views.RoundIndicator;
import com.privivo.cloudclass.views.Tools;
import com.privivo.cloudclass.views.tabLayout.XTabLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh callbacks and handles clicks for the search bar, retry text, course
 * change button and category panel.
 */
public class NewHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Tag used to find a banner fragment that the child fragment manager restored, so that a
     * second instance is not created.
     */
    private static final String BANNER_FRAGMENT = "banner_fragment";

    /**
     * Request type passed to postLoadData and matched again in onLoadDataSucess and
     * onLoadDataError.
     */
    private static final int GET_INDEX_DATA = 0;

    /**
     * Loading overlay views are non-null only between onViewCreated setting up the overlay and
     * setData removing it.
     */
    private ViewStub mViewStub;

    private NewHomeDataBean mIndexDataBean;

    private ImageView mIvLoading;

    private TextView mTvLoadingError;

    private SwipeRefreshLayout mSwRefresh;

    private HomeBannerFragment mBannerFragment;

    private ViewPager mVpFragments;

    private ViewPager mVpCategory;

    private XTabLayout mTabTitles;

    /**
     * 为了默认选中的时候分类字体大小不变大
     */
    private float mTabTextSize = 0f;


    /**
     * Index of the next block of four free courses. setData resets it to 0 and refreshFreeCourese
     * wraps it back to 0.
     */
    private int freepage = 0;

    private CoordinatorLayout mCoorinatorLayoutMainContent;

    private AppBarLayout mAppBar;

    /**
     * All-categories panel, opened from fl_more_category and closed by all_city_other_space or by
     * choosing a category.
     */
    private RelativeLayout changeCateGory;

    private RecyclerView allCategory;

    /**
     * Created in setCateGoryChoice only once data has loaded, which is why onClick checks it for
     * null.
     */
    private CateGoryChoiceAdapter cateGoryChoiceAdapter;

    private HomeFreeCourseAdapter homeFreeCourseAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * The bean is stored under "index_data", the same key onSaveInstanceState uses, so
     * onViewCreated and onActivityCreated read either source the same way.
     */
    public static NewHomeFragment getInstance(NewHomeDataBean dataBean) {
        NewHomeFragment newHomeFragment = new NewHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("index_data", dataBean);
        newHomeFragment.setArguments(args);
        return newHomeFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read only when the field is empty, so data already held by this instance
        // is not replaced by the argument.
        if (mIndexDataBean == null && getArguments() != null) {
            mIndexDataBean = getArguments().getParcelable("index_data");
        }
        //如果是被回收并且没有已经加载完成的数据
        if ((mIndexDataBean == null && savedInstanceState == null)
                || (savedInstanceState != null && savedInstanceState.getParcelable("index_data") == null)) {
            // The overlay is set up on a fresh start with no argument data, or on a restore whose
            // saved bean was null. For example, a restore that saved loaded data skips this, and
            // onActivityCreated shows that data directly.
            mViewStub = (ViewStub) view.findViewById(R.id.view_sub);
            mViewStub.setVisibility(View.VISIBLE);
            mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
            ImageLoader.loadPlaceholder(mIvLoading);
            mTvLoadingError = (TextView) view.findViewById(R.id.tv_load_error);
            setOnClickListener(this, R.id.tv_load_error);
        }
        // Reusing the tagged instance and replacing with the same tag keeps exactly one banner
        // fragment in fl_banner. commitAllowingStateLoss lets the transaction run even after state
        // has been saved.
        mBannerFragment = (HomeBannerFragment) getChildFragmentManager().findFragmentByTag(BANNER_FRAGMENT);
        if (mBannerFragment == null) {
            mBannerFragment = HomeBannerFragment.getInstance();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_banner, mBannerFragment, BANNER_FRAGMENT).commitAllowingStateLoss();

        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.ll_change_freecourse).setOnClickListener(this);
        view.findViewById(R.id.fl_more_category).setOnClickListener(this);
        view.findViewById(R.id.all_city_other_space).setOnClickListener(this);

        changeCateGory = (RelativeLayout) view.findViewById(R.id.rl_change_category);
        allCategory = (RecyclerView) view.findViewById(R.id.rc_all_category);
        // mSwRefresh is assigned here in initDownLoadRefresh before the app bar offset listener
        // below can fire and read it.
        initCategory(view);

        initDownLoadRefresh(view);
        initFreeCourse(view);
        mTabTitles = (XTabLayout) view.findViewById(R.id.tab_title);
        //恢复tab为默认效果
        ViewGroup.LayoutParams layoutParams = mTabTitles.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(45);
        layoutParams.width = AutoUtils.getPercentHeightSize(334);
        mTabTitles.setLayoutParams(layoutParams);
        mTabTitles.setSelectedTabIndicatorWidth(AutoUtils.getPercentWidthSize(18));
        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(4));
        mTabTitles.setTextSelectedSize(AutoUtils.getPercentHeightSize(14));
        mTabTitles.setTextSize(AutoUtils.getPercentHeightSize(12));
        mVpFragments = (ViewPager) view.findViewById(R.id.vp_fragments);
        mTabTitles.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (0f == mTabTextSize) {
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                // Records the text size of the first tab that becomes unselected, once only,
                // because 0f marks the value as not yet set.
                if (0f == mTabTextSize) {
                    mTabTextSize = tab.getView().getTextSize();
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        mAppBar = (AppBarLayout) view.findViewById(R.id.appbar);
        mCoorinatorLayoutMainContent = (CoordinatorLayout) view.findViewById(R.id.main_content);
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, and the offset turns
                // negative once it scrolls up. Refresh is enabled only at 0, so a downward drag on
                // a collapsed bar scrolls the bar instead of starting a refresh.
                if (verticalOffset >= 0) {
                    mSwRefresh.setEnabled(true);
                } else {
                    mSwRefresh.setEnabled(false);
                }
            }
        });

    }

    private void initCategory(View view) {
        // Dots are gray when unselected and blue when selected, and they follow the pages of
        // mVpCategory.
        RoundIndicator indicator = (RoundIndicator) view.findViewById(R.id.category_cricle_indicator);
        indicator.setIndicatorMode(RoundIndicator.Mode.OUTSIDE);
        indicator.setIndicatorRadius(AutoUtils.getPercentWidthSize(3));
        indicator.setIndicatorMargin(AutoUtils.getPercentWidthSize(8));
        indicator.setIndicatorLayoutGravity(RoundIndicator.Gravity.CENTER);
        indicator.setIndicatorBackground(Color.parseColor("#cccccc"));
        indicator.setIndicatorSelectedBackground(Color.parseColor("#268fff"));
        mVpCategory = (ViewPager) view.findViewById(R.id.vp_category);
        mVpCategory.setAdapter(new HomeCategoryViewPager());
        indicator.setViewPager(mVpCategory);
    }


    private void initFreeCourse(View view) {
        RecyclerView freeCourseList = (RecyclerView) view.findViewById(R.id.rc_free_course);
        freeCourseList.setHasFixedSize(true);
        // Two columns, so each block of four free courses fills two rows.
        freeCourseList.setLayoutManager(new CustomGridLayoutManager(getContext(), 2));
        homeFreeCourseAdapter = new HomeFreeCourseAdapter();
        freeCourseList.setAdapter(homeFreeCourseAdapter);
    }

    /**
     * 初始化下拉刷新
     *
     * @param view
     */
    private void initDownLoadRefresh(View view) {
        mSwRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
        mSwRefresh.setVisibility(View.VISIBLE);
        mSwRefresh.setColorSchemeColors(getResources().getColor(R.color.main_color));
        mSwRefresh.setSize(SwipeRefreshLayout.LARGE);
        mSwRefresh.setOnRefreshListener(this);
        mSwRefresh.setDistanceToTriggerSync(AutoUtils.getPercentHeightSize(50));
        mSwRefresh.setProgressViewEndTarget(false, AutoUtils.getPercentHeightSize(80));
        mSwRefresh.setRefreshing(false);
        mSwRefresh.setSize(SwipeRefreshLayout.DEFAULT);
    }

    @Override
    public void onRefresh() {
        // The result arrives in onLoadDataSucess, which stops the spinner, or in onLoadDataError,
        // which stops it only when earlier data exists.
        mSwRefresh.setRefreshing(true);
        postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_error:
                // Retry from the overlay: shows the loading image again, hides the error text and
                // requests the index again.
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadingError.setVisibility(View.GONE);
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
                break;
            case R.id.ll_change_freecourse:
                refreshFreeCourese();
                break;
            case R.id.fl_more_category:
                //全部分类
                changeCateGory.setVisibility(View.VISIBLE);
                if (cateGoryChoiceAdapter != null)
                    cateGoryChoiceAdapter.notife(mTabTitles.getSelectedTabPosition());
                // Passes a 2000-pixel upward pre-scroll to the app bar's behavior, as if the
                // course pager had been dragged, to push the app bar up while the panel is open.
                FlingBehavior behavior = (FlingBehavior) ((CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams()).getBehavior();
                behavior.onNestedPreScroll(mCoorinatorLayoutMainContent, mAppBar, mVpFragments, 0, 2000, new int[]{0, 0});
                break;
            case R.id.ll_search:
                SearchHotwordActivity.startSearchHistoryActivity(getActivity());
                break;
            case R.id.all_city_other_space:
                changeCateGory.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start, data passed as an argument is shown at once, and otherwise it is
        // fetched. On a restore, the saved bean is used, and setData does nothing when that bean
        // is null and a fetch is pending.
        if (savedInstanceState == null) {
            //防止多次加载
            if (mIndexDataBean == null) {
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
            } else {
                setData();
            }
        } else {
            mIndexDataBean = savedInstanceState.getParcelable("index_data");
            if (mIndexDataBean == null) {
                postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
            }
            setData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mBannerFragment != null) {
            // Passes the inverse of hidden so that the banner learns whether it can currently be
            // seen.
            mBannerFragment.onVisibilityChangedToUser(!hidden);
        }
    }

    @Override
    protected void onLoadDataSucess(int requestType, String content) {
        super.onLoadDataSucess(requestType, content);
        switch (requestType) {
            case GET_INDEX_DATA:
                // The refresh layout is shown and the spinner stopped before parsing, and then
                // setData rebuilds every section from the new bean.
                mSwRefresh.setVisibility(View.VISIBLE);
                mSwRefresh.setRefreshing(false);
                mIndexDataBean = CommonUtils.getGson().fromJson(content, NewHomeDataBean.class);
                setData();
                break;
        }
    }

    @Override
    protected void onLoadDataError(int requestType, String msg) {
        switch (requestType) {
            case GET_INDEX_DATA:
                // A failed first load swaps the loading image for the tappable error text, which
                // retries through onClick. A failed refresh keeps the old content, stops the
                // spinner and shows a toast.
                if (mIndexDataBean == null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.VISIBLE);
                } else {
                    mSwRefresh.setRefreshing(false);
                    CommonUtils.showToast(getActivity(), getString(R.string.toast_refresh_fail));
                }
                break;
        }

    }

    /**
     * 将加载下来的数据展示
     */
    private void setData() {
        if (mIndexDataBean != null) {
            // A non-null mIvLoading means the overlay still exists. The root view must be a
            // FrameLayout, and nulling the fields makes later setData calls skip this removal.
            if (mIvLoading != null && getView() != null) {
                ((FrameLayout) getView()).removeView(getView().findViewById(R.id.fl_loading));
                mViewStub = null;
                mIvLoading = null;
                mTvLoadingError = null;
            }
            //为HomeBannerFragment添加数据
            mBannerFragment.notifyDataChanged(mIndexDataBean.getData().getIndex_banner_list());
            //为分类添加广告条和数据
            freepage = 0;
            // With freepage reset just before this call, the first four free courses are shown.
            refreshFreeCourese();
            List<NewHomeDataBean.DataBean.CategoryDataBean> category_data = mIndexDataBean.getData().getCategory_data();
            // One title and one HomeChildCouserFragment are built per category in list order, so
            // tab i, pager page i and grid position i all refer to the same category.
            if (category_data != null) {
                int size = category_data.size();
                String[] titles = new String[size];
                int[] categoryIds=new int[size];
                ArrayList<BaseFragment> fragments = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    NewHomeDataBean.DataBean.CategoryDataBean categoryDataBean = category_data.get(i);
                    titles[i] = categoryDataBean.getName();
                    categoryIds[i]=categoryDataBean.getCategory_id();
                    fragments.add(HomeChildCouserFragment.getInstance(categoryDataBean.getCourse_array(), categoryDataBean.getAd_array()));
                }

                CommonFragmentPagerStateAdapter stateAdapter
                        = new CommonFragmentPagerStateAdapter(getChildFragmentManager(), fragments, titles);
                // A new state adapter is set on each setData, and setupWithViewPager rebuilds the
                // tabs from the adapter's titles.
                mVpFragments.setAdapter(stateAdapter);
                mTabTitles.setupWithViewPager(mVpFragments);

                //初始化全部分类数据
                setCateGoryChoice(titles);

                Tools.setTabTextLitle(mTabTitles, true);

            }
        }
    }

    /**
     * Three-column grid of the same titles the tabs use. Choosing a position hides the panel and
     * selects the tab with that index, which the tab layout links to the pager.
     */
    private void setCateGoryChoice(String... titles) {
        allCategory.setHasFixedSize(true);
        allCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        cateGoryChoiceAdapter = new CateGoryChoiceAdapter(titles, new CateGoryChoiceAdapter.CategoryChoiceListener() {

            @Override
            public void onCategoryChosen(int position) {
                if (changeCateGory != null)
                    changeCateGory.setVisibility(View.GONE);
                mTabTitles.getTabAt(position).select();
            }
        });
        allCategory.setAdapter(cateGoryChoiceAdapter);

    }

    /**
     * 刷新免费课程数据，每次显示4条
     */
    private void refreshFreeCourese() {
        // Without data the counter is reset and the grid is left as it was.
        if (mIndexDataBean == null) {
            freepage = 0;
            return;

        }

        // Wraps past the end. For example, with 10 courses, freepage 0, 1 and 2 show items 0–4,
        // 4–8 and 8–10, and at freepage 3, 12 >= 10 resets the counter to 0. An empty list always
        // resets, and subList(0, 0) shows nothing.
        if (freepage * 4 >= mIndexDataBean.getData().getFree_course_list().size())
            freepage = 0;

        // The end index is min(freepage*4 + 4, size), so the last block may hold fewer than four
        // courses.
        homeFreeCourseAdapter.refresh(mIndexDataBean.getData().getFree_course_list().subList(freepage * 4,
                freepage * 4 + 4 < mIndexDataBean.getData().getFree_course_list().size() ?
                        freepage * 4 + 4 : mIndexDataBean.getData().getFree_course_list().size()));

        // Advances the counter so the next "change" tap shows the following block.
        freepage++;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is saved when nothing has loaded. onViewCreated then shows the loading overlay and
        // onActivityCreated requests the data again.
        outState.putParcelable("index_data", mIndexDataBean);
    }
}
