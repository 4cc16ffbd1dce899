/*
 * Runs the student screen of a live class. It reads the room data passed in and asks in turn for
 * camera, audio, phone-state and storage permissions. It then binds the IM chat socket, and enters
 * the video room through LiveManager only after the chat group has been joined. Chat socket
 * callbacks drive most of the screen: the chat list and barrage, whether the inputs are muted, the
 * mic button and link-mic banners, the online count and the loading overlay. A 15-second heartbeat
 * loop starts on group join and stops on exit or destroy, and a seven-second runnable hides the
 * title and control bars. Leaving posts an exit request and returns the section id and a mapped
 * live state to the caller.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.teltevex.wdyc_live.LiveManager;
import com.teltevex.wdyc_live.callback.LiveListener;
import com.teltevex.wdyc_live.callback.SimpleChatListener;
import com.teltevex.wdyc_live.callback.ToggleListener;
import com.teltevex.wdyc_live.socket.IMHelper;
import com.teltevex.wdyc_live.view.BarrageView;
import com.teltevex.wdyc_live.view.DragViewGroup;
import com.teltevex.wdyc_live.view.LiveLayout;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.LiveMsgAdapter;
import com.privivo.cloudclass.bean.EnterExitRoomDataBean;
import com.privivo.cloudclass.bean.LiveMegBean;
import com.privivo.cloudclass.bean.RequestEnterExitLiveRoomBean;
import com.privivo.cloudclass.bean.RequestHeartBeatBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.StatusBarUtils;
import com.privivo.cloudclass.views.LiveCustomDialog;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;

import pb.ChatSocket;

/**
 * Acts as the click listener for every button registered in initView and as the touch listener for
 * the video holder, so both onClick and onTouch dispatch on events from several views.
 */
