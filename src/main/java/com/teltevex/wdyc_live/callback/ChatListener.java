/*
 * Receives chat server commands as typed callbacks, each carrying the parsed ChatSocket message.
 * Some callbacks answer this client's requests, while others report events the server pushes.
 */
package com.teltevex.wdyc_live.callback;

import pb.ChatSocket;

/**
 * One method per command IMHelper receives from the chat server.
 */
public interface ChatListener {
    /**
     * Callbacks down to onOperateScreenResponse report replies to this client's requests; those
     * without a parameter report only that the reply came.
     */
    void onLogin(ChatSocket.ChatCmdLoginResponse response);

    void onJoinGroup(ChatSocket.ChatCmdJoinGroupResponse response);

    void onQuitGroupResponse();

    void onGroupMembers(ChatSocket.ChatCmdQueryGroupMemberResponse response);

    void onGroupMsgSent(ChatSocket.ChatCmdSendGroupMsgResponse response);

    void onKickoutMemberResponse(ChatSocket.ChatCmdKickoutMemberResponse response);

    void onBanMemberResponse();

    void onChangeRoleResponse();

    void onCustomMsgSent(ChatSocket.ChatCmdSendCustomMsgResponse response);

    void onOperateCameraResponse();

    void onOperateScreenResponse();

    /**
     * From here the callbacks carry commands pushed by the server, not replies.
     */
    void onGroupMessage(ChatSocket.ChatCmdNotifyGroupMsg notify);

    void onPassiveLogout(ChatSocket.ChatCmdNotifyPassiveLogout notify);

    void onGroupUserStatus(ChatSocket.ChatCmdNotifyGroupUserStatus notify);

    void onCameraOperated(ChatSocket.ChatCmdOperateCamera notify);

    void onScreenOperated(ChatSocket.ChatCmdOperateScreen notify);

    void onPptOperated(ChatSocket.ChatCmdOperatePPT notify);

    void onWhiteBoardOperated(ChatSocket.ChatCmdOperateWhiteBoard notify);

    void onGroupInfoSynced(ChatSocket.ChatCmdSyncGroupInfo notify);

    /**
     * These two receive the request message types themselves rather than a notify type.
     */
    void onBanMember(ChatSocket.ChatCmdBanMemberRequest notify);

    void onKickoutMember(ChatSocket.ChatCmdKickoutMemberRequest notify);

    void onRoleChanged(ChatSocket.ChatCmdNotifyChangeRole notify);

    void onAudienceStatus(ChatSocket.ChatCmdOperateAudienceStatus notify);

    void onGroupStatus(ChatSocket.ChatCmdOperateGroupStatus notify);

    void onLiveCountDown(ChatSocket.ChatCmdNotifyLiveCountDown notify);
}
