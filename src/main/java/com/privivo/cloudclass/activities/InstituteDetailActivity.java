/*
 * Shows one institute's homepage: a header with logo, name, student count, description and likes,
 * then three pager tabs (institute homepage, courses, teachers). initView finds the views and
 * sizes them. initData takes the institute id and posts one homepage request. On success, setData
 * fills the header, builds the tab titles and fragments, and attaches the pager. Course and
 * teacher fragments load their data only when their page is selected, through
 * selectedPageLoadData. The institute id is kept in the saved state, and fragments the system
 * re-created are reused so the pager does not get duplicates.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.bean.InstituteHomepageDataBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.InstituteCourseTeacherFragment;
import com.privivo.cloudclass.fragments.InstituteHomepageFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class InstituteDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String INSTITUTE_ID = "id";
    /**
     * Request code that ties the homepage reply in onLoadDataSucess and onLoadDataError back to
     * this request.
     */
    private static final int GET_INSTITUTE_HOMEPAGE = 1;

    /**
     * Comes from the intent extra, or from the saved state on re-creation; it defaults to 0 when
     * the extra is absent.
     */
    private int mInstituteId;

    private TabLayout mTabTitles;
    private ViewPager mVpFragments;

    private ImageView mIvLoading;
    private FrameLayout mFlLoadingHolder;
    private TextView mTvLoadingError;

    private ImageView mIvInstituteLogo;//机构logo
    private TextView mTvInstituteName;//机构名
    private TextView mTvStutentNum;//学生人数
    private TextView mTvInstituteDes;//机构描述
    private TextView mTvGood;//点赞
    /**
     * Null until the homepage reply arrives; the share button checks it so sharing does nothing
     * before data is loaded.
     */
    private InstituteHomepageDataBean.DataBean mDataBean;

    private String[] mTitles = new String[3];
    /**
     * Index must equal pager position: 0 homepage, 1 courses, 2 teachers. selectedPageLoadData
     * casts entries 1 and 2 by that position.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();

    /**
     * Starting point for other screens; the id is passed under the INSTITUTE_ID key that initData
     * reads back.
     */
    public static void startActivity(Context context, int instituteId) {
        Intent intent = new Intent(context, InstituteDetailActivity.class);
        intent.putExtra(INSTITUTE_ID, instituteId);
        context.startActivity(intent);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_institute_detail;
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.institute_title);
        // Back, the more-info link and the share icon all go to onClick, which tells them apart by
        // view id.
        setOnClickListener(this, R.id.iv_back, R.id.iv_more_info, R.id.iv_title_more);

        ImageView ivTitleMore = (ImageView) findViewById(R.id.iv_title_more);
        ivTitleMore.setVisibility(View.VISIBLE);
        ivTitleMore.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_share));

        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);


        //设置appbar的高度
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        ViewGroup.LayoutParams appbarParams = appbar.getLayoutParams();
        // AutoUtils turns the design-size values 140, 95, 44 and 2 into sizes scaled to the screen
        // height, so the header keeps its proportions across devices.
        appbarParams.height = AutoUtils.getPercentHeightSize(140);
        appbar.setLayoutParams(appbarParams);
        //设置头部的高度和背景图
        FrameLayout flHead = (FrameLayout) findViewById(R.id.fl_head);
        ViewGroup.LayoutParams flHeadParams = flHead.getLayoutParams();
        flHeadParams.height = AutoUtils.getPercentHeightSize(95);
        flHeadParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flHead.setLayoutParams(flHeadParams);
        flHead.setBackgroundDrawable(new BitmapDrawable(CommonUtils.decodeRawBitmap(this, R.raw.icon_institute_homepage_head)));
        //设置机构信息
        mIvInstituteLogo = (ImageView) findViewById(R.id.iv_institute_logo);
        mTvInstituteName = (TextView) findViewById(R.id.tv_institute_name);
        mTvStutentNum = (TextView) findViewById(R.id.tv_student_num);
        mTvInstituteDes = (TextView) findViewById(R.id.tv_institute_des);
        mTvGood = (TextView) findViewById(R.id.tv_good);

        //设置标题
        mTabTitles = (TabLayout) findViewById(R.id.tab_title);
        ViewGroup.LayoutParams tabParams = mTabTitles.getLayoutParams();
        tabParams.height = AutoUtils.getPercentHeightSize(44);
        mTabTitles.setLayoutParams(tabParams);
        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(2));
        mVpFragments = (ViewPager) findViewById(R.id.vp_fragments);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the id comes from the intent; otherwise it comes
        // from onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent lastIntent = getIntent();
            mInstituteId = lastIntent.getIntExtra(INSTITUTE_ID, 0);
        } else {
            mInstituteId = savedInstanceState.getInt(INSTITUTE_ID);
            //当activity重建的时候将已经重建的fragment都重新取出来
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After re-creation the fragment manager has already restored the pager fragments
            // under tags built from the pager id and position, so they are collected here. This
            // needs mVpFragments, which initView sets. A non-empty list then stops setData from
            // making a second set.
            Fragment instituteFragment = fragmentManager.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 0));
            if (instituteFragment != null) {
                mFragments.add((BaseFragment) instituteFragment);
            }
            Fragment courseFragment = fragmentManager.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 1));
            if (courseFragment != null) {
                mFragments.add((BaseFragment) courseFragment);
            }
            Fragment teacherFragment = fragmentManager.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 2));
            if (teacherFragment != null) {
                mFragments.add((BaseFragment) teacherFragment);
            }
        }

        // The loading overlay stays up until the homepage reply arrives; success hides the whole
        // holder, and an error swaps the spinner for the error text.
        mFlLoadingHolder.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        ImageLoader.loadPlaceholder(mIvLoading);

        // The id is appended to the homepage path, for example id 42 requests homepage/42, with an
        // empty body.
        postLoadData(GET_INSTITUTE_HOMEPAGE, "http://api.learning.example/api/v2.0/institute/homepage/" + mInstituteId, "", false);
    }

    @Override
    public void onLoadDataSucess(int requestCode, String json) {
        super.onLoadDataSucess(requestCode, json);
        switch (requestCode) {
            case GET_INSTITUTE_HOMEPAGE:
                // Hides the overlay before parsing, so a parse exception would still leave the
                // overlay hidden.
                mFlLoadingHolder.setVisibility(View.GONE);
                InstituteHomepageDataBean instituteHomepage = CommonUtils.getGson().fromJson(json, InstituteHomepageDataBean.class);
                setData(instituteHomepage.getData());
                break;
            default:

                break;
        }
    }

    /**
     * Runs on every successful homepage load, including retries. The header text and titles are
     * rebuilt each time, but fragments are made only while the list is empty.
     */
    private void setData(InstituteHomepageDataBean.DataBean dataBean) {
        mDataBean = dataBean;
        InstituteHomepageDataBean.DataBean.InstituteInfoBean instituteInfoBean = dataBean.getInstitute_info();
        ImageLoader.loadImage(instituteInfoBean.getImg(), 70, 70, mIvInstituteLogo);
        mTvInstituteName.setText(instituteInfoBean.getName());
        mTvInstituteDes.setText(instituteInfoBean.getDesc());
        mTvGood.setText(getString(R.string.institute_priaise) + instituteInfoBean.getGood());
        mTvStutentNum.setText(getString(R.string.institute_stutent_num) + instituteInfoBean.getStudent());

        mTitles[0] = getString(R.string.institute_subtitle_institute);
        // Tab labels show the counts from the institute info; for example 12 courses gives the
        // course label followed by "(12)".
        mTitles[1] = getString(R.string.institute_subtitle_course) + "(" + dataBean.getInstitute_info().getCourse() + ")";
        mTitles[2] = getString(R.string.institute_subtitle_teacher) + "(" + dataBean.getInstitute_info().getTeacher() + ")";

        if (mFragments.size() == 0) {
            mFragments.add(InstituteHomepageFragment.getInstance(dataBean));
            // The same fragment class serves both lists, with 0 selecting courses and 1 teachers,
            // plus that list's count.
            mFragments.add(InstituteCourseTeacherFragment.getInstance(mInstituteId, 0, dataBean.getInstitute_info().getCourse()));
            mFragments.add(InstituteCourseTeacherFragment.getInstance(mInstituteId, 1, dataBean.getInstitute_info().getTeacher()));
        }

        // The titles array and fragment list are passed together, so the entry at each position
        // labels the page at that position.
        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mVpFragments.setAdapter(pagerAdapter);
        // A limit of 3 covers both other pages, so all three fragments stay alive while the user
        // swipes.
        mVpFragments.setOffscreenPageLimit(3);
        mTabTitles.setupWithViewPager(mVpFragments);
        Tools.reflexTablayout(mTabTitles);
        // The listener only fires on later page changes, so the page showing now is loaded by the
        // direct call below.
        mVpFragments.addOnPageChangeListener(this);

        selectedPageLoadData(mVpFragments.getCurrentItem());
    }

    @Override
    public void onLoadDataError(int requestCode, String json, boolean requestSucess) {
        super.onLoadDataError(requestCode, json, requestSucess);
        switch (requestCode) {
            case GET_INSTITUTE_HOMEPAGE:
                // Only the spinner is hidden; the holder stays visible to show the error text.
                mIvLoading.setVisibility(View.GONE);
                mTvLoadingError.setVisibility(View.VISIBLE);
                // Makes the error text a retry button; onClick re-posts the same request.
                mTvLoadingError.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the same key that initData reads from the bundle.
        outState.putInt(INSTITUTE_ID, mInstituteId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.iv_more_info:
                //跳转到网页介绍
                WebActivity.startWebActivity(this, "http://www.learning.example/institute/aboutus/" + mInstituteId);
                break;
            case R.id.tv_load_error:
                //加载数据，重现获取数据
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                // Retry sends the same homepage request; success then hides the overlay as on the
                // first load.
                postLoadData(GET_INSTITUTE_HOMEPAGE, "http://api.learning.example/api/v2.0/institute/homepage/" + mInstituteId, "", false);
                break;
            case R.id.iv_title_more:
                // Share title and summary are the institute name followed by fixed strings, and
                // the dialog gets the share URL, mini path and logo from the loaded data.
                if (mDataBean != null) {
                    String shareTitle = mDataBean.getInstitute_info().getName() + this.getString(R.string.institute_share_name);
                    String shareAbstract = mDataBean.getInstitute_info().getName() + this.getString(R.string.institute_share_des);
                    CommonUtils.
                            showShareDialog(this, mDataBean.getInstitute_info().getApp_share_url(), mDataBean.getInstitute_info().getShare_mini_path(), shareTitle, mDataBean.getInstitute_info().getImg(), shareAbstract);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK so it can finish share callbacks started from
        // the share dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards the casts in selectedPageLoadData, which would fail before setData has filled all
        // three fragments.
        if (mFragments != null && mFragments.size() >= 3) {
            selectedPageLoadData(position);
        }
    }

    /**
     * Page 0 gets its data in setData, so only the course and teacher pages fetch here, each
     * through its own loadData.
     */
    public void selectedPageLoadData(int position) {
        switch (position) {
            case 0:
                break;
            case 1:
                InstituteCourseTeacherFragment courseFragment = (InstituteCourseTeacherFragment) mFragments.get(1);
                courseFragment.loadData();
                break;
            case 2:
                InstituteCourseTeacherFragment teacherFragment = (InstituteCourseTeacherFragment) mFragments.get(2);
                teacherFragment.loadData();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 跳转到指定的fragment
     */
    public void chengeToSelectedPage(int position) {
        // Does nothing if the pager has not been found yet; otherwise it switches pages, which
        // also runs onPageSelected.
        if (mVpFragments != null) mVpFragments.setCurrentItem(position);
    }
}
