package com.tencent.av.opengl.ui;

import android.view.MotionEvent;

/**
 * Stand-in for the Tencent AV SDK's GLView (a GL-drawn video area, not an Android View; not
 * served): it is never touched, as nothing is drawn.
 */
public class GLView {

    public interface OnTouchListener {
        boolean onTouch(GLView view, MotionEvent event);
    }

    public void setOnTouchListener(OnTouchListener listener) {
    }
}
