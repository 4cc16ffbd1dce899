package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Tencent IM SDK's TIMGroupManager (chat service, not served): joining a group
 * succeeds; quitting succeeds for a joined group and fails (10007, not a member) otherwise.
 * Answers come on the main thread.
 */
public class TIMGroupManager {

    static final int ERR_NOT_MEMBER = 10007;

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> mJoinedGroups = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mJoinedGroups.add(groupId);
                callBack.onSuccess();
            }
        });
    }

    public void quitGroup(final String groupId, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mJoinedGroups.remove(groupId)) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(ERR_NOT_MEMBER, "not a member of group " + groupId);
                }
            }
        });
    }

    boolean isMember(String groupId) {
        return mJoinedGroups.contains(groupId);
    }
}