public class NewLiveActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Key under which the room's LiveSrvBean travels, both as an Intent extra from
     * startLiveActivityForResult and as saved state from onSaveInstanceState. initData reads it
     * back from whichever source applies.
     */
    private static final String LIVE_DATA = "live_data";
    private LiveLayout liveLayout;
    private FrameLayout mFlSmallScreen;
    private DragViewGroup dgShareScreen;
    private DragViewGroup dgLocalScreen;
    private BarrageView barrageView;
    private TextView mTvCutMic;

    private ImageView mIvOpenCamera;
    private ImageView mIvCloseCamera;
    private ImageView mIvCamera;
    private ImageView mIvLoading;
    private ImageView mIvFullScreen;
    private ImageView mIvBack;
    private ImageView mIvMic;
    private ImageView mIvBarrageOnOf;
    private TextView mTvTitle;
    private TextView mTvChatNum;
    private TextView mTvSendBarrage;
    private TextView mTvSendChat;
    private TextView mTvReloadLive;
    private TextView mTvLoadText;
    private TextView mTvLinkMicMsg;
    private TextView mTvLandLinkMicMsg;

    private EditText mEditBarrage;
    private EditText mEditChat;

    private FrameLayout mFlVideoHolder;
    private LinearLayout mLlLoading;
    private LinearLayout mLlLinkMicMsg;
    private LinearLayout mLlLandLinkMicMsg;
    private LinearLayout mLlBottom;
    private LinearLayout mLlTopTitle;
    private LinearLayout mLlBottomNewMsg;
    private LinearLayout mLlBottomInput;
    /**
     * Rejects any inserted text that contains a character in the pattern's ranges. Returning an
     * empty string drops the whole insertion, not only the matching characters, and shows a toast.
     * Returning null accepts the text as typed. The barrage input and the chat input share this
     * one instance.
     */
    InputFilter inputFilter = new InputFilter() {
        // Compiled once per filter instance. The first two ranges are written as surrogate pairs,
        // so each of them matches a single supplementary code point rather than separate chars.
        Pattern pattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                CommonUtils.showToast(NewLiveActivity.this, "不支持输入表情");
                return "";
            }
            return null;
        }
    };
    private RecyclerView mRvChat;

    private LiveMsgAdapter mLiveMsgAdapter;
    /**
     * True while the chat list rests on its last item. It is recomputed each time scrolling goes
     * idle, and it decides whether a new group message scrolls the list or shows the new-message
     * bar.
     */
    private boolean isAutoScroll = true;

    /**
     * Flipped by the barrage button. onConfigurationChanged shows or hides the barrage view on its
     * own and does not consult this flag.
     */
    private boolean isShowBarrage = true;

    /**
     * Set when a role change shows someone linked to the mic. onConfigurationChanged reads it to
     * choose between the landscape and portrait link-mic banners after rotation.
     */
    private boolean isLinkMic = false;

    /**
     * Latest auto-hide task built by threadHandle. Each call replaces it, so removeCallbacks
     * elsewhere can only cancel the instance stored here at that moment.
     */
    private Runnable runnable;
    private EnterExitRoomDataBean.DataBean.LiveSrvBean mLiveSrvBean;
    /**
     * Mic permission taken from the join response. When no audience status has been stored yet,
     * onAudienceStatus uses it to decide whether enabling the mic is announced as a system
     * message.
     */
    private boolean canSpeak = false;
    /**
     * Becomes true when this user's role changes to mic applicant. While it is set, tapping the
     * mic button withdraws the application by asking for the audience role instead of applying
     * again.
     */
    private boolean isMicWaiting = false;
    /**
     * Last group status received from the join response or a group-status event, and mapped into
     * live_state by exitScreen. It starts at 1, so leaving before any status arrives returns 1.
     */
    private int mLiveState = 1;

    private int mScreenUiVisibility;
    private RelativeLayout rlMicing;

    /**
     * Main-thread handler used only for the auto-hide runnable. The heartbeat runs on the separate
     * mHandler, so clearing one does not disturb the other.
     */
    Handler handler = new Handler();
    /**
     * Latest audience-status command, stored at the end of onAudienceStatus and null until the
     * first one arrives. The role-change and ban handlers read its mic and chat flags, and
     * onAudienceStatus compares the new mic flag against it so that only a change is announced.
     */
    private ChatSocket.ChatCmdOperateAudienceStatus oldChatCmdOperateAudienceStatus;
    /**
     * Latest ban command, stored by onBanMember. Once it is set, onAudienceStatus routes the chat
     * flag through noTalking together with this ban type, instead of calling edtStyle directly.
     */
    private ChatSocket.ChatCmdBanMemberRequest oldnotifyBanMemberRes;

    @Override
    public int getRootView() {
        return R.layout.activity_new_live;
    }

    @Override
    protected int getRootViewType() {
        return 2;
    }

    /**
     * Starts this screen for a result with the room bean packed under LIVE_DATA. When the user
     * leaves, the caller receives section_id and live_state from exitScreen.
     */
    public static void startLiveActivityForResult(Activity activity, EnterExitRoomDataBean.DataBean.LiveSrvBean mLiveSrvBean, int requestCode) {
        Intent intent = new Intent(activity, NewLiveActivity.class);
        intent.putExtra(LIVE_DATA, mLiveSrvBean);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts the first auto-hide countdown, so the title bar hides seven seconds after opening
        // unless a touch or tap restarts it. It also gives runnable a value before any listener
        // calls removeCallbacks with it.
        threadHandle();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.black_FF292C33));

        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvLoadText = (TextView) findViewById(R.id.tv_load_text);
        mLlLandLinkMicMsg = (LinearLayout) findViewById(R.id.ll_other_mic_msg_land);
        mLlLinkMicMsg = (LinearLayout) findViewById(R.id.ll_other_mic_msg);
        mTvLandLinkMicMsg = (TextView) findViewById(R.id.tv_other_mic_msg_land);
        mTvLinkMicMsg = (TextView) findViewById(R.id.tv_other_mic_msg);
        mTvCutMic = (TextView) findViewById(R.id.tv_cut_mic);


        // Both link-mic banners stay hidden until a role change reports someone on the mic.
        mLlLandLinkMicMsg.setVisibility(View.GONE);
        mLlLinkMicMsg.setVisibility(View.GONE);

        rlMicing = (RelativeLayout) findViewById(R.id.rl_micing);
        // The micing panel appears only while this user is the accepted mic responder, and it
        // takes the place of the mic button.
        rlMicing.setVisibility(View.GONE);

        dgShareScreen = (DragViewGroup) findViewById(R.id.dg_share_screen);
        dgLocalScreen = (DragViewGroup) findViewById(R.id.dg_local_screen);
        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        barrageView.setmMaxNum(4);

        mIvBarrageOnOf = (ImageView) findViewById(R.id.iv_barrage_on_of);

        mIvFullScreen = (ImageView) findViewById(R.id.iv_full_screen);

        mIvOpenCamera = (ImageView) findViewById(R.id.iv_open_camera);
        mIvCloseCamera = (ImageView) findViewById(R.id.iv_close_camera);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);


        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mIvMic = (ImageView) findViewById(R.id.iv_mic1);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvChatNum = (TextView) findViewById(R.id.tv_chat_num);


        mTvSendChat = (TextView) findViewById(R.id.tv_send_chat);
        mTvSendBarrage = (TextView) findViewById(R.id.tv_send_barrage);
        mTvReloadLive = (TextView) findViewById(R.id.tv_reload);

        mEditBarrage = (EditText) findViewById(R.id.edit_barrage);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_barrage_bottom);
        mLlTopTitle = (LinearLayout) findViewById(R.id.ll_top_title);
        mRvChat = (RecyclerView) findViewById(R.id.rv_im_chat);
        mFlVideoHolder = (FrameLayout) findViewById(R.id.fl_video_holder);
        liveLayout = (LiveLayout) findViewById(R.id.livelayout);
        mLlBottomNewMsg = (LinearLayout) findViewById(R.id.ll_bottom_new_msg);
        mLlBottomNewMsg.setVisibility(View.GONE);
        mEditChat = (EditText) findViewById(R.id.edit_chat);
        mLlBottomInput = (LinearLayout) findViewById(R.id.ll_bottom_input);
        mLlLoading = (LinearLayout) findViewById(R.id.fl_loading);

        mLiveMsgAdapter = new LiveMsgAdapter(this);

        // A vertical, non-reversed list, so the newest message sits at the bottom. isVisBottom and
        // the scroll calls that target getCountNum depend on that order.
        mRvChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvChat.setHasFixedSize(true);
        mRvChat.setAdapter(mLiveMsgAdapter);
        // Any touch on the chat list hides the keyboard. Returning false leaves the event
        // unconsumed, so the list still scrolls.
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(NewLiveActivity.this);
                return false;
            }
        });
        // Every view passed here routes to onClick, which tells them apart by id.
        setOnClickListener(this, mIvFullScreen, mIvBack, mTvSendBarrage,
                mIvBarrageOnOf, mTvSendChat, mIvMic, mLlBottomNewMsg, mTvReloadLive, mIvOpenCamera, mIvCloseCamera, mIvCamera, mTvCutMic);

        // Touches on the video holder go to onTouch, which shows both bars and restarts the
        // countdown.
        mFlVideoHolder.setOnTouchListener(this);
        // Filters run in order, so the emoji filter sees the text before the 100-character length
        // cap does. An insertion it rejects reaches the length filter as empty text.
        mEditBarrage.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
        mEditChat.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});

        // Focusing the barrage input cancels the pending auto-hide, so the bottom bar holding the
        // input stays up while the user types. Sending a barrage starts a new countdown.
        mEditBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.removeCallbacks(runnable);
                }
            }
        });

        // When scrolling settles, auto-follow is turned back on only if the user has returned to
        // the last item. Scrolling up and stopping there turns it off.
        mRvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isAutoScroll = isVisBottom(mRvChat);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 小窗口的布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(121),
                AutoUtils.getPercentHeightSize(65), Gravity.START);

        // Both small windows get the same percentage-scaled size. The share window is placed at
        // the end edge and the local preview at the start edge, so they begin on opposite sides.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(121),
                AutoUtils.getPercentHeightSize(65), Gravity.END);
        dgShareScreen.setLayoutParams(layoutParams1);
        dgLocalScreen.setLayoutParams(layoutParams);


        // Tapping the live layout toggles the overlays. When the title is hidden, it shows the
        // title plus the landscape bottom bar or the portrait full-screen button, then restarts
        // the countdown. Otherwise it cancels the countdown and hides that same set at once.
        liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLlTopTitle.getVisibility() == View.GONE) {
                    if (isLand()) {
                        handler.removeCallbacks(runnable);
                        mLlBottom.setVisibility(View.VISIBLE);
                        mLlTopTitle.setVisibility(View.VISIBLE);
                        threadHandle();
                    } else {
                        handler.removeCallbacks(runnable);
                        mLlTopTitle.setVisibility(View.VISIBLE);
                        mIvFullScreen.setVisibility(View.VISIBLE);
                        threadHandle();
                    }
                } else {
                    handler.removeCallbacks(runnable);
                    if (isLand()) {
                        mLlBottom.setVisibility(View.GONE);
                        mLlTopTitle.setVisibility(View.GONE);
                    } else {
                        mLlTopTitle.setVisibility(View.GONE);
                        mIvFullScreen.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On a fresh start the bean comes from the intent. After the activity is recreated it
        // comes from onSaveInstanceState, which writes it under the same key.
        if (savedInstanceState == null) {
            mLiveSrvBean = getIntent().getParcelableExtra(LIVE_DATA);
        } else {
            mLiveSrvBean = savedInstanceState.getParcelable(LIVE_DATA);
        }
        mTvTitle.setText(mLiveSrvBean.getLive_info().getTitle());
        // Starts the permission chain. IM binding, and through it entry to the video room, begins
        // only at the end of that chain.
        checkCameraPermission();

    }

    /**
     * First link of the chain: camera, then record audio, then phone state, then storage, then
     * initIMChat. Each missing permission opens RequestPermissionActivity for a result, and
     * onActivityResult resumes at the next check or finishes on a non-OK result. Below Android M
     * this check and the audio check skip straight to initIMChat, which also skips the phone-state
     * and storage checks.
     */
    void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonUtils.lacksPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                startActivityForResult(RequestPermissionActivity.getIntent(this, new String[]{Manifest.permission.CAMERA}, getString(R.string.explain_usecamera_permission)), REQUEST_CAMERA);
            } else {
                checkRecordAudioPermission();
            }
        } else {
            initIMChat();
        }
    }

    /**
     * Second link. Once audio is granted it moves on to the phone-state check, and below Android M
     * it goes directly to initIMChat.
     */
    void checkRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonUtils.lacksPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
                startActivityForResult(RequestPermissionActivity.getIntent(this, new String[]{Manifest.permission.RECORD_AUDIO}, getString(R.string.explain_live_audio_permission)), REQUEST_CODE_CHECK_AUDIO_PERMISSION);
            } else {
                checkReadPhoneStatePermission();
            }
        } else {
            initIMChat();
        }
    }

    /**
     * This check and the storage check have no SDK-version branch: they always ask
     * lacksPermissions and then either request the permission or move on.
     */
    void checkReadPhoneStatePermission() {
        if (CommonUtils.lacksPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            startActivityForResult(RequestPermissionActivity.getIntent(this, new String[]{Manifest.permission.READ_PHONE_STATE}, getString(R.string.explain_live_read_net_permission)), REQUEST_CODE_CHECK_PHONESTATE_PERMISSION);
        } else {
            initIMChat();
        }
    }

    /**
     * Last link of the chain. When nothing is missing, or after its request returns OK, the chain
     * ends in initIMChat.
     */
    void checkReadWritePermission() {
        if (CommonUtils.lacksPermissions(this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
            startActivityForResult(RequestPermissionActivity.getIntent(this, RequestPermissionActivity.READ_WIRTE_PERMISSION, getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
        } else {
            initIMChat();
        }
    }

    /**
     * Tracks the first sub-view load event. The first failure only clears the flag, while any
     * success or any later failure swaps the views. Nothing ever sets it back to true, so only the
     * very first failure is skipped.
     */
    private boolean isFirst = true;

    /**
     * Configures the shared LiveManager for this activity and enters the video room. It is called
     * from onJoinGroup, so it runs only after the chat group is joined, and it runs again on every
     * later join response, for example after a reload.
     */
    private void initLive() {
        // Guards against a join response that arrives after the activity has been destroyed. In
        // that case the room is not set up at all.
        if (!isDestroyed()) {

            /* 直播界面初始化 */
            LiveManager.getInstance()
                    .attachActivity(this)
                    .bindLiveLayout(liveLayout, dgShareScreen, dgLocalScreen)
                    .configureDrag(true, true)
                    .setVideoListener(new LiveListener() {
                        @Override
                        public void onResult(int code, String msg, Bundle params) {
                            // Any result from the video listener is treated as a failure. Status 4
                            // sends loadingStatus to its error branch, which shows the error
                            // picture and the reload button.
                            Log.e("TAG", "onError:  " + msg);
                            loadingStatus(4, false);


                        }

                        @Override
                        public void onRenderViewLoadSuccess() {
                            Log.e("TAG", "onRenderViewLoadSuccess:  ");
                            // Marks the main video as shown. Because isSuccess is true,
                            // loadingStatus hides the overlay and the reload button, and the
                            // status value has no effect.
                            loadingStatus(4, true);

                        }

                        @Override
                        public void onRenderViewLoadFailed() {
                            Log.e("TAG", "onRenderViewLoadFailed:  ");
                        }

                        @Override
                        public void onSubViewLoadSuccess() {
                            Log.e("TAG", "onSubViewLoadSuccess:  ");
                            // Any successful sub-view load swaps the main and sub views and clears
                            // isFirst, so a later failure swaps them as well.
                            isFirst = false;
                            LiveManager.getInstance().swapViews();
                        }

                        @Override
                        public void onSubViewLoadFailed() {
                            Log.e("TAG", "onSubViewLoadFailed:  ");
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                LiveManager.getInstance().swapViews();
                            }
                        }
                    })
                    .setRoomParams(
                            mLiveSrvBean.getSdk_app_id(),
                            mLiveSrvBean.getIm_auth().getUser_id() + "",
                            mLiveSrvBean.getUser_id() + "",
                            mLiveSrvBean.getUser_sig(),
                            mLiveSrvBean.getRoom_id());

            // The local preview window is shown and the share window hidden before entering the
            // room. Role changes later show or hide the local window.
            dgLocalScreen.setVisibility(View.VISIBLE);
            dgShareScreen.setVisibility(View.GONE);
            // 进入房间
            try {
                // If entering fails, the screen shows a toast and finishes. No result is set on
                // this path, so the caller receives the default cancelled result.
                LiveManager.getInstance().enterRoom();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(this, getString(R.string.live_enter_error));
                finish();
            }
            // Each room entry starts with the views marked as not swapped.
            LiveManager.getInstance().setSwapped(false);

            LiveManager.getInstance()
                    .setStateListener(new ToggleListener() {
                        @Override
                        public void onVisibilityChanged(boolean isPortrait, boolean isVisibility) {
                        }
                    });
        }
    }

    /**
     * Binds the chat socket with the room's IM credentials. The listener is the hub of the screen:
     * login joins the group, and the join response starts the heartbeat and the video room. Later
     * notifications update the chat list, the mic button, the mute state, the online count and the
     * loading overlay.
     */
    private void initIMChat() {
        IMHelper.getInstance().bind(
                this,
                mLiveSrvBean.getIm_auth().getIm_app_id(),
                mLiveSrvBean.getIm_auth().getUser_id(),
                (int) mLiveSrvBean.getIm_auth().getIm_room_id(),
                mLiveSrvBean.getIm_auth().getUser_sign(),
                new SimpleChatListener() {

                    @Override
                    public void onResult(int i, String s, Bundle bundle) {
                        // Any IM result is handled as fatal. The message goes to the barrage, the
                        // video room is left and released, this user is dropped back to audience,
                        // and the helper is unbound. A dialog then appears whose confirm button
                        // finishes the screen.
                        barrageView.addMessage("error :" + s);
                        LiveManager.getInstance().exitRoom();
                        LiveManager.getInstance().release();
                        IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                                mLiveSrvBean.getIm_auth().getUser_id(),
                                ChatSocket.EChatGroupRole.chat_group_role_audience);
                        IMHelper.getInstance().unbind(NewLiveActivity.this);
                        initDialog("提示", "网络错误，请退出后重新进入直播间", true, "", "确认");

                    }

                    @Override
                    public void onQuitGroupResponse() {
                        super.onQuitGroupResponse();
                    }

                    @Override
                    public void onLogin(ChatSocket.ChatCmdLoginResponse response) {
                        super.onLogin(response);
                        Log.e("TAG", "onLogin:  登录成功");
                        // Login on its own changes nothing on screen. Here it joins the room's
                        // group with the admin role constant, and the response arrives in
                        // onJoinGroup.
                        IMHelper.getInstance().joinGroup(mLiveSrvBean.getIm_auth().getIm_room_id(),
                                ChatSocket.EChatGroupRole.chat_group_role_admin);
                    }


                    @Override
                    public void onJoinGroup(ChatSocket.ChatCmdJoinGroupResponse chatCmdJoinGroupResponse) {
                        super.onJoinGroup(chatCmdJoinGroupResponse);
                        // The group's live status drives both the overlay and mLiveState. Status 1
                        // hides the overlay; 0, 2 and 3 show the empty state; any other value
                        // shows the error state with the reload button.
                        loadingStatus(chatCmdJoinGroupResponse.getGroupInfo().getLiveStatus(), false);
                        mLiveState = chatCmdJoinGroupResponse.getGroupInfo().getLiveStatus();
                        barrageView.addMessage("系统消息：加入房间成功");
                        // When chat is not allowed the inputs are disabled, which is why edtStyle
                        // is passed the negated flag.
                        edtStyle(!chatCmdJoinGroupResponse.getGroupInfo().getChatAllowed());
                        // Records whether the mic is allowed at join time. The mic button's icon
                        // and clickability follow it until an audience-status event arrives.
                        canSpeak = chatCmdJoinGroupResponse.getGroupInfo().getMicAllowed();
                        if (canSpeak) {
                            mIvMic.setImageResource(R.drawable.icon_mic_open);
                            mIvMic.setClickable(true);
                        } else {
                            mIvMic.setImageResource(R.drawable.icon_mic_close);
                            mIvMic.setClickable(false);
                        }

                        // Removing any queued heartbeat first keeps a single heartbeat chain when
                        // the group is joined again. After the first send, the handler re-posts
                        // itself every 15 seconds.
                        mHandler.removeMessages(SEND_HEART_BEAT);
                        mHandler.sendEmptyMessage(SEND_HEART_BEAT);
                        // Entry to the video room happens only from here, once the chat join has
                        // succeeded.
                        initLive();
                    }

                    @Override
                    public void onMessage(String s) {
                        super.onMessage(s);
                        Log.e("TAG", "onPublicMsg:  " + s);
                    }

                    @Override
                    public void onGroupMessage(ChatSocket.ChatCmdNotifyGroupMsg notifyGroupMsg) {
                        super.onGroupMessage(notifyGroupMsg);
                        Log.e("TAG", "onNotifyGroupMsg:  " + notifyGroupMsg.getContent());
                        // Every group message goes to the barrage as nickname:content, whoever
                        // sent it, including this user.
                        String userName = notifyGroupMsg.getSender().getNickname() + ":" + notifyGroupMsg.getContent();
                        barrageView.addMessage(userName);

                        // Teacher messages are added to the list with state 1 and all other
                        // senders with state 0. System notices from onAudienceStatus use state 2,
                        // and isAnchor is always false.
                        if (notifyGroupMsg.getSender().getRole() == ChatSocket.EChatGroupRole.chat_group_role_teacher) {
                            mLiveMsgAdapter.addMsg(addData(notifyGroupMsg.getSender().getAvatar(), notifyGroupMsg.getSender().getNickname(), notifyGroupMsg.getContent(), false, 1));
                        } else {
                            mLiveMsgAdapter.addMsg(addData(notifyGroupMsg.getSender().getAvatar(), notifyGroupMsg.getSender().getNickname(), notifyGroupMsg.getContent(), false, 0));
                        }
                        // The list follows the newest message only if the user was at the bottom
                        // when scrolling last settled. Otherwise the new-message bar appears, and
                        // tapping it clears the bar.
                        if (isAutoScroll) {
                            mRvChat.smoothScrollToPosition(mLiveMsgAdapter.getCountNum());
                            mLlBottomNewMsg.setVisibility(View.GONE);
                        } else {
                            mLlBottomNewMsg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPassiveLogout(ChatSocket.ChatCmdNotifyPassiveLogout chatCmdNotifyPassiveLogout) {
                        // Runs the same teardown as the IM error handler: leave and release the
                        // video room, drop to audience, unbind, then show a dialog whose confirm
                        // button finishes the screen.
                        super.onPassiveLogout(chatCmdNotifyPassiveLogout);
                        Log.e("TAG", "onNotifyPassive:  " + chatCmdNotifyPassiveLogout.getReason());
                        LiveManager.getInstance().exitRoom();
                        LiveManager.getInstance().release();
                        IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                                mLiveSrvBean.getIm_auth().getUser_id(),
                                ChatSocket.EChatGroupRole.chat_group_role_audience);
                        IMHelper.getInstance().unbind(NewLiveActivity.this);

                        initDialog("提示", "您已经在其他设备登录直播间，当前用户已被退出", true, "", "确认");
                    }

                    @Override
                    public void onRoleChanged(ChatSocket.ChatCmdNotifyChangeRole chatCmdNotifyChangeRole) {
                        super.onRoleChanged(chatCmdNotifyChangeRole);
                        if (mLiveSrvBean.getIm_auth().getUser_id() == chatCmdNotifyChangeRole.getUser().getUserId()) {
                            if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_audience) {
                                // If the last audience status disabled the mic, returning to
                                // audience leaves the mic locked. Otherwise the link-mic UI is
                                // reset. When no audience status has arrived yet, the local
                                // preview is also stopped.
                                if (oldChatCmdOperateAudienceStatus != null) {
                                    if (!oldChatCmdOperateAudienceStatus.getMicEnabled()) {
                                        mIvMic.setImageResource(R.drawable.icon_mic_close);
                                        mIvMic.setClickable(false);
                                        mIvMic.setEnabled(false);
                                    } else {
                                        mIvMic.setVisibility(View.VISIBLE);
                                        mIvMic.setImageResource(R.drawable.icon_mic_open);
                                        isLinkMic = false;
                                        rlMicing.setVisibility(View.GONE);
                                        isMicWaiting = false;
                                        mLlLinkMicMsg.setVisibility(View.GONE);
                                        mLlLandLinkMicMsg.setVisibility(View.GONE);
                                    }
                                } else {
                                    LiveManager.getInstance().stopLocalPreview();
                                    mIvMic.setVisibility(View.VISIBLE);
                                    mIvMic.setImageResource(R.drawable.icon_mic_open);
                                    isLinkMic = false;
                                    rlMicing.setVisibility(View.GONE);
                                    isMicWaiting = false;
                                    mLlLinkMicMsg.setVisibility(View.GONE);
                                    mLlLandLinkMicMsg.setVisibility(View.GONE);
                                }
                            } else if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_mic_applicant) {
                                // The application is pending: the icon shows waiting, and the next
                                // tap on the mic button withdraws it.
                                mIvMic.setImageResource(R.drawable.icon_mic_waiting);
                                isMicWaiting = true;
                            } else if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_mic_responser) {
                                // The application was accepted. The local preview starts and this
                                // user asks for the video role right away. A later change of this
                                // user to the video role matches none of the branches for this
                                // user.
                                LiveManager.getInstance().startLocalPreview(true);
                                dgLocalScreen.setVisibility(View.VISIBLE);

                                IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                                        mLiveSrvBean.getIm_auth().getUser_id(),
                                        ChatSocket.EChatGroupRole.chat_group_role_video);
                                if (isLand()) {
                                    mLlLandLinkMicMsg.setVisibility(View.VISIBLE);
                                    mLlLinkMicMsg.setVisibility(View.GONE);
                                } else {
                                    mLlLandLinkMicMsg.setVisibility(View.GONE);
                                    mLlLinkMicMsg.setVisibility(View.VISIBLE);
                                }
                                mTvLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                mTvLandLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                isLinkMic = true;
                                mIvMic.setVisibility(View.GONE);
                                rlMicing.setVisibility(View.VISIBLE);
                                isMicWaiting = false;

                            }
                        } else {
                            // Another user was accepted, so the banner for the current orientation
                            // is shown. Its text is only set by the audio and video cases below,
                            // so it keeps whatever text it last had.
                            if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_mic_responser) {
                                if (isLand()) {
                                    mLlLandLinkMicMsg.setVisibility(View.VISIBLE);
                                    mLlLinkMicMsg.setVisibility(View.GONE);
                                } else {
                                    mLlLandLinkMicMsg.setVisibility(View.GONE);
                                    mLlLinkMicMsg.setVisibility(View.VISIBLE);
                                }
                            }
                            // Another user went back to audience. The banners are hidden unless
                            // the last audience status disabled the mic. In every case the local
                            // window ends up hidden and LiveManager's previewing flag is cleared,
                            // both directly and through its setter.
                            if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_audience) {
                                if (oldChatCmdOperateAudienceStatus != null) {
                                    if (!oldChatCmdOperateAudienceStatus.getMicEnabled()) {
                                        mIvMic.setImageResource(R.drawable.icon_mic_close);
                                        mIvMic.setClickable(false);
                                        mIvMic.setEnabled(false);
                                    } else {
                                        mLlLandLinkMicMsg.setVisibility(View.GONE);
                                        mLlLinkMicMsg.setVisibility(View.GONE);
                                        isLinkMic = false;
                                    }
                                } else {
                                    mLlLandLinkMicMsg.setVisibility(View.GONE);
                                    mLlLinkMicMsg.setVisibility(View.GONE);
                                    isLinkMic = false;
                                    dgLocalScreen.setVisibility(View.VISIBLE);
                                }
                                dgLocalScreen.setVisibility(View.GONE);
                                LiveManager.getInstance().previewing = false;
                                LiveManager.getInstance().setPreviewing(false);
                            } else if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_audio) {

                                dgLocalScreen.setVisibility(View.GONE);

                                mTvLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                mTvLandLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                isLinkMic = true;
                                rlMicing.setVisibility(View.GONE);
                                isMicWaiting = false;

                                LiveManager.getInstance().previewing = true;
                                LiveManager.getInstance().setPreviewing(true);
                            } else if (chatCmdNotifyChangeRole.getUser().getRole() == ChatSocket.EChatGroupRole.chat_group_role_video) {
                                dgLocalScreen.setVisibility(View.VISIBLE);
                                mTvLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                mTvLandLinkMicMsg.setText(chatCmdNotifyChangeRole.getUser().getNickname() + "正在连麦中...");
                                mIvMic.setVisibility(View.VISIBLE);
                                mIvMic.setImageResource(R.drawable.icon_mic_open);
                                isLinkMic = true;
                                rlMicing.setVisibility(View.GONE);
                                isMicWaiting = false;

                                LiveManager.getInstance().previewing = true;
                                LiveManager.getInstance().setPreviewing(true);
                            }
                        }

                    }

                    @Override
                    public void onGroupMembers(ChatSocket.ChatCmdQueryGroupMemberResponse chatCmdQueryGroupMemberResponse) {
                        super.onGroupMembers(chatCmdQueryGroupMemberResponse);
                        // Marks the base count as known. onGroupUserStatus adjusts the count only
                        // after this point, so online and offline events that arrived earlier are
                        // not counted.
                        isGetStudentNum = true;
                        memberCount = chatCmdQueryGroupMemberResponse.getMemberCount();
                        // The count is turned into a string and inserted into the
                        // live_chat_online_num format resource.
                        String memberCountStr = String.format(getResources().getString(R.string.live_chat_online_num), memberCount + "");
                        mTvChatNum.setText(memberCountStr);
                    }

                    @Override
                    public void onAudienceStatus(ChatSocket.ChatCmdOperateAudienceStatus chatCmdOperateAudienceStatus) {
                        super.onAudienceStatus(chatCmdOperateAudienceStatus);
                        Log.e("TAG", "onNotifyOperateAudioRes:  " + chatCmdOperateAudienceStatus.getMicEnabled());
                        if (oldnotifyBanMemberRes != null) {
                            if (oldnotifyBanMemberRes.getBanType() == 0) {
                                noTalking(!chatCmdOperateAudienceStatus.getChatEnabled(), true);
                            } else {
                                noTalking(!chatCmdOperateAudienceStatus.getChatEnabled(), false);
                            }
                        } else {
                            edtStyle(!chatCmdOperateAudienceStatus.getChatEnabled());
                        }
                        if (chatCmdOperateAudienceStatus.getMicEnabled()) {
                            mIvMic.setImageResource(R.drawable.icon_mic_open);
                            mIvMic.setClickable(true);
                            mIvMic.setEnabled(true);
                            if (oldChatCmdOperateAudienceStatus != null) {
                                if (!(oldChatCmdOperateAudienceStatus.getMicEnabled() == chatCmdOperateAudienceStatus.getMicEnabled())) {
                                    mLiveMsgAdapter.addMsg(addData("", "", "系统消息：老师已开启语音连麦，大家可以申请连麦与老师实时沟通", false, 2));
                                    barrageView.addMessage("系统消息：老师已开启语音连麦，大家可以申请连麦与老师实时沟通");
                                }
                            } else {
                                if (!canSpeak) {
                                    mLiveMsgAdapter.addMsg(addData("", "", "系统消息：老师已开启语音连麦，大家可以申请连麦与老师实时沟通", false, 2));
                                    barrageView.addMessage("系统消息：老师已开启语音连麦，大家可以申请连麦与老师实时沟通");
                                }

                            }


                        } else {
                            mIvMic.setImageResource(R.drawable.icon_mic_close);
                            mIvMic.setClickable(false);
                            mIvMic.setEnabled(false);
                        }
                        // Stored last so that the comparisons above see the previous status.
                        oldChatCmdOperateAudienceStatus = chatCmdOperateAudienceStatus;
                    }

                    @Override
                    public void onBanMember(ChatSocket.ChatCmdBanMemberRequest chatCmdBanMemberRequest) {
                        super.onBanMember(chatCmdBanMemberRequest);
                        oldnotifyBanMemberRes = chatCmdBanMemberRequest;
                        if (oldChatCmdOperateAudienceStatus != null) {
                            if (chatCmdBanMemberRequest.getBanType() == 0) {
                                noTalking(true, true);
                            } else {
                                noTalking(oldChatCmdOperateAudienceStatus.getChatEnabled() ? false : true, false);
                            }
                        } else {
                            if (chatCmdBanMemberRequest.getBanType() == 0) {
                                edtStyle(true);
                            } else {
                                edtStyle(false);
                            }
                        }

                    }

                    @Override
                    public void onGroupStatus(ChatSocket.ChatCmdOperateGroupStatus chatCmdOperateGroupStatus) {
                        super.onGroupStatus(chatCmdOperateGroupStatus);
                        // Has the same effect as the join response: the overlay and mLiveState
                        // both follow the new group status.
                        loadingStatus(chatCmdOperateGroupStatus.getGroupStatus(), false);
                        mLiveState = chatCmdOperateGroupStatus.getGroupStatus();
                    }

                    @Override
                    public void onKickedOut() {
                        super.onKickedOut();
                    }

                    @Override
                    public void onCameraOperated(ChatSocket.ChatCmdOperateCamera chatCmdOperateCamera) {
                        super.onCameraOperated(chatCmdOperateCamera);
                    }

                    @Override
                    public void onScreenOperated(ChatSocket.ChatCmdOperateScreen chatCmdOperateScreen) {
                        super.onScreenOperated(chatCmdOperateScreen);
                    }

                    @Override
                    public void onGroupInfoSynced(ChatSocket.ChatCmdSyncGroupInfo chatCmdSyncGroupInfo) {
                        super.onGroupInfoSynced(chatCmdSyncGroupInfo);
                    }

                    @Override
                    public void onGroupUserStatus(ChatSocket.ChatCmdNotifyGroupUserStatus chatCmdNotifyGroupUserStatus) {
                        // Adds or subtracts one per online or offline event and never drops below
                        // zero. For example, a count of 1 followed by two offline events goes 0,
                        // then -1 which is reset to 0; a later online event gives 1.
                        super.onGroupUserStatus(chatCmdNotifyGroupUserStatus);
                        if (isGetStudentNum) {
                            if (chatCmdNotifyGroupUserStatus.getOnline()) {
                                memberCount = memberCount + 1;
                            } else {
                                memberCount = memberCount - 1;
                            }
                            if (memberCount < 0) {
                                memberCount = 0;
                            }
                            String memberCountStr = String.format(getResources().getString(R.string.live_chat_online_num), memberCount + "");
                            mTvChatNum.setText(memberCountStr);
                        }
                    }

                }
        );

    }

    /**
     * Online count shown in the header. It is set from the group-members response and then
     * adjusted by user-status events.
     */
    private long memberCount = 0;

    /**
     * Stays false until the first group-members response, which keeps onGroupUserStatus from
     * changing an unknown count.
     */
    private boolean isGetStudentNum = false;

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked; the views are registered in initView.
        switch (v.getId()) {
            case R.id.iv_back:
                // In landscape, back rotates to portrait and restarts the countdown. In portrait
                // it leaves the room and finishes the screen.
                exitScreen();
                break;
            case R.id.iv_full_screen:
                try {
                    // If toggling the orientation throws, the countdown is not restarted, because
                    // the restart sits in the same try block.
                    LiveManager.getInstance().toggleOrientation();
                    handler.removeCallbacks(runnable);
                    threadHandle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_barrage_on_of:
                if (isShowBarrage) {
                    mIvBarrageOnOf.setImageResource(R.drawable.icon_barrage_of);
                    barrageView.setVisibility(View.GONE);
                    isShowBarrage = false;
                } else {
                    mIvBarrageOnOf.setImageResource(R.drawable.icon_barrage_on);
                    barrageView.setVisibility(View.VISIBLE);
                    isShowBarrage = true;
                }
                break;
            case R.id.tv_send_barrage:
                // Only trimmed text is sent; blank input sends nothing and leaves the countdown
                // running as it was. A successful send clears the field, restarts the seven-second
                // countdown and hides the keyboard. The message is not added to the list or the
                // barrage here.
                String barrageText = mEditBarrage.getText().toString().trim();
                if (!barrageText.isEmpty()) {
                    IMHelper.getInstance().sendGroupMessage(mLiveSrvBean.getIm_auth().getIm_room_id(), barrageText);
                    mEditBarrage.setText("");
                    handler.removeCallbacks(runnable);
                    threadHandle();
                    hideInput();
                }
                break;
            case R.id.iv_mic1:

                // While an application is pending, tapping withdraws it by asking for the audience
                // role. Otherwise tapping applies for the mic. The UI changes only when the
                // role-change notification arrives.
                if (isMicWaiting) {
                    IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                            mLiveSrvBean.getIm_auth().getUser_id(),
                            ChatSocket.EChatGroupRole.chat_group_role_audience);
                } else {
                    IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                            mLiveSrvBean.getIm_auth().getUser_id(),
                            ChatSocket.EChatGroupRole.chat_group_role_mic_applicant);
                }

                break;
            case R.id.tv_send_chat:
                // Works like the barrage send but does not restart the auto-hide countdown.
                String text = mEditChat.getText().toString().trim();
                if (!text.isEmpty()) {
                    IMHelper.getInstance().sendGroupMessage(mLiveSrvBean.getIm_auth().getIm_room_id(), text);
                    mEditChat.setText("");
                    hideInput();
                }
                break;
            case R.id.iv_open_camera:
                // Switches this user to the audio role, mutes the local video and hides the local
                // window. The close-camera button then appears, and tapping it reverses these
                // steps.
                IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                        mLiveSrvBean.getIm_auth().getUser_id(),
                        ChatSocket.EChatGroupRole.chat_group_role_audio);
                mIvCloseCamera.setVisibility(View.VISIBLE);
                mIvOpenCamera.setVisibility(View.GONE);
                LiveManager.getInstance().muteLocalVideo(true);
                dgLocalScreen.setVisibility(View.GONE);

                break;
            case R.id.tv_cut_mic:
                // Asks to return to audience and stops the local preview at once. The mic button
                // and banners are reset when this user's role-change notification arrives.
                IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                        mLiveSrvBean.getIm_auth().getUser_id(),
                        ChatSocket.EChatGroupRole.chat_group_role_audience);
                mIvCloseCamera.setVisibility(View.GONE);
                mIvOpenCamera.setVisibility(View.VISIBLE);
                LiveManager.getInstance().stopLocalPreview();
                break;
            case R.id.iv_close_camera:
                // Switches this user back to the video role, unmutes the local video and shows the
                // local window again.
                IMHelper.getInstance().changeGroupRole(mLiveSrvBean.getIm_auth().getIm_room_id(),
                        mLiveSrvBean.getIm_auth().getUser_id(),
                        ChatSocket.EChatGroupRole.chat_group_role_video);
                mIvCloseCamera.setVisibility(View.GONE);
                mIvOpenCamera.setVisibility(View.VISIBLE);

                LiveManager.getInstance().muteLocalVideo(false);
                dgLocalScreen.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_camera:
                LiveManager.getInstance().switchCamera();

                break;
            case R.id.ll_bottom_new_msg:
                // Jumps to the newest message and turns auto-follow back on, so later messages
                // scroll the list again.
                mLlBottomNewMsg.setVisibility(View.GONE);
                mRvChat.smoothScrollToPosition(mLiveMsgAdapter.getCountNum());
                isAutoScroll = true;
                break;
            case R.id.tv_reload:
                // Rebinds from scratch. The new login and join go through the whole start-up
                // again, including the heartbeat restart and entry to the video room.
                IMHelper.getInstance().unbind(this);
                initIMChat();
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mFlVideoHolder.getLayoutParams());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mFlVideoHolder.setLayoutParams(params);
            mIvFullScreen.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.VISIBLE);
            barrageView.setVisibility(View.VISIBLE);
            if (isLinkMic) {
                mLlLandLinkMicMsg.setVisibility(View.VISIBLE);
                mLlLinkMicMsg.setVisibility(View.GONE);
            } else {
                mLlLandLinkMicMsg.setVisibility(View.GONE);
                mLlLinkMicMsg.setVisibility(View.GONE);
            }
            hideBottomNav();
            CommonUtils.hideKeyboard(this);

        } else {
            // Only the height is changed in portrait; the width stays as copied from the current
            // params, which is MATCH_PARENT after landscape.
            params.height = AutoUtils.getPercentHeightSize(211);
            mFlVideoHolder.setLayoutParams(params);
            // Cancelling without restarting leaves the title bar and the full-screen button
            // visible in portrait until the user taps the video.
            handler.removeCallbacks(runnable);
            mIvFullScreen.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.GONE);
            barrageView.setVisibility(View.GONE);
            mLlTopTitle.setVisibility(View.VISIBLE);
            if (isLinkMic) {
                mLlLandLinkMicMsg.setVisibility(View.GONE);
                mLlLinkMicMsg.setVisibility(View.VISIBLE);
            } else {
                mLlLandLinkMicMsg.setVisibility(View.GONE);
                mLlLinkMicMsg.setVisibility(View.GONE);
            }

            showBottomNav();


        }
    }


    /**
     * Back first leaves landscape. In portrait it unbinds IM, exits the video room, quits the
     * group, posts an exit record whose bean carries 2 as its last argument, stops the heartbeat,
     * and returns the section id and mapped state before finishing.
     */
    private void exitScreen() {
        if (isLand()) {
            LiveManager.getInstance().toggleOrientation();
            threadHandle();
        } else {
            try {
                IMHelper.getInstance().unbind(this);
                LiveManager.getInstance().exitRoom();
                IMHelper.getInstance().quitGroup(mLiveSrvBean.getIm_auth().getIm_room_id());
                // The UserKey header is added only when a non-empty key is stored; otherwise the
                // header map stays null.
                String userKey = SpUtils.getString(NewLiveActivity.this, "user_key");
                Map<String, String> header = null;
                if (!(TextUtils.isEmpty(userKey))) {
                    header = new HashMap<>();
                    header.put("UserKey", userKey);
                }
                // The request is sent without waiting for an answer, since execute receives a null
                // callback. Any exception anywhere in this teardown is only logged, so the
                // heartbeat is still stopped and the result still returned.
                OkHttpUtils
                        .postString()
                        .url("https://api.edu-platform.example/api/v2.0/live/enterquit")
                        .content(CommonUtils.getGson().toJson(new RequestEnterExitLiveRoomBean(mLiveSrvBean.getCourseId(), mLiveSrvBean.getSectionId(), 2)))
                        .headers(header)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.removeMessages(SEND_HEART_BEAT);
            // the detail's catalog reads 0 not started, 1 live, 2 finished
            setResult(RESULT_OK, new Intent().putExtra("section_id", mLiveSrvBean.getSectionId()).putExtra("live_state", mLiveState == 4 ? 2 : mLiveState == 2 ? 4 : mLiveState));
            finish();
        }
    }


    /**
     * Moves the chat and barrage inputs into or out of the muted state together, and changes their
     * hints. Only the chat send button is disabled and restyled; the barrage send button is not
     * touched here.
     */
    private void edtStyle(boolean isNoSpeak) {
        if (isNoSpeak) {
            mEditChat.setFocusableInTouchMode(false);
            mEditChat.setClickable(false);
            mEditChat.setEnabled(false);
            mEditChat.setHint("禁言中，无法发言");
            mTvSendChat.setBackgroundResource(R.drawable.bg_send_chat_no_talk);
            mTvSendChat.setClickable(false);
            mTvSendChat.setEnabled(false);
            mEditBarrage.setFocusableInTouchMode(false);
            mEditBarrage.setClickable(false);
            mEditBarrage.setEnabled(false);
            mEditBarrage.setHint("禁言中，无法发言");
        } else {
            mEditChat.setFocusableInTouchMode(true);
            mEditChat.setClickable(true);
            mEditChat.setEnabled(true);
            mEditChat.setHint("");
            mTvSendChat.setBackgroundResource(R.drawable.bg_send_chat);
            mTvSendChat.setClickable(true);
            mTvSendChat.setEnabled(true);
            mEditBarrage.setFocusableInTouchMode(true);
            mEditBarrage.setClickable(true);
            mEditBarrage.setEnabled(true);
            mEditBarrage.setHint("弹幕走一波");
        }
    }

    /**
     * Builds a new hide task and posts it seven seconds ahead. The task checks the orientation
     * when it runs, not when it is posted: it hides the title bar and, in landscape the bottom
     * bar, or in portrait the full-screen button.
     */
    private void threadHandle() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isLand()) {
                    mLlBottom.setVisibility(View.GONE);
                    mLlTopTitle.setVisibility(View.GONE);
                } else {
                    mIvFullScreen.setVisibility(View.GONE);
                    mLlTopTitle.setVisibility(View.GONE);
                }
            }
        };
        handler.removeCallbacks(runnable);
        // The delay is 7 * 1000 ms, that is seven seconds from this call.
        handler.postDelayed(runnable, 7 * 1000);

    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    /**
     * Builds one chat row. A state of 0 marks a normal user, 1 the teacher and 2 a system notice;
     * the head URL and name are empty for notices.
     */
    private LiveMegBean addData(String headUrl, String name, String msg, boolean isAnchor, int state) {
        LiveMegBean liveMegBean = new LiveMegBean();
        liveMegBean.setState(state);
        liveMegBean.setName(name);
        liveMegBean.setHeadUrl(headUrl);
        liveMegBean.setMsg(msg);
        liveMegBean.setAnchor(isAnchor);
        return liveMegBean;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger down anywhere over the video holder, both the bottom bar and the title bar are
        // shown in either orientation, and the countdown restarts. Returning false leaves the
        // event unconsumed, so it keeps travelling to other handlers.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(runnable);
                mLlBottom.setVisibility(View.VISIBLE);
                mLlTopTitle.setVisibility(View.VISIBLE);
                threadHandle();
                break;
        }
        return false;
    }

    /**
     * The inputs are disabled when either flag is set, and enabled only when both are false.
     */
    private void noTalking(boolean isAllNoTalking, boolean isSingleNoTalking) {
        if (isAllNoTalking || isSingleNoTalking) {
            edtStyle(true);
        } else {
            edtStyle(false);
        }
    }

    /**
     * When isSuccess is true the overlay is hidden whatever the status. Otherwise the overlay is
     * shown first, then status 1 hides it again. Statuses 0, 2 and 3 show the empty state, stop
     * the local preview and hide the banners. Statuses 4, 5 and any other value show the error
     * state with reload. For example, loadingStatus(3, false) shows the empty picture with no
     * reload button.
     */
    private void loadingStatus(int status, boolean isSuccess) {
        if (isSuccess) {
            mTvReloadLive.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.GONE);
        } else {
            mLlLoading.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                case 2:
                case 3:
                    mIvLoading.setImageResource(R.drawable.icon_live_empty);
                    mTvLoadText.setText(getString(R.string.live_empty));
                    mTvReloadLive.setVisibility(View.GONE);
                    // The icon and text are set before this block, and any exception from stopping
                    // the preview is only logged, so the empty state still shows.
                    try {
                        LiveManager.getInstance().stopLocalPreview();
                        mLlLinkMicMsg.setVisibility(View.GONE);
                        mLlLandLinkMicMsg.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    mTvReloadLive.setVisibility(View.GONE);
                    mLlLoading.setVisibility(View.GONE);
                    break;
                case 4:
                case 5:
                default:
                    mIvLoading.setImageResource(R.drawable.icon_live_error);
                    mTvLoadText.setText(getString(R.string.live_load_error));
                    mTvReloadLive.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_AUDIO_PERMISSION:
                    checkReadPhoneStatePermission();
                    break;
                case REQUEST_CODE_CHECK_PHONESTATE_PERMISSION:
                    checkReadWritePermission();
                    break;
                case REQUEST_WRITE_PERMISSION:
                    initIMChat();
                    break;
                case REQUEST_CAMERA:
                    checkCameraPermission();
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
                case REQUEST_WRITE_PERMISSION:
                    CommonUtils.showToast(this, getString(R.string.no_readwrite_permission));
                    finish();
                    break;
                case REQUEST_CAMERA:
                    CommonUtils.showToast(this, getString(R.string.live_toast_camera_permission));
                    finish();
                    break;
            }
        }
    }

    /**
     * Returns true only when at least one child is laid out, the last visible item is the last
     * adapter item, and the list is idle. For example, 20 items with item 19 visible while idle
     * gives true. An empty list gives false: its last position -1 equals count minus 1, but the
     * child count is 0. The cast relies on the LinearLayoutManager set in initView.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request codes for the permission chain. onActivityResult matches them to decide which check
     * runs next or which toast is shown.
     */
    private static final int REQUEST_CODE_CHECK_AUDIO_PERMISSION = 1;

    private static final int REQUEST_CODE_CHECK_PHONESTATE_PERMISSION = 2;

    private static final int REQUEST_WRITE_PERMISSION = 3;

    private static final int REQUEST_CAMERA = 4;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LIVE_DATA, mLiveSrvBean);
    }

    @Override
    protected void onDestroy() {
        // Stops the heartbeat chain before teardown, since mHandler would otherwise keep
        // re-posting it every 15 seconds.
        mHandler.removeMessages(SEND_HEART_BEAT);
        super.onDestroy();
    }

    /**
     * Message code for the heartbeat loop; it is also passed to postLoadData as that call's first
     * argument.
     */
    private static final int SEND_HEART_BEAT = 20;

    /**
     * Each heartbeat posts the course, the section, the current time and the device id, then
     * schedules the next one 15 seconds later. The chain runs until removeMessages is called in
     * exitScreen, onJoinGroup or onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_HEART_BEAT:
                    postLoadData(SEND_HEART_BEAT, "http://api.edu-platform.example/api/v2.0/live/heartbeat", CommonUtils.getGson().toJson(new RequestHeartBeatBean(mLiveSrvBean.getCourseId(), mLiveSrvBean.getSectionId(), System.currentTimeMillis(), CommonUtils.getDeviceId(NewLiveActivity.this))), false);
                    sendEmptyMessageDelayed(SEND_HEART_BEAT, 15 * 1000);
                    break;
            }
        }
    };

    /**
     * Clears the flags first, then sets hide-navigation, fullscreen, layout-fullscreen and
     * immersive-sticky together. The system bars stay hidden, and a swipe only shows them for a
     * short time.
     */
    public void hideBottomNav() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Setting SYSTEM_UI_FLAG_VISIBLE clears every flag set by hideBottomNav, so the status and
     * navigation bars come back in portrait.
     */
    public void showBottomNav() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    /**
     * setSingle receives isHiddenNeg, so passing true shows a single button. The positive button
     * dismisses the dialog and finishes the activity; the negative one only dismisses it. Touching
     * outside cancels the dialog without finishing.
     */
    private void initDialog(String title, String msg, boolean isHiddenNeg, String negativeText, String successText) {
        LiveCustomDialog liveCustomDialog = new LiveCustomDialog(this);
        liveCustomDialog.setCanceledOnTouchOutside(true);
        liveCustomDialog.setMessage(msg).setTitle(title).setNegtive(negativeText).setPositive(successText).setSingle(isHiddenNeg).setOnClickBottomListener(new LiveCustomDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                liveCustomDialog.dismiss();
                finish();
            }

            @Override
            public void onNegtiveClick() {
                liveCustomDialog.dismiss();
            }
        }).show();

    }


    /**
     * Reads the current resources configuration, so the answer reflects the orientation at the
     * moment of the call, for example when a queued hide task runs.
     */
    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView does not create the decor, so when the window has none yet the keyboard is
        // left as it is.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
