package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMUserProfile (chat service, not served): a sender known only
 * by the id it logged in with (no nickname or face URL).
 */
public class TIMUserProfile {

    private final String mIdentifier;

    TIMUserProfile(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
