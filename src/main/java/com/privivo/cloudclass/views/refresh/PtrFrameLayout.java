/*
 * Shifts a header and a content child vertically by one shared offset, mOffset, which touch drags,
 * animations and layout all write. handleTouch turns a downward drag past the touch slop into an
 * offset of half the finger distance. On release it either starts a refresh, which holds the
 * offset at the header's height, or animates back to zero. onLayout derives the offset from
 * mRefreshing whenever no drag or animation owns it, so a relayout during a refresh keeps the
 * header shown. The header hangs directly above the content's top edge, so at offset 0 it lies
 * above the top padding.
 */
package com.privivo.cloudclass.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh. The (XML) child is the content; setHeaderView adds the header above it. Pulling
 * the content down past the header's height and letting go starts a refresh (PtrHandler), which
 * keeps the header shown until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * The content moves half as far as the finger: 300 px of drag past the slop gives an offset of
     * 150.
     */
    private static final float RESISTANCE = 0.5f;

    private View mHeader;
    private View mContent;
    private PtrHandler mPtrHandler;
    private boolean mRefreshing;
    private boolean mDragging;
    private boolean mHorizontalMoved;
    private boolean mDisableWhenHorizontalMove;
    private float mDownX;
    private float mDownY;
    /**
     * Pixels the header and content are shifted down from rest: 0 when closed, the header's height
     * while refreshing.
     */
    private int mOffset;
    private ValueAnimator mAnimator;
    /**
     * Per-device distance a finger must travel before a move counts as a pull.
     */
    private final int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A previous header is removed first so only one is attached; default params are only needed
     * for addView, since onMeasure sizes the header itself.
     */
    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(header);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as if the user had pulled: the header shows and onRefreshBegin runs now,
     * also before the first layout. Nothing happens while a refresh is running.
     */
    public void autoRefresh() {
        if (mRefreshing) return;
        mRefreshing = true;
        // Before the first layout animateTo does nothing, and headerHeight may still be 0;
        // onLayout then places the header from mRefreshing.
        animateTo(headerHeight());
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Clearing the flag lets the next pull start a drag, since handleTouch refuses while
     * refreshing; a later layout settles at offset 0.
     */
    public void refreshComplete() {
        mRefreshing = false;
        animateTo(0);
    }

    /**
     * Ends the running refresh at once, without animation, so the next autoRefresh starts anew.
     */
    public void setRefreshImmediately() {
        // Cancelled before setOffset so a running animator cannot write another offset afterwards.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mRefreshing = false;
        mDragging = false;
        setOffset(0);
    }

    /**
     * 0 without a header or before it is measured; a release then never starts a refresh, because
     * the check in handleTouch needs a height above 0.
     */
    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // The content is found once, as the first child that is not the header; the loop is
        // skipped on later passes once mContent is set.
        for (int i = 0; mContent == null && i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                mContent = getChildAt(i);
            }
        }
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        // The header adds no height: the layout's size is the content plus padding, because the
        // header sits above the content.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (mHeader != null) {
            // Exact inner width and unspecified height give the header its natural height, which
            // is the pull distance a refresh needs.
            mHeader.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only when neither a drag nor an animation owns the offset is it reset from the refresh
        // state, so a layout pass mid-drag does not snap back.
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            mOffset = mRefreshing ? headerHeight() : 0;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        if (mHeader != null) {
            mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        }
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    /**
     * Moves both children by the difference instead of requesting a layout: going from 40 to 100
     * shifts each by 60 and then redraws.
     */
    private void setOffset(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        if (mHeader != null) mHeader.offsetTopAndBottom(delta);
        if (mContent != null) mContent.offsetTopAndBottom(delta);
        invalidate();
    }

    private void animateTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getWidth() == 0) {
            // Not laid out yet: onLayout places the header for the current state.
            return;
        }
        // Starts from the current offset, so a release or a completion animates from wherever the
        // drag or the previous animation left off.
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once a pull has started, taking the gesture from the content; while
        // intercepting, the offset itself is not moved.
        return handleTouch(ev, true) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the remaining events of a gesture that no child consumed coming
        // here.
        handleTouch(ev, false);
        return true;
    }

    /**
     * Tracks a gesture; returns true while it is a pull that this layout handles.
     */
    private boolean handleTouch(MotionEvent ev, boolean intercepting) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mHorizontalMoved = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    // No pull while refreshing, after this gesture was marked horizontal, or
                    // without a handler or a header.
                    if (mRefreshing || mHorizontalMoved || mPtrHandler == null || mHeader == null) return false;
                    // When enabled, a move beyond the slop that is more horizontal than vertical
                    // leaves the rest of the gesture to the children.
                    if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mHorizontalMoved = true;
                        return false;
                    }
                    // A drag starts only on a downward move beyond the slop that the handler
                    // allows.
                    if (dy <= mTouchSlop || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeader)) return false;
                    mDragging = true;
                    // Shifting the down point by the slop makes the offset start from 0 instead of
                    // jumping: with a slop of 16 and a finger at dy 20, dy becomes 4 and the
                    // offset 2.
                    mDownY += mTouchSlop;
                    dy -= mTouchSlop;
                    if (mAnimator != null) mAnimator.cancel();
                }
                if (!intercepting) {
                    // Clamped at 0, so pulling back up past the start cannot push the header above
                    // rest.
                    setOffset(Math.max(0, (int) (dy * RESISTANCE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return false;
                mDragging = false;
                // A refresh needs the offset to reach the header height, i.e. a finger travel of
                // twice that plus the slop: a 100 px header with slop 16 needs 216 px.
                if (mOffset >= headerHeight() && headerHeight() > 0) {
                    autoRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                // Other actions, such as a second pointer, stay consumed while a drag is in
                // progress.
                return mDragging;
        }
    }
}
