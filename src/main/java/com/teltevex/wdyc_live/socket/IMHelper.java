/*
 * Bridges Android activities to a bound TcpService that speaks a protobuf group-chat protocol. An
 * activity calls bind to start or attach to the service. Once the binder arrives, the helper
 * connects it and registers itself as the socket callback. Outbound, each request method builds a
 * protobuf message, wraps it with PacketUtils.buildChatPacket, prefixes a numeric command with
 * buildPacket and hands the bytes to the binder. Inbound, onMessageReceived splits each frame
 * header into a command and a length, checks the length against the payload, unwraps the protobuf
 * and forwards the result to the one ChatListener. The listener, the binder and the group id from
 * bind are state shared through a single lazily created instance.
 */
package com.teltevex.wdyc_live.socket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.teltevex.wdyc_live.callback.ChatListener;

import pb.ChatSocket;

/**
 * Serves as both the ServiceConnection passed to bindService and the SocketCallback registered on
 * TcpService, so one object receives binding events and socket frames.
 */
public class IMHelper implements ServiceConnection, TcpService.SocketCallback {

    /**
     * Created by the first getInstance call; every caller then shares the same helper, and with it
     * the same listener, binder and group id.
     */
    private static IMHelper instance;
    /**
     * Replaced by each bind call and set to null by unbind; while it is null, incoming frames are
     * discarded before their header is read.
     */
    private static ChatListener listener;
    /**
     * Null until onServiceConnected stores the binder, and again after onServiceDisconnected;
     * every send method checks it and sends nothing while it is null.
     */
    private TcpService.TcpBinder service;
    /**
     * Group id taken from bind; joinGroup uses this stored value for its follow-up member query
     * rather than its own argument.
     */
    private int groupId;
    private String logTag = "---IMHelper---";

    private IMHelper() {}

