package com.tencent.ilivesdk.view;

import com.tencent.av.opengl.ui.GLView;

/**
 * Stand-in for ILive's BaseVideoView (a video renderer, not served): one video area of AVRootView,
 * drawing nothing; it never receives video, so its listener is not called.
 */
public class BaseVideoView extends GLView {

    public enum BaseRenderMode {
        BLACK_TO_FILL
    }

    public void setRotate(boolean rotate) {
    }

    public void setDiffDirectionRenderMode(BaseRenderMode mode) {
    }

    public void setSameDirectionRenderMode(BaseRenderMode mode) {
    }

    public void setVideoListener(VideoListener listener) {
    }
}
