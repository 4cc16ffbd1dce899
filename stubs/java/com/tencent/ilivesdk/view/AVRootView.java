package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ILive's AVRootView (the video renderer of a room, not served): an empty view with
 * ten video areas (BaseVideoView), created once the view is attached, when the sub-view listener
 * is told. No user's video is shown, so no user has a view index (-1).
 */
public class AVRootView extends View {

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final BaseVideoView[] mViews = new BaseVideoView[10];

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < mViews.length; i++) {
            mViews[i] = new BaseVideoView();
        }
    }

    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSubViewCreated();
            }
        });
    }

    public BaseVideoView getViewByIndex(int index) {
        return mViews[index];
    }

    public int findUserViewIndex(String identifier, int srcType) {
        return -1;
    }

    public void swapVideoView(int index1, int index2) {
        BaseVideoView view = mViews[index1];
        mViews[index1] = mViews[index2];
        mViews[index2] = view;
    }

    public void closeUserView(String identifier, int srcType, boolean fade) {
    }

    public void setSubWidth(int width) {
    }

    public void setSubHeight(int height) {
    }

    public void setSubMarginX(int margin) {
    }

    public void setSubMarginY(int margin) {
    }

    public void setAutoOrientation(boolean auto) {
    }

    public void setDeviceRotation(int rotation) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
