package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMManager (chat service, not served): the message listeners
 * and the conversations. A message from another member of a joined group (deliver) reaches every
 * listener, in order, until one answers true.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> mListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer);
    }

    void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<>(mListeners)) {
            if (listener.onNewMessages(msgs)) {
                return;
            }
        }
    }
}
