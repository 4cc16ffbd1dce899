/*
 * Shows a personal institute's profile page, with a header (logo, name, title, description) over a
 * three-tab pager for homepage, courses and comments. initData gets the institute id from the
 * launch intent or from saved state, reuses any pager fragments the FragmentManager restored,
 * shows the loading placeholder and posts one request. On success setData fills the header, builds
 * the tab titles, creates the fragments only if none were reused, and wires the adapter and tabs.
 * The course and comment pages load their own data only when their page is selected. On failure a
 * tappable error text re-posts the same request, and the share button works only once the response
 * has been stored.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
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
import com.privivo.cloudclass.bean.PersonInstituteDataBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.CommentFragment;
import com.privivo.cloudclass.fragments.InstituteCourseTeacherFragment;
import com.privivo.cloudclass.fragments.PersonInstituteHomepageFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class PersonInstituteDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Request code passed to postLoadData and matched in both the success and the error callbacks.
     */
    private static final int GET_PERSON_INSTITUTE_DATA = 1;
    /**
     * Key shared by the launch intent extra and the saved-instance bundle.
     */
    private static final String INSTITUTE_ID = "institute_id";
    /**
     * 个人机构id
     */
    private int mInstituteId;
    /**
     * 个人机构顶部的Logo
     */
    private ImageView mIvInstituteLogo;
    /**
     * 个人机构顶部的名字
     */
    private TextView mTvName;
    /**
     * 个人机构顶部的头衔
     */
    private TextView mTvTeacherTitle;
    /**
     * 个人机构顶部的简介
     */
    private TextView mTvDes;

    private TabLayout mTabTitles;
    private ViewPager mVpFragments;

    /**
     * Pages in tab order: 0 homepage, 1 courses, 2 comments; loadSelectedFragmentData casts by
     * these indices.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * 点击分享,需要老师的名字
     */
    private PersonInstituteDataBean.DataBean mDataBean;
    /**
     * Filled in setData, with the same order as mFragments.
     */
    private String[] mTitles = new String[3];
    /**
     * 加载数据时的占位布局
     */
    private FrameLayout mFlLoadingHolder;
    private ImageView mIvLoading;
    private TextView mTvLoadingError;

    /**
     * The id travels as an int extra that initData reads back.
     */
    public static void startActivity(Activity context, int instituteId) {
        Intent intent = new Intent(context, PersonInstituteDetailActivity.class);
        intent.putExtra(INSTITUTE_ID, instituteId);
        context.startActivity(intent);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_person_institute_detail;
    }

    @Override
    protected void initView() {
        //初始化Tltle
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.person_institute_title);
        // The back and share icons both go to onClick, which tells them apart by view id.
        setOnClickListener(this, new int[]{R.id.iv_back, R.id.iv_title_more});
        ImageView ivShare = (ImageView) findViewById(R.id.iv_title_more);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_share));

        /*初始化加载布局*/
        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);
        /*设置AppBar高度为208*/
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ViewGroup.LayoutParams abp = appBarLayout.getLayoutParams();
        // AutoUtils scales the design height of 208 to the current screen before it is applied.
        abp.height = AutoUtils.getPercentHeightSize(208);
        appBarLayout.setLayoutParams(abp);
        /*设置Logo布局的高度为163*/
        FrameLayout flHead = (FrameLayout) findViewById(R.id.fl_head);
        ViewGroup.LayoutParams params = flHead.getLayoutParams();
        params.height = AutoUtils.getPercentHeightSize(163);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flHead.setLayoutParams(params);
        flHead.setBackgroundDrawable(new BitmapDrawable(CommonUtils.decodeRawBitmap(this, R.raw.icon_person_institute_bg)));

        mIvInstituteLogo = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTeacherTitle = (TextView) findViewById(R.id.tv_teacher_title);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        /**设置TableLayout高度为44*/
        mTabTitles = (TabLayout) findViewById(R.id.tab_person_title);
        ViewGroup.LayoutParams layoutParams = mTabTitles.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(44);
        mTabTitles.setLayoutParams(layoutParams);
        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(2));
        mVpFragments = (ViewPager) findViewById(R.id.vp_fragments);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // getIntExtra gives 0 when the extra is absent, so the request would then end in 0.
            mInstituteId = getIntent().getIntExtra(INSTITUTE_ID, 0);
        } else {
            mInstituteId = savedInstanceState.getInt(INSTITUTE_ID);
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the pager's fragments come back under tags built from the pager id
            // and item position; looking up positions 0 to 2 lets setData reuse them rather than
            // add duplicates. This relies on initView having already set mVpFragments, and any
            // fragments found are appended in position order.
            Fragment fragment = fm.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 0L));
            if (fragment != null) {
                mFragments.add((BaseFragment) fragment);
            }
            fragment = fm.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 1L));
            if (fragment != null) {
                mFragments.add((BaseFragment) fragment);
            }
            fragment = fm.findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 2L));
            if (fragment != null) {
                mFragments.add((BaseFragment) fragment);
            }
        }
        // The placeholder stays up until the response arrives; on error only the spinner inside it
        // is swapped out.
        mFlLoadingHolder.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        ImageLoader.loadPlaceholder(mIvLoading);
        postLoadData(GET_PERSON_INSTITUTE_DATA, "http://api.school.example/api/v2.0/personal/homepage/" + mInstituteId, "", false);
    }


    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        switch (requestCode) {
            case GET_PERSON_INSTITUTE_DATA:
                // Hides the placeholder before parsing, so it is gone even if setData later fails.
                mFlLoadingHolder.setVisibility(View.GONE);
                PersonInstituteDataBean personInstituteDataBean = CommonUtils.getGson().fromJson(result, PersonInstituteDataBean.class);
                PersonInstituteDataBean.DataBean data = personInstituteDataBean.getData();
                setData(data);
                break;
        }
    }

    /**
     * 设置个人机构顶部的数据，同时显示三个布局
     */
    private void setData(PersonInstituteDataBean.DataBean dataBean) {
        // Kept for the share click; until the first successful load it is null and sharing does
        // nothing.
        mDataBean = dataBean;
        ImageLoader.loadImage(dataBean.getInfo().getPersonal_logo(), 50, 50, mIvInstituteLogo);
        mTvName.setText(dataBean.getInfo().getPer_show_name());
        mTvTeacherTitle.setText(dataBean.getInfo().getIds());
        mTvDes.setText(dataBean.getInfo().getShort_des().trim());
        mTitles[0] = getString(R.string.person_institute_subtitle_home);
        // The closing parenthesis is appended after the count, e.g. 12 courses gives the resource
        // text + "12)".
        mTitles[1] = getString(R.string.person_institute_subtitle_course) + dataBean.getInfo().getCourse_num() + ")";
        // Comment counts above 9999 are capped: 12345 shows the resource text + "9999+)", while 42
        // shows + "42)".
        if (dataBean.getInfo().getComment_num() > 9999) {
            mTitles[2] = getString(R.string.person_institute_subtitle_comment) + 9999 + "+)";
        } else
            mTitles[2] = getString(R.string.person_institute_subtitle_comment) + dataBean.getInfo().getComment_num() + ")";
        // Restored fragments are kept as they are; new ones are created only when none came back
        // from the FragmentManager.
        if (mFragments.size() == 0) {
            mFragments.add(PersonInstituteHomepageFragment.getInstance(dataBean));
            mFragments.add(InstituteCourseTeacherFragment.getInstance(mInstituteId, 0, dataBean.getInfo().getCourse_num()));
            mFragments.add(CommentFragment.getInstance(2, mInstituteId, dataBean.getComment()));
        }
        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mVpFragments.setAdapter(commonFragmentPagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive while switching tabs.
        mVpFragments.setOffscreenPageLimit(3);
        mTabTitles.setupWithViewPager(mVpFragments);
        mVpFragments.addOnPageChangeListener(this);
        Tools.reflexTablayout(mTabTitles);
        // The page that is already current when the adapter is attached gets its data through this
        // direct call; later switches go through onPageSelected.
        loadSelectedFragmentData(mVpFragments.getCurrentItem());
    }

    @Override
    public void onLoadDataError(int requestCode, String result, boolean isSystemError) {
        super.onLoadDataError(requestCode, result, isSystemError);
        switch (requestCode) {
            case GET_PERSON_INSTITUTE_DATA:
                // The placeholder stays visible; the spinner gives way to the error text, which
                // retries when clicked.
                mIvLoading.setVisibility(View.GONE);
                mTvLoadingError.setVisibility(View.VISIBLE);
                mTvLoadingError.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; the header data is fetched again after recreation.
        outState.putInt(INSTITUTE_ID, mInstituteId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Before setData runs the list is empty, and the casts in loadSelectedFragmentData need
        // all three pages.
        if (mFragments == null || mFragments.size() < 3) return;
        loadSelectedFragmentData(position);

    }

    /**
     * Position 0 gets its data when it is created, so only positions 1 and 2 load here; any other
     * value does nothing.
     */
    public void loadSelectedFragmentData(int position) {
        switch (position) {
            case 1:
                ((InstituteCourseTeacherFragment) mFragments.get(1)).loadData();//课程
                break;
            case 2:
                ((CommentFragment) mFragments.get(2)).loadData();//评价
                break;
        }
    }

    public void chengeToSelectedPage(int index) {
        if (mVpFragments != null)
            mVpFragments.setCurrentItem(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.iv_title_more:
                // Guards against a click before the first successful load.
                if (mDataBean != null) {
                    /*分享:设置分享数据*/
                    String title = mDataBean.getInfo().getPer_show_name() + getString(R.string.class_detail_share_weidong);
                    String description = mDataBean.getInfo().getPer_show_name() + getString(R.string.institute_share_des);
                    // Passes the share URL, the mini path, the title, the logo URL and the
                    // description, in that order.
                    CommonUtils.showShareDialog(this,mDataBean.getInfo().getApp_share_url(),mDataBean.getInfo().getShare_mini_path(),title,mDataBean.getInfo().getPersonal_logo(),description);
                }
                break;
            case R.id.tv_load_error:
                // The loading container is still visible from initData, so only the spinner and
                // the error text are toggled.
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                postLoadData(GET_PERSON_INSTITUTE_DATA, "http://api.school.example/api/v2.0/personal/homepage/" + mInstituteId, "", false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share API instance for this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API instance held for this activity after the normal teardown.
        UMShareAPI.get(this).release();
    }



}
