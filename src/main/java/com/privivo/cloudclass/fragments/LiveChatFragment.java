/*
 * Runs the chat panel and the link-mic button of a live room. Arguments from getInstance are
 * restored in onCreate and written back in onSaveInstanceState. onViewCreated then binds the
 * message list, the input box and the mic button, and those views must exist before addNewMassage,
 * couldSendMsg, forbiddenSendMsg or receiveCmd are called. Text typed by the user goes both to an
 * HTTP endpoint through postLoadData and to the group conversation named by roomId. It is added to
 * the list only after the group send succeeds. Mic control is a small state machine held in
 * micButtonState and micing, and button clicks, received commands and HTTP results move it between
 * states 0 to 3.
 */
package com.privivo.cloudclass.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.livesdk.ILVLiveManager;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.LiveMsgAdapter;
import com.privivo.cloudclass.bean.CustomTIMBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestLiveRoomMic;
import com.privivo.cloudclass.bean.RequestLiveSendMsgBean;
import com.privivo.cloudclass.graphics.BitmapUtils;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 聊天窗口
 */

public class LiveChatFragment extends BaseFragment {


    /**
     * Keys shared by the arguments bundle and the saved-state bundle, so onCreate reads either
     * source the same way.
     */
    private static final String ROOM_ID = "roomId";
    private static final String NICE_NAME = "nice_name";
    private static final String COURSE_ID = "courseId";
    private static final String SECTION_ID = "sectionId";
    private static final String IS_CAN_MIC = "is_can_mic";
    private static final String USER_IDENTIFIER = "userIdentifier";

    private RecyclerView mRcMsgList;
    private LiveMsgAdapter mLiveMsgAdapter;
    private TextView mTvSend;
    private EditText mEdtSendMsg;
    private String roomId;
    private int mCourseId;
    private int mSectionId;
    private TextView mTvNoMsg;

    private int userIdentifier;
    private String niceName;
    private LinearLayout ll_mic;
    private boolean isCanMic;
    private TextView micText;

    //嘉宾角色
    public static final String ROLE_GUEST = "Guest";
    //连麦角色
    public static final String ROLE_MICEGUEST = "LiveGuest";

    /**
     * Confirmation dialog shown when LIVE_CMD_AGREEMIC targets this user; it is created once and
     * reused, and a forced disconnect dismisses it.
     */
    private NormalDialogFragment normalDialog;
    /**
     * True while a switch to the link-mic role is pending or done; connectMic checks it to avoid
     * starting a second role change, and the role-change error callbacks flip it back.
     */
    private boolean micing;
    /**
     * Request codes passed to postLoadData and handed back to onLoadDataSucess and
     * onLoadDataError; only REQUEST_UP_MIC is acted on there.
     */
    private static final int REQUEST_UP_MIC = 1;
    private static final int REQUEST_DOWM_MIC = 16;
    private static final int REQUEST_MIC_SUCCESS = 17;
    private static final int SEND_MSG = 19;

    //麦的各种状态 0 --未开麦 1--可以连麦 2--取消连麦；3--取消麦；
    private int micButtonState = 0;

    /**
     * Command codes carried in custom group messages built by sendCmd and handled by receiveCmd;
     * this class itself sends only LINKMIC, LINKNOMIC and CONNECTMIC.
     */
    private static final int LIVE_CMD_NOCANLINK = 14;
    private static final int LIVE_CMD_CANLINK = 15;
    private static final int LIVE_CMD_CONNECTMIC = 16;
    private static final int LIVE_CMD_AGREEMIC = 17;
    private static final int LIVE_CMD_LINKMIC = 18;
    private static final int LIVE_CMD_LINKNOMIC = 19;
    public static final int LOCTION_CMD_NOLINK = 0x1111;
    public static final int LOCTION_CMD_LINK = 0x1112;
    public static final int LIVE_CMD_FORCENOMIC = 20;

