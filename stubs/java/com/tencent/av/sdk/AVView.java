package com.tencent.av.sdk;

/**
 * Stand-in for the Tencent AV SDK's AVView (video room, not served): the video source types.
 */
public class AVView {

    public static final int VIDEO_SRC_TYPE_CAMERA = 1;
    public static final int VIDEO_SRC_TYPE_SCREEN = 2;
}