    public static IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
        }
        return instance;
    }

    /**
     * Clears the listener before disconnecting, so frames still arriving during teardown are
     * dropped rather than delivered. Disconnects only while the service is connected; the
     * binding is released either way.
     */
    public void unbind(Activity activity) {
        listener = null;
        if (null != service) {
            service.disconnect();
        }
        // Runs even when no binder ever arrived; Android throws IllegalArgumentException if this
        // connection was never registered with bindService, so bind must precede unbind.
        activity.unbindService(this);
    }

    /**
     * Stores the group id and listener before binding, so both are in place before any frame can
     * arrive, then binds TcpService with the appid, userid and sig extras. BIND_AUTO_CREATE starts
     * the service if it is not running. The binder arrives later in onServiceConnected, so the
     * send methods do nothing until then.
     */
    public void bind(Activity activity, int appid, long userid, int group, String sig, ChatListener l) {
        groupId = group;
        listener = l;
        Intent intent = new Intent(activity, TcpService.class);
        intent.putExtra("appid", appid);
        intent.putExtra("userid", userid);
        intent.putExtra("sig", sig);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a TcpBinder exposes connect and access to the service's callback setter; any other
        // binder is rejected with IllegalArgumentException.
        if (service instanceof TcpService.TcpBinder) {
            this.service = (TcpService.TcpBinder)service;
            // The connection is started first and this helper is registered as the callback
            // second.
            this.service.connect();
            this.service.getService().setCallback(this);
        } else {
            throw new IllegalArgumentException("Your service start error");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not on unbindService, so after a
        // normal unbind the binder reference stays set.
        service = null;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onSendFailed(byte[] send) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onError(String err) {

    }

    /**
     * Decodes one frame. The header supplies a command code and a declared payload length, and the
     * frame is handled only when a listener is set and that length equals payload.length. A
     * mismatched length is dropped without a log.
     */
    @Override
    public void onMessageReceived(byte[] header, byte[] payload, int contentLen) {
        try {
            /*
                检查一下长度
             */
            if(null != listener) {
                String headerHex = PacketUtils.bytesToHex(header);
                // The first four hex characters hold the command and the next four the length; a
                // header whose hex form starts "03e9000c" splits into "03e9" and "000c". A header
                // giving fewer than eight hex characters makes substring throw
                // StringIndexOutOfBoundsException, which the catch below does not handle.
                String cmdHex = headerHex.substring(0, 4);
                String lenHex = headerHex.substring(4, 8);
                int msgCmd = PacketUtils.hexToInt(cmdHex);
                int payloadLen = PacketUtils.hexToInt(lenHex);
                // A mismatch means the payload is shorter or longer than the header announces, so
                // the frame is skipped rather than parsed.
                if (payloadLen == payload.length) {
                    // Unlisted codes fall through with no callback. Codes 1002 to 3003 share the
                    // command numbers the send methods below use, while the 4001 to 4013 codes,
                    // 3007 and 3008 have no sender in this class.
                    switch (msgCmd) {
                        case 1001:
                            // Most cases unwrap twice: the payload parses as a ChatMsgPackResponse
                            // envelope, and its data bytes then parse as the command-specific
                            // message.
                            ChatSocket.ChatMsgPackResponse msgResponse1 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString1 = msgResponse1.getData();
                            ChatSocket.ChatCmdLoginResponse loginResponse = ChatSocket.ChatCmdLoginResponse.parseFrom(byteString1);
                            listener.onLogin(loginResponse);
                            break;
                        case 1002:
                            ChatSocket.ChatMsgPackResponse msgResponse2 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString2 = msgResponse2.getData();
                            ChatSocket.ChatCmdJoinGroupResponse joinGroupResponse = ChatSocket.ChatCmdJoinGroupResponse.parseFrom(byteString2);
                            listener.onJoinGroup(joinGroupResponse);
                            // The listener is told first; the binder is then notified through
                            // onGroupJoined.
                            service.onGroupJoined();
                            break;
                        case 1003:
                            // Codes 1003, 2003, 2004, 3002 and 3003 decode no body; the payload is
                            // not parsed and the listener gets a bare notification.
                            listener.onQuitGroupResponse();
                            break;
                        case 1004:
                            ChatSocket.ChatMsgPackResponse msgResponse3 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString3 = msgResponse3.getData();
                            ChatSocket.ChatCmdQueryGroupMemberResponse queryGroupMemberResponse = ChatSocket.ChatCmdQueryGroupMemberResponse.parseFrom(byteString3);
                            listener.onGroupMembers(queryGroupMemberResponse);
                            break;
                        case 2001:
                            ChatSocket.ChatMsgPackResponse msgResponse4 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString4 = msgResponse4.getData();
                            ChatSocket.ChatCmdSendGroupMsgResponse sendGroupMsgResponse = ChatSocket.ChatCmdSendGroupMsgResponse.parseFrom(byteString4);
                            listener.onGroupMsgSent(sendGroupMsgResponse);
                            break;
                        case 2002:
                            ChatSocket.ChatMsgPackResponse msgResponse5 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString5 = msgResponse5.getData();
                            ChatSocket.ChatCmdKickoutMemberResponse kickoutMemberResponse = ChatSocket.ChatCmdKickoutMemberResponse.parseFrom(byteString5);
                            listener.onKickoutMemberResponse(kickoutMemberResponse);
                            break;
                        case 2003:
                            listener.onBanMemberResponse();
                            break;
                        case 2004:
                            listener.onChangeRoleResponse();
                            break;
                        case 3001:
                            ChatSocket.ChatMsgPackResponse msgResponse6 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString6 = msgResponse6.getData();
                            ChatSocket.ChatCmdSendCustomMsgResponse sendCustomMsgResponse = ChatSocket.ChatCmdSendCustomMsgResponse.parseFrom(
                                    byteString6);
                            listener.onCustomMsgSent(sendCustomMsgResponse);
                            break;
                        case 3002:
                            listener.onOperateCameraResponse();
                            break;
                        case 3003:
                            listener.onOperateScreenResponse();
                            break;
                        case 4001:
                            ChatSocket.ChatMsgPackResponse msgResponse7 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString7 = msgResponse7.getData();
                            ChatSocket.ChatCmdNotifyGroupMsg notifyGroupMsg = ChatSocket.ChatCmdNotifyGroupMsg.parseFrom(byteString7);
                            listener.onGroupMessage(notifyGroupMsg);
                            break;
                        case 4002:
                            ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            break;
                        case 4003:
                            ChatSocket.ChatMsgPackResponse msgResponse9 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString8 = msgResponse9.getData();
                            ChatSocket.ChatCmdNotifyPassiveLogout notifyPassiveLogout = ChatSocket.ChatCmdNotifyPassiveLogout.parseFrom(byteString8);
                            listener.onPassiveLogout(notifyPassiveLogout);
                            break;
                        case 4004:
                            ChatSocket.ChatMsgPackResponse msgResponse10 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString10 = msgResponse10.getData();
                            ChatSocket.ChatCmdNotifyGroupUserStatus notifyGroupUserStatus = ChatSocket.ChatCmdNotifyGroupUserStatus.parseFrom(byteString10);
                            listener.onGroupUserStatus(notifyGroupUserStatus);
                            break;
                        case 4005:
                            ChatSocket.ChatMsgPackResponse msgResponse11 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString11 = msgResponse11.getData();
                            ChatSocket.ChatCmdOperateCamera operateCamera = ChatSocket.ChatCmdOperateCamera.parseFrom(byteString11);
                            listener.onCameraOperated(operateCamera);
                            break;
                        case 4006:
                            ChatSocket.ChatMsgPackResponse msgResponse12 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString12 = msgResponse12.getData();
                            ChatSocket.ChatCmdOperateScreen operateScreen = ChatSocket.ChatCmdOperateScreen.parseFrom(byteString12);
                            listener.onScreenOperated(operateScreen);
                            break;
                        // 3007 and 3008 sit among the incoming-only codes and decode PPT and
                        // whiteboard operations through the same envelope.
                        case 3007:
                            ChatSocket.ChatMsgPackResponse msgResponse13 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString13 = msgResponse13.getData();
                            ChatSocket.ChatCmdOperatePPT operatePPT = ChatSocket.ChatCmdOperatePPT.parseFrom(byteString13);
                            listener.onPptOperated(operatePPT);
                            break;
                        case 3008:
                            ChatSocket.ChatMsgPackResponse msgResponse14 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString14 = msgResponse14.getData();
                            ChatSocket.ChatCmdOperateWhiteBoard operateWhiteBoard = ChatSocket.ChatCmdOperateWhiteBoard.parseFrom(byteString14);
                            listener.onWhiteBoardOperated(operateWhiteBoard);
                            break;
                        case 4007:
                            ChatSocket.ChatMsgPackResponse msgResponse15 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString15 = msgResponse15.getData();
                            ChatSocket.ChatCmdSyncGroupInfo syncGroupInfo = ChatSocket.ChatCmdSyncGroupInfo.parseFrom(byteString15);
                            listener.onGroupInfoSynced(syncGroupInfo);
                            break;
                        case 4008:
                            ChatSocket.ChatMsgPackResponse msgResponse16 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString16 = msgResponse16.getData();
                            // Codes 4008 and 4009 decode into the same request types that
                            // banMember and kickMember build, not into response types.
                            ChatSocket.ChatCmdBanMemberRequest banMemberRequest = ChatSocket.ChatCmdBanMemberRequest.parseFrom(byteString16);
                            listener.onBanMember(banMemberRequest);
                            break;
                        case 4009:
                            ChatSocket.ChatMsgPackResponse msgResponse17 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString17 = msgResponse17.getData();
                            ChatSocket.ChatCmdKickoutMemberRequest kickoutMemberRequest = ChatSocket.ChatCmdKickoutMemberRequest.parseFrom(byteString17);
                            listener.onKickoutMember(kickoutMemberRequest);
                            break;
                        case 4010:
                            ChatSocket.ChatMsgPackResponse msgResponse18 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString18 = msgResponse18.getData();
                            ChatSocket.ChatCmdNotifyChangeRole changeRole = ChatSocket.ChatCmdNotifyChangeRole.parseFrom(byteString18);
                            listener.onRoleChanged(changeRole);
                            break;
                        case 4011:
                            ChatSocket.ChatMsgPackResponse msgResponse19 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString19 = msgResponse19.getData();
                            ChatSocket.ChatCmdOperateAudienceStatus operateAudienceStatus = ChatSocket.ChatCmdOperateAudienceStatus.parseFrom(byteString19);
                            listener.onAudienceStatus(operateAudienceStatus);
                            break;
                        case 4012:
                            ChatSocket.ChatMsgPackResponse msgResponse20 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString20 = msgResponse20.getData();
                            ChatSocket.ChatCmdOperateGroupStatus operateGroupStatus = ChatSocket.ChatCmdOperateGroupStatus.parseFrom(byteString20);
                            listener.onGroupStatus(operateGroupStatus);
                            break;
                        case 4013:
                            ChatSocket.ChatMsgPackResponse msgResponse21 = ChatSocket.ChatMsgPackResponse.parseFrom(payload);
                            ByteString byteString21 = msgResponse21.getData();
                            ChatSocket.ChatCmdNotifyLiveCountDown notifyLiveCountDown = ChatSocket.ChatCmdNotifyLiveCountDown.parseFrom(byteString21);
                            listener.onLiveCountDown(notifyLiveCountDown);
                            break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // A malformed envelope or inner message ends here: the frame is logged and dropped. No
            // callback for it has run, because each case parses before calling the listener.
            Log.e(logTag, "InvalidProtocolBufferException 转化异常！");
        }
    }

    /**
     * Unlike the methods below, adds no chat wrapper or command header; the bytes go to the binder
     * exactly as given. Does nothing while no binder is held.
     */
    public void sendBytes(byte[] bytes) {
        if (null != service) {
            service.send(bytes);
        }
    }

    /**
     * 加入群组
     *
     * @param groupid
     * @param role
     */
    public void joinGroup(long groupid, ChatSocket.EChatGroupRole role) {
        if (null != service) {
            // Framed as command 1002, the code whose reply onMessageReceived decodes for
            // onJoinGroup.
            ChatSocket.ChatCmdJoinGroupRequest.Builder request = ChatSocket.ChatCmdJoinGroupRequest.newBuilder();
            request.setGroupId(groupid);
            request.setRole(role);
            ChatSocket.ChatCmdJoinGroupRequest joinGroupRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(joinGroupRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(1002, chatPacket);
            service.send(packet);
            // Sent right after the join, without waiting for its reply, and aimed at the group id
            // stored by bind with role 0.
            queryGroupMembers(this.groupId, 0);
        }
    }

    /**
     * 退出群组
     *
     * @param groupId
     */
    public void quitGroup(long groupId) {
        if (null != service) {
            // Framed as 1003; the reply reaches the listener as onQuitGroupResponse with no
            // decoded body.
            ChatSocket.ChatCmdQuitGroupRequest.Builder request = ChatSocket.ChatCmdQuitGroupRequest.newBuilder();
            request.setGroupId(groupId);
            ChatSocket.ChatCmdQuitGroupRequest quitGroupRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(quitGroupRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(1003, chatPacket);
            service.send(packet);
        }
    }

    /**
     * 查询群成员
     *
     * @param groupId
     * @param role
     */
    public void queryGroupMembers(long groupId, int role) {
        if (null != service) {
            // Framed as 1004. Role is a plain int here, unlike the enum joinGroup takes, and
            // joinGroup passes 0.
            ChatSocket.ChatCmdQueryGroupMemberRequest.Builder request = ChatSocket.ChatCmdQueryGroupMemberRequest.newBuilder();
            request.setGroupId(groupId);
            request.setRole(role);
            ChatSocket.ChatCmdQueryGroupMemberRequest queryGroupMemberRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(queryGroupMemberRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(1004, chatPacket);
            service.send(packet);
        }
    }

    /**
     * 发送群消息
     *
     * @param groupId
     * @param msg
     */
    public void sendGroupMessage(long groupId, String msg) {
        if (null != service) {
            // Framed as 2001; the acknowledgment arrives as onGroupMsgSent, while messages from
            // the group arrive separately as 4001 frames.
            ChatSocket.ChatCmdSendGroupMsgRequest.Builder request = ChatSocket.ChatCmdSendGroupMsgRequest.newBuilder();
            request.setGroupId(groupId);
            request.setMsg(msg);
            ChatSocket.ChatCmdSendGroupMsgRequest sendGroupMsgRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(sendGroupMsgRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(2001, chatPacket);
            service.send(packet);
        }
    }

    /**
     * 强制用户离开群组
     *
     * @param groupId
     * @param userId
     */
    public void kickMember(long groupId, long userId) {
        if (null != service) {
            // Framed as 2002; the reply is decoded for onKickoutMemberResponse.
            ChatSocket.ChatCmdKickoutMemberRequest.Builder request = ChatSocket.ChatCmdKickoutMemberRequest.newBuilder();
            request.setGroupId(groupId);
            request.setUserId(userId);
            ChatSocket.ChatCmdKickoutMemberRequest kickoutMemberRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(kickoutMemberRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(2002, chatPacket);
            service.send(packet);
        }
    }

    /**
     * 禁止用户发言
     *
     * @param groupId
     * @param userId
     * @param isAllow
     */
    public void banMember(long groupId, long userId, boolean isAllow) {
        if (null != service) {
            ChatSocket.ChatCmdBanMemberRequest.Builder request = ChatSocket.ChatCmdBanMemberRequest.newBuilder();
            request.setGroupId(groupId);
            request.setUserId(userId);
            // isAllow is inverted into banStatus: true sends 0 and false sends 1, so banMember(g,
            // u, false) carries status 1 for user u.
            request.setBanStatus(isAllow ? 0 : 1);
            ChatSocket.ChatCmdBanMemberRequest banMemberRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(banMemberRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(2003, chatPacket);
            service.send(packet);
        }
    }

    /**
     * Sends command 2004 with the new role as the enum; the reply decodes no body and reaches the
     * listener as onChangeRoleResponse.
     */
    public void changeGroupRole(long groupId, long userId, ChatSocket.EChatGroupRole role) {
        if (null != service) {
            ChatSocket.ChatCmdChangeGroupRoleRequest.Builder request = ChatSocket.ChatCmdChangeGroupRoleRequest.newBuilder();
            request.setGroupId(groupId);
            request.setUserId(userId);
            request.setRole(role);
            ChatSocket.ChatCmdChangeGroupRoleRequest changeGroupRoleRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(changeGroupRoleRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(2004, chatPacket);
            service.send(packet);
        }
    }

    /**
     * Sends the string data as command 3001 for the given user and group; the acknowledgment is
     * decoded for onCustomMsgSent.
     */
    public void sendCustomMessage(long userId, long groupId, String data) {
        if (null != service) {
            ChatSocket.ChatCmdSendCustomMsgRequest.Builder request = ChatSocket.ChatCmdSendCustomMsgRequest.newBuilder();
            request.setUserId(userId);
            request.setGroupId(groupId);
            request.setData(data);

            ChatSocket.ChatCmdSendCustomMsgRequest sendCustomMsgRequest = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(sendCustomMsgRequest.toByteString());
            byte[] packet = PacketUtils.buildPacket(3001, chatPacket);
            service.send(packet);
        }
    }

    /**
     * Sends command 3002 using the ChatCmdOperateCamera type that incoming 4005 frames also decode
     * into. streamType and operateType are passed through unchecked.
     */
    public void operateCamera(long userId, boolean status, int streamType, int operateType) {
        if (null != service) {
            ChatSocket.ChatCmdOperateCamera.Builder request = ChatSocket.ChatCmdOperateCamera.newBuilder();
            request.setUserId(userId);
            request.setStatus(status);
            request.setStreamType(streamType);
            request.setOperateType(operateType);

            ChatSocket.ChatCmdOperateCamera operateCamera = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(operateCamera.toByteString());
            byte[] packet = PacketUtils.buildPacket(3002, chatPacket);
            service.send(packet);
        }
    }

    /**
     * Same shape as operateCamera without a stream type, sent as 3003; incoming 4006 frames use
     * the same message type.
     */
    public void operateScreen(long userId, boolean status, int operateType) {
        if (null != service) {
            ChatSocket.ChatCmdOperateScreen.Builder request = ChatSocket.ChatCmdOperateScreen.newBuilder();
            request.setUserId(userId);
            request.setStatus(status);
            request.setOperateType(operateType);

            ChatSocket.ChatCmdOperateScreen operateScreen = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(operateScreen.toByteString());
            byte[] packet = PacketUtils.buildPacket(3003, chatPacket);
            service.send(packet);
        }
    }

    /**
     * Sent as command 3006, while incoming frames of the same message type arrive as 4011;
     * onMessageReceived has no case for 3006.
     */
    public void operateAudienceStatus(long userId, boolean onVideo, boolean isAllow) {
        if (null != service) {
            ChatSocket.ChatCmdOperateAudienceStatus.Builder request = ChatSocket.ChatCmdOperateAudienceStatus.newBuilder();
            request.setUserId(userId);
            request.setOnVideo(onVideo);
            request.setIsAllow(isAllow);

            ChatSocket.ChatCmdOperateAudienceStatus operateAudienceStatus = request.build();
            byte[] chatPacket = PacketUtils.buildChatPacket(operateAudienceStatus.toByteString());
            byte[] packet = PacketUtils.buildPacket(3006, chatPacket);
            service.send(packet);
        }
    }
}
