/*
 * Runs a viewer's side of a live class: it asks the server for room credentials, logs into the
 * live and IM SDKs, joins the room's chat group and video room, and shows the host's video above a
 * two-tab pager of chat and online users. Startup is a chain in which the permission checks lead
 * to the enter-room request, its success leads to initViewState and initLiveSdk, login leads to
 * joinIMChat, and a joined group leads to joinRoom. One Handler drives the repeating polls
 * (heartbeat, user count, teacher list, microphone list), the start countdown, title hiding and
 * re-enabling of the orientation detector. Custom group messages change the shared state flags and
 * the video and status text. onDestroy runs a reverse chain: offline message, room quit, group
 * quit, logout and an exit request to the server.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.VideoListener;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CommonFragmentPagerAdapter;
import com.privivo.cloudclass.bean.ClassDetailBean;
import com.privivo.cloudclass.bean.CustomTIMBean;
import com.privivo.cloudclass.bean.EnterExitRoomDataBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.LiveRoomStudentMIcInfoBean;
import com.privivo.cloudclass.bean.LiveRoomTeacherInfoBean;
import com.privivo.cloudclass.bean.LiveRoomUserNumBean;
import com.privivo.cloudclass.bean.RequestEnterExitLiveRoomBean;
import com.privivo.cloudclass.bean.RequestHeartBeatBean;
import com.privivo.cloudclass.bean.RequestRoomUserListBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.LiveChatFragment;
import com.privivo.cloudclass.fragments.LiveOnLineGusetFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CircleImageView;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Acts as its own click listener for the title bar buttons, as the root layout's change listener
 * for spotting the soft keyboard, and as the room's disconnect listener, which only sets a flag
 * that the connectivity receiver later acts on.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, ILiveRoomOption.onRoomDisconnectListener {

    private static final String COURSE_ID = "course_id";
    public static final String TITLE = "title";
    public static final String SECTION_ID = "section_id";
    private static final String CLASS_DETAIL_DATA = "class_detail_bean";
    /**
     * These request codes go to postLoadData and come back to onLoadDataSucess and
     * onLoadDataError, which switch on them to tell the responses apart.
     */
    private static final int GET_ENTER_ROOM_DATA = 16;
    private static final int GET_EXIT_ROOM_DATA = 17;

    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private String[] mTitles = null;
    private int screenHeight = 0;
    private int keyHeight = 0;


    /**
     * The polling codes below double as Handler message codes and as postLoadData request codes,
     * so one value both schedules a poll and routes its response in onLoadDataSucess.
     */
    private static final int HIDE_MSG_COLUMN = 24;
    private static final int GET_CURRENT_USER_NUM = 22;
    private static final int SEND_HEART_BEAT = 20;
    private static final int KEEP_SCREEN_STATE = 18;
    private static final int LIVE_COUNT_DOWN = 23;
    private static final int GET_TEACHER_LIST = 34;
    private static final int GET_MIC_STUDENT_LIST = 35;


    private static final int REQUEST_CODE_CHECK_AUDIO_PERMISSION = 32;
    private static final int REQUEST_CODE_CHECK_PHONESTATE_PERMISSION = 33;

    /**
     * Action values placed in RequestEnterExitLiveRoomBean: ENTER_ROOM goes with every enter-room
     * request and EXIT_ROOM with the request sent from exitLiveLogin during teardown.
     */
    public static final int ENTER_ROOM = 1;
    private static final int EXIT_ROOM = 2;

    // custom IM commands received in the live room group
    private static final int LIVE_CMD_NONE = 0;
    private static final int LIVE_CMD_NOCHAT = 1;
    private static final int LIVE_CMD_CHAT = 2;
    private static final int LIVE_CMD_ALLNOCHAT = 3;
    private static final int LIVE_CMD_ALLCHAT = 4;
    /**
     * Codes 5 to 7 change the class state (living, stopped, paused), which the message listener
     * mirrors in mLiveState, mLivePasue and the status text.
     */
    private static final int LIVE_CMD_CLASS_LIVING = 5;
    private static final int LIVE_CMD_CLASS_STOP = 6;
    private static final int LIVE_CMD_CLASS_PAUSE = 7;
    private static final int LIVE_CMD_SHARE = 8;
    private static final int LIVE_CMD_CLOSE_SHARE = 9;
    private static final int LIVE_CMD_OPEN_CAMERA = 10;
    private static final int LIVE_CMD_CLOSE_CAMERA = 11;
    /**
     * The values 12 and 13 are also the custom ints and actions this activity sends itself in
     * sendJoinRoomCmd and quitLiveRoom, so other viewers' join and leave messages arrive under
     * these codes.
     */
    private static final int LIVE_CMD_ONLINE = 12;
    private static final int LIVE_CMD_OFFLINE = 13;

    private int mCourseId;
    private int mSectionId;
    private ClassDetailBean mClassDetailBean;
    private FrameLayout mFlLoading;
    private ImageView mIvLoading;
    private TextView mTvLoadError;
    private LinearLayout mLlRoot;
    private LinearLayout ll_teacher_head;//头像容器
    private LinearLayout ll_student_head;//头像容器
    private LinearLayout teacherHead;

    private FrameLayout mFlRoot;
    private FrameLayout mFlVideoHolder;
    private FrameLayout mFlLiveTitleLeft;
    private FrameLayout mFlLiveTitleRight;
    private ImageView mIvBackLeft;
    private ImageView mIvBackRight;
    private ImageView mIvFullScreenRight;
    private ImageView mIvFullScreenLeft;
    private TextView mTvCurrentNumLeft;
    private TextView mTvCurrentNumRight;
    private ImageView mIvLiveShareRight;
    private ImageView mIvLiveShareLeft;

    private TextView mTvLiveState;

    /**
     * -1 until the enter-room response arrives; initViewState and the message listener then set 0
     * (not started), 1 (living), 2 (finished) or 4 (break or teacher away). toFinish returns the
     * value to the caller as "live_state".
     */
    private int mLiveState = -1;

    private AVRootView mAvRootView;
    /**
     * Set by the pause command and cleared by the living command; while it is true, the share and
     * open-camera commands leave the video paused.
     */
    private boolean mLivePasue = false;
    private boolean isSwaped = false;
    /**
     * Created on the main thread, so every case here runs on the UI thread. Each polling case
     * posts its request and then re-posts its own message, so a poll repeats until onDestroy
     * removes all messages; joinIMChat removes any pending heartbeat and user-count messages
     * before starting them again, which keeps one chain per type.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Asks for the room's user list every 10 seconds; the response updates the
                // "online" tab title and the guest fragment.
                case GET_CURRENT_USER_NUM:
                    postLoadData(GET_CURRENT_USER_NUM, "http://api.example/api/v2.0/live/roomuserlist", CommonUtils.getGson().toJson(new RequestRoomUserListBean(mCourseId, mSectionId)), false);
                    sendEmptyMessageDelayed(GET_CURRENT_USER_NUM, 10000);
                    break;
                // Heartbeat every 15 seconds, carrying the course, section, current time in
                // milliseconds and the network type.
                case SEND_HEART_BEAT:
                    postLoadData(SEND_HEART_BEAT, "http://api.example/api/v2.0/live/heartbeat", CommonUtils.getGson().toJson(new RequestHeartBeatBean(mCourseId, mSectionId, System.currentTimeMillis(), CommonUtils.getNetworkType(LiveActivity.this))), false);
                    sendEmptyMessageDelayed(SEND_HEART_BEAT, 15000);

                    break;
                // Fires a few seconds after the title bar is shown. The Boolean tag on mIvBackLeft
                // says which side's controls are active (true for left), so the matching title bar
                // is hidden and the opposite fullscreen button toggled.
                case HIDE_MSG_COLUMN:
                    if (mFullScreen) {
                        if ((Boolean) mIvBackLeft.getTag()) {
                            mFlLiveTitleLeft.setVisibility(View.GONE);
                            if (mIvFullScreenRight.getVisibility() == View.VISIBLE) {
                                mIvFullScreenRight.setVisibility(View.GONE);
                            } else {
                                mIvFullScreenRight.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mFlLiveTitleRight.setVisibility(View.GONE);
                            if (mIvFullScreenLeft.getVisibility() == View.VISIBLE) {
                                mIvFullScreenLeft.setVisibility(View.GONE);
                            } else {
                                mIvFullScreenLeft.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        mFlLiveTitleLeft.setVisibility(View.GONE);
                        if (mIvFullScreenRight.getVisibility() == View.VISIBLE) {
                            mIvFullScreenRight.setVisibility(View.GONE);
                        } else {
                            mIvFullScreenRight.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Posted two seconds after changeVideoRotation disabled the orientation detector;
                // switching it back on here ends that quiet period.
                case KEEP_SCREEN_STATE:

                    mOrientationDetector.enable();

                    break;
                // Ticks once a second while getLiveCountDown returns text; once the remaining time
                // reaches zero it returns an empty string, so the "not started" text is shown and
                // no further tick is posted.
                case LIVE_COUNT_DOWN:

                    String liveCountDown = getLiveCountDown();

                    if (TextUtils.isEmpty(liveCountDown)) {
                        mTvLiveState.setText(R.string.live_live_no_start);
                    } else {
                        mTvLiveState.setText(getString(R.string.live_live_countdown) + "\n" + liveCountDown);
                        sendEmptyMessageDelayed(LIVE_COUNT_DOWN, 1000);
                    }

                    break;
                // Teacher avatars are refreshed every 60 seconds.
                case GET_TEACHER_LIST:
                    postLoadData(GET_TEACHER_LIST, "http://api.example/api/v2.0/live/teacherlist", CommonUtils.getGson().toJson(new RequestRoomUserListBean(mCourseId, mSectionId)), false);
                    sendEmptyMessageDelayed(GET_TEACHER_LIST, 60000);
                    break;
                // Students with a microphone are refreshed every 30 seconds.
                case GET_MIC_STUDENT_LIST:
                    postLoadData(GET_MIC_STUDENT_LIST, "http://api.example/api/v2.0/live/microphonelist", CommonUtils.getGson().toJson(new RequestRoomUserListBean(mCourseId, mSectionId)), false);
                    sendEmptyMessageDelayed(GET_MIC_STUDENT_LIST, 30000);
                    break;
            }
        }
    };
    /**
     * Kept so joinIMChat can remove an earlier listener before adding a new one, and so
     * exitIMGroup can remove it on teardown.
     */
    private TIMMessageListener mTimMsgListener;
    /**
     * Shared by the two video views' listeners: view 0 sets it when any video appears, and view
     * 1's listener uses it once to allow a swap, then clears it.
     */
    private boolean mIsCameraFirstOpen = false;
    /**
     * The identifier from the latest onNoVideo callback of either view; view 1 compares new video
     * against it and closes that user's view when it does not match.
     */
    private String identifier;
    private ViewPager mVpFragments;
    private OrientationDetector mOrientationDetector;
    private int mScreenUiVisibility;
    /**
     * True while the configuration is landscape; set only through setFullScreen from
     * onConfigurationChanged.
     */
    private boolean mFullScreen;
    /**
     * The rotation last handed to the video view (0, 90 or 270). handleOrientation only flips
     * between 90 and 270 when this holds the opposite value.
     */
    private int mCurrentOrientation;
    private EnterExitRoomDataBean.DataBean mLiveRoomData;
    /**
     * Set by the fullscreen buttons just before the rotation request, so setFullScreen treats the
     * next landscape switch as a 270 degree one and then clears it.
     */
    private boolean mForceRotate;
    private TabLayout mTabTitles;
    private String title = "";
    private int mScreenOrietation;
    /**
     * Two separate bans: mMyNoChat for this user and mGroupNoChat for the whole room. Sending is
     * re-enabled only when both are false.
     */
    private boolean mMyNoChat = false;
    private boolean mGroupNoChat = false;
    /**
     * Registered in onResume and unregistered in onPause. When a network is back and the room
     * reported a disconnect, it clears the flag and repeats the enter-room request, which runs
     * initViewState and initLiveSdk again from onLoadDataSucess.
     */
    private BroadcastReceiver mRecivier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // A network type of 0 is treated as no connection, so nothing is retried until a
                // typed network exists.
                if (CommonUtils.getNetworkType(context) != 0) {
                    if (mLiveRoomData != null && mRoomDisconnect) {
                        mRoomDisconnect = false;
                        postLoadData(GET_ENTER_ROOM_DATA, "http://api.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, ENTER_ROOM)), false);
                    }
                }
            }
        }
    };
    /**
     * Set only by onRoomDisconnect and cleared by the receiver when it starts the re-entry.
     */
    private boolean mRoomDisconnect = false;
    /**
     * The last raw reading passed on by the detector; setFullScreen uses it to choose between 90
     * and 270 degree video rotation.
     */
    private int mOrientation;
    /**
     * True when the landscape layout uses the 270 degree rotation; handleOrientation reads it to
     * decide which side's controls to show after a flip.
     */
    private boolean mFullScreenLeft = false;
    private View hs_scroll;

    /**
     * Puts course, section, title and class detail into the intent under the keys initData reads;
     * the caller gets "live_state" and "section_id" back in onActivityResult once toFinish runs.
     */
    public static void startLiveActivityForResult(Activity activity, ClassDetailBean mClassDetailBean, int courseId, int mSectionId, String title, int requestCode) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(SECTION_ID, mSectionId);
        intent.putExtra(TITLE, title);
        intent.putExtra(CLASS_DETAIL_DATA, mClassDetailBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_live;
    }

    @Override
    protected void initView() {
        // The two tab titles must match the page order used everywhere else: index 0 is chat and
        // index 1 is online guests.
        mTitles = new String[]{
                getResources().getString(R.string.chat),
                getResources().getString(R.string.online)
        };
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mIvBackLeft = (ImageView) findViewById(R.id.iv_back_left);
        mIvFullScreenLeft = (ImageView) findViewById(R.id.iv_fullscreen_left);
        mIvFullScreenRight = (ImageView) findViewById(R.id.iv_fullscreen_right);
        mIvBackRight = (ImageView) findViewById(R.id.iv_back_right);


        mIvLiveShareRight = (ImageView) findViewById(R.id.iv_live_share_right);
        mIvLiveShareLeft = (ImageView) findViewById(R.id.iv_live_share_left);

        mFlLiveTitleLeft = (FrameLayout) findViewById(R.id.fl_live_title_left);
        mFlLiveTitleRight = (FrameLayout) findViewById(R.id.fl_live_title_right);

        mTvCurrentNumLeft = (TextView) findViewById(R.id.tv_current_num_left);
        mTvCurrentNumRight = (TextView) findViewById(R.id.tv_current_num_right);
        // HIDE_MSG_COLUMN and onClick cast this tag to Boolean, so it has to be set before either
        // can run; true marks the left-side controls as active.
        mIvBackLeft.setTag(true);

        mTvLiveState = (TextView) findViewById(R.id.tv_live_state);


        mAvRootView = (AVRootView) findViewById(R.id.av_root_view);


        mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
        mFlLoading = (FrameLayout) findViewById(R.id.fl_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoadError = (TextView) findViewById(R.id.tv_load_error);

        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);

        FrameLayout.LayoutParams liveRootParams = (FrameLayout.LayoutParams) mLlRoot.getLayoutParams();
        // The content area begins below the video, whose portrait height is 9/16 of the screen
        // width; for a width of 1080 this gives 1080 * 9 / 16 = 607 by integer division.
        liveRootParams.topMargin = getResources().getDisplayMetrics().widthPixels * 9 / 16;

        mLlRoot.setLayoutParams(liveRootParams);

        mFlVideoHolder = (FrameLayout) findViewById(R.id.fl_video_holder);
        FrameLayout.LayoutParams holdParams = (FrameLayout.LayoutParams) mFlVideoHolder.getLayoutParams();

        // Gives the video holder the same 16:9 height used for the top margin above, so the two
        // line up; changeHeight later recomputes it from the shorter screen side.
        holdParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        mFlVideoHolder.setLayoutParams(holdParams);


        ImageLoader.loadPlaceholder(mIvLoading);

        // The live manager renders into this view, so it has to be set before joinRoom.
        ILVLiveManager.getInstance().setAvVideoView(mAvRootView);
        hs_scroll = findViewById(R.id.hs_scroll);
        // Sub views get a 1 by 1 size with no margins, which leaves them practically invisible, so
        // only the main view at index 0 is seen; the two listeners below decide which stream ends
        // up there.
        mAvRootView.setSubHeight(1);

        mAvRootView.setSubWidth(1);

        mAvRootView.setSubMarginX(0);
        mAvRootView.setSubMarginY(0);
        mAvRootView.setAutoOrientation(false);
        // Runs once the root view has built its sub views, which is the first point at which
        // getViewByIndex returns views to configure.
        mAvRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // View 0 keeps its own rotation off and fills with black bars whether or not the
                // stream's orientation matches the device, because rotation is driven by
                // changeVideoRotation.
                mAvRootView.getViewByIndex(0).setRotate(false);
                mAvRootView.getViewByIndex(0).setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                mAvRootView.getViewByIndex(0).setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                mAvRootView.getViewByIndex(0).setVideoListener(new VideoListener() {
                    @Override
                    public void onFirstFrameRecved(int width, int height, int angle, String identifier) {

                    }

                    // When both the camera and the screen-share stream of one user have views and
                    // the new video is not the screen share, the two are swapped, so which stream
                    // sits in view 0 follows the latest arrival.
                    @Override
                    public void onHasVideo(String identifier, int srcType) {
                        mIsCameraFirstOpen = true;
                        int largeViewIndex, smallVideoIndex;
                        largeViewIndex = mAvRootView.findUserViewIndex(identifier, AVView.VIDEO_SRC_TYPE_CAMERA);
                        smallVideoIndex = mAvRootView.findUserViewIndex(identifier, AVView.VIDEO_SRC_TYPE_SCREEN);
                        if (largeViewIndex >= 0 && smallVideoIndex >= 0) {
                            if (srcType != AVView.VIDEO_SRC_TYPE_SCREEN) {
                                mAvRootView.swapVideoView(largeViewIndex, smallVideoIndex);
                            }
                        }
                    }

                    @Override
                    public void onNoVideo(String identifier, int srcType) {
                        LiveActivity.this.identifier = identifier;
                    }
                });

                mAvRootView.getViewByIndex(1).setVideoListener(new VideoListener() {
                    @Override
                    public void onFirstFrameRecved(int width, int height, int angle, String identifier) {

                    }

                    @Override
                    public void onHasVideo(String identifier, int srcType) {
                        // A returning user, or the first video after view 0 saw one, may swap
                        // camera and screen into place; any other user's stream causes the
                        // remembered user's screen view to be closed.
                        if (identifier.equals(LiveActivity.this.identifier) || mIsCameraFirstOpen) {
                            mIsCameraFirstOpen = false;
                            int largeViewIndex, smallVideoIndex;
                            largeViewIndex = mAvRootView.findUserViewIndex(identifier, AVView.VIDEO_SRC_TYPE_CAMERA);
                            smallVideoIndex = mAvRootView.findUserViewIndex(identifier, AVView.VIDEO_SRC_TYPE_SCREEN);
                            if (largeViewIndex >= 0 && smallVideoIndex >= 0) {
                                // Here the test is the reverse of view 0: the swap happens unless
                                // the new stream is the camera.
                                if (srcType != AVView.VIDEO_SRC_TYPE_CAMERA) {
                                    mAvRootView.swapVideoView(largeViewIndex, smallVideoIndex);
                                }
                            }
                        } else {
                            mAvRootView.closeUserView(LiveActivity.this.identifier, 1, true);
                        }

                    }

                    @Override
                    public void onNoVideo(String identifier, int srcType) {
                        LiveActivity.this.identifier = identifier;
                    }
                });
                // Clears the touch listeners of the first ten sub views, so taps on them do
                // nothing unless set again below.
                for (int i = 0; i < 10; i++) {
                    mAvRootView.getViewByIndex(i).setOnTouchListener(null);
                }

                // A down followed by an up on view 0 counts as a tap and routes to onClick with
                // the root view, which toggles the title bar.
                mAvRootView.getViewByIndex(0).setOnTouchListener(new GLView.OnTouchListener() {
                    private boolean isPressed = false;

                    @Override
                    public boolean onTouch(GLView view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                isPressed = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                if (isPressed) {

                                    onClick(mAvRootView);

                                }
                                isPressed = false;
                                break;
                        }

                        // Returning false leaves the event unconsumed, so the root view keeps its
                        // own touch handling.
                        return false;
                    }
                });


            }
        });

        // The full sensor is allowed at first; handleOrientation later pins a specific orientation
        // from the detector's readings.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        mOrientationDetector = new OrientationDetector(this);

        setOnClickListener(this, mIvBackLeft, mIvBackRight, mIvLiveShareRight, mIvLiveShareLeft, mTvLoadError, mIvFullScreenLeft, mIvFullScreenRight, mTvLiveState);

        setOnClickListener(this, R.id.fl_video_holder);
        // Cached so toggleFullScreen knows which way to flip; onConfigurationChanged keeps it
        // current.
        mScreenOrietation = getResources().getConfiguration().orientation;
        mTabTitles = (TabLayout) findViewById(R.id.tab_person_title);

        ViewGroup.LayoutParams tabTitlesParams = mTabTitles.getLayoutParams();
        tabTitlesParams.height = AutoUtils.getPercentHeightSize(40);
        mTabTitles.setLayoutParams(tabTitlesParams);

        mTabTitles.setSelectedTabIndicatorHeight(AutoUtils.getPercentHeightSize(2));
        mVpFragments = (ViewPager) findViewById(R.id.vp_fragments);

        // One drawable is set as the background twice: first as a plain rectangle, then again
        // after the corner radii are added.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(AutoUtils.getPercentWidthSize(28), AutoUtils.getPercentHeightSize(38));
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(getResources().getColor(R.color.black_301e1e1f));

        ((ImageView) findViewById(R.id.iv_banruan)).setBackground(gradientDrawable);
        teacherHead=findViewById(R.id.ll_teacher_heads);
        // The array lists x and y radii for top-left, top-right, bottom-right and bottom-left, so
        // only the two right corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{0, 0, AutoUtils.getPercentWidthSize(18), AutoUtils.getPercentWidthSize(18), AutoUtils.getPercentWidthSize(18),
                AutoUtils.getPercentWidthSize(18), 0, 0});

        ((ImageView) findViewById(R.id.iv_banruan)).setBackground(gradientDrawable);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh start reads the intent extras; a recreated activity reads the same four values
        // from onSaveInstanceState.
        if (savedInstanceState == null) {
            mCourseId = getIntent().getIntExtra(COURSE_ID, -1);
            mSectionId = getIntent().getIntExtra(SECTION_ID, -1);
            title = getIntent().getStringExtra(TITLE);
            mClassDetailBean = getIntent().getParcelableExtra(CLASS_DETAIL_DATA);
        } else {
            mCourseId = savedInstanceState.getInt(COURSE_ID);
            mSectionId = savedInstanceState.getInt(SECTION_ID);
            title = savedInstanceState.getString(TITLE, "");
            mClassDetailBean = savedInstanceState.getParcelable(CLASS_DETAIL_DATA);
        }

        mTvCurrentNumLeft.setText(title);
        mTvCurrentNumRight.setText(title);
        // The height is taken once here; onLayoutChange compares later layout shrinks against a
        // third of it.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // With a 1920 pixel screen this gives 640, so only a shrink of more than 640 pixels counts
        // as the keyboard opening.
        keyHeight = screenHeight / 3; //弹起高度为屏幕高度的1/3


        // Starts the chain that ends in the enter-room request; nothing else loads room data on
        // first start.
        checkRecordAudioPermission();

        // After recreation the pager's fragments already exist under their switcher tags, so they
        // are reused instead of new ones being created; on a fresh start mFragments stays empty
        // until initViewState fills it.
        LiveChatFragment personalInfofragment = (LiveChatFragment) getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 0));
        if (personalInfofragment != null) {
            mFragments.add(personalInfofragment);
        }

        LiveOnLineGusetFragment liveOnLineGusetFragment = (LiveOnLineGusetFragment) getSupportFragmentManager().findFragmentByTag(CommonUtils.makeSwitcherTag(mVpFragments.getId(), 1));
        if (liveOnLineGusetFragment != null) {
            mFragments.add(liveOnLineGusetFragment);
        }

        // An adapter is set here so the tabs exist before room data arrives; initViewState sets a
        // new one once the fragments exist.
        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mVpFragments.setAdapter(commonFragmentPagerAdapter);
        mVpFragments.setOffscreenPageLimit(2);

        mTabTitles.setupWithViewPager(mVpFragments);
        Tools.reflexTablayoutByText2(mTabTitles);
        // Toggles the strip that holds the teacher and student avatars.
        findViewById(R.id.fl_teacher_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hs_scroll.getVisibility() == View.VISIBLE) {
                    hs_scroll.setVisibility(View.GONE);
                } else {
                    hs_scroll.setVisibility(View.VISIBLE);
                }

            }
        });
        mVpFragments.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The guest fragment is told when its page becomes visible, matching the
                // updateShow call made after a user-count response.
                if (position == 1) {
                    ((LiveOnLineGusetFragment) mFragments.get(1)).onShowed();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        // Both back buttons, both share buttons and both fullscreen buttons exist because the
        // controls are mirrored to whichever side is on top in landscape.
        switch (v.getId()) {
            case R.id.iv_back_right:
            case R.id.iv_back_left:
                toFinish();
                break;

            case R.id.iv_live_share_right:
            case R.id.iv_live_share_left:
                // Sharing reads its text, link and image from the class detail passed in at start.
                String sentence = mClassDetailBean.getData().getSentence();
                String sentenceMsg = getResources().getString(R.string.class_detail_share_top_msg) + sentence + getResources().getString(R.string.class_detail_share_end_msg);
                CommonUtils.showShareDialog(this, mClassDetailBean.getData().getShare_url(), mClassDetailBean.getData().getShare_mini_path(), mClassDetailBean.getData().getCourse_name() + getResources().getString(R.string.class_detail_share_weidong), mClassDetailBean.getData().getCourse_img(), sentenceMsg);
                break;
            case R.id.iv_fullscreen_right:
            case R.id.iv_fullscreen_left:
                // Flags this rotation as user-requested so setFullScreen uses 270 degrees instead
                // of the sensor reading; the keyboard is hidden first so it does not remain open
                // over the landscape video.
                mForceRotate = true;
                CommonUtils.hideSoftInput(this);
                toggleFullScreen();
                break;
            // A tap on the video or the status text toggles the active title bar; showing it
            // schedules an automatic hide after 4 seconds and hiding it cancels that pending hide.
            case R.id.av_root_view:  //直播画面大小
            case R.id.tv_live_state:
                // In full screen the active side comes from the back button's tag; in portrait the
                // left title is always the one used.
                if (mFullScreen) {
                    if ((Boolean) mIvBackLeft.getTag()) {
                        if (mFlLiveTitleLeft.getVisibility() == View.VISIBLE) {
                            mFlLiveTitleLeft.setVisibility(View.GONE);
                            mHandler.removeMessages(HIDE_MSG_COLUMN);
                        } else {
                            mFlLiveTitleLeft.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(HIDE_MSG_COLUMN, 4000);
                        }
                        if (mIvFullScreenRight.getVisibility() == View.VISIBLE) {
                            mIvFullScreenRight.setVisibility(View.GONE);
                        } else {
                            mIvFullScreenRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mFlLiveTitleRight.getVisibility() == View.VISIBLE) {
                            mFlLiveTitleRight.setVisibility(View.GONE);
                            mHandler.removeMessages(HIDE_MSG_COLUMN);
                        } else {
                            mFlLiveTitleRight.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(HIDE_MSG_COLUMN, 4000);
                        }
                        if (mIvFullScreenLeft.getVisibility() == View.VISIBLE) {
                            mIvFullScreenLeft.setVisibility(View.GONE);
                        } else {
                            mIvFullScreenLeft.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    if (mFlLiveTitleLeft.getVisibility() == View.VISIBLE) {
                        mFlLiveTitleLeft.setVisibility(View.GONE);
                        mHandler.removeMessages(HIDE_MSG_COLUMN);
                    } else {
                        mFlLiveTitleLeft.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(HIDE_MSG_COLUMN, 4000);
                    }
                    if (mIvFullScreenRight.getVisibility() == View.VISIBLE) {
                        mIvFullScreenRight.setVisibility(View.GONE);
                    } else {
                        mIvFullScreenRight.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Retry after a failed load: the spinner comes back and the enter-room request is sent
            // again.
            case R.id.tv_load_error:
                mIvLoading.setVisibility(View.VISIBLE);
                mTvLoadError.setVisibility(View.GONE);
                postLoadData(GET_ENTER_ROOM_DATA, "http://api.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, ENTER_ROOM)), false);
                break;
        }
    }

    @Override
    public void onLoadDataSucess(int requestCode, String json) {
        super.onLoadDataSucess(requestCode, json);
        switch (requestCode) {
            // The enter-room response sets up the pager and status, schedules the title to hide
            // after 6 seconds, then starts the SDK login chain.
            case GET_ENTER_ROOM_DATA:
                initViewState(json);
                mHandler.sendEmptyMessageDelayed(HIDE_MSG_COLUMN, 6000);
                initLiveSdk();
                break;
            case GET_CURRENT_USER_NUM:
                // The tab title shows the count, for example "Online(12)" when the server reports
                // 12, and the fragment gets the full list.
                LiveRoomUserNumBean liveRoomUserNumBean = CommonUtils.getGson().fromJson(json, LiveRoomUserNumBean.class);
                ((CommonFragmentPagerAdapter) mVpFragments.getAdapter()).changePageTitle(1, getResources().getString(R.string.online) + "(" + liveRoomUserNumBean.getData().getUser_num() + ")");
                ((LiveOnLineGusetFragment) mFragments.get(1)).updateData(liveRoomUserNumBean.getData().getUser_list());
                if (mVpFragments.getCurrentItem() == 1) {
                    ((LiveOnLineGusetFragment) mFragments.get(1)).updateShow();
                }
                break;
            case GET_TEACHER_LIST:
                LiveRoomTeacherInfoBean liveRoomTeacherInfoBean = CommonUtils.getGson().fromJson(json, LiveRoomTeacherInfoBean.class);
                // The container is looked up once and cached for later responses.
                if (ll_teacher_head == null) {
                    ll_teacher_head = (LinearLayout) findViewById(R.id.ll_teacher_head);
                }
                // Old avatars are cleared only when the new list has entries, so an empty or
                // missing list leaves the previous teachers shown.
                if (liveRoomTeacherInfoBean.getData() != null && liveRoomTeacherInfoBean.getData().size() > 0) {
                    ll_teacher_head.removeAllViews();
                    for (int i = 0; i < liveRoomTeacherInfoBean.getData().size(); i++) {

                        FrameLayout frameLayout = new FrameLayout(this);
                        // The teacher id is kept on each avatar frame as its tag.
                        frameLayout.setTag(liveRoomTeacherInfoBean.getData().get(i).getTeacher_id());
                        CircleImageView iv = new CircleImageView(this);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        frameLayout.addView(iv, new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30)));
                        ImageView iv1 = new ImageView(this);
                        // The microphone badge appears only for teachers whose online flag is
                        // non-zero; others get an empty image view in the same place.
                        if (liveRoomTeacherInfoBean.getData().get(i).getIs_online() != 0) {
                            iv1.setImageResource(R.drawable.icon_mic_bule);
                        }

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(9), AutoUtils.getPercentWidthSize(15));
                        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        frameLayout.addView(iv1, params);
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(0, 0, 5, 0);
                        // Each avatar is inserted at index 0, so the strip shows the list in
                        // reverse order: the last teacher in the response ends up first.
                        ll_teacher_head.addView(frameLayout, 0, params2);

                        ImageLoader.loadUrlImage(liveRoomTeacherInfoBean.getData().get(i).getAvatar(), 30, 30, iv, R.drawable.icon_head_default);

                    }
                    // Scrolls back to the start after a rebuild.
                    hs_scroll.scrollTo(0, 0);
                }

                break;
            case GET_MIC_STUDENT_LIST:
                if (ll_student_head == null) {
                    ll_student_head = (LinearLayout) findViewById(R.id.ll_student_head);
                }
                // Unlike the teacher list, the students are cleared before parsing, so an empty
                // list removes all student avatars.
                ll_student_head.removeAllViews();
                LiveRoomStudentMIcInfoBean liveRoomStudentMIcInfoBean = CommonUtils.getGson().fromJson(json, LiveRoomStudentMIcInfoBean.class);
                // Every listed student gets the microphone badge, and insertion at index 0 again
                // reverses the response order.
                if (liveRoomStudentMIcInfoBean.getData() != null && liveRoomStudentMIcInfoBean.getData().getList().size() > 0) {

                    for (int i = 0; i < liveRoomStudentMIcInfoBean.getData().getList().size(); i++) {
                        FrameLayout frameLayout = new FrameLayout(this);
                        CircleImageView iv = new CircleImageView(this);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        frameLayout.addView(iv, new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30)));
                        ImageView iv1 = new ImageView(this);
                        iv1.setImageResource(R.drawable.icon_mic_bule);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(9), AutoUtils.getPercentWidthSize(15));
                        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        frameLayout.addView(iv1, params);

                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(0, 0, 5, 0);
                        ll_student_head.addView(frameLayout, 0, params2);

                        ImageLoader.loadUrlImage(liveRoomStudentMIcInfoBean.getData().getList().get(i).getAvatar_url(), 30, 30, iv, R.drawable.icon_head_default);
                    }
                    hs_scroll.scrollTo(0, 0);
                }


                break;
        }
    }

    /**
     * Called after each successful enter-room response, including the re-entry after a disconnect,
     * so the steps here must tolerate running more than once.
     */
    public void initViewState(String json) {
        // Later steps read room id, identifier, token and host from this stored data, so it has to
        // be set before initLiveSdk runs.
        mLiveRoomData = CommonUtils.getGson().fromJson(json, EnterExitRoomDataBean.class).getData();
        // Fragments are created only if none were restored or made before, which keeps the chat
        // history on re-entry.
        if (mFragments.size() == 0) {
            LiveChatFragment liveChatFragment = LiveChatFragment.getInstance(mLiveRoomData.getRoom_id(), mLiveRoomData.getIdentifier(), mLiveRoomData.getNick_name(), mCourseId, mSectionId, mLiveRoomData.isMicrophone_status());
            mFragments.add(liveChatFragment);
            LiveOnLineGusetFragment liveOnLineGusetFragment = LiveOnLineGusetFragment.getInstance();
            mFragments.add(liveOnLineGusetFragment);

        }

        // A new adapter is installed each time so the pager shows the fragments that now exist.
        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mVpFragments.setAdapter(commonFragmentPagerAdapter);
        mVpFragments.setOffscreenPageLimit(2);
        mTabTitles.setupWithViewPager(mVpFragments);

        // Any allow value other than 1 counts as banned, for this user and for the room alike.
        if (mLiveRoomData.getAllow_chat() == 1) {
            mMyNoChat = false;
        } else {
            mMyNoChat = true;
        }
        if (mLiveRoomData.getRoom_allow_chat() == 1) {
            mGroupNoChat = false;
        } else {
            mGroupNoChat = true;
        }

        // Either ban is enough to lock the chat input.
        if (mMyNoChat || mGroupNoChat) {
            ((LiveChatFragment) mFragments.get(0)).forbiddenSendMsg();
        }


        // Set to living before the switch; status 3 and the default case without a teacher absence
        // keep this value.
        mLiveState = 1;
        CommonUtils.recordEvent("状态吗    " + mLiveRoomData.getLive_status());
        // The default case is placed before cases 2, 3 and 4 but only matches statuses other than
        // 0, 2, 3 and 4, such as 1.
        switch (mLiveRoomData.getLive_status()) {
            case 0:  //直播状态  1可以上课  0,未开始 2 休息或者暂停
                mLiveState = 0;
                mOrientationDetector.disable();
                mIvFullScreenRight.setClickable(false);
                mIvFullScreenLeft.setClickable(false);
                mIvLiveShareRight.setClickable(false);
                mIvLiveShareLeft.setClickable(false);
                mTvLiveState.setVisibility(View.VISIBLE);
                // Start time is in seconds, so the clock is divided by 1000 before comparing; a
                // start time already passed shows the "not started" text with no countdown.
                if (System.currentTimeMillis() / 1000 > mLiveRoomData.getStart_time()) {
                    mTvLiveState.setText(R.string.live_live_no_start);
                } else {
                    mTvLiveState.setText(getString(R.string.live_live_countdown) + "\n" + getLiveCountDown()); // 直播倒计时
                    mHandler.sendEmptyMessageDelayed(LIVE_COUNT_DOWN, 1000);
                }

                break;
            // A running class whose teacher flag is 0 shows the teacher-away text; a flag of 1
            // changes nothing, and the detector is enabled for both.
            default:
                switch (mLiveRoomData.getIsTeacherInRoom()) {
                    case 1:
                        break;
                    case 0:
                        mLiveState = 4;
                        mTvLiveState.setVisibility(View.VISIBLE);
                        mTvLiveState.setText(R.string.live_live_teacher_leave); //老师暂时不在教室
                        break;
                }
                mOrientationDetector.enable();
                break;
            // A break keeps the buttons clickable and leaves the detector in its current state.
            case 2:
                mLiveState = 4;
                mTvLiveState.setVisibility(View.VISIBLE);
                mTvLiveState.setText(R.string.live_live_xiuxi);  //直播休息
                break;
            // Preparing disables rotation and the buttons like the not-started case, but leaves
            // mLiveState at 1.
            case 3:
                mOrientationDetector.disable();
                mIvFullScreenRight.setClickable(false);
                mIvFullScreenLeft.setClickable(false);
                mIvLiveShareRight.setClickable(false);
                mIvLiveShareLeft.setClickable(false);
                mTvLiveState.setVisibility(View.VISIBLE);
                mTvLiveState.setText(R.string.live_live_prepare); //直播准备
                break;
            // A finished class blocks rotation and sharing, and the message listener then ignores
            // any further custom commands.
            case 4:
                mLiveState = 2;
                mOrientationDetector.disable();
                mIvFullScreenRight.setClickable(false);
                mIvFullScreenLeft.setClickable(false);
                mIvLiveShareRight.setClickable(false);
                mIvLiveShareLeft.setClickable(false);
                mTvLiveState.setVisibility(View.VISIBLE);
                mTvLiveState.setText(R.string.live_live_finish); //直播下课
                break;
        }

    }

    @Override
    public void onLoadDataError(int requestCode, String message, boolean hasCache) {
        super.onLoadDataError(requestCode, message, hasCache);
        switch (requestCode) {
            case GET_ENTER_ROOM_DATA:
                ErrorDataBean errorDataBean = CommonUtils.getGson().fromJson(message, ErrorDataBean.class);
                if (errorDataBean != null) {
                    // Server statuses 3006 and 3013 close the activity after showing the server's
                    // message; any other failure shows the retry text.
                    if (errorDataBean.getStatus() == 3006) {
                        CommonUtils.showToast(LiveActivity.this, errorDataBean.getMsg());
                        toFinish();
                    } else if (errorDataBean.getStatus() == 3013) {
                        CommonUtils.showToast(LiveActivity.this, errorDataBean.getMsg());
                        toFinish();
                    } else if (mFlLoading != null) {
                        mIvLoading.setVisibility(View.GONE);
                        mTvLoadError.setVisibility(View.VISIBLE);
                    }
                } else if (mFlLoading != null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadError.setVisibility(View.VISIBLE);
                }
                break;
            case GET_MIC_STUDENT_LIST:
                Log.e("test", "   >>   连麦学生" + message);
                break;
        }
    }

    /**
     * Must run after initViewState, since the app id, account type, identifier and token all come
     * from the room data; the two string fields are parsed as ints, which throws
     * NumberFormatException for non-numeric text.
     */
    public void initLiveSdk() {
        ILiveSDK.getInstance().initSdk(getApplicationContext(), Integer.parseInt(mLiveRoomData.getSdkappid()), Integer.parseInt(mLiveRoomData.getAccount_type()));
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        ILVLiveManager.getInstance().init(liveConfig);

        ILiveLoginManager.getInstance().iLiveLogin(mLiveRoomData.getIdentifier() + "", mLiveRoomData.getIm_token(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback may arrive after the user has left, so joining is skipped for a
                // finishing or destroyed activity.
                if (!isFinishing() && !isDestroyed()) {

                    joinIMChat();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (!isFinishing() && !isDestroyed() && mFlLoading != null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies to join the room's chat group and installs the message listener right away without
     * waiting for the join result; only a successful join starts the polling and the video room.
     */
    private void joinIMChat() {
        TIMGroupManager.getInstance().applyJoinGroup(mLiveRoomData.getRoom_id(), "some reason", new TIMCallBack() {
            @Override
            public void onError(int i, final String s) {
                if (!isFinishing() && !isDestroyed() && mFlLoading != null) {
                    mIvLoading.setVisibility(View.GONE);
                    mTvLoadError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess() {
                if (!isFinishing() && !isDestroyed()) {

                    // Clearing the pending heartbeat and user-count messages before sending new
                    // ones keeps a single repeating chain of each, even when this runs again on
                    // retry or re-entry.
                    mHandler.removeMessages(SEND_HEART_BEAT);
                    mHandler.removeMessages(GET_CURRENT_USER_NUM);
                    mHandler.sendEmptyMessage(SEND_HEART_BEAT);
                    mHandler.sendEmptyMessage(GET_CURRENT_USER_NUM);
                    joinRoom(true);
                }
            }
        });

        // Removing the previous listener keeps one listener registered, so messages are not
        // handled twice after a re-join.
        if (mTimMsgListener != null) {
            TIMManager.getInstance().removeMessageListener(mTimMsgListener);
        }
        mTimMsgListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // Each message may hold several elements, and each element is handled on its own:
                // text goes to the chat and custom elements act as commands.
                for (int i = 0; i < list.size(); i++) {
                    TIMMessage timMessage = list.get(i);
                    for (int m = 0; m < timMessage.getElementCount(); m++) {
                        TIMElem timelem = timMessage.getElement(m);
                        final TIMElemType elemType = timelem.getType();
                        if (elemType == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) timelem;
                            TIMUserProfile senderProfile = timMessage.getSenderProfile();
                            ((LiveChatFragment) mFragments.get(0)).addNewMassage(senderProfile.getNickName(), senderProfile.getFaceUrl(), textElem.getText(), senderProfile.getIdentifier().equals(mLiveRoomData.getOwner_identifier()));
                        } else if (elemType == TIMElemType.Custom) {
                            // After the class has finished, this break leaves the element loop, so
                            // the rest of that message's elements are skipped.
                            if (mLiveState == 2) { //直播已经结束
                                break;
                            }

                            TIMCustomElem telem = (TIMCustomElem) timelem;
                            // The custom data is JSON for CustomTIMBean, the same shape
                            // sendJoinRoomCmd and quitLiveRoom send; empty data skips to the next
                            // element.
                            String customJson = new String(telem.getData());
                            if (TextUtils.isEmpty(customJson)) {
                                CommonUtils.recordEvent("接收到了一个空信令");
                                continue;
                            } else {
                                CustomTIMBean customTIMBean = CommonUtils.getGson().fromJson(customJson, CustomTIMBean.class);
                                CommonUtils.recordEvent("接收到了新的信令  " + customTIMBean.getUserAction() + "   " + new String(telem.getData()));

                                switch (customTIMBean.getUserAction()) {
                                    case LIVE_CMD_NONE:
                                        break;
                                    // A room-wide unban clears only the room flag; if this user is
                                    // still banned it stops here, otherwise it falls through to
                                    // the per-user case, which clears that flag too and re-enables
                                    // sending.
                                    case LIVE_CMD_ALLCHAT:
                                        mGroupNoChat = false;
                                        if (mMyNoChat) {
                                            break;
                                        }

                                    case LIVE_CMD_CHAT:
                                        mMyNoChat = false;
                                        if (!mGroupNoChat) {
                                            ((LiveChatFragment) mFragments.get(0)).couldSendMsg();
                                        }
                                        break;
                                    case LIVE_CMD_ALLNOCHAT:
                                        mGroupNoChat = true;
                                        ((LiveChatFragment) mFragments.get(0)).forbiddenSendMsg();
                                        break;
                                    case LIVE_CMD_NOCHAT:
                                        mMyNoChat = true;
                                        ((LiveChatFragment) mFragments.get(0)).forbiddenSendMsg();
                                        break;
                                    // The class starts or resumes: the countdown stops, video and
                                    // rotation resume and the buttons become clickable; the chat
                                    // fragment gets code 4370.
                                    case LIVE_CMD_CLASS_LIVING:
                                        mLivePasue = false;
                                        if (mHandler != null) {
                                            mHandler.removeMessages(LIVE_COUNT_DOWN);
                                        }
                                        mLiveState = 1;
                                        mTvLiveState.setVisibility(View.GONE);
                                        mOrientationDetector.enable();
                                        mAvRootView.onResume();
                                        mIvFullScreenRight.setClickable(true);
                                        mIvFullScreenLeft.setClickable(true);
                                        mIvLiveShareRight.setClickable(true);
                                        mIvLiveShareLeft.setClickable(true);
                                        ((LiveChatFragment) (mFragments.get(0))).receiveCmd(4370, "");

                                        break;
                                    // Marks the class finished and pauses video; from here on the
                                    // listener skips custom commands.
                                    case LIVE_CMD_CLASS_STOP:
                                        mLiveState = 2;
                                        mTvLiveState.setVisibility(View.VISIBLE);
                                        mTvLiveState.setText(R.string.live_live_learn_finish);
                                        mAvRootView.onPause();
                                        ((LiveChatFragment) (mFragments.get(0))).receiveCmd(4369, "");
                                        break;
                                    case LIVE_CMD_CLASS_PAUSE:
                                        mLivePasue = true;
                                        mTvLiveState.setVisibility(View.VISIBLE);
                                        mTvLiveState.setText(R.string.live_live_xiuxi);
                                        ((LiveChatFragment) (mFragments.get(0))).receiveCmd(4369, "");
                                        break;
                                    // The share and open-camera commands show video only when the
                                    // class is not paused; share clears mCameraOpen, open-camera
                                    // sets it.
                                    case LIVE_CMD_SHARE:
                                        if (!mLivePasue) {
                                            mCameraOpen = false;
                                            mTvLiveState.setVisibility(View.GONE);
                                            mAvRootView.onResume();
                                        }
                                        break;
                                    // If the camera was reported open, closing the share only
                                    // clears that flag and keeps video running; otherwise video
                                    // pauses with the teacher-away text.
                                    case LIVE_CMD_CLOSE_SHARE:
                                        if (mCameraOpen) {
                                            mCameraOpen = false;
                                        } else {
                                            mTvLiveState.setVisibility(View.VISIBLE);
                                            mAvRootView.onPause();
                                            mTvLiveState.setText(R.string.live_live_teacher_leave);
                                            ((LiveChatFragment) (mFragments.get(0))).receiveCmd(4369, "");
                                        }
                                        break;
                                    case LIVE_CMD_CLOSE_CAMERA:
                                        mTvLiveState.setVisibility(View.VISIBLE);
                                        mAvRootView.onPause();
                                        mTvLiveState.setText(R.string.live_live_teacher_leave);
                                        break;
                                    case LIVE_CMD_OPEN_CAMERA:
                                        if (!mLivePasue) {
                                            mCameraOpen = true;
                                            mTvLiveState.setVisibility(View.GONE);
                                            mAvRootView.onResume();
                                        }
                                        break;
                                    // The param has the form built in sendJoinRoomCmd, ending in
                                    // ",role:" and a value; the character after the last colon is
                                    // the role, and for "id:7,name:a,allowchat:1,role:2" it is
                                    // "2", which triggers a new joinRoom without a join message.
                                    case LIVE_CMD_ONLINE:
                                        String actionParam = customTIMBean.getActionParam();
                                        Log.e("test", "  >>>>  " + actionParam);
                                        if (actionParam.contains("role")) {
                                            int roleIndex = actionParam.lastIndexOf(":");
                                            if ("2".equals(actionParam.substring(roleIndex + 1, roleIndex + 2))) {
                                                joinRoom(false);
                                            }
                                        }
                                        break;
                                    // Leave messages have the form "id:...,role:..." from
                                    // quitLiveRoom; a role of "2" pauses video and shows the
                                    // teacher-away text.
                                    case LIVE_CMD_OFFLINE:
                                        actionParam = customTIMBean.getActionParam();
                                        if (actionParam.contains("role")) {
                                            int roleIndex = actionParam.lastIndexOf(":");
                                            if ("2".equals(actionParam.substring(roleIndex + 1, roleIndex + 2))) {
                                                mTvLiveState.setVisibility(View.VISIBLE);
                                                mAvRootView.onPause();
                                                mTvLiveState.setText(R.string.live_live_teacher_leave);
                                            }
                                        }
                                        break;
                                    // Code 20 clears the student avatars and is forwarded to the
                                    // chat only once the student strip has been found, which
                                    // happens on the first microphone-list response.
                                    case 20:
                                        if (ll_student_head != null) {
                                            ll_student_head.removeAllViews();
                                            if (mFragments.size() > 0) {
                                                ((LiveChatFragment) mFragments.get(0)).receiveCmd(customTIMBean.getUserAction(), customTIMBean.getActionParam());
                                            }
                                        }
                                        break;
                                    // Any other code goes to the chat fragment with its param, if
                                    // the fragments exist yet.
                                    default:
                                        if (mFragments.size() > 0) {
                                            ((LiveChatFragment) mFragments.get(0)).receiveCmd(customTIMBean.getUserAction(), customTIMBean.getActionParam());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the messages available to any other registered listener.
                return false;
            }
        };

        TIMManager.getInstance().addMessageListener(mTimMsgListener);
    }


    /**
     * sendCmd is true only for the first join after the group join; the rejoin triggered by a
     * host's join message passes false, so no second join message is sent.
     */
    private void joinRoom(final boolean sendCmd) {
        // The owner identifier is passed as the room's host; camera and microphone stay off and
        // the control role is "Guest", so this client only receives.
        ILVLiveRoomOption mOption = new ILVLiveRoomOption(mLiveRoomData.getOwner_identifier() + "")
                .autoCamera(false).audioInitCompletedListener(new ILiveRoomOption.onAudioInitCompletedListener() {
                    @Override
                    public void onAudioInitCompleted() {
                        CommonUtils.recordEvent("视频画面回来了");

                    }
                })
                .setRequestViewLisenter(new ILiveRoomOption.onRequestViewListener() {
                    @Override
                    public void onComplete(String[] akind, AVView[] aview, int srcType, int result, String tips) {

                    }
                }).audioCategory(2).imsupport(false).roomDisconnectListener(this)
                .videoMode(2).controlRole("Guest")
                .authBits(170)
                .videoRecvMode(1)
                .autoMic(false);
        // The room id is parsed as an int here, while the IM group uses the same id as a string.
        ILVLiveManager.getInstance().joinRoom(Integer.parseInt(mLiveRoomData.getRoom_id()), mOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (!isFinishing() && !isDestroyed()) {

                    // Ties the chat group to the video room; exitIMGroup unbinds it after quitting
                    // the group.
                    ILiveRoomManager.getInstance().bindIMGroupId(mLiveRoomData.getRoom_id() + "");
                    if (sendCmd) {
                        sendJoinRoomCmd();
                    }
                    // Both success and error end the loading overlay; the views are removed and
                    // the fields nulled, and a null mFlLoading then tells the error paths that the
                    // room has been reached.
                    if (mFlLoading != null) {
                        changeHeight(mFullScreen);
                        mFlRoot.removeView(mFlLoading);
                        mFlLoading = null;
                        mIvLoading = null;
                        mTvLoadError = null;
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (!isFinishing() && !isDestroyed()) {

                    // A failed join still sends the join message and removes the overlay, so the
                    // screen never stays on the spinner after this call.
                    if (sendCmd) {
                        sendJoinRoomCmd();
                    }
                    if (mFlLoading != null) {
                        changeHeight(mFullScreen);
                        mFlRoot.removeView(mFlLoading);
                        mFlLoading = null;
                        mIvLoading = null;
                        mTvLoadError = null;
                    }

                }
            }
        });
    }

    /**
     * Announces this user to the group in the "id:,name:,allowchat:,role:" form that
     * LIVE_CMD_ONLINE handlers parse; the custom int and action code are both 12.
     */
    public void sendJoinRoomCmd() {
        String action = "id:" + mLiveRoomData.getIdentifier() + ",name:" + mLiveRoomData.getNick_name() + ",allowchat:" + mLiveRoomData.getAllow_chat() + ",role:" + mLiveRoomData.getRole();
        TIMMessage msg = new TIMMessage();
        msg.setCustomInt(12);

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(CommonUtils.getGson().toJson(new CustomTIMBean(12, action)).getBytes());
        // A non-zero result from addElement means the element was not added, and nothing is sent.
        if (msg.addElement(elem) != 0) {
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.Group, mLiveRoomData.getRoom_id()).sendMessage(msg, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                CommonUtils.recordEvent("上线信令发送失败" + code + "   " + desc);

            }

            @Override
            public void onSuccess(Object data) {
                onSendResult((TIMMessage) data);
            }

            public void onSendResult(TIMMessage msg) {
                CommonUtils.recordEvent("上线信令发送成功");
            }
        });


    }

    /**
     * On Android 6 and newer, each missing permission is asked for through
     * RequestPermissionActivity and onActivityResult continues the chain; below that, runtime
     * permissions do not exist and room data is requested directly.
     */
    void checkRecordAudioPermission() {
        Log.e("test", "  >>>>>>>>>>   checkRecordAudioPermission ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            if (CommonUtils.lacksPermissions(this, permissions)) {
                startActivityForResult(
                        RequestPermissionActivity.getIntent(
                                this,
                                permissions,
                                getString(R.string.explain_live_audio_permission)
                        ),
                        REQUEST_CODE_CHECK_AUDIO_PERMISSION
                );
            } else {
                checkReadPhoneStatePermission();
            }
        } else {
            // This branch starts the enter-room request and the first teacher and microphone polls
            // together.
            Log.e("test", "  >>>>>>>>>>   开始请求房间数据 ");
            postLoadData(GET_ENTER_ROOM_DATA, "http://api.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, ENTER_ROOM)), false);
            mHandler.sendEmptyMessage(GET_TEACHER_LIST);
            mHandler.sendEmptyMessage(GET_MIC_STUDENT_LIST);

        }
    }

    /**
     * Second step of the permission chain; with the phone-state permission present, room loading
     * starts at once.
     */
    void checkReadPhoneStatePermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (CommonUtils.lacksPermissions(this, permissions)) {
            startActivityForResult(
                    RequestPermissionActivity.getIntent(
                            this,
                            permissions,
                            getString(R.string.explain_live_read_net_permission)
                    ),
                    REQUEST_CODE_CHECK_PHONESTATE_PERMISSION
            );
        } else {
            postLoadData(GET_ENTER_ROOM_DATA, "http://api.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, ENTER_ROOM)), false);
            mHandler.sendEmptyMessage(GET_TEACHER_LIST);
            mHandler.sendEmptyMessage(GET_MIC_STUDENT_LIST);
        }
    }

    /**
     * Pairs with onResume: video and room pause, and the receiver registered there is
     * unregistered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAvRootView.onPause();
        ILiveRoomManager.getInstance().onPause();
        if (mRecivier != null) {
            unregisterReceiver(mRecivier);
        }
    }

    @Override
    protected void onResume() {
        // The room resumes before the view, mirroring the reverse order used in onPause.
        super.onResume();
        ILiveRoomManager.getInstance().onResume();
        mAvRootView.onResume();
        mFlRoot.addOnLayoutChangeListener(this);
        // Re-registered on every resume, since onPause unregisters it.
        registerReceiver(mRecivier, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Teardown starts with quitLiveRoom, whose callbacks carry the exit chain on after this
        // method returns; the pending Handler messages are then removed so no poll fires later.
        super.onDestroy();
        quitLiveRoom();
        ILiveRoomManager.getInstance().onDestory();
        mOrientationDetector.disable();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(SECTION_ID, mSectionId);
        outState.putString(TITLE, title);

        outState.putParcelable(CLASS_DETAIL_DATA, mClassDetailBean);

    }

    /**
     * Does nothing before the enter-room data has arrived; otherwise it sends the leave message
     * (custom int and action code 13), and both the error and success callbacks continue with
     * exitLiveRoom.
     */
    private void quitLiveRoom() {
        if (mLiveRoomData != null) {


            String action = "id:" + mLiveRoomData.getIdentifier() + ",role:" + mLiveRoomData.getRole();
            TIMMessage msg = new TIMMessage();
            msg.setCustomInt(13);

            TIMCustomElem elem = new TIMCustomElem();

            elem.setData(CommonUtils.getGson().toJson(new CustomTIMBean(13, action)).getBytes());
            // If the element cannot be added, the method returns before sending, and the later
            // steps of the exit chain are not started.
            if (msg.addElement(elem) != 0) {
                return;
            }
            TIMManager.getInstance().getConversation(TIMConversationType.Group, mLiveRoomData.getRoom_id()).sendMessage(msg, new TIMValueCallBack() {
                @Override
                public void onError(int code, String desc) {
                    CommonUtils.recordEvent("下线信令发送失败" + code + "   " + desc);
                    exitLiveRoom();
                }

                @Override
                public void onSuccess(Object data) {
                    onSendResult((TIMMessage) data);
                }

                public void onSendResult(TIMMessage msg) {
                    CommonUtils.recordEvent("下线信令发送成功");
                    exitLiveRoom();
                }
            });

        }
    }


    /**
     * Removes the message listener first so no commands are handled while leaving, then quits the
     * group; logout follows whether the quit succeeds or fails.
     */
    private void exitIMGroup() {
        if (mTimMsgListener != null) {
            TIMManager.getInstance().removeMessageListener(mTimMsgListener);
        }
        TIMGroupManager.getInstance().quitGroup(mLiveRoomData.getRoom_id(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                CommonUtils.recordEvent("聊天室退出失败" + desc);
                exitLiveLogin();

            }

            @Override
            public void onSuccess() {
                ILiveRoomManager.getInstance().unBindIMGroupId();
                CommonUtils.recordEvent("聊天室退出成功");
                exitLiveLogin();
            }
        });
    }

    /**
     * Last step of the exit chain: it logs out of the live SDK and, without waiting for the
     * result, tells the server this user left.
     */
    private void exitLiveLogin() {


        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                CommonUtils.recordEvent("直播sdk解注册成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CommonUtils.recordEvent("直播sdk解注册失败" + errMsg + "   " + errCode);
            }
        });

        // The stored user key goes in a "UserKey" header when present; with an empty key no header
        // map is built.
        String userKey = SpUtils.getString(this, "user_key");
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(userKey)) {
            headers = new HashMap<>();
            headers.put("UserKey", userKey);
        }
        // Sent with no callback, so the result of the exit request is never looked at.
        OkHttpUtils.postString().url("https://api.example/api/v2.0/live/enterquit")
                .content(CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, EXIT_ROOM)))
                .headers(headers)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(null);
    }

    /**
     * Quits the video room, then moves on to the group whether the quit succeeds or fails, so one
     * failed step does not stop the teardown.
     */
    private void exitLiveRoom() {
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                CommonUtils.recordEvent("直播房间退出成功");
                exitIMGroup();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CommonUtils.recordEvent("直播房间退出失败" + errCode + "   " + errMsg);
                exitIMGroup();

            }
        });
    }


    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        CommonUtils.recordEvent("直播间断开连接了");
        mRoomDisconnect = true;
    }

    /**
     * Passes on only sideways readings: angles below 35 and from 136 to 224 are dropped, so
     * handleOrientation sees landscape ranges and readings at 225 and above.
     */
    public class OrientationDetector extends OrientationEventListener {

        public OrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation < 35 || (orientation > 135 && orientation < 225)) {
                return;
            }
            handleOrientation(orientation);
        }
    }

    /**
     * The reading is stored before anything else, so setFullScreen can use it when the rotation
     * request later fires onConfigurationChanged.
     */
    private void handleOrientation(int orientation) {

        mOrientation = orientation;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        // In full screen a near-upright reading requests portrait, and onConfigurationChanged then
        // leaves full screen.
        if (mFullScreen) {
            if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                CommonUtils.hideSoftInput(LiveActivity.this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation >= 60 && orientation <= 120 && mCurrentOrientation == 270) {

                // From 270, a reading between 60 and 120 flips the video to 90; the controls move
                // to the side opposite the one mFullScreenLeft names, and 240 to 300 does the
                // reverse from 90.
                changeVideoRotation(90);
                if (mFullScreenLeft) {
                    showRightHideLeftIv();
                } else {
                    showLeftHideRightIv();
                }

            } else if (orientation >= 240 && orientation <= 300 && mCurrentOrientation == 90) {
                changeVideoRotation(270);
                if (!mFullScreenLeft) {
                    showRightHideLeftIv();
                } else {
                    showLeftHideRightIv();
                }
            }
        } else {

            // Outside full screen a sideways reading requests landscape: 60 to 120 gives reverse
            // landscape and 240 to 300 normal landscape, with the keyboard hidden first.
            if (orientation >= 60 && orientation <= 120) {
                CommonUtils.hideSoftInput(LiveActivity.this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (orientation >= 240 && orientation <= 300) {
                CommonUtils.hideSoftInput(LiveActivity.this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // the root shrinking by more than a third of the screen means the soft keyboard came up
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // Only the chat page hears about the keyboard, and only once the fragments exist.
            if (mVpFragments.getCurrentItem()==0&&mFragments.size() > 0) {
                ((LiveChatFragment) mFragments.get(0)).onLayoutChange(bottom, oldBottom);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {

        }
    }


    /**
     * Requests the other orientation; the resulting onConfigurationChanged does the actual
     * full-screen work.
     */
    private void toggleFullScreen() {
        if (mScreenOrietation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape enters full screen and portrait leaves it, hiding or showing the teacher strip and
     * share buttons to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenOrietation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            View decorView = getWindow().getDecorView();
            // The current system UI flags are saved so the portrait branch can restore them
            // exactly.
            mScreenUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // setFullScreen runs after the system bars are hidden, so the height it reads uses the
            // full display.
            setFullScreen(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (teacherHead != null) {
                teacherHead.setVisibility(View.GONE);
            }
            if (mIvLiveShareLeft != null)
                mIvLiveShareLeft.setVisibility(View.GONE);
            if (mIvLiveShareRight != null)
                mIvLiveShareRight.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (teacherHead != null) {
                teacherHead.setVisibility(View.VISIBLE);
            }
            if (mIvLiveShareLeft != null)
                mIvLiveShareLeft.setVisibility(View.VISIBLE);
            if (mIvLiveShareRight != null)
                mIvLiveShareRight.setVisibility(View.VISIBLE);
            // Restores the flags saved when landscape was entered.
            getWindow().getDecorView().setSystemUiVisibility(mScreenUiVisibility);
            setFullScreen(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

    }

    /**
     * Any open share dialog is dismissed first, then the height and video rotation are set for the
     * new mode.
     */
    private void setFullScreen(boolean full) {
        // The share dialog is looked up by the tag "share" and dismissed only if it is attached.
        Fragment share = getSupportFragmentManager().findFragmentByTag("share");
        if (share != null && share.isAdded()) {
            ((DialogFragment) share).dismiss();
        }
        mFullScreen = full;
        changeHeight(full);
        // 全屏的情况下可能是正向也可以是反向
        if (mFullScreen) {
            // A button press always uses 270 with the left layout; a sensor rotation takes its
            // angle from the last reading.
            if (mForceRotate) {
                mFullScreenLeft = true;
                changeVideoRotation(270);
            } else {
                // 把mOrientation当做rotation 进行传值  传值范围在[0-359]
                if (mOrientation > 35 && mOrientation < 135) {
                    // A reading from 36 to 134 gives 90 and 226 to 314 gives 270; a reading
                    // outside both keeps the old rotation, and the left layout is shown in every
                    // case.
                    changeVideoRotation(90);
                    mFullScreenLeft = false;
                } else if (mOrientation > 225 && mOrientation < 315) {
                    changeVideoRotation(270);
                    mFullScreenLeft = true;
                }
                showLeftHideRightIv();

            }
        } else {
            changeVideoRotation(0);
        }
        // The forced flag lasts for one mode change only.
        if (mForceRotate) {
            mForceRotate = false;
        }


    }


    /**
     * Each rotation also disables the orientation detector for 2 seconds, so readings taken while
     * the screen is still turning cannot start another rotation.
     */
    private void changeVideoRotation(int orientation) {
        mCurrentOrientation = orientation;
        mAvRootView.setDeviceRotation(orientation);

        // Any earlier re-enable message is removed first, so the 2 seconds always count from the
        // latest rotation.
        mHandler.removeMessages(KEEP_SCREEN_STATE);
        mOrientationDetector.disable();
        mHandler.sendEmptyMessageDelayed(KEEP_SCREEN_STATE, 2000);
        // Rotation 0 shows the enter-fullscreen icon and any other angle shows the exit icon.
        if (orientation == 0) {

            mIvFullScreenLeft.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_fullscreen));
            mIvFullScreenRight.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_fullscreen));
        } else {

            mIvFullScreenLeft.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_samll_screen));
            mIvFullScreenRight.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_samll_screen));
        }
        mHandler.removeMessages(HIDE_MSG_COLUMN);
        mHandler.sendEmptyMessageDelayed(HIDE_MSG_COLUMN, 4000);


    }

    /**
     * Full screen uses the shorter display side as height, and portrait uses 9/16 of it: for 1080
     * by 1920, 1080 and 607.
     */
    private void changeHeight(boolean fullScreen) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlVideoHolder.getLayoutParams();
        if (fullScreen) {
            params.height = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
        } else {
            // Leaving full screen also resets the stored rotation and puts the controls back on
            // the left.
            params.height = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 9 / 16;
            mCurrentOrientation = 0;
            showLeftHideRightIv();
            mFullScreenLeft = false;
        }
        mFlVideoHolder.setLayoutParams(params);

    }

    /**
     * The left back button and title are shown and the right ones hidden; the tag is set to true
     * so later toggles work on the left title.
     */
    private void showLeftHideRightIv() {
        mIvBackLeft.setVisibility(View.VISIBLE);
        mIvBackRight.setVisibility(View.GONE);

        mFlLiveTitleRight.setVisibility(View.GONE);
        mFlLiveTitleLeft.setVisibility(View.VISIBLE);


        mIvFullScreenLeft.setVisibility(View.GONE);
        mIvFullScreenRight.setVisibility(View.VISIBLE);
        mTvCurrentNumRight.setRotation(180);

        // Keeps the tag in step with the visible side for HIDE_MSG_COLUMN and onClick.
        mIvBackLeft.setTag(true);


    }

    /**
     * Mirror of showLeftHideRightIv for the 90 degree layout; the false tag tells the toggles to
     * use the right title bar.
     */
    private void showRightHideLeftIv() {
        mIvBackLeft.setTag(false);
        mIvBackLeft.setVisibility(View.GONE);
        mIvBackRight.setVisibility(View.VISIBLE);

        mFlLiveTitleRight.setVisibility(View.VISIBLE);
        mFlLiveTitleLeft.setVisibility(View.GONE);

        mIvFullScreenRight.setVisibility(View.GONE);
        mIvFullScreenLeft.setVisibility(View.VISIBLE);
        // The right back button is turned 180 degrees so it points the right way on the mirrored
        // side.
        mIvBackRight.setRotation(180);
    }

    /**
     * Back first leaves full screen; only from portrait does it return the live state and section
     * id as RESULT_OK and close.
     */
    @Override
    public void toFinish() {

        // In full screen the activity stays open and the orientation is only flipped back.
        if (mFullScreen) {
            toggleFullScreen();
        } else {
            Intent data = new Intent();
            data.putExtra("live_state", mLiveState);
            data.putExtra("section_id", mSectionId);
            setResult(Activity.RESULT_OK, data);
            super.toFinish();
        }
    }

    /**
     * True after an open-camera command and false after a share command, so closing a share does
     * not pause video while the camera is open.
     */
    private boolean mCameraOpen = false;

    /**
     * Continues or ends the permission chain: a granted audio permission leads to the phone-state
     * check, a granted phone-state permission starts room loading, and a refusal of either shows a
     * toast and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_AUDIO_PERMISSION:
                    checkReadPhoneStatePermission();
                    break;
                case REQUEST_CODE_CHECK_PHONESTATE_PERMISSION:
                    postLoadData(GET_ENTER_ROOM_DATA, "http://api.example/api/v2.0/live/enterquit", CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mCourseId, mSectionId, ENTER_ROOM)), false);
                    mHandler.sendEmptyMessage(GET_TEACHER_LIST);
                    mHandler.sendEmptyMessage(GET_MIC_STUDENT_LIST);
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_AUDIO_PERMISSION:
                    CommonUtils.showToast(this, getString(R.string.live_toast_no_audio_permission));
                    finish();
                    break;
                case REQUEST_CODE_CHECK_PHONESTATE_PERMISSION:
                    CommonUtils.showToast(this, getString(R.string.live_toast_no_net_permission));
                    finish();
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isPressKeyBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPressKeyBack = true;
            toFinish();
        }

        // Back is always consumed here; other keys go to the default handling.
        return isPressKeyBack || super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the time until start_time as minutes and seconds with unit strings, or an empty
     * string when there is no room data or the difference is zero.
     */
    private String getLiveCountDown() {
        String liveCountDown ="";
        if (mLiveRoomData != null) {
            // Start time is in seconds, so the clock is converted too; 125 seconds to go gives
            // minute 2 and second 5.
            long time = mLiveRoomData.getStart_time() - System.currentTimeMillis() / 1000;
            int second = (int) ((time % (60)));
            int minute = (int) (time / 60);
            // Exactly zero gives an empty string, which the countdown tick uses to stop.
            if (minute != 0 || second != 0) {
                liveCountDown = minute + getString(R.string.live_time_fen) + second + getString(R.string.live_time_second);

            }
        }
        return liveCountDown;
    }


}
