/*
 * Exercises NewLiveActivity end to end against the API test server and the chat test server in
 * Servers.chat, answering the activity's TcpService binding with a binder the test builds itself.
 * Each test logs in the fixed phone and registers the names the chat server gives ME and OTHER;
 * most then open the screen with every permission granted so it joins the room at once. Other
 * members are played by Peer, which writes framed protobuf requests on a raw socket, and the
 * teacher by calls on the chat server's control methods. The client reacts on background threads,
 * so checks poll with waitFor. tearDown closes the binder, waits for the room to empty and
 * restores the room status, teacher switches and ban, so the shared chat server is the same for
 * every test.
 */
package com.privivo.cloudclass.live;

import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.MessageLite;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.NewLiveActivity;
import com.privivo.cloudclass.activities.RequestPermissionActivity;
import com.privivo.cloudclass.bean.EnterExitRoomDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.teltevex.wdyc_live.socket.PacketUtils;
import com.teltevex.wdyc_live.socket.TcpService;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pb.ChatSocket;
import pb.ChatSocket.EChatGroupRole;

/** The live class screen NewLiveActivity against the API server and the chat server (room 110312 of course 103, section 10312). */
@RunWith(RobolectricTestRunner.class)
public class NewLiveTest {
    /**
     * Chat ids shared by all tests: the room, the logged-in user, a second member and the teacher
     * whose audience switches some tests flip.
     */
    static final long ROOM = 110312, ME = 10001, OTHER = 20002, TEACHER = 900002;
    /**
     * Body of the roomuserlist request, naming the course and section the room belongs to.
     */
    static final String ROOM_USERS = "{\"course_id\":103,\"section_id\":10312}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown, and roomStatusDisplay midway, can drop the client's chat connection.
     */
    private TcpService.TcpBinder binder;
    private NewLiveActivity live;

    @Before
    public void setUp() throws Exception {
        Servers.login("13800138000");
        Servers.chat.putUser(ME, "学员小王", null);
        Servers.chat.putUser(OTHER, "小李", null);
    }

    @After
    public void tearDown() throws Exception {
        // binder stays null in tests that never hand a service over, such as the frame test and
        // the refused microphone.
        if (binder != null) {
            binder.close();
        }
        // The next test's online counts assume only its own members, so the room must be empty
        // before it starts.
        waitFor(() -> Servers.chat.members(ROOM, 0).isEmpty());
        // Restores status 1, both teacher switches on and no ban for ME, the state some tests
        // change.
        Servers.chat.setGroupStatus(ROOM, 1);
        Servers.chat.setAudienceStatus(ROOM, TEACHER, true, true);
        Servers.chat.ban(ROOM, ME, 0);
    }


    /** What the detail screen hands over: the live_srv of the enterquit answer with the course and section set. */
    static EnterExitRoomDataBean.DataBean.LiveSrvBean enter() throws IOException {
        String answer = Servers.post("live/enterquit", "{\"course_id\":103,\"section_id\":10312,\"op_type\":1}");
        EnterExitRoomDataBean.DataBean.LiveSrvBean srv = CommonUtils.getGson().fromJson(answer, EnterExitRoomDataBean.class).getData().getLive_srv();
        // Setting the ids after parsing means the activity receives them on the bean whatever the
        // answer itself carries.
        srv.setCourseId(103);
        srv.setSectionId(10312);
        return srv;
    }

    /** As the phone does on bindService: TcpService's binder made from the bind intent's extras. */
    private void handTcpService(EnterExitRoomDataBean.DataBean.LiveSrvBean srv) {
        // The app id, user id and signature come from the im_auth part of the bean.
        Intent bind = new Intent(app, TcpService.class).putExtra("appid", srv.getIm_auth().getIm_app_id())
                .putExtra("userid", srv.getIm_auth().getUser_id()).putExtra("sig", srv.getIm_auth().getUser_sign());
        binder = (TcpService.TcpBinder) Robolectric.buildService(TcpService.class, bind).create().get().onBind(bind);
        // Robolectric does not bind services by itself; registering the binder makes every
        // bindService call for TcpService receive it, so this must run before the activity is
        // built.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TcpService.class), binder);
    }

