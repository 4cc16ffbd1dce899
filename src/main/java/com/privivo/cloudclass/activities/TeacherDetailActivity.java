/*
 * Shows a teacher's profile: a header with logo, name, description and institute, above a tab bar
 * and a pager holding a course page and a comment page. initData requests the profile by teacher
 * id. A successful response fills the header, builds or reuses the two fragments and connects tabs
 * and pager; a failure shows a retry message that can be tapped. The loaded data is kept for the
 * share button, and share results and cleanup are passed to the share API. The teacher id is saved
 * in the instance state so the request can be sent again after recreation.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.bean.RequestTeacherCourseListBean;
import com.privivo.cloudclass.bean.TeacherCourseListBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.CommentFragment;
import com.privivo.cloudclass.fragments.InstituteCourseTeacherFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.OnGlobalLayoutListenerByEllipSize;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class TeacherDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final int GET_TEACHER_DETAIL = 1;
    private static final String TEACHER_ID = "teacher_id";
    private FrameLayout mFlLoadingHolder;
    private ImageView mIvInstituteLogo;
    private TextView mTvName;
    private TextView mTvDes;
    private TabLayout mTabTitles;
    private ViewPager mVpFragments;
    private TextView mTvZhengshu;
    /**
     * Tab titles, filled in setData with the course and comment counts.
     */
    private String[] mTitles = new String[2];
    /**
     * Index 0 must hold an InstituteCourseTeacherFragment and index 1 a CommentFragment, because
     * setData and onPageSelected cast by index.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private TextView mTvLoadingError;
    private ImageView mIvLoading;
    private int mTeacherId;
    /**
     * Null until the profile loads, so the share button does nothing before then.
     */
    private TeacherCourseListBean.DataBean mDataBean;


    public static void startActivity(Activity activity, long teacherid) {
        Intent intent = new Intent(activity, TeacherDetailActivity.class);
        // stored as int because initData reads it with getIntExtra
        intent.putExtra(TEACHER_ID, (int) teacherid);
        activity.startActivity(intent);

    }

    @Override
    public int getRootView() {
        return R.layout.activity_teacher_detail;
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.teacher_detail_title);
        // The back and share buttons are both handled in onClick.
        setOnClickListener(this, new int[]{R.id.iv_back, R.id.iv_title_more});

        ImageView ivShare = (ImageView) findViewById(R.id.iv_title_more);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_share));
        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);
        mTvZhengshu = (TextView) findViewById(R.id.tv_teacher_title);
        AppBarLayout appBarLayout = ((AppBarLayout) findViewById(R.id.appbar));
        ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        // Heights are given as design values and scaled to the screen by AutoUtils, so the same
        // numbers fit different screen sizes.
        layoutParams.height = AutoUtils.getPercentHeightSize(208);
        appBarLayout.setLayoutParams(layoutParams);
        FrameLayout flHead = (FrameLayout) findViewById(R.id.fl_head);
        layoutParams = flHead.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(163);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flHead.setLayoutParams(layoutParams);
        flHead.setBackgroundDrawable(new BitmapDrawable(CommonUtils.decodeRawBitmap(this, R.raw
                .icon_person_institute_bg)));

        mIvInstituteLogo = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);

        mTvDes = (TextView) findViewById(R.id.tv_des);


        mTabTitles = (TabLayout) findViewById(R.id.tab_person_title);
        // Fixed, filled tabs split the width evenly between the two pages.
        mTabTitles.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabTitles.setTabMode(TabLayout.MODE_FIXED);
        layoutParams = mTabTitles.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(44);
        mTabTitles.setLayoutParams(layoutParams);
        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(2));
        mVpFragments = (ViewPager) findViewById(R.id.vp_fragments);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mTeacherId = getIntent().getIntExtra(TEACHER_ID, 0);
        } else {
            mTeacherId = savedInstanceState.getInt(TEACHER_ID);
            // After recreation the fragment manager already holds the pager's fragments, under
            // tags built from the pager id and the position. They are collected here so setData
            // reuses them instead of adding new ones. This reads mVpFragments, so initView must
            // already have bound it.
            InstituteCourseTeacherFragment fragment1 = (InstituteCourseTeacherFragment) getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 0));
            if (fragment1 != null) {
                mFragments.add(fragment1);
            }
            CommentFragment fragment = (CommentFragment) getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 1));
            if (fragment != null) {
                mFragments.add(fragment);
            }
        }


        // The loading cover stays up until a request succeeds; on error only the spinner is
        // swapped for the retry text.
        mFlLoadingHolder.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);

        ImageLoader.loadPlaceholder(mIvLoading);
        // The third constructor argument is the teacher id. The retry tap in onClick sends the
        // same body again.
        postLoadData(GET_TEACHER_DETAIL, "http://api.edu-platform.example/api/v2.0/institute/teachercourse", CommonUtils
                .getGson().toJson(new RequestTeacherCourseListBean(1, 0, mTeacherId)), false);
    }

    @Override
    public void onLoadDataError(int requestCode, String errorMessage, boolean outofdate) {
        super.onLoadDataError(requestCode, errorMessage, outofdate);
        switch (requestCode) {
            case GET_TEACHER_DETAIL:
                mIvLoading.setVisibility(View.GONE);
                mTvLoadingError.setVisibility(View.VISIBLE);
                // The error text becomes clickable only after a failure, and tapping it retries
                // the request.
                mTvLoadingError.setOnClickListener(this);
                break;
        }

    }

    @Override
    public void onLoadDataSucess(int requestCode, String response) {
        super.onLoadDataSucess(requestCode, response);
        switch (requestCode) {
            case GET_TEACHER_DETAIL:
                mFlLoadingHolder.setVisibility(View.GONE);
                // The response is parsed with Gson, and only its data part is used to fill the
                // screen.
                setData(CommonUtils.getGson().fromJson(response, TeacherCourseListBean.class)
                        .getData());
                break;

        }
    }

    private void setData(TeacherCourseListBean.DataBean data) {
        mDataBean = data;
        ImageLoader.loadUrlImage(data.getTeacher_info().getPersonal_logo(), 50, 50, mIvInstituteLogo, R
                .drawable
                .icon_head_default);
        mTvName.setText(data.getTeacher_info().getPer_show_name());
        mTvDes.setText(data.getTeacher_info().getShort_des().trim());
        // The layout listener is added after the text is set, so it acts on the laid-out
        // description.
        mTvDes.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListenerByEllipSize
                (mTvDes, 2));
        mTvZhengshu.setText(data.getTeacher_info().getInstitute_name());
        // Each title is a label followed by a count in parentheses. For example, a course count of
        // 12 gives the course label followed by "(12)".
        mTitles[0] = getString(R.string.teacher_detail_subtitle_course) + "(" + data.getTeacher_info()
                .getCourse_num() + ")";

        mTitles[1] = getString(R.string.teacher_detail_subtitle_comment) + "(" + data.getTeacher_info()
                .getComment_num() + ")";

        // Fresh fragments are made only when none were restored, with courses at index 0 and
        // comments at index 1.
        if (mFragments.size() == 0) {
            InstituteCourseTeacherFragment fragment = InstituteCourseTeacherFragment.getInstance(mTeacherId, 2, data
                    .getTeacher_info().getCourse_num());
            mFragments.add(fragment);
            mFragments.add(CommentFragment.getInstance(1, mTeacherId, null));

        }
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager()
                , mFragments, mTitles);
        mVpFragments.setAdapter(adapter);
        // Keeps both pages created while switching tabs.
        mVpFragments.setOffscreenPageLimit(2);
        mTabTitles.setupWithViewPager(mVpFragments);
        // If the pager already shows the comment page, its data is loaded here. The page listener
        // is added only below and reports only later selections.
        if (mVpFragments.getCurrentItem() != 0) {
            ((CommentFragment) mFragments.get(1)).loadData();
        }
        Tools.reflexTablayout(mTabTitles);
        // From here on, each tab change loads the data of the selected page.
        mVpFragments.addOnPageChangeListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.iv_title_more:
                // Sharing works only after the profile has loaded. The title and the text both put
                // the teacher's display name before a fixed string resource.
                if (mDataBean != null) {
                    String shareTitle = mDataBean.getTeacher_info().getPer_show_name() + getString(R.string
                            .institute_share_name);
                    String content = mDataBean.getTeacher_info().getPer_show_name() + getString(R.string
                            .institute_share_des);
                    CommonUtils.showShareDialog(this, mDataBean.getApp_share_url(), mDataBean
                                    .getShare_mini_path(), shareTitle,
                            mDataBean.getTeacher_info().getPersonal_logo(), content);
                }
                break;
            case R.id.tv_load_error:
                // On retry the cover is still visible, so only the spinner returns before the same
                // request is sent again.
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                postLoadData(GET_TEACHER_DETAIL, "http://api.edu-platform.example/api/v2.0/institute/teachercourse", CommonUtils
                        .getGson().toJson(new RequestTeacherCourseListBean(1, 0, mTeacherId)), false);

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TEACHER_ID, mTeacherId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The size check skips loading while the fragments are not yet built.
        if (mFragments != null && mFragments.size() >= 2) {
            switch (position) {
                case 0:
                    ((InstituteCourseTeacherFragment) mFragments.get(0)).loadData();
                    break;
                case 1:
                    ((CommentFragment) mFragments.get(1)).loadData();
                    break;


            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share API so it can complete a share started from the dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API resources tied to this activity.
        UMShareAPI.get(this).release();
    }
}
