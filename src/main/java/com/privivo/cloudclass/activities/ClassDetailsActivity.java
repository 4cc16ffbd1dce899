/*
 * Shows one course's detail screen. It loads the course, first fetching the learning history when
 * a user key exists, then fills a video header, a join button and a tab pager: detail, catalog and
 * comment pages for ordinary courses, or detail and comment pages for face-to-face courses. Every
 * server call goes through postLoadData with a request code, and the reply comes back to
 * onLoadDataSucess or onLoadDataError keyed by that code, which decides the next step. The join
 * button, the catalog navigation helpers and the player callbacks share the playback state:
 * current chapter and section, the report bean and the learning history. Sign-up, the payment
 * hand-off, favorites and sharing hang off the join button and a popup menu.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dl7.player.media.IjkPlayerView;
import com.dl7.player.utils.SpUtils;
import com.dl7.player.widgets.OnPlayInfoChangeReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.bean.BaseBean;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.bean.ClassesInfoBean;
import com.privivo.cloudclass.bean.CommentBean;
import com.privivo.cloudclass.bean.EnterExitRoomDataBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.FaceCourseBean;
import com.privivo.cloudclass.bean.FaceCourseTimeListBean;
import com.privivo.cloudclass.bean.LearnHistoryBean;
import com.privivo.cloudclass.bean.RequestAddCollectionBean;
import com.privivo.cloudclass.bean.RequestClassDetailDataBean;
import com.privivo.cloudclass.bean.RequestCommitFaceCourseUserInfoBean;
import com.privivo.cloudclass.bean.RequestEnterExitLiveRoomBean;
import com.privivo.cloudclass.bean.RequestLearnHistoryBean;
import com.privivo.cloudclass.bean.RequestReportPlayInfo;
import com.privivo.cloudclass.bean.RequestSingUpCourseBean;
import com.privivo.cloudclass.bean.RequestVideoPathBean;
import com.privivo.cloudclass.bean.SingUpCourseBean;
import com.privivo.cloudclass.bean.VideoPathBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.CatalogFragment;
import com.privivo.cloudclass.fragments.ClassDetailFragment;
import com.privivo.cloudclass.fragments.CommentFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CustomDialogFragment;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, pager-page and play-report listener, so taps in the layout and popup,
 * page changes and player events all land in methods of this one object.
 */
public class ClassDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnPlayInfoChangeReport {

    /**
     * Request code of the login screen opened when a user without a key taps the join button.
     */
    public static final int REQUEST_CODE_LOGIN_SING_UP_COURSE = 0x3;
    /**
     * Request codes passed to postLoadData and matched again in onLoadDataSucess and
     * onLoadDataError, so each value must differ from the other codes in those switches.
     */
    private static final int SING_UP_COURSE = 1;
    private static final int GET_DATA = 0;
    private static final String CHANNEL_ID = "channel_id";
    /**
     * Values of course_type: 1 is an ordinary course with video and live sections, 2 is a
     * face-to-face course with class sessions. The join-button, setData and setSignUpSucessData
     * switches handle any other value like 1.
     */
    public static final int COURSE_TYPE_NORMAL = 1;
    public static final int COURSE_TYPE_FACE = 2;

    private FrameLayout mFlLoadingHolder;
    private ImageView mIvLoading;
    private ImageView mIvVideo;
    private FrameLayout mFlPlay;
    /**
     * Set when a video starts playing; the app-bar offset listener consumes it once to change the
     * header's scroll flags.
     */
    private boolean mHasPlayVideo;
    private ViewPager mVpFragments;
    private FrameLayout mFlTitleHolder;
    private FrameLayout mFlLiveStateHolder;
    private TabLayout mTabTitles;
    private TextView mTvLoadingError;
    private TextView mTvLiveDes;
    private TextView mTvLiveTime;
    private ClassDetailBean mClassDetailBean;
    private ArrayList<BaseFragment> mFragments;
    private IjkPlayerView mVideoView;
    private int mCourseId;
    private TextView mTvJoinLearn;
    /**
     * Live section waiting for its room-entry reply. The GET_ENTER_ROOM_DATA handler reads its id,
     * so it is stored before that request is posted.
     */
    private ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean;
    /**
     * Name and phone entered in the face-course dialog, kept so a later payment hand-off can pass
     * them to the order screen.
     */
    private String mUserInfoName;
    private String mUserInfoPhone;
    /**
     * Channel the course was opened from, 0 when the launcher gave none; sent with both sign-up
     * requests and to the order screen.
     */
    private int mChannelId;
    private PopupWindow mMoreInfoPop;
    private TextView mTvCollection;
    /**
     * Request code of the live screen; an OK result carries section_id and live_state for
     * refreshing the catalog page.
     */
    private static final int REQUEST_CODE_OPEN_LIVE = 8;

