package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.Collections;

/**
 * Stand-in for the Tencent IM SDK's TIMConversation (chat service, not served): a group
 * conversation. Sending to a joined group succeeds, sent as the logged-in id, and the message then
 * reaches the message listeners; sending to a group not joined fails (10007). Answers come on the
 * main thread.
 */
public class TIMConversation {

    private final String mPeer;

    TIMConversation(String peer) {
        mPeer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TIMGroupManager.getInstance().isMember(mPeer)) {
                    callBack.onError(TIMGroupManager.ERR_NOT_MEMBER, "not a member of group " + mPeer);
                    return;
                }
                msg.setSenderProfile(new TIMUserProfile(ILiveLoginManager.getInstance().getMyUserId()));
                callBack.onSuccess(msg);
                TIMManager.getInstance().deliver(Collections.singletonList(msg));
            }
        });
    }
}