    /**
     * Puts every value into the arguments Bundle so the platform can recreate the fragment with
     * them; canMic decides whether the mic button starts in state 1 (active) or 0 (grey).
     */
    public static LiveChatFragment getInstance(String roomId, int userId, String niceName, int courseId, int sectionId,boolean canMic) {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROOM_ID, roomId);
        bundle.putInt(COURSE_ID, courseId);
        bundle.putInt(SECTION_ID, sectionId);
        bundle.putInt(USER_IDENTIFIER, userId);
        bundle.putString(NICE_NAME, niceName);
        bundle.putBoolean(IS_CAN_MIC, canMic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the factory arguments, and after recreation from
        // onSaveInstanceState; getArguments() is used without a null check, so the fragment must
        // be built through getInstance.
        if (savedInstanceState == null) {
            roomId = getArguments().getString(ROOM_ID);
            mCourseId = getArguments().getInt(COURSE_ID);
            mSectionId = getArguments().getInt(SECTION_ID);
            userIdentifier = getArguments().getInt(USER_IDENTIFIER);
            niceName = getArguments().getString(NICE_NAME);
            isCanMic = getArguments().getBoolean(IS_CAN_MIC);
        } else {
            roomId = savedInstanceState.getString(ROOM_ID);
            mCourseId = savedInstanceState.getInt(COURSE_ID);
            mSectionId = savedInstanceState.getInt(SECTION_ID);
            userIdentifier = savedInstanceState.getInt(USER_IDENTIFIER);
            niceName = savedInstanceState.getString(NICE_NAME);
            isCanMic = savedInstanceState.getBoolean(IS_CAN_MIC);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ROOM_ID, roomId);
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(SECTION_ID, mSectionId);
        outState.putInt(USER_IDENTIFIER, userIdentifier);
        outState.putString(NICE_NAME, niceName);
        outState.putBoolean(IS_CAN_MIC, isCanMic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //进行消息列表的初始化

        mRcMsgList = (RecyclerView) view.findViewById(R.id.rec_livemsg);
        mLiveMsgAdapter = new LiveMsgAdapter(getActivity());
        mRcMsgList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcMsgList.setHasFixedSize(true);
        mRcMsgList.setAdapter(mLiveMsgAdapter);
        // Any touch on the list hides the keyboard; returning false leaves the event to the list,
        // so scrolling still works.
        mRcMsgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                CommonUtils.hideSoftInput(getActivity());

                return false;
            }
        });

        //进行发送按钮
        mTvSend = (TextView) view.findViewById(R.id.tv_send);

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        //输入框
        mEdtSendMsg = (EditText) view.findViewById(R.id.edt_sendcontent);
        //添加可过滤emoji和长度限制
        CommonUtils.setEmojiAndLengthFilter(mEdtSendMsg, 200);

        mTvNoMsg = (TextView) view.findViewById(R.id.tv_no_msg);

        //加载麦克风按钮
        ll_mic = (LinearLayout) getView().findViewById(R.id.ll_mic);
        micText = (TextView) getView().findViewById(R.id.tv_mic_text);
        // showConnectMic only makes the button visible and attaches its click handler;
        // toggleMicView then draws the circle, sets the label and sets micButtonState.
        showConnectMic();
        // In state 0 the button is grey and ignores clicks until a LIVE_CMD_CANLINK or
        // LOCTION_CMD_LINK command moves it to state 1.
        if (!isCanMic){
            toggleMicView(0);
        }else {
            toggleMicView(1);
        }
    }

    /**
     * 新增消息
     *
     * @param nick
     * @param userId
     * @param msg
     * @param isSelf
     */
    public void addNewMassage(String nick, String userId, String msg, boolean isSelf) {
        // The empty-list placeholder is hidden before adding, and the scroll target is the
        // adapter's count so the newest entry comes into view.
        mTvNoMsg.setVisibility(View.GONE);
        mLiveMsgAdapter.addMsg(nick, userId, msg, isSelf);
        mRcMsgList.smoothScrollToPosition(mLiveMsgAdapter.getCountNum());

    }

    /**
     * 添加系统消息
     */
    public void addSystemMsg() {
        // Called from receiveCmd when LIVE_CMD_CANLINK arrives, before the mic button turns
        // active.
        mTvNoMsg.setVisibility(View.GONE);
        mLiveMsgAdapter.addSystemMsg();
        mRcMsgList.smoothScrollToPosition(mLiveMsgAdapter.getCountNum());
    }

    /**
     * Undoes forbiddenSendMsg: the send button takes clicks again, gets the main colour and hint
     * back, and the input can take focus.
     */
    public void couldSendMsg() {
        mTvSend.setClickable(true);
        mTvSend.setBackgroundColor(mTvSend.getContext().getResources().getColor(R.color.main_color));
        mEdtSendMsg.setHint(R.string.live_hint_speak);
        mEdtSendMsg.setFocusable(true);
        mEdtSendMsg.setFocusableInTouchMode(true);
    }

    /**
     * Blocks sending: the button stops taking clicks, any draft is cleared, the box cannot be
     * focused, the keyboard is hidden and a toast explains the block.
     */
    public void forbiddenSendMsg() {
        mTvSend.setClickable(false);
        mTvSend.setBackgroundColor(Color.parseColor("#9acbff"));
        mEdtSendMsg.setText("");
        mEdtSendMsg.setHint(R.string.live_forbidden_speak);
        mEdtSendMsg.setFocusable(false);
        mEdtSendMsg.setFocusableInTouchMode(false);
        CommonUtils.hideSoftInput(getActivity());
        CommonUtils.showToast(getActivity(), mEdtSendMsg.getContext().getResources().getString(R.string.live_toast_forbidden_speak));
    }

    /**
     * 发送消息
     */
    private void sendMsg() {
        final String msg = mEdtSendMsg.getText().toString();
        // Empty input stops here, so nothing reaches the server or the group.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        CommonUtils.hideSoftInput(getActivity());
        // The box is cleared before the sends, so a second tap sends nothing until new text is
        // typed.
        mEdtSendMsg.setText("");
        // The HTTP copy carries course and section ids as strings; its result comes back under
        // SEND_MSG, which the load callbacks here do not act on.
        postLoadData(SEND_MSG, "http://api.lessons.example/api/v2.0/live/sendmsg", CommonUtils.getGson().toJson(new RequestLiveSendMsgBean(msg, mCourseId + "", mSectionId + "")), false);
        //发送腾讯云消息
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        final TIMMessage message = new TIMMessage();

        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        // A non-zero return means the element was not added, so the group send is skipped,
        // although the HTTP copy has already gone out.
        if (message.addElement(elem) != 0) {
            return;
        }

        // On failure only an event is recorded and nothing is added to the list.
        conversation.sendMessage(message, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                CommonUtils.recordEvent("消息发送失败"+i+"  "+s);
            }

            @Override
            public void onSuccess(Object o) {

                //显示本地消息
                addNewMassage(SpUtils.getString(getActivity(), "nick"), SpUtils.getString(getActivity(), "`"), msg, false);
                CommonUtils.recordEvent("消息发送成功");
            }
        });
    }


    public void onLayoutChange(int deltaX, int deltaY) {
        // Both deltas are ignored; the list jumps straight to the last item so the newest message
        // stays visible after a layout change.
        mRcMsgList.scrollToPosition(mRcMsgList.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard each time the fragment leaves the foreground.
        CommonUtils.hideSoftInput(getActivity());
    }

    /**
     * 显示连麦按钮
     */
    private void showConnectMic() {
        ll_mic.setVisibility(View.VISIBLE);
        // What a click does depends on micButtonState: 1 shows the cancel state at once and asks
        // the server to go on mic, 2 cancels the pending request and returns to 1, 3 leaves the
        // mic, and 0 does nothing.
        ll_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micButtonState == 1) {
                    toggleMicView(2);
                    sendRequestToServer(REQUEST_UP_MIC, 1);
                } else if (micButtonState == 2) {
                    toggleMicView(1);
                    disConnectMic();
                } else if (micButtonState == 3) {
                    disConnectMic();
                }
            }
        });
    }

    /**
     * 向服务器发送麦请求
     */
    private void sendRequestToServer(int cmd, int status) {
        // status is the mic stage reported to the server: 1 when asking, 2 when leaving and 3 once
        // the role change succeeded; cmd only tags the request for the result callbacks.
        postLoadData(cmd, "http://api.lessons.example/api/v2.0/live/online",
                CommonUtils.getGson().toJson(new RequestLiveRoomMic(mCourseId, mSectionId, status)), false);
    }

    /**
     * 麦的view状态改变
     * state 0 --未开麦 1--可以连麦 2--取消连麦 3--取消麦
     */
    private void toggleMicView(int state) {
        // Each state draws a circle of 140 scaled units in its own colour and sets the label: 0
        // grey and 1 accent, both reading connect_mic; 2 red with share_cancle; 3 red with
        // disconnect_mic. Any other value changes nothing, including micButtonState.
        if (state == 0) {
            BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.createCircleBitmap(ll_mic.getContext(), ll_mic.getContext().getResources().getColor(R.color.gray_cccccc), AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentHeightSize(140)));
            micText.setText(micText.getContext().getResources().getString(R.string.connect_mic));
            ll_mic.setBackground(drawable);
            micButtonState = 0;
        }

        if (state == 1) {
            BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.createCircleBitmap(ll_mic.getContext(), ll_mic.getContext().getResources().getColor(R.color.colorAccent), AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentHeightSize(140)));
            ll_mic.setBackground(drawable);
            micText.setText(micText.getContext().getResources().getString(R.string.connect_mic));
            micButtonState = 1;
        }

        if (state == 2) {
            BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.createCircleBitmap(ll_mic.getContext(), micText.getContext().getResources().getColor(R.color.red_ed002a), AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentHeightSize(140)));
            micText.setText(micText.getContext().getResources().getString(R.string.share_cancle));
            ll_mic.setBackground(drawable);
            micButtonState = 2;
        }

        if (state == 3) {
            BitmapDrawable drawable = new BitmapDrawable(BitmapUtils.createCircleBitmap(ll_mic.getContext(), micText.getContext().getResources().getColor(R.color.red_ed002a), AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentHeightSize(140)));
            micText.setText(micText.getContext().getResources().getString(R.string.disconnect_mic));
            ll_mic.setBackground(drawable);
            micButtonState = 3;
        }
    }

    /**
     * Runs when the user accepts the AGREEMIC dialog. On success the server gets status 3, the
     * room gets LIVE_CMD_LINKMIC and the button moves to state 3; on error the guard is released
     * so a later attempt can run.
     */
    private void connectMic() {
        if (!micing) {
            micing = true;
            ILVLiveManager.getInstance().upToVideoMember(ROLE_MICEGUEST, false, true, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    sendRequestToServer(REQUEST_MIC_SUCCESS, 3);
                    sendCmd(LIVE_CMD_LINKMIC ,null);
                    toggleMicView(3);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    micing = false;
                }
            });
        }
    }

    /**
     * Used for the button, the dialog's negative choice, the NOLINK and NOCANLINK commands and
     * onDestroy. The button, server status and room command change first, and then the role goes
     * back to ROLE_GUEST; if that switch fails, micing returns to true to match the role that did
     * not change.
     */
    private void disConnectMic() {
        micing = false;
        sendRequestToServer(REQUEST_DOWM_MIC, 2);
        sendCmd(LIVE_CMD_LINKNOMIC,null);
        toggleMicView(1);
        ILVLiveManager.getInstance().upToVideoMember(ROLE_GUEST, false, true, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                micing = true;
            }
        });

    }

    /**
     * Handles being forced off the mic by another user: unlike disConnectMic it tells neither the
     * server nor the room, and only restores the guest role and button state 1.
     */
    private void forceDisConnectMic() {
        micing = false;
        toggleMicView(1);
        ILVLiveManager.getInstance().upToVideoMember(ROLE_GUEST, false, true, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                toggleMicView(1);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                micing = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the full leave sequence, so the server and the room get a leave notice whenever the
        // fragment is destroyed.
        disConnectMic();
    }

    /**
     * 判断是否为自己
     */
    private boolean isSelf(String senderId) {
        // senderId has the form sendCmd builds, such as "id:42,name:x": the part "id:42" splits to
        // 42 and matches when userIdentifier is 42. An identifier of 0 never matches, and parseInt
        // throws on a non-numeric id.
        if (!TextUtils.isEmpty(senderId)) {
            String[] ids = senderId.split(",");
            for (String id : ids) {
                if (id.startsWith("id:")) {
                    if (userIdentifier != 0 && Integer.parseInt(id.split(":")[1]) == userIdentifier) {
                        return true;
                    }
                }
            }

        }

        return false;
    }


    /**
     * Handles commands received from the room; senderId matters only for FORCENOMIC and AGREEMIC,
     * which act only when isSelf confirms this user is the target, and any code not listed is
     * ignored.
     */
    public void receiveCmd(int cmd, String senderId) {
        switch (cmd) {
            case LOCTION_CMD_NOLINK:
                disConnectMic();
                toggleMicView(0);
                break;
            case LOCTION_CMD_LINK:
                toggleMicView(1);
                break;
            case LIVE_CMD_CANLINK:
                addSystemMsg();
                toggleMicView(1);
                break;
            case LIVE_CMD_NOCANLINK:
                //无法连麦
                disConnectMic();
                toggleMicView(0);
                break;
            case LIVE_CMD_FORCENOMIC:
                if (isSelf(senderId)) {
                    if (normalDialog != null) {
                        normalDialog.dismiss();
                    }
                    if (isAdded()) {
                        // isAdded guards getContext, which has no host once the fragment is
                        // detached.
                        CommonUtils.showToast(getContext(), getContext().getResources().getString(R.string.force_disconnect_mic));
                    }
                    forceDisConnectMic();
                }
                break;
            case LIVE_CMD_AGREEMIC:
                if (isSelf(senderId)) {
                    // An agreement applies only while a request is pending (state 2) or the user
                    // is already on mic (state 3); in states 0 and 1 it is dropped.
                    if (micButtonState == 0 || micButtonState == 1) {
                        return;
                    }
                    // The dialog is built once, but its listeners are set again on every show:
                    // accepting calls connectMic and declining calls disConnectMic.
                    if (normalDialog == null) {
                        normalDialog = NormalDialogFragment.getInstance(getResources().getString(R.string.agree_mic),
                                getResources().getString(R.string.agree),
                                getResources().getString(R.string.share_cancle));
                    }
                    normalDialog.setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            connectMic();
                        }
                    }).setOnNegativeClickListener(new NormalDialogFragment.NegativeClickListener() {
                        @Override
                        public void onNegativeClick() {
                            disConnectMic();
                        }
                    });
                    normalDialog.show(getChildFragmentManager(), "连麦");
                }
                break;
        }
    }

    /**
     *
     * @param cmd
     * 发送命令
     */
    public void sendCmd(int cmd, final TIMValueCallBack<TIMMessage> callback){
        // The payload names this user, for example "id:42,name:x" when userIdentifier is 42, in
        // the same form isSelf parses on the receiving side.
        String mymsg = "id:" + userIdentifier + "," +
                "name:" + niceName;
        final TIMMessage message = new TIMMessage();
        // The command code is stored both on the message and inside the JSON body of the element.
        message.setCustomInt(cmd);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(CommonUtils.getGson().toJson(new CustomTIMBean(cmd,mymsg)).getBytes());
        // If the element cannot be added, nothing is sent and callback is never called.
        if (message.addElement(elem) != 0) {
            return;
        }
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        // callback may be null; it hears the outcome only when one was given.
        conversation.sendMessage(message, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onSuccess(Object o) {

                TIMMessage message1 = (TIMMessage) o;
                if (callback != null) {
                    callback.onSuccess(message1);
                }
            }
        });
    }

    @Override
    protected void onLoadDataSucess(int requestCode, String response) {
        switch (requestCode) {
            // Only REQUEST_UP_MIC gets a follow-up: if the user has not cancelled back to state 1
            // in the meantime, the room is told through LIVE_CMD_CONNECTMIC.
            case REQUEST_UP_MIC:
                //连麦请求成功，可以取消
                if (micButtonState != 1) {
                    sendCmd(LIVE_CMD_CONNECTMIC,null);
                }
                break;
        }
    }

    @Override
    protected void onLoadDataError(int requestCode, String response) {
        super.onLoadDataError(requestCode, response);
        switch (requestCode) {
            case REQUEST_UP_MIC:
                // A non-empty body is parsed as ErrorDataBean. Status 3016 sets micing and keeps
                // the cancel state, and the server's message is toasted when the fragment is
                // attached. An empty body puts the button back to state 1.
                if (!TextUtils.isEmpty(response)) {
                    ErrorDataBean bean = CommonUtils.getGson().fromJson(response, ErrorDataBean.class);
                    switch (bean.getStatus()) {
                        case 3016:
                            micing = true;
                            toggleMicView(2);
                            break;
                    }
                    if (isAdded()) {
                        CommonUtils.showToast(getContext(), bean.getMsg());
                    }
                } else {
                    toggleMicView(1);
                }
                break;

        }
    }
}
