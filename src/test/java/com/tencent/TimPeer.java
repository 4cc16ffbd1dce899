package com.tencent;

import java.util.Collections;

/** Another member of a TIM group, for tests: its text message reaches the listeners as the IM service delivers it. */
public final class TimPeer {
    private TimPeer() {
    }

    public static void say(String senderId, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.setSenderProfile(new TIMUserProfile(senderId));
        TIMManager.getInstance().deliver(Collections.singletonList(msg));
    }
}
