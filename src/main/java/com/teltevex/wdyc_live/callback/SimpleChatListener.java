/*
 * Implements every ChatListener method with an empty body, so a subclass overrides only the
 * callbacks it needs and the rest do nothing. The three methods without @Override are extra to
 * ChatListener. A caller reaches them only through a SimpleChatListener reference, never through a
 * ChatListener one. Because every method is empty, a listener that overrides nothing drops all
 * replies and pushed commands it is given.
 */
package com.teltevex.wdyc_live.callback;

import android.os.Bundle;

import pb.ChatSocket;

/**
 * ChatListener with empty bodies, so a screen overrides only what it handles.
 */
public class SimpleChatListener implements ChatListener {
    /**
     * Same signature as ResultCallback.onResult, but this class does not implement ResultCallback,
     * so it cannot be passed where one is expected.
     */
    public void onResult(int code, String msg, Bundle extra) {
    }

    public void onMessage(String msg) {
    }

    public void onKickedOut() {
    }

    /**
     * From here each method overrides one ChatListener method, in the interface's order.
     */
    @Override
    public void onLogin(ChatSocket.ChatCmdLoginResponse response) {
    }

    @Override
    public void onJoinGroup(ChatSocket.ChatCmdJoinGroupResponse response) {
    }

    @Override
    public void onQuitGroupResponse() {
    }

    @Override
    public void onGroupMembers(ChatSocket.ChatCmdQueryGroupMemberResponse response) {
    }

    @Override
    public void onGroupMsgSent(ChatSocket.ChatCmdSendGroupMsgResponse response) {
    }

    @Override
    public void onKickoutMemberResponse(ChatSocket.ChatCmdKickoutMemberResponse response) {
    }

    @Override
    public void onBanMemberResponse() {
    }

    @Override
    public void onChangeRoleResponse() {
    }

    @Override
    public void onCustomMsgSent(ChatSocket.ChatCmdSendCustomMsgResponse response) {
    }

    @Override
    public void onOperateCameraResponse() {
    }

    @Override
    public void onOperateScreenResponse() {
    }

    /**
     * Pushed commands start here; a subclass that overrides none of them ignores every server
     * event.
     */
    @Override
    public void onGroupMessage(ChatSocket.ChatCmdNotifyGroupMsg notify) {
    }

    @Override
    public void onPassiveLogout(ChatSocket.ChatCmdNotifyPassiveLogout notify) {
    }

    @Override
    public void onGroupUserStatus(ChatSocket.ChatCmdNotifyGroupUserStatus notify) {
    }

    @Override
    public void onCameraOperated(ChatSocket.ChatCmdOperateCamera notify) {
    }

    @Override
    public void onScreenOperated(ChatSocket.ChatCmdOperateScreen notify) {
    }

    @Override
    public void onPptOperated(ChatSocket.ChatCmdOperatePPT notify) {
    }

    @Override
    public void onWhiteBoardOperated(ChatSocket.ChatCmdOperateWhiteBoard notify) {
    }

    @Override
    public void onGroupInfoSynced(ChatSocket.ChatCmdSyncGroupInfo notify) {
    }

    @Override
    public void onBanMember(ChatSocket.ChatCmdBanMemberRequest notify) {
    }

    @Override
    public void onKickoutMember(ChatSocket.ChatCmdKickoutMemberRequest notify) {
    }

    @Override
    public void onRoleChanged(ChatSocket.ChatCmdNotifyChangeRole notify) {
    }

    @Override
    public void onAudienceStatus(ChatSocket.ChatCmdOperateAudienceStatus notify) {
    }

    @Override
    public void onGroupStatus(ChatSocket.ChatCmdOperateGroupStatus notify) {
    }

    @Override
    public void onLiveCountDown(ChatSocket.ChatCmdNotifyLiveCountDown notify) {
    }
}