    /**
     * Launchers put the course id, and optionally the channel id, into the intent under the keys
     * initData reads back.
     */
    public static void startClassDetailsActivity(Context context, int courseId) {
        Intent intent = new Intent(context, ClassDetailsActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        context.startActivity(intent);
    }

    public static void startClassDetailsActivity(Context context, int courseId, int channelId) {
        Intent intent = new Intent(context, ClassDetailsActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance on the back stack, so the intent
     * reaches onNewIntent instead of creating a new screen.
     */
    public static void startClassDetailsActivityClearTop(Context context, int courseId) {
        Intent intent = new Intent(context, ClassDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(COURSE_ID, courseId);
        context.startActivity(intent);
    }

    public static void startClassDetailsActivityForResult(Activity context, int courseId, int requestCode) {
        Intent intent = new Intent(context, ClassDetailsActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts from the fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void startClassDetailsActivityForResult(Fragment fragment, int courseId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ClassDetailsActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static final String COURSE_ID = "course_id";
    private static final int GET_VIDEO_PATH = 2;
    private static final int REQUEST_CODE_LOGIN_COLLECTION = 0x11;
    /**
     * Section last requested for playback; with mCurrentPlayParentId it is the position that
     * playNextVideo advances from after a clip completes.
     */
    private int mCurrentPlaySeccionId;
    private static final int REPORT_PROGRESS_LOG = 5;
    private static final int REPROT_PROGRESS_EXCEED_EIGTH = 6;
    private static final int REPROT_START_PLAY = 7;
    private static final int GET_LEARN_HISTORY = 4;
    /**
     * Learning history from the server. It is null when there is no user key, until a sign-up
     * creates an empty one. Its lately_id, parent_id and history list steer the first play and the
     * catalog order.
     */
    private LearnHistoryBean mLearnHistoryBean;
    private int mCurrentPlayParentId;
    /**
     * One payload reused for the start and progress reports; initData sets the course id once and
     * getVideoPath sets the section id before each video request.
     */
    private RequestReportPlayInfo mReportInfoBean = new RequestReportPlayInfo();
    private static final int ADD_COLLECTION = 9;
    private static final int DELETE_COLLECTION = 16;
    private static final int COMMIT_FACE_COURSE_USER_INFO = 18;
    private static final int GET_FACE_COURSE_TIME_LIST = 19;
    private static final int GET_ENTER_ROOM_DATA = 20;
    /**
     * Error statuses: 701, like 815, switches the load error to the no-course message, and 710 on
     * a normal sign-up means the user is already enrolled.
     */
    private static final int COURSE_HAS_OUTTIME = 701;
    private static final int USER_HAS_SIGNUP_CODE = 710;

    @Override
    public int getRootView() {
        return R.layout.activity_class_details;
    }

    /**
     * Sizes go through AutoUtils percentage helpers so the header, tabs and play button scale with
     * the screen. The player stays hidden until a video path arrives, and init is called here
     * once, before any reset or start.
     */
    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.class_detail_title);
        ImageView ivMore = (ImageView) findViewById(R.id.iv_title_more);
        ivMore.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) ivMore.getLayoutParams();
        layoutParams1.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        ivMore.setLayoutParams(layoutParams1);
        ivMore.setPadding(AutoUtils.getPercentWidthSize(12), 0, 0, 0);
        ivMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivMore.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_title_more));
        // The back arrow, the more menu and the error text all route to onClick; the error text
        // acts as a retry button.
        setOnClickListener(this, new int[]{R.id.iv_back, R.id.iv_title_more, R.id.tv_load_error});
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        ImageLoader.loadPlaceholder(mIvLoading);
        mTvLoadingError = (TextView) findViewById(R.id.tv_load_error);
        mFlLoadingHolder = (FrameLayout) findViewById(R.id.fl_loading);
        mVpFragments = (ViewPager) findViewById(R.id.vp_fragments);
        mFlTitleHolder = (FrameLayout) findViewById(R.id.fl_title_holder);
        mTvLiveDes = (TextView) findViewById(R.id.tv_live_des);
        mTvLiveTime = (TextView) findViewById(R.id.tv_live_time);
        mTabTitles = (TabLayout) findViewById(R.id.tab_title);
        mFlLiveStateHolder = (FrameLayout) findViewById(R.id.fl_live_state_holder);
        mFlPlay = (FrameLayout) findViewById(R.id.fl_paly);
        ViewGroup.LayoutParams layoutParams = mTabTitles.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(44);
        mTabTitles.setLayoutParams(layoutParams);
        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(2));
        final AppBarLayout layout = (AppBarLayout) findViewById(R.id.appbar);
        ViewGroup.LayoutParams layoutParams2 = layout.getLayoutParams();
        layoutParams2.height = AutoUtils.getPercentHeightSize(262);
        layout.setLayoutParams(layoutParams2);
        final FrameLayout flHead = (FrameLayout) findViewById(R.id.fl_head);
        ViewGroup.LayoutParams layoutParams3 = flHead.getLayoutParams();
        layoutParams3.height = AutoUtils.getPercentHeightSize(217);
        layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flHead.setLayoutParams(layoutParams3);
        // After a video starts, the first time the app bar is within 3 px of fully expanded
        // (offset 0 to -3), the header's scroll flag becomes exit-until-collapsed and the one-shot
        // flag is cleared, so later offsets leave the header alone.
        layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (mHasPlayVideo && Math.abs(offset) <= 3) {
                    AppBarLayout.LayoutParams params_ = (AppBarLayout.LayoutParams) flHead.getLayoutParams();
                    params_.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    flHead.setLayoutParams(params_);
                    mHasPlayVideo = false;
                }
            }
        });

        ImageView ivPlay = (ImageView) findViewById(R.id.iv_play);
        ViewGroup.LayoutParams layoutParams4 = ivPlay.getLayoutParams();
        layoutParams4.height = AutoUtils.getPercentWidthSize(60);
        layoutParams4.width = AutoUtils.getPercentWidthSize(60);
        ivPlay.setLayoutParams(layoutParams4);

        View view = findViewById(R.id.view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sets the divider to one screen-scaled pixel of height.
        params.height = (int) AutoUtils.getPercentHeight1px();
        view.setLayoutParams(params);

        mIvVideo = (ImageView) findViewById(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams5 = mIvVideo.getLayoutParams();
        layoutParams5.height = AutoUtils.getPercentHeightSize(217);
        mIvVideo.setLayoutParams(layoutParams5);
        mVideoView = (IjkPlayerView) findViewById(R.id.player_view);
        FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams6.height = AutoUtils.getPercentHeightSize(217);
        mVideoView.setLayoutParams(layoutParams6);
        mVideoView.setVisibility(View.GONE);
        mVideoView.init();
        mTvJoinLearn = (TextView) findViewById(R.id.tv_join);
        // The join button and the centered play button also route to onClick.
        setOnClickListener(this, new View[]{mTvJoinLearn, ivPlay});
    }

    /**
     * A fresh launch reads the ids from the intent, with course -1 and channel 0 if absent. A
     * recreated activity reads the same keys that onSaveInstanceState wrote. Both paths start
     * loading at once.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mFragments = new ArrayList<>();
        if (savedInstanceState == null) {
            mCourseId = getIntent().getIntExtra(COURSE_ID, -1);
            mChannelId = getIntent().getIntExtra(CHANNEL_ID, 0);
            loadData();
        } else {
            mCourseId = savedInstanceState.getInt(COURSE_ID);
            mChannelId = savedInstanceState.getInt(CHANNEL_ID, 0);
            loadData();
        }
        // The course id never changes for this screen, so it is stamped on the report payload once
        // here.
        mReportInfoBean.setCourse_id(mCourseId);
        // Clears the stored pay flag so a value left over from before cannot mark this course as
        // signed up in onResume.
        SpUtils.putBoolean(this,"pay_money",false);
    }

    /**
     * Without a user key the details are requested directly. With a key, the history is fetched
     * first, and its success handler posts the detail request, so mLearnHistoryBean is already set
     * when setClassData orders the catalog.
     */
    private void loadData() {
        if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
            postLoadData(GET_DATA, "http://api.learning.example/api/v2.0/course/detail", CommonUtils.getGson().toJson(new RequestClassDetailDataBean(mCourseId)), false);
        } else {
            postLoadData(GET_LEARN_HISTORY, "http://api.learning.example/api/v2.0/course/gethistory", CommonUtils.getGson().toJson(new RequestLearnHistoryBean(mCourseId)), false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            // Swaps the error text back to the spinner and repeats the same load sequence.
            case R.id.tv_load_error:
                mTvLoadingError.setVisibility(View.GONE);
                mIvLoading.setVisibility(View.VISIBLE);
                loadData();
                break;
            // Trial play uses the first listen_catalog section with parent 0, so a later
            // playNextVideo starts its search from the first chapter. setClassData shows this
            // button only when is_listen is 1.
            case R.id.iv_play://初始播放
                if (mClassDetailBean.getData().getListen_catalog() != null && mClassDetailBean.getData().getListen_catalog().size() > 0) {
                    getVideoPath(0,mClassDetailBean.getData().getListen_catalog().get(0).getId());
                }
                break;
            // Ignored until details are loaded. Users without a key go to login; face courses open
            // the info dialog; other courses act on is_sign, where 0 means closed, 2 means study
            // and anything else signs up.
            case R.id.tv_join:
                if(mClassDetailBean == null|| mClassDetailBean.getData()==null){
                    return;
                }
                if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    int courseType = mClassDetailBean.getData().getCourse_type();
                    switch (courseType) {
                        case COURSE_TYPE_FACE:
                            showAddUserInfoDialog();
                            break;
                        case COURSE_TYPE_NORMAL:
                        default:
                            switch (mClassDetailBean.getData().getIs_sign()) {
                                case 0:
                                    //报名截止，不可加入
                                    setJoinButtonUnClickable(R.string.class_detail_signup_end);
                                    break;
                                case 2://去学习
                                    //播放视频
                                    if (!mVideoView.isPlaying()) {//没有播放
                                            // Study mode with nothing playing. First, every
                                            // chapter is scanned for a live item (item type 2)
                                            // whose status is neither 0 nor 4. The inner break
                                            // stops at the first match in a chapter, and the outer
                                            // check stops at the first chapter that has one.
                                            ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean = null;
                                            ArrayList<ClassDetailBean.DataBean.CourseCatelogBean> course_catelog = mClassDetailBean.getData().getCourse_catelog();
                                            if (course_catelog != null) {
                                                for (int i = 0, size = course_catelog.size(); i < size; i++) {
                                                    List<ClassDetailBean.DataBean.CourseCatelogBean.ChildBean> children = course_catelog.get(i).get_child();
                                                    for (int j = 0, childCount = children.size(); j < childCount; j++) {
                                                        if (children.get(j).getItemType() == 2 && children.get(j).getLive_status()!=0&&children.get(j).getLive_status()!=4) {
                                                            bean = children.get(j);
                                                            break;
                                                        }
                                                    }
                                                    if(bean!=null){
                                                        break;
                                                    }
                                                }
                                            }
                                            // A live item wins over recorded video: the pager
                                            // moves to the catalog tab and the live room is
                                            // entered.
                                            if (bean != null) {
                                                if(mVpFragments.getCurrentItem()!=1){
                                                    mVpFragments.setCurrentItem(1);
                                                }
                                                playLiveOrVideo(0, bean);
                                            } else {
                                                //没有直播
                                                if (mVideoView.getPlayComplete()) {//已经播放完了一段视频,继续播放下一段
                                                    // The player reports the previous clip as complete,
                                                    // so playback continues with the section after the
                                                    // saved chapter and section.
                                                    playNextVideo(mCurrentPlayParentId, mCurrentPlaySeccionId);
                                                } else {//刚进来，第一次播放
                                                    if(mVpFragments.getCurrentItem()!=1){
                                                        mVpFragments.setCurrentItem(1);
                                                    }
                                                    // First play in this visit. If lately_id is not "0",
                                                    // a section already in the history list counts as
                                                    // finished and the next one plays; otherwise that
                                                    // section is found in the catalog and resumed.
                                                    // Without history, or with lately_id "0", the first
                                                    // child of the first chapter plays. Example:
                                                    // lately_id "12" with history [12] plays the section
                                                    // after 12, while history [5] resumes 12.
                                                    if (mLearnHistoryBean != null && !"0".equals(mLearnHistoryBean.getData().getLately_id())) {
                                                        //有播放记录
                                                        Integer lately_id = Integer.valueOf(mLearnHistoryBean.getData().getLately_id());
                                                        if (mLearnHistoryBean.getData().getHistory().contains(lately_id)) {//已经播放完毕
                                                            playNextVideo(Integer.parseInt(mLearnHistoryBean.getData().getParent_id()), lately_id);
                                                        } else {
                                                            Integer lateId = Integer.valueOf(mLearnHistoryBean.getData().getLately_id());
                                                            ArrayList<ClassDetailBean.DataBean.CourseCatelogBean> courseCatelog = mClassDetailBean.getData().getCourse_catelog();
                                                            // If no child has lateId, the loops end without
                                                            // playing anything.
                                                            for (int i = 0, size = courseCatelog.size(); i < size; i++) {
                                                                List<ClassDetailBean.DataBean.CourseCatelogBean.ChildBean> children = courseCatelog.get(i).get_child();
                                                                for (int j = 0, childCount = children.size(); j < childCount; j++) {
                                                                    if (lateId == children.get(j).getId()) {
                                                                        playLiveOrVideo(courseCatelog.get(i).getId(), children.get(j));
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        //没有播放记录
                                                        playLiveOrVideo(0, mClassDetailBean.getData().getCourse_catelog().get(0).get_child().get(0));
                                                    }
                                            }

                                        }
                                    }
                                    break;
                                default:
                                    signUpCourse();
                                    break;
                            }
                            break;
                    }

                } else {
                    LoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN_SING_UP_COURSE);
                }
                break;

            // A second tap on the more icon closes the open popup instead of showing it again.
            case R.id.iv_title_more:
                if (mClassDetailBean != null) {
                    if (mMoreInfoPop != null && mMoreInfoPop.isShowing()) {
                        mMoreInfoPop.dismiss();
                        return;
                    }
                    showShareCollectionPop();
                }
                break;
            // Users without a key log in first; onActivityResult repeats the toggle when login
            // returns RESULT_OK.
            case R.id.tv_collection:
                mMoreInfoPop.dismiss();
                if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    changeCollected();
                } else {
                    LoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN_COLLECTION);
                }
                break;
            // Builds the share text from resource strings around the course sentence and name, and
            // passes the share link, mini-program path and course image.
            case R.id.tv_share:
                mMoreInfoPop.dismiss();
                String share_desc = getResources().getString(R.string.class_detail_share_top_msg)
                        + mClassDetailBean.getData().getSentence()
                        + getResources().getString(R.string.class_detail_share_end_msg);
                String title = mClassDetailBean.getData().getCourse_name()
                        + getResources().getString(R.string.class_detail_share_weidong);
                CommonUtils.showShareDialog(this,mClassDetailBean.getData().getShare_url(),
                        mClassDetailBean.getData().getShare_mini_path(),title,
                        mClassDetailBean.getData().getCourse_img(),share_desc);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses add or remove from the cached collection flag, where 0 means not collected. The flag
     * is flipped only when the server call succeeds, in onLoadDataSucess.
     */
    public void changeCollected() {
        if (mClassDetailBean.getData().getCollection() == 0) {
            postLoadData(ADD_COLLECTION, "http://api.learning.example/api/v2.0/favorite/addfavorite", CommonUtils.getGson().toJson(new RequestAddCollectionBean(mCourseId)), true);
        } else {
            postLoadData(DELETE_COLLECTION, "http://api.learning.example/api/v2.0/favorite/delfavorite", CommonUtils.getGson().toJson(new RequestAddCollectionBean(mCourseId)), true);
        }
    }

    /**
     * The popup is built once and reused. A transparent background with outside-touchable and
     * focusable set lets a tap outside dismiss it. Each showing refreshes the collection icon,
     * because the flag may have changed since the last one.
     */
    private void showShareCollectionPop() {
        if (mMoreInfoPop == null) {
            mMoreInfoPop = new PopupWindow(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_share_collection, null);
            AutoUtils.autoSize(contentView);

            mMoreInfoPop.setContentView(contentView);
            mMoreInfoPop.setBackgroundDrawable(new ColorDrawable(0));
            mMoreInfoPop.setOutsideTouchable(true);
            mMoreInfoPop.setFocusable(true);

            mTvCollection= (TextView) contentView.findViewById(R.id.tv_collection);
            mTvCollection.setOnClickListener(this);

            contentView.findViewById(R.id.tv_share).setOnClickListener(this);
        }

        // Anchored at the top end of the window, 14 width units from the edge and below the status
        // bar by 45 height units.
        mMoreInfoPop.showAtLocation(mFlLiveStateHolder, Gravity.END | Gravity.TOP, AutoUtils.getPercentWidthSize(14), CommonUtils.getStatusBarHeight(this)+ AutoUtils.getPercentHeightSize(45));
        changeTvCollectionState();
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to its
     * minimum size first; a drawable with empty bounds would draw nothing.
     */
    private void changeTvCollectionState() {
        if(mClassDetailBean.getData().getCollection() == 0){
            Drawable drawable = getResources().getDrawable(R.drawable.icon_uncollected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_collected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Item type 2 is a live section. Status 4 (ended) plays the replay through getVideoPath when
     * media_id > 0, or shows a toast when there is none. Any other status requests room entry, and
     * the reply opens the live screen. Every other item is a recorded video loaded by section id
     * under coursePid.
     */
    public  void playLiveOrVideo(int coursePid, ClassDetailBean.DataBean.CourseCatelogBean.ChildBean bean) {
        if ( bean.getItemType() == 2) {//播放直播
            if (4==bean.getLive_status()) {
                //已经结束了，判断是否有回放
                if(bean.getMedia_id()>0){
                    getVideoPath(bean.getParent_id(), bean.getId());
                }else{
                    CommonUtils.showToast(this, getString(R.string.class_detail_toast_live_finish));
                }
            }else{
                // Stored before posting because the reply handler reads this section's id.
                this.bean =bean;
                postLoadData(GET_ENTER_ROOM_DATA, "http://api.learning.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId,bean.getId(),1)),true);
            }
        } else {//播放视频
            getVideoPath(coursePid, bean.getId());
        }
    }

    /**
     * Moves to the catalog entry after (parentId, currentPlaySeccionId). Example with chapters
     * 10:{a1,a2} and 20:{b1}: from (10,a2) it plays (20,b1), from (20,b1) it wraps to (10,a1), and
     * from (10,a1) it plays (10,a2).
     */
    public void playNextVideo(int parentId, int currentPlaySeccionId) {
       if(mClassDetailBean!=null){
           ArrayList<ClassDetailBean.DataBean.CourseCatelogBean> catalogs = mClassDetailBean.getData().getCourse_catelog();
           // A parent of 0, as used by trial play, means the first chapter.
           if(parentId==0){
               parentId = catalogs.get(0).getId();
           }
           for (int i = 0, size = catalogs.size(); i <size ; i++) {
               if(catalogs.get(i).getId()==parentId){
                   List<ClassDetailBean.DataBean.CourseCatelogBean.ChildBean> children = catalogs.get(i).get_child();
                   for (int j = 0, length = children.size(); j < length; j++) {
                       if(children.get(j).getId()==currentPlaySeccionId){
                           if(j==length-1){
                               if(i==size-1){
                                   playLiveOrVideo(catalogs.get(0).getId(),catalogs.get(0).get_child().get(0));
                                   return;
                               }else{
                                   playLiveOrVideo(catalogs.get(i+1).getId(),catalogs.get(i+1).get_child().get(0));
                                   return;
                               }
                           }else{
                               playLiveOrVideo(parentId,children.get(j+1));
                               return;
                           }
                       }
                   }
                   // The chapter matched but the section is not in it, so playback stops without
                   // moving on.
                   return;
               }
           }
       }else{
           // Details are not loaded yet, so they are requested instead of advancing; nothing plays
           // automatically when they arrive.
           postLoadData(GET_DATA, "http://api.learning.example/api/v2.0/course/detail", CommonUtils.getGson().toJson(new RequestClassDetailDataBean(mCourseId)), false);
       }
    }

    /**
     * Records the position before the request, so the reply, completion handling and progress
     * reports all refer to this section even though the response arrives later.
     */
    public void getVideoPath(int parentId, int id) {
        mCurrentPlayParentId = parentId;
        mCurrentPlaySeccionId = id;
        mReportInfoBean.setSection_id(id);
        postLoadData(GET_VIDEO_PATH, "http://api.learning.example/api/v2.0/course/getvideobysectionid".replace("v1.0", "v1.1"), CommonUtils.getGson().toJson(new RequestVideoPathBean(mCourseId, id)), true);
    }

    @Override
    public void onLoadDataSucess(int what, String result) {
        super.onLoadDataSucess(what, result);
        switch (what) {
            // Parses the details and renders them according to the course type.
            case GET_DATA:
                mClassDetailBean = CommonUtils.getGson().fromJson(result, ClassDetailBean.class);
                setData();
                break;
            case SING_UP_COURSE:
                SingUpCourseBean singUpCourseBean = CommonUtils.getGson().fromJson(result, SingUpCourseBean.class);
                singUpCourseSucess(singUpCourseBean);
                break;
            // Hides the live banner, cover image and play button, then resets the player and
            // configures it: title, rotation, this activity as the report listener, course and
            // section ids, the 360p and 720p sources, and quality index 1, before starting.
            case GET_VIDEO_PATH:
                mFlLiveStateHolder.setVisibility(View.GONE);
                mIvVideo.setVisibility(View.GONE);
                mFlPlay.setVisibility(View.GONE);
                VideoPathBean videoPathBean = CommonUtils.getGson().fromJson(result, VideoPathBean.class);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.reset();
                mVideoView.setTitle(videoPathBean.getData().getVideo_info().getName())//设置视频名字
                        .enableOrientation()
                        .setPlayInfoChangeReport(this)
                        .setCourseInfo(mCourseId,mCurrentPlaySeccionId)
                        .setVideoSource(null,videoPathBean.getData().getVideo_info().get_$360p(),videoPathBean.getData().getVideo_info().get_$720p(),null,null)
                        .setMediaQuality(1)
                        .start(true);//开始播放
                mHasPlayVideo = true;
                break;
            // Report replies need no handling; the reports only have to reach the server.
            case REPORT_PROGRESS_LOG:
                break;
            case REPROT_PROGRESS_EXCEED_EIGTH:
                break;
            case REPROT_START_PLAY:
                break;
            // The history arrives first for users with a key, and only then is the detail request
            // sent, whether loadData or a duplicate sign-up started the chain.
            case GET_LEARN_HISTORY:
                mLearnHistoryBean = CommonUtils.getGson().fromJson(result, LearnHistoryBean.class);
                postLoadData(GET_DATA, "http://api.learning.example/api/v2.0/course/detail", CommonUtils.getGson().toJson(new RequestClassDetailDataBean(mCourseId)), false);
                break;
            // Merges the enrollment state and class list from the timetable reply into the detail
            // bean parsed earlier, then shows the header and builds the face-course pages. For
            // face courses, the loading overlay is hidden only at this point.
            case GET_FACE_COURSE_TIME_LIST:
                FaceCourseBean faceCourseBean = CommonUtils.getGson().fromJson(result, FaceCourseTimeListBean.class).getFace_course();
                FaceCourseBean faceCourse = mClassDetailBean.getFace_course();
                faceCourse.setEnroll(faceCourseBean.getEnroll());
                faceCourse.setClasses_info(faceCourseBean.getClasses_info());
                loadHeadImage();
                setFaceCourseData();
                break;
            // Stamps the course id and the pending section's id on the live server data before
            // opening the live screen.
            case GET_ENTER_ROOM_DATA:
                EnterExitRoomDataBean enterExitRoomDataBean = CommonUtils.getGson().fromJson(result, EnterExitRoomDataBean.class);
                EnterExitRoomDataBean.DataBean data = enterExitRoomDataBean.getData();
                data.getLive_srv().setCourseId(mCourseId);
                data.getLive_srv().setSectionId(bean.getId());
                startLiveActivity(data.getLive_srv());
                break;
            case COMMIT_FACE_COURSE_USER_INFO:
                break;
            // Result code 200 after adding and 53 after removing tell the caller the favorite
            // changed; only the last setResult before finishing is returned.
            case ADD_COLLECTION:
                mClassDetailBean.getData().setCollection(1);
                CommonUtils.showToast(this, getString(R.string.class_detail_toast_collect_sucess));
                setResult(200);
                break;
            case DELETE_COLLECTION:
                CommonUtils.showToast(this, getString(R.string.class_detail_toast_collection_delete_sucess));
                mClassDetailBean.getData().setCollection(0);
                setResult(53);
                break;
        }
    }


    /**
     * Opened for a result so onActivityResult can refresh the section's live state in the catalog.
     */
    public void startLiveActivity(EnterExitRoomDataBean.DataBean.LiveSrvBean bean) {
        NewLiveActivity.startLiveActivityForResult(this, bean, REQUEST_CODE_OPEN_LIVE);
    }

    /**
     * Pauses playback, then shows a dialog for the class at selectedPosition. The confirm button
     * needs a trimmed name of 1 to 6 characters and a phone that passes isMobileNumber. Only then
     * are both kept for the order screen, the dialog dismissed, and the face sign-up posted with
     * the selected class id and the channel.
     */
    private void showAddUserInfoDialog() {
        if(mVideoView!=null&&mVideoView.isPlaying()){
            mVideoView.pause();
        }
        CustomDialogFragment.Builder.getInstance()
                .setResId(R.layout.fragment_add_user_info)
                .setStyleId(R.style.AddUserInfo)
                .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {
                    @Override
                    public void rootView(View rooView, Bundle savedInstanceState, final DialogFragment dialog) {
                        TextView tvCousreName = (TextView) rooView.findViewById(R.id.tv_course_name);
                        tvCousreName.setText(getResources().getString(R.string.class_detail_signup_name)+mClassDetailBean.getData().getCourse_name());

                        // The class chosen earlier in setFaceCourseData or by the detail page; its
                        // city and time range label the dialog.
                        ClassesInfoBean classesInfoBean = mClassDetailBean.getFace_course().getClasses_info().get(mClassDetailBean.getFace_course().getSelectedPosition());

                        StringBuilder builder = new StringBuilder();
                        builder.append(classesInfoBean.getCity())
                                .append(classesInfoBean.getStart_time())
                                .append("~")
                                .append(classesInfoBean.getEnd_time())
                                .append(getString(R.string.class_detail_face_banci));
                        TextView tvCousreTime = (TextView) rooView.findViewById(R.id.tv_course_time);
                        tvCousreTime.setText(builder);
                        final EditText edtName = (EditText) rooView.findViewById(R.id.edt_name);
                        final EditText edtPhone = (EditText) rooView.findViewById(R.id.edt_phone);
                        TextView tvCertain = (TextView) rooView.findViewById(R.id.tv_certain);
                        tvCertain. setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = edtName.getText().toString().trim();
                                if(TextUtils.isEmpty(name)){
                                    CommonUtils.showToast(ClassDetailsActivity.this,getString(R.string.class_detail_toast_user_name_empty));
                                }else if(name.length()>6){
                                    CommonUtils.showToast(ClassDetailsActivity.this,getString(R.string.class_detail_toast_user_name_length));
                                }else{
                                    final String phone = edtPhone.getText().toString().trim();
                                    if(!TextUtils.isEmpty(phone)&&CommonUtils.isMobileNumber(phone)){
                                        mUserInfoName = name;
                                        mUserInfoPhone = phone;
                                        // dismissAllowingStateLoss avoids the state-loss exception
                                        // if the activity has already saved its state.
                                        dialog.dismissAllowingStateLoss();
                                        postLoadData(SING_UP_COURSE,"http://api.learning.example/api/v2.0/course/signupface",CommonUtils.getGson().toJson(new RequestCommitFaceCourseUserInfoBean(mCourseId,phone,name,mClassDetailBean.getFace_course().getClasses_info().get(mClassDetailBean.getFace_course().getSelectedPosition()).getClass_id(),mChannelId)),true);
                                    }else{
                                        CommonUtils.showToast(ClassDetailsActivity.this,getString(R.string.class_detail_toast_phone_unright));
                                    }
                                }
                            }
                        });
                    }
                }).show(getSupportFragmentManager());
    }


    /**
     * Status 0 is success. Type 2 then means payment is needed and the order screen opens; face
     * courses also pass the class id, name and phone. Any other type counts as enrolled at once. A
     * non-zero status shows the server's message.
     */
    public void singUpCourseSucess(SingUpCourseBean singUpCourseBean) {
        if (singUpCourseBean.getData().getStatus() == 0) {
            if (2 == singUpCourseBean.getData().getType()) {
                //去支付
                switch (mClassDetailBean.getData().getCourse_type()) {
                    case COURSE_TYPE_NORMAL:
                        CertainOrderActivity.startCertainOrderActivity(this, mCourseId, COURSE_TYPE_NORMAL,mChannelId);
                        break;
                    case COURSE_TYPE_FACE:
                        CertainOrderActivity.startCertainOrderActivity(this, mCourseId, mClassDetailBean.getFace_course().getClasses_info().get(mClassDetailBean.getFace_course().getSelectedPosition()).getClass_id()
                                , mUserInfoName, mUserInfoPhone, COURSE_TYPE_FACE,mChannelId);
                        break;
                }
            } else {
                setSignUpSucessData();
                CommonUtils.showToast(this, getString(R.string.class_detail_toast_sign_sucess));
            }
        } else {
            CommonUtils.showToast(this, singUpCourseBean.getData().getMsg());
        }
    }

    /**
     * For ordinary and unknown types, is_sign becomes 2 so the next tap studies, and null history
     * is replaced with an empty LearnHistoryBean. Face courses disable the button, get the same
     * empty history, and set enroll to 1.
     */
    public void setSignUpSucessData() {
        switch (mClassDetailBean.getData().getCourse_type()) {
            case COURSE_TYPE_NORMAL:
            default:
                if (mClassDetailBean != null && mClassDetailBean.getData() != null) {
                    mClassDetailBean.getData().setIs_sign(2);
                }
                mTvJoinLearn.setText(R.string.class_detail_start_learn);
                if (mLearnHistoryBean == null) {
                    mLearnHistoryBean = new LearnHistoryBean();
                }
                break;
            case COURSE_TYPE_FACE:
                setJoinButtonUnClickable(R.string.class_detail_has_signup);
                if (mLearnHistoryBean == null) {
                    mLearnHistoryBean = new LearnHistoryBean();
                }
                mClassDetailBean.getFace_course().setEnroll(1);
                break;
        }
    }

    /**
     * Grey and not clickable; used for closed, full, finished and already-signed states.
     */
    public void setJoinButtonUnClickable(int resId) {
        mTvJoinLearn.setText(resId);
        mTvJoinLearn.setBackgroundColor(getResources().getColor(R.color.divide_line_color));
        mTvJoinLearn.setTextColor(getResources().getColor(R.color.bg_color));
        mTvJoinLearn.setClickable(false);
    }

    /**
     * Main-color and clickable; used when a face class can still be joined.
     */
    public void setJoinButtonClickable(int resId) {
        mTvJoinLearn.setText(resId);
        mTvJoinLearn.setBackgroundColor(getResources().getColor(R.color.main_color));
        mTvJoinLearn.setTextColor(getResources().getColor(R.color.bg_color));
        mTvJoinLearn.setClickable(true);
    }

    /**
     * Returns is_sign as loaded or updated here: 0 closed, 1 not signed, 2 signed, following the
     * comments in setClassData.
     */
    public int getSignState() {
        return mClassDetailBean.getData().getIs_sign();
    }

    /**
     * Sends an analytics event, then posts the ordinary sign-up with the course and channel ids.
     */
    public void signUpCourse() {
        //报名
        MobclickAgent.onEvent(this," Enrolment_study");
        postLoadData(SING_UP_COURSE, "http://api.learning.example/api/v2.0/course/signup_new", CommonUtils.getGson().toJson(new RequestSingUpCourseBean(mCourseId, mChannelId)), true);
    }

    @Override
    public void onLoadDataError(int what, String error, boolean toastOnError) {
        super.onLoadDataError(what, error, toastOnError);
        switch (what) {
            // Detail and history failures show the retry text, then fall through into the
            // timetable branch, which also parses a non-empty error body for the
            // course-unavailable statuses.
            case GET_DATA:
            case GET_LEARN_HISTORY:
                mIvLoading.setVisibility(View.GONE);
                mTvLoadingError.setVisibility(View.VISIBLE);
            case GET_FACE_COURSE_TIME_LIST:
                if (!TextUtils.isEmpty(error)) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadingError.setVisibility(View.VISIBLE);
                    BaseBean baseBean = CommonUtils.getGson().fromJson(error, BaseBean.class);
                    // Status 701 or 815 replaces the retry text with the no-course message and
                    // stops it being clickable, so a tap no longer reloads.
                    if (baseBean != null && (COURSE_HAS_OUTTIME == baseBean.getStatus()||815 == baseBean.getStatus())) {
                        //课程过期
                        mTvLoadingError.setText(R.string.class_detail_no_course);
                        mTvLoadingError.setClickable(false);
                    }
                }
                break;
            // Reads the status from the error body and reacts according to course type; an empty
            // body is ignored.
            case SING_UP_COURSE:
                if (!TextUtils.isEmpty(error)) {
                    BaseBean baseBean = CommonUtils.getGson().fromJson(error, BaseBean.class);
                    switch (mClassDetailBean.getData().getCourse_type()) {
                        case COURSE_TYPE_NORMAL:
                            // Already enrolled (710) is treated as success. The history is
                            // reloaded, and its reply fetches the details again and rebuilds the
                            // pages.
                            if (USER_HAS_SIGNUP_CODE == baseBean.getStatus()) {//已经报名
                                setSignUpSucessData();
                                postLoadData(GET_LEARN_HISTORY, "http://api.learning.example/api/v2.0/course/gethistory", CommonUtils.getGson().toJson(new RequestLearnHistoryBean(mCourseId)), false);
                            } else if (toastOnError && !TextUtils.isEmpty(error)) {
                                CommonUtils.showToast(this, CommonUtils.getGson().fromJson(error, ErrorDataBean.class).getMsg());
                            }
                            break;
                        case COURSE_TYPE_FACE:
                            // 1001 and 1002 disable the button with the full and finished
                            // messages; other statuses only show the server message when toasts
                            // are allowed.
                            switch (baseBean.getStatus()) {
                                case 1001:
                                    //超过人数限制
                                    setJoinButtonUnClickable(R.string.class_detail_signup_more);
                                    break;
                                case 1002:
                                    //活动结束
                                    setJoinButtonUnClickable(R.string.class_detail_signup_finish);
                                    break;
                                default:
                                    if (toastOnError && !TextUtils.isEmpty(error)) {
                                        CommonUtils.showToast(this, CommonUtils.getGson().fromJson(error, ErrorDataBean.class).getMsg());
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;
            case GET_VIDEO_PATH:
                if (!TextUtils.isEmpty(error)) {
                    CommonUtils.showToast(this, CommonUtils.getGson().fromJson(error, ErrorDataBean.class).getMsg());
                }
                break;
            // Statuses 3006 and 3013 show the server's own message; every other status shows the
            // no-network text.
            case GET_ENTER_ROOM_DATA:
                if(!TextUtils.isEmpty(error)){
                    ErrorDataBean errorDataBean = CommonUtils.getGson().fromJson(error, ErrorDataBean.class);
                    if(errorDataBean.getStatus() == 3006){
                        CommonUtils.showToast(this,errorDataBean.getMsg());
                    }else if(errorDataBean.getStatus() == 3013){
                        CommonUtils.showToast(this,errorDataBean.getMsg());
                    }else{
                        CommonUtils.showToast(this,getString(R.string.video_play_no_net));
                    }
                }
                break;
        }
    }

    /**
     * Ordinary courses render at once. Face courses need the timetable first, so rendering
     * continues in the GET_FACE_COURSE_TIME_LIST reply.
     */
    private void setData() {
        switch (mClassDetailBean.getData().getCourse_type()) {
            case COURSE_TYPE_NORMAL:
            default:
                loadHeadImage();
                setClassData();
                break;
            case COURSE_TYPE_FACE:
                //获取已经报名的时间表，判断是否已经过期
                postLoadData(GET_FACE_COURSE_TIME_LIST, "http://api.learning.example/api/v2.0/course/getfacedetail", CommonUtils.getGson().toJson(new RequestClassDetailDataBean(mCourseId)), false);
                break;
        }
    }

    /**
     * Hides the loading overlay and loads the cover image into the header at 375 by 217.
     */
    private void loadHeadImage() {
        mFlLoadingHolder.setVisibility(View.GONE);
        ImageLoader.loadImage(mClassDetailBean.getData().getCourse_img(), 375, 217, mIvVideo);
    }

    /**
     * The live banner shows the nearest live title and time unless the live status is -1 or 4.
     */
    private void setClassData() {
        if (mClassDetailBean.getLive_info() != null) {
            switch (mClassDetailBean.getLive_info().getLive_status()) {
                case -1://全部结束了
                case 4:
                    break;
                default:
                    mFlLiveStateHolder.setVisibility(View.VISIBLE);
                    mTvLiveDes.setText(getResources().getString(R.string.class_detail_recent_live) + mClassDetailBean.getLive_info().getTitle());
                    mTvLiveTime.setText(getResources().getString(R.string.class_detail_recent_live_time) + mClassDetailBean.getLive_info().getLongtime());
                    break;
            }
        }

        if (mClassDetailBean.getData().getIs_listen() == 1) {
            mFlPlay.setVisibility(View.VISIBLE);
        }

        // Only 0 and 2 change the button; 1 keeps the default label and stays clickable.
        switch (mClassDetailBean.getData().getIs_sign()) {
            case 0:
                //报名结束
                setJoinButtonUnClickable(R.string.class_detail_signup_end);
                break;
            case 1:
                //未报名
                break;
            case 2:
                //已报名
                mTvJoinLearn.setText(R.string.class_detail_start_learn);
                break;
        }

        // 章节与其子项混在同一列表中
        ArrayList catelog = new ArrayList<>();
        // The catalog page receives one flat list of chapter beans, with the open chapter's
        // children inserted right after it. Example with chapters A{a1,a2} and B{b1} and no
        // history: [A, a1, a2, B]. Chapters are numbered 1, 2 and so on.
        ArrayList<ClassDetailBean.DataBean.CourseCatelogBean> catelogs = mClassDetailBean.getData().getCourse_catelog();
        catelog.addAll(catelogs);
        // By default the first chapter is open and its children are listed.
        catelogs.get(0).setIsOpen(1);
        for (int i = 0, size = catelogs.size(); i < size; i++) {
            catelogs.get(i).setChapterNum(i + 1);
        }
        // Falls back to the default order when there is no history, parent_id is empty, or
        // lately_id is "0".
        if (mLearnHistoryBean == null || TextUtils.isEmpty(mLearnHistoryBean.getData().getParent_id()) ||"0".equals(mLearnHistoryBean.getData().getLately_id())) {
            catelog.addAll(1, catelogs.get(0).get_child());
        } else {
            //重新调整一下结构，把用户当前看的显示到前面
            int parentId = Integer.valueOf(mLearnHistoryBean.getData().getParent_id());
            // With history, the chapter whose id equals parent_id becomes the open one instead,
            // and its children follow it. Example: parent_id 20 (B) gives [A, B, b1]. If no
            // chapter matches, every chapter stays closed and no children are listed.
            catelogs.get(0).setIsOpen(0);
            for (int i = 0, size = catelogs.size(); i < size; i++) {
                if (parentId == catelogs.get(i).getId()) {
                    catelogs.get(i).setIsOpen(1);
                    catelog.addAll(i + 1, catelogs.get(i).get_child());
                    break;
                }
            }
        }

        // Rebuilt on every render, so a repeated detail load replaces the pages instead of adding
        // to them.
        mFragments.clear();
        mFragments.add(ClassDetailFragment.getInstance(mClassDetailBean,COURSE_TYPE_NORMAL));
        mFragments.add(CatalogFragment.getInstance(catelog));
        CommentBean commentBean = mClassDetailBean.getData().getComment();
        // Looks up a fragment already registered under the tag built for pager position 2, so a
        // comment page restored by the fragment manager is reused instead of duplicated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 2L));
        if (fragment != null) {
            mFragments.add((BaseFragment) fragment);
        } else {
            mFragments.add(CommentFragment.getInstance(3, mCourseId, new CommentBean(commentBean.getGood_comment_num(), commentBean.getIn_comment_num(), commentBean.getLow_comment_num(), commentBean.getPraise())));
        }
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, new String[]{getString(R.string.class_detail_subtitile_detail), getString(R.string.class_detail_subtitile_catalog), getString(R.string.class_detail_subtitile_comment)});
        mVpFragments.setAdapter(adapter);
        // A limit of 3 keeps all three pages alive while swiping.
        mVpFragments.setOffscreenPageLimit(3);
        mTabTitles.setupWithViewPager(mVpFragments);
        Tools.reflexTablayout(mTabTitles);
        mVpFragments.addOnPageChangeListener(this);
        // The page listener only reacts to later changes, so if the pager already sits on the
        // comment page its comments are loaded here.
        if (mVpFragments.getCurrentItem() == 2) {
            ((CommentFragment) mFragments.get(2)).loadData();
        }
    }

    /**
     * Enroll 1 means already signed up. Any other value means the selected class is checked for
     * its deadline and capacity before the button is enabled.
     */
    private void setFaceCourseData() {
        if (mClassDetailBean.getData().getIs_listen() == 1) {
            mFlPlay.setVisibility(View.VISIBLE);
        }
        switch (mClassDetailBean.getFace_course().getEnroll()) {
            default:
                //未报名，判断当前时间是否可以报名
                List<ClassesInfoBean> classes_info = mClassDetailBean.getFace_course().getClasses_info();
                if(classes_info==null||classes_info.size()==0){
                    return;
                }
                // Uses the first class flagged as selected, or the first class if none is, and
                // marks it selected so the detail page and the sign-up dialog agree.
                int selectedPosition = 0;
                for (int i = 0, size = classes_info.size(); i <size ; i++) {
                    if(1==classes_info.get(i).getSelected()){
                        selectedPosition = i;
                        break;
                    }
                }
                mClassDetailBean.getFace_course().setSelectedPosition(selectedPosition);
                mClassDetailBean.getFace_course().getClasses_info().get(selectedPosition).setSelected(1);

                ClassesInfoBean classesInfoBean = classes_info.get(mClassDetailBean.getFace_course().getSelectedPosition());
                //报名当前时间是否已结束
                long currentTimeMillis = new Date().getTime();
                // The deadline is in seconds, so the current time is divided by 1000. Example:
                // deadline 1000 and 1001000 ms gives 1001 > 1000, so sign-up is closed. Capacity
                // works the same way: 30 seats with 30 enrolled counts as full.
                if(currentTimeMillis/1000>classesInfoBean.getDeadline_time()){
                    setJoinButtonUnClickable(R.string.class_detail_signup_finish);
                }else if(classesInfoBean.getStudents_no()<=classesInfoBean.getEnroll_count()){
                    //人数以上
                    setJoinButtonUnClickable(R.string.class_detail_signup_more);
                }else{
                    setJoinButtonClickable(R.string.class_detail_signup);
                }
                break;
            case 1:
                setJoinButtonUnClickable(R.string.class_detail_has_signup);
                break;
        }
        // Face courses have only the detail and comment pages, so the comment fragment's tag uses
        // position 1.
        mFragments.clear();
        mFragments.add(ClassDetailFragment.getInstance(mClassDetailBean,COURSE_TYPE_FACE));
        CommentBean commentBean = mClassDetailBean.getData().getComment();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 1L));
        if (fragment != null) {
            mFragments.add((BaseFragment) fragment);
        } else {
            mFragments.add(CommentFragment.getInstance(3, mCourseId, new CommentBean(commentBean.getGood_comment_num(), commentBean.getIn_comment_num(), commentBean.getLow_comment_num(), commentBean.getPraise())));
        }
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, new String[]{getString(R.string.class_detail_subtitile_detail),getString(R.string.class_detail_subtitile_comment)});
        mVpFragments.setAdapter(adapter);
        // A limit of 2 keeps both pages alive.
        mVpFragments.setOffscreenPageLimit(2);
        mTabTitles.setupWithViewPager(mVpFragments);
        Tools.reflexTablayout(mTabTitles);
        mVpFragments.addOnPageChangeListener(this);
        if (mVpFragments.getCurrentItem() == 1) {
            ((CommentFragment) mFragments.get(1)).loadData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mClassDetailBean != null&&mClassDetailBean.getData()!=null) {
            mClassDetailBean.getData().setIs_sign(2);
            switch (mClassDetailBean.getData().getCourse_type()) {
                case COURSE_TYPE_NORMAL:
                    mTvJoinLearn.setText(R.string.class_detail_start_learn);
                    break;
                case COURSE_TYPE_FACE:
                    setJoinButtonUnClickable(R.string.class_detail_has_signup);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        if(SpUtils.getBoolean(this,"pay_money")){
            setSignUpSucessData();
            SpUtils.putBoolean(this,"pay_money",false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();

    }

    @Override
    protected void onDestroy() {
        mVideoView.onDestroy();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mFlTitleHolder.setVisibility(View.GONE);
        } else {
            //竖屏
            mFlTitleHolder.setVisibility(View.VISIBLE);
        }
        mVideoView.configurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(CHANNEL_ID,mChannelId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_LIVE:
                    //刷新目录页
                    if (mFragments != null && mFragments.size() > 2) {
                        BaseFragment catalogFragment = mFragments.get(1);
                        if (catalogFragment != null) {
                            ((CatalogFragment) catalogFragment).refreshClassLiveState(data.getIntExtra("section_id",0),data.getIntExtra("live_state",0));
                        }
                    }
                    break;
                case REQUEST_CODE_LOGIN_COLLECTION:
                    changeCollected();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void toFinish() {
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                mFragments.get(i).toFinish();
            }
        }
        super.toFinish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mVideoView.handleVolumeKey(keyCode)) return true;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (!mVideoView.onBackPressed())
                toFinish();
        }else
            return super.onKeyDown(keyCode, event);

        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mFragments != null && mFragments.size() == position + 1) {
            BaseFragment baseFragment = mFragments.get(position);
            ((CommentFragment) baseFragment).loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Applies the same enroll, deadline and capacity rules as setFaceCourseData, but keeps the
     * current selectedPosition instead of searching the class list again.
     */
    public void checkIfCanJoin() {
        switch (mClassDetailBean.getFace_course().getEnroll()) {
            default:
                //未报名，判断当前时间是否可以报名
                List<ClassesInfoBean> classesInfo = mClassDetailBean.getFace_course().getClasses_info();
                if(classesInfo==null||classesInfo.size()==0){
                    return;
                }
                ClassesInfoBean classesInfoBean = classesInfo.get(mClassDetailBean.getFace_course().getSelectedPosition());
                //报名当前时间是否已结束
                long currentTimeMillis = new Date().getTime();
                if(currentTimeMillis/1000>classesInfoBean.getDeadline_time()){
                    setJoinButtonUnClickable(R.string.class_detail_signup_finish);
                }else if(classesInfoBean.getStudents_no()<=classesInfoBean.getEnroll_count()){
                    //人数以上
                    setJoinButtonUnClickable(R.string.class_detail_signup_more);
                }else{
                    setJoinButtonClickable(R.string.class_detail_signup);
                }
                break;
            case 1:
                setJoinButtonUnClickable(R.string.class_detail_has_signup);
                break;
        }
    }

    @Override
    public void onPlayExceedEighth() {
        postLoadData(REPROT_PROGRESS_EXCEED_EIGTH, "http://api.learning.example/api/v2.0/course/speed", CommonUtils.getGson().toJson(mReportInfoBean), false);
        if(mLearnHistoryBean!=null&&mLearnHistoryBean.getData()!=null){
            List<Integer> history = mLearnHistoryBean.getData().getHistory();
            if(!history.contains(mCurrentPlaySeccionId)){
                history.add(mCurrentPlaySeccionId);
            }
        }
    }

    @Override
    public void onReportProgressLog(String report) {
        postLoadData(REPORT_PROGRESS_LOG,"http://api.learning.example/api/v2.0/report/videolog",report,false);
    }

    @Override
    public void onStartPlayReport() {
        setResult(RESULT_OK);
        postLoadData(REPROT_START_PLAY,"http://api.learning.example/api/v2.0/course/lately", CommonUtils.getGson().toJson(mReportInfoBean),false);
    }
}
