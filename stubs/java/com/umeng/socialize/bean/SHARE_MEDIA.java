package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for Umeng share's SHARE_MEDIA (sign-in and share service, not served): the platforms
 * the app signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ;

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
