/*
 * RelativeLayout the user can drag with one finger, pinch to scale, or tap to click. A touch down
 * records the start point. Each move lays the view out under the finger and stores its bounds in
 * the public left/top/right/bottom fields, which DragContainer and LiveLayout re-apply on every
 * layout. A release either fires the stored click listener or pulls the view back inside its
 * parent, which must be a FrameLayout. setFullScreen rescales the position between the parent size
 * and the screen size kept in static fields, which the constructor fills from an Activity context.
 */
package com.teltevex.wdyc_live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 可拖动的容器，父布局必须是 FrameLayout
 */
public class DragViewGroup extends RelativeLayout {

    /**
     * Pinch zoom factor, clamped to 0.1..5 by ScaleListener and applied in onDraw.
     */
    private float scale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private boolean dragAble = true;
    private boolean fullScreen = false;
    /**
     * Static, so all instances share the metrics read by the most recently constructed one. These
     * values are read by saveMargins and setFullScreen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Cached size used by dragTo and saveMargins; it stays 0 until dragTo reads the laid-out size.
     */
    private int height;
    private int width;
    private Context context;
    /**
     * Pixels pushed past the far edge when entering full screen. The posted snapToEdge later pulls
     * the view back.
     */
    private int margin = 150;

    /**
     * The cast requires an Activity context. The measured size read at the end is 0 before the
     * first measure pass, which is why dragTo fills width and height lazily.
     */
    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    public DragViewGroup(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Multiplies the running scale by each step's factor and clamps the result; for example, 4 ×
     * 1.5 = 6 becomes 5. invalidate leads to onDraw, which applies the scale.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 5.0f));
            invalidate();
            return true;
        }
    }

    /**
     * Every event goes to the pinch detector first. Returning true for every action keeps the
     * whole gesture, including MOVE and UP, coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() == 1) {
                    recordTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (dragAble) {
                        dragTo(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 2 px of the press and before the long-press timeout, with a
                // listener set, is a click. Any other single-pointer release while dragging is
                // enabled snaps the view back inside the parent.
                if (dragAble) {
                    if (isClick(event)) {
                        clickListener.onClick(this);
                    } else if (event.getPointerCount() == 1) {
                        snapToEdge();
                    }
                } else if (isClick(event)) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Raw screen coordinates are compared, so movement of the view under the finger does not
     * matter. With no listener set the result is always false, and a drag-enabled release falls
     * through to snapToEdge.
     */
    private boolean isClick(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        return Math.abs(x - downRawX) < 2 && Math.abs(y - downRawY) < 2 && SystemClock.uptimeMillis() - downTime < ViewConfiguration.getLongPressTimeout() && clickListener != null;
    }

    private OnClickListener clickListener;

    /**
     * The listener is kept here instead of being handed to View, so clicks come only from the
     * ACTION_UP test in onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Touch state set by recordTouchDown; dragTo then moves rawX and rawY forward after each move.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    private int offsetTop;
    private float downRawX;
    private float downRawY;
    private long downTime;

    /**
     * 记录手指按下的时候，触摸的位置
     * event.getX  event.getY 按下时候，距离这个控件左上角，x y 的偏移量
     * rawX rawY 按下的时候，距离屏幕左上角， x y 的偏移量
     */
    private void recordTouchDown(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();

        touchOffsetX = event.getX();
        touchOffsetY = event.getY();
        rawX = event.getRawX();
        rawY = event.getRawY();
        // offsetTop is the distance from the screen top to the parent's top. For example, rawY
        // 500, a touch 30 px into the view and getTop 370 give 100. dragTo subtracts this to turn
        // screen y back into parent y.
        offsetTop = (int) (rawY - touchOffsetY - getTop());
        downTime = SystemClock.uptimeMillis();
    }

    /**
     * 控件当前的布局位置
     */
    public int left;
    /**
     * All four bounds stay 0 until the first drag, snap or full-screen change. The parent layouts
     * treat left and right both 0 as not yet moved.
     */
    public int right;
    public int top;
    public int bottom;

    /**
     * 把控件设置到手指当前的位置
     *
     * @param event
     */
    private void dragTo(MotionEvent event) {

        // Size is cached on the first move because the constructor ran before measuring.
        if (height == 0) {
            height = getHeight();
        }
        if (width == 0) {
            width = getWidth();
        }

        // The position comes from the previous event's raw point, which is replaced only at the
        // end, so the view trails the finger by one event. The x value has no offset, so it equals
        // parent x only when the parent starts at screen x 0. After the down example, the first
        // move gives top 500 - 30 - 100 = 370, the unchanged top.
        top = (int) (rawY - touchOffsetY) - offsetTop;
        bottom = top + height;
        left = (int) (rawX - touchOffsetX);
        right = left + width;

        layout(left, top, right, bottom);

        rawX = event.getRawX();
        rawY = event.getRawY();

        saveMargins(left, top);
    }


    /**
     * 靠边停靠,如果需要做点击事件，不要调用.
     */
    private void snapToEdge() {
        // w and h are the view's own size. Each check reads the unchanged current bounds, so the
        // horizontal and vertical corrections apply independently.
        int w = getWidth();
        int h = getHeight();

        left = getLeft();
        right = getRight();
        top = getTop();
        bottom = getBottom();
        // A bottom smaller than the height means the top is above the parent, so the top is pinned
        // to 0; the same logic pins the left edge.
        if (getBottom() < h) {
            bottom = h;
            top = bottom - getHeight();
        }

        if (getRight() < w) {
            right = w;
            left = right - getWidth();
        }

        if (!(getParent() instanceof FrameLayout)) {
            throw new IllegalArgumentException("parent must be framelayout");
        }
        FrameLayout parent = (FrameLayout) getParent();
        int parentHeight = parent.getMeasuredHeight();
        int parentWidth = parent.getMeasuredWidth();

        // Example: parent 1920 tall and view 280 tall at top 1800. Since 1800 > 1640, top becomes
        // 1640 and bottom 1920.
        if (getTop() > parentHeight - h) {
            top = parentHeight - h;
            bottom = top + getHeight();
        }
        if (getLeft() > parentWidth - w) {
            left = parentWidth - w;
            right = left + getWidth();
        }

        // Already fully inside: no layout call is made, though the bounds fields were refreshed
        // above.
        if (getBottom() >= h &&
                getRight() >= w &&
                getLeft() <= parentWidth - w &&
                getTop() <= parentHeight - h) {
            return;
        }

        layout(left, top, right, bottom);

        saveMargins(left, top);
    }


    private void saveMargins(int l, int t) {
        // Right and bottom margins are measured from the screen size, not the parent. New
        // WRAP_CONTENT params replace the old ones only on API 19 and below; on other versions the
        // values are computed but not applied.
        int mr = screenWidth - l - width;
        int mb = screenHeight - t - height;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT <= 19) {
            lp.setMargins(l, t, mr, mb);
            setLayoutParams(lp);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Scale is set as a view property, which does not change the layout bounds stored in
        // left/top/right/bottom.
        setScaleX(scale);
        setScaleY(scale);

        canvas.restore();
    }

    /**
     * When false, moves are ignored, and a release can still click but never snaps.
     */
    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public void setFullScreen(boolean fullScreen) {
        // Only a real change does any work.
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;

            if (!fullScreen) {
                if (getParent() instanceof FrameLayout) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout parent = (FrameLayout) getParent();
                            int parentHeight = parent.getMeasuredHeight();
                            int parentWidth = parent.getMeasuredWidth();

                            // Screen width and height swap roles here: x scales by
                            // parentWidth/screenHeight and y by parentHeight/screenWidth. Example:
                            // parentWidth 1080, screenHeight 1920 and getLeft 960 give left 540.
                            // The parent size is read inside the posted task, not at the time of
                            // the call.
                            left = (int) (parentWidth * (getLeft() * 1.0f / screenHeight));
                            top = (int) (parentHeight * (getTop() * 1.0f / screenWidth));

                            right = left + getWidth();
                            bottom = top + getHeight();

                            layout(left, top, right, bottom);
                            snapToEdge();
                        }
                    });
                } else {
                    throw new IllegalArgumentException("parent must be framelayout");
                }
            } else {
                if (getParent() instanceof FrameLayout) {
                    FrameLayout parent = (FrameLayout) getParent();
                    int parentHeight = parent.getMeasuredHeight();
                    int parentWidth = parent.getMeasuredWidth();

                    // The half the view sits in picks the anchored edge. In the left half the left
                    // edge is scaled; in the right half the right edge is scaled and margin is
                    // added. Example: parentWidth 1080, screenHeight 1920 and getRight 1080 give
                    // right 1920 + 150 = 2070.
                    if (getLeft() < parentWidth / 2) {
                        left = (int) (getLeft() * 1f / parentWidth * screenHeight);
                        right = left + getWidth();
                    } else {
                        right = (int) (getRight() * 1f / parentWidth * screenHeight);
                        right += margin;
                        left = right - getWidth();
                    }
                    if (getTop() < parentHeight / 2) {
                        top = (int) (getTop() * 1f / parentHeight * screenWidth);
                        bottom = top + getHeight();
                    } else {
                        bottom = (int) (getBottom() * 1f / parentHeight * screenWidth);
                        bottom += margin;
                        top = bottom - getHeight();
                    }

                    layout(left, top, right, bottom);
                    // Snapping is posted so the bounds are checked against the parent size at a
                    // later pass, pulling a view pushed out by margin back to the edge.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            snapToEdge();//检测边界
                        }
                    });
                } else {
                    throw new IllegalArgumentException("parent must be framelayout");
                }
            }
        }
    }
}
