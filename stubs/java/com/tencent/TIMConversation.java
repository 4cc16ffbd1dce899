package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * Stand-in for the Tencent IM SDK's TIMConversation (chat service, not served): a group
 * conversation. Sending to a joined group succeeds, sent as the logged-in id; as with the service,
 * the sender's own message listeners do not get it back (the other members do). Sending to a group
 * not joined fails (10007). Answers come on the main thread.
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
            }
        });
    }
}