    /** Opens the screen with every permission granted and waits until it has joined the room. */
    private NewLiveActivity open(Intent intent, int members) throws Exception {
        // All five permissions are granted up front, so the activity asks for none and goes
        // straight to joining.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The bean is read back from the intent so the service gets the same credentials the
        // activity will use.
        handTcpService(intent.getParcelableExtra("live_data"));
        live = Robolectric.buildActivity(NewLiveActivity.class, intent).setup().get();
        // The online count reaching the expected number marks the join as finished; the
        // no-argument form expects 1, the user alone.
        waitFor(() -> text(R.id.tv_chat_num).equals("在线人数：" + members));
        return live;
    }

    private NewLiveActivity open() throws Exception {
        return open(new Intent(app, NewLiveActivity.class).putExtra("live_data", enter()), 1);
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return live.findViewById(id).getVisibility();
    }

    private int icon(int id) {
        // Compares drawables by the resource id Robolectric recorded when each was created, so
        // icons can be checked against R.drawable constants.
        return shadowOf(((ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int rows() {
        return ((RecyclerView) live.findViewById(R.id.rv_im_chat)).getAdapter().getItemCount();
    }

    private void send(int edit, int button, String text) {
        ((EditText) live.findViewById(edit)).setText(text);
        live.findViewById(button).performClick();
    }

    /**
     * Depth-first search for any TextView whose text contains the string; stops at the first hit.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts TextViews whose text equals the string exactly, summed over the whole tree; a view
     * that is not a group adds only 0 or 1.
     */
    static int count(View v, String text) {
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the string exactly, or
     * null if none matches.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another user on the chat server: a plain client that logs in and joins the room. */
    static final class Peer implements AutoCloseable {
        private final Socket socket;

        Peer(long userId, boolean join) throws IOException {
            // Connects to the chat server's port on the loopback address; the peer stays a member
            // while the socket is open.
            socket = new Socket("127.0.0.1", Servers.chat.getPort());
            // Logs in under command 1001 first; the join under 1002 follows only if asked, so
            // Peer(ME, false) logs in without entering the room.
            send(1001, ChatSocket.ChatCmdLoginRequest.newBuilder().setUserId(userId).build());
            if (join) {
                send(1002, ChatSocket.ChatCmdJoinGroupRequest.newBuilder().setGroupId(ROOM).build());
            }
        }

        void say(String text) throws IOException {
            // Sends a group message to ROOM under command 2001.
            send(2001, ChatSocket.ChatCmdSendGroupMsgRequest.newBuilder().setGroupId(ROOM).setMsg(text).build());
        }

        private void send(int cmd, MessageLite body) throws IOException {
            // The request body is wrapped in a ChatMsgPackRequest before framing.
            byte[] payload = ChatSocket.ChatMsgPackRequest.newBuilder().setBody(body.toByteString()).build().toByteArray();
            OutputStream out = socket.getOutputStream();
            // Each frame is an 8-byte header then the payload: a fixed four-byte prefix, then the
            // command and the payload length as big-endian 16-bit values, the ByteBuffer default.
            // The casts keep only the low 16 bits of each.
            out.write(ByteBuffer.allocate(8 + payload.length).put(new byte[]{0x00, 0x46, (byte) 0x98, (byte) 0x91})
                    .putShort((short) cmd).putShort((short) payload.length).put(payload).array());
            out.flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    @Test
    public void entersFromTheLiveSectionOfTheDetail() throws Exception {
        // Course 103's detail screen loads its catalog from the server, so the section title is
        // waited for before tapping join.
        ClassDetailsActivity detail = Robolectric.buildActivity(ClassDetailsActivity.class,
                new Intent(app, ClassDetailsActivity.class).putExtra("course_id", 103)).setup().get();
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "Part 1 高频话题"));
        detail.findViewById(R.id.tv_join).performClick();
        // A one-slot array lets the lambda keep the intent it took, because getNextStartedActivity
        // consumes it and a local variable cannot be assigned from inside the lambda.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(NewLiveActivity.class.getName(), started[0].getComponent().getClassName());
        EnterExitRoomDataBean.DataBean.LiveSrvBean srv = started[0].getParcelableExtra("live_data");
        assertEquals(ROOM, srv.getIm_auth().getIm_room_id());

        // no permission yet: camera, microphone, phone state and storage are asked in turn
        handTcpService(srv);
        live = Robolectric.buildActivity(NewLiveActivity.class, started[0]).setup().get();
        assertEquals("Part 1 高频话题", text(R.id.tv_title));
        // The activity asks for one permission at a time in this order, and the room stays empty
        // until the last is granted; each round grants just the permission asked for before
        // returning the result.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            Intent ask = shadowOf(live).getNextStartedActivity();
            assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
            assertEquals(permission, ask.getStringArrayExtra("requestpermission")[0]);
            assertTrue(Servers.chat.members(ROOM, 0).isEmpty());
            shadowOf(app).grantPermissions(ask.getStringArrayExtra("requestpermission"));
            shadowOf(live).receiveResult(ask, Activity.RESULT_OK, null);
        }
        // then the chat login and join: the online count, the live room shown, the video room entered
        waitFor(() -> text(R.id.tv_chat_num).equals("在线人数：1"));
        assertEquals(EChatGroupRole.chat_group_role_admin, Servers.chat.members(ROOM, 0).get(0).getRole());
        assertEquals(View.GONE, visibility(R.id.fl_loading));
        assertTrue(hasText(live.findViewById(R.id.barrage_view), "系统消息：加入房间成功"));
        assertTrue(((ViewGroup) live.findViewById(R.id.livelayout)).getChildAt(0) instanceof TXCloudVideoView);
    }

    @Test
    public void refusingTheMicrophoneLeavesTheRoom() throws Exception {
        // Only the camera is granted, so the first request is for the microphone; no service is
        // handed over since the screen finishes before joining.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        live = Robolectric.buildActivity(NewLiveActivity.class, new Intent(app, NewLiveActivity.class).putExtra("live_data", enter())).setup().get();
        Intent ask = shadowOf(live).getNextStartedActivity();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.getStringArrayExtra("requestpermission")[0]);
        // Refusing the request shows the no-recording toast and finishes the screen.
        shadowOf(live).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("没有录音权限，无法连麦", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void chatAndBarrageGoToTheRoomAndOthersArrive() throws Exception {
        open();
        // The chat input and the barrage input each add one row to the chat list; the barrage
        // message also floats over the video as name:text.
        send(R.id.edit_chat, R.id.tv_send_chat, "大家好");
        waitFor(() -> rows() == 1);
        assertEquals("", text(R.id.edit_chat));
        send(R.id.edit_barrage, R.id.tv_send_barrage, "老师好");
        waitFor(() -> rows() == 2);
        assertTrue(hasText(live.findViewById(R.id.barrage_view), "学员小王:老师好"));

        // Try-with-resources closes the peer's socket on exit, after which the count falls back to
        // 1.
        try (Peer other = new Peer(OTHER, true)) {
            waitFor(() -> text(R.id.tv_chat_num).equals("在线人数：2"));
            other.say("我也来了");
            waitFor(() -> rows() == 3);
            assertTrue(hasText(live.findViewById(R.id.barrage_view), "小李:我也来了"));
        }
        waitFor(() -> text(R.id.tv_chat_num).equals("在线人数：1"));
    }

    @Test
    public void aFrameThatComesInTwoReadsArrivesWhole() throws Exception {
        // The service is built without extras and its binder used without connecting; the test
        // supplies the input stream itself.
        Intent bind = new Intent(app, TcpService.class);
        TcpService service = Robolectric.buildService(TcpService.class, bind).create().get();
        TcpService.TcpBinder tcp = (TcpService.TcpBinder) service.onBind(bind);
        PipedOutputStream server = new PipedOutputStream();
        PipedInputStream wire = new PipedInputStream(server);
        // The binder's private inputStream is replaced by reflection with a buffered piped stream,
        // so the test decides exactly how bytes arrive.
        Field input = TcpService.TcpBinder.class.getDeclaredField("inputStream");
        input.setAccessible(true);
        input.set(tcp, new BufferedInputStream(wire));
        List<byte[]> received = new ArrayList<>();
        service.setCallback(new TcpService.SocketCallback() {
            public void onConnected() {}
            public void onSendFailed(byte[] data) {}
            public void onReconnecting() {}
            public void onMessageReceived(byte[] head, byte[] content, int contentLen) {
                received.add(content);
            }
            public void onDisconnected() {}
            public void onClosed() {}
            public void onError(String msg) {}
        });
        // ReceiveThread is an inner class of the binder, so it is created from that binder
        // instance and reads its inputStream.
        tcp.new ReceiveThread().start();

        byte[] body = ChatSocket.ChatMsgPackRequest.newBuilder().setBody(ChatSocket.ChatCmdSendGroupMsgRequest.newBuilder()
                .setGroupId(ROOM).setMsg("我也来了").build().toByteString()).build().toByteArray();
        // The frame comes from the app's own PacketUtils for command 2001, so the reader is tested
        // against the format the app writes.
        byte[] frame = PacketUtils.buildPacket(2001, body);
        // Twelve bytes go first and the test waits until the reader has taken all of them before
        // writing the rest, so the frame must be assembled across two reads; the callback must
        // then get exactly one content equal to the body.
        server.write(frame, 0, 12);
        waitFor(() -> wire.available() == 0);
        server.write(frame, 12, frame.length - 12);
        waitFor(() -> received.size() == 1);
        assertArrayEquals(body, received.get(0));
        // Closing the writing end ends the reader's stream.
        server.close();
    }

    @Test
    public void chatTextRules() throws Exception {
        open();
        // blank: nothing is sent
        send(R.id.edit_chat, R.id.tv_send_chat, "   ");
        send(R.id.edit_barrage, R.id.tv_send_barrage, "");
        // an emoji is refused with a message
        EditText chat = live.findViewById(R.id.edit_chat);
        // A surrogate-pair emoji makes the field clear all its text, not only the emoji, and show
        // 不支持输入表情.
        chat.setText("hi\ud83d\ude00");
        assertEquals("", chat.getText().toString());
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        // at most 100 characters
        chat.setText(new String(new char[120]).replace('\0', '字'));
        assertEquals(100, chat.getText().length());
        chat.getText().clear();
        send(R.id.edit_chat, R.id.tv_send_chat, "ok");
        waitFor(() -> rows() >= 1);
        assertEquals(1, rows());
    }

    @Test
    public void micApplyCancelAndCameraWhileOnTheMic() throws Exception {
        open();
        // One tap applies for the mic, shown by the waiting icon and the applicant role; a second
        // tap withdraws, back to the open icon and the audience role.
        live.findViewById(R.id.iv_mic1).performClick();
        waitFor(() -> icon(R.id.iv_mic1) == R.drawable.icon_mic_waiting);
        assertEquals(EChatGroupRole.chat_group_role_mic_applicant, Servers.chat.members(ROOM, 0).get(0).getRole());
        live.findViewById(R.id.iv_mic1).performClick();
        waitFor(() -> icon(R.id.iv_mic1) == R.drawable.icon_mic_open);
        assertEquals(EChatGroupRole.chat_group_role_audience, Servers.chat.members(ROOM, 0).get(0).getRole());

        // the teacher takes the student on the mic: own video and the "on the mic" bar
        Servers.chat.changeRole(ROOM, ME, EChatGroupRole.chat_group_role_mic_responser);
        waitFor(() -> visibility(R.id.rl_micing) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.iv_mic1));
        assertEquals("学员小王正在连麦中...", text(R.id.tv_other_mic_msg));
        assertEquals(View.VISIBLE, visibility(R.id.dg_local_screen));
        // After being taken on the mic, the client moves its own role on to video.
        waitFor(() -> Servers.chat.members(ROOM, 0).get(0).getRole() == EChatGroupRole.chat_group_role_video);

        // Tapping iv_open_camera sets the role to audio, shows iv_close_camera and hides the local
        // view; tapping iv_close_camera restores video and the local view.
        live.findViewById(R.id.iv_open_camera).performClick();
        waitFor(() -> Servers.chat.members(ROOM, 0).get(0).getRole() == EChatGroupRole.chat_group_role_audio);
        assertEquals(View.VISIBLE, visibility(R.id.iv_close_camera));
        assertEquals(View.GONE, visibility(R.id.dg_local_screen));
        live.findViewById(R.id.iv_close_camera).performClick();
        waitFor(() -> Servers.chat.members(ROOM, 0).get(0).getRole() == EChatGroupRole.chat_group_role_video);
        assertEquals(View.VISIBLE, visibility(R.id.iv_open_camera));
        assertEquals(View.VISIBLE, visibility(R.id.dg_local_screen));
        live.findViewById(R.id.iv_camera).performClick();

        // Cutting the mic hides the on-mic bar, returns the role to audience and shows the mic
        // button again.
        live.findViewById(R.id.tv_cut_mic).performClick();
        waitFor(() -> visibility(R.id.rl_micing) == View.GONE);
        assertEquals(EChatGroupRole.chat_group_role_audience, Servers.chat.members(ROOM, 0).get(0).getRole());
        assertEquals(View.VISIBLE, visibility(R.id.iv_mic1));
        assertEquals(View.GONE, visibility(R.id.ll_other_mic_msg));
    }

    @Test
    public void roleChangesOfOthers() throws Exception {
        open();
        try (Peer other = new Peer(OTHER, true)) {
            waitFor(() -> text(R.id.tv_chat_num).equals("在线人数：2"));
            // Each role given to the other member changes the screen: mic_responser shows the
            // other-mic bar, video names 小李 in it and shows the local view, audio hides that view,
            // audience hides the bar.
            Servers.chat.changeRole(ROOM, OTHER, EChatGroupRole.chat_group_role_mic_responser);
            waitFor(() -> visibility(R.id.ll_other_mic_msg) == View.VISIBLE);
            Servers.chat.changeRole(ROOM, OTHER, EChatGroupRole.chat_group_role_video);
            waitFor(() -> text(R.id.tv_other_mic_msg).equals("小李正在连麦中..."));
            assertEquals(View.VISIBLE, visibility(R.id.dg_local_screen));
            Servers.chat.changeRole(ROOM, OTHER, EChatGroupRole.chat_group_role_audio);
            waitFor(() -> visibility(R.id.dg_local_screen) == View.GONE);
            Servers.chat.changeRole(ROOM, OTHER, EChatGroupRole.chat_group_role_audience);
            waitFor(() -> visibility(R.id.ll_other_mic_msg) == View.GONE);
            // the own mic stays as it was
            assertEquals(View.GONE, visibility(R.id.rl_micing));
            assertEquals(R.drawable.icon_mic_open, icon(R.id.iv_mic1));
        }
    }

    @Test
    public void heartbeatEvery15sAndExitBackToTheDetail() throws Exception {
        ClassDetailsActivity detail = Robolectric.buildActivity(ClassDetailsActivity.class,
                new Intent(app, ClassDetailsActivity.class).putExtra("course_id", 103)).setup().get();
        // Started through the static starter from the detail screen so the live screen's result
        // can be delivered back to that detail screen.
        NewLiveActivity.startLiveActivityForResult(detail, enter(), 8);
        Intent started = shadowOf(detail).getNextStartedActivity();
        open(started, 1);
        // Waits until no request started while opening is still running, so the re-entry seen next
        // can come only from the timer.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // gone from the room list, the heartbeat brings the user back within 15 s
        Servers.post("live/enterquit", "{\"course_id\":103,\"section_id\":10312,\"op_type\":2}");
        assertFalse(Servers.post("live/roomuserlist", ROOM_USERS).contains("学员小王"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> roomUsers().contains("学员小王"));

        // the teacher ends the class; back leaves the room (enterquit op 2) and the heartbeat stops
        Servers.chat.setGroupStatus(ROOM, 4);
        waitFor(() -> visibility(R.id.tv_reload) == View.VISIBLE);
        live.findViewById(R.id.iv_back).performClick();
        assertTrue(live.isFinishing());
        waitFor(() -> !roomUsers().contains("学员小王"));
        // Sixteen more seconds cover a full heartbeat period after leaving; the user staying
        // absent shows the heartbeat stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertFalse(roomUsers().contains("学员小王"));

        // the detail marks the section ended in its catalog
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        View catalog = detail.getWindow().getDecorView();
        // Before the result the catalog shows one live section and one ended; passing the live
        // screen's result to the detail turns the live one into ended, giving 0 and 2.
        assertEquals(1, count(catalog, "直播中"));
        assertEquals(1, count(catalog, "已结束"));
        shadowOf(detail).receiveResult(started, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(catalog, "直播中"));
        assertEquals(2, count(catalog, "已结束"));
    }

    static String roomUsers() {
        // Wraps the checked IOException so callers, LiveActivityTest among them, need no throws
        // clause.
        try {
            return Servers.post("live/roomuserlist", ROOM_USERS);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void roomStatusDisplay() throws Exception {
        open();
        assertEquals(View.GONE, visibility(R.id.fl_loading));
        // not started, rest, preparing: no live; ended and unknown: the error with its reload; live: the video
        for (int status : new int[]{0, 2, 3, 4, 5}) {
            String shown = status >= 4 ? "加载失败，点击重试" : "暂无直播";
            Servers.chat.setGroupStatus(ROOM, status);
            waitFor(() -> visibility(R.id.fl_loading) == View.VISIBLE && text(R.id.tv_load_text).equals(shown));
            assertEquals(status >= 4 ? View.VISIBLE : View.GONE, visibility(R.id.tv_reload));
            assertEquals(status >= 4 ? R.drawable.icon_live_error : R.drawable.icon_live_empty, icon(R.id.iv_loading));
            Servers.chat.setGroupStatus(ROOM, 1);
            waitFor(() -> visibility(R.id.fl_loading) == View.GONE);
        }
        // reload joins the room again and shows its status as it is now
        Servers.chat.setGroupStatus(ROOM, 5);
        waitFor(() -> visibility(R.id.tv_reload) == View.VISIBLE);
        // The connection is dropped and the room emptied before the live status returns, so the
        // reload tap has to join again; exactly one member afterwards shows it joined once.
        binder.close();
        waitFor(() -> Servers.chat.members(ROOM, 0).isEmpty());
        Servers.chat.setGroupStatus(ROOM, 1);
        live.findViewById(R.id.tv_reload).performClick();
        waitFor(() -> visibility(R.id.fl_loading) == View.GONE);
        assertEquals(1, Servers.chat.members(ROOM, 0).size());
        // the room entered again: still one main video and one sub-stream view, and the screen stays
        assertFalse(live.isFinishing());
        // Rejoining must not stack extra video views in either container.
        for (int id : new int[]{R.id.livelayout, R.id.dg_share_screen}) {
            ViewGroup group = live.findViewById(id);
            int videos = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TXCloudVideoView) videos++;
            }
            assertEquals(1, videos);
        }
    }

    @Test
    public void teacherSwitchesChatAndMicAndBans() throws Exception {
        open();
        EditText chat = live.findViewById(R.id.edit_chat);
        // Turning both teacher switches off disables the chat input with the 禁言中 hint, and
        // disables the mic button with the closed icon.
        Servers.chat.setAudienceStatus(ROOM, TEACHER, false, false);
        waitFor(() -> !chat.isEnabled());
        assertEquals("禁言中，无法发言", chat.getHint().toString());
        assertEquals(R.drawable.icon_mic_close, icon(R.id.iv_mic1));
        assertFalse(live.findViewById(R.id.iv_mic1).isEnabled());

        // Turning them back on also adds one system row, shown in the barrage as 老师已开启语音连麦.
        Servers.chat.setAudienceStatus(ROOM, TEACHER, true, true);
        waitFor(() -> chat.isEnabled());
        assertEquals(R.drawable.icon_mic_open, icon(R.id.iv_mic1));
        assertEquals(1, rows());
        assertTrue(hasText(live.findViewById(R.id.barrage_view), "老师已开启语音连麦"));

        // A ban value of 1 for ME disables the input and the send button; 0 lifts it.
        Servers.chat.ban(ROOM, ME, 1);
        waitFor(() -> !chat.isEnabled());
        assertFalse(live.findViewById(R.id.tv_send_chat).isEnabled());
        Servers.chat.ban(ROOM, ME, 0);
        waitFor(() -> chat.isEnabled());
    }

    @Test
    public void loggedInElsewhereShowsADialogAndLeaves() throws Exception {
        open();
        // A second login as ME, without joining, makes the screen show the logged-in-elsewhere
        // dialog.
        try (Peer elsewhere = new Peer(ME, false)) {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            assertTrue(hasText(root, "您已经在其他设备登录直播间，当前用户已被退出"));
            // Confirming closes the dialog and finishes the screen.
            findText(root, "确认").performClick();
            assertTrue(live.isFinishing());
            assertFalse(dialog.isShowing());
        }
    }
}
