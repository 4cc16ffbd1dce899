package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMMessage (chat service, not served): its parts and, once
 * sent, its sender.
 */
public class TIMMessage {

    private final List<TIMElem> mElems = new ArrayList<>();
    private TIMUserProfile mSenderProfile;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        mElems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return mElems.size();
    }

    public TIMElem getElement(int i) {
        return mElems.get(i);
    }

    public void setCustomInt(int value) {
    }

    public TIMUserProfile getSenderProfile() {
        return mSenderProfile;
    }

    void setSenderProfile(TIMUserProfile senderProfile) {
        mSenderProfile = senderProfile;
    }
}
