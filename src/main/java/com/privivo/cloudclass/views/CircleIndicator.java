/*
 * Draws a row of dots for a ViewPager, with a highlighted dot over one of them. setViewPager
 * attaches the page listener and counts the pages. The listener passes the page position, folded
 * onto the real count, and the scroll fraction to moveTo, which stores them and redraws. onDraw
 * lays out the dots from radius, margin and gravity, then places the highlight at position plus
 * offset. notifyDataChanged must be called again after the adapter's count changes.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.privivo.cloudclass.interfaces.RealCountProvider;

/**
 * ViewPager dots: one dot per page and a highlighted dot that follows the pager. Looping adapters
 * (RealCountProvider) get one dot per real page.
 */
public class CircleIndicator extends View {

    /** RoundIndicator indexes its own enums by these ordinals: keep the orders the same. */
    public enum Gravity {LEFT, CENTER, RIGHT}

    /** INSIDE and OUTSIDE: the highlight slides between dots; SOLO: it jumps to the selected dot. */
    public enum Mode {INSIDE, OUTSIDE, SOLO}

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private float mRadius = 10;
    private float mMargin = 40;
    private int mBackground = 0xFF0000FF;
    private int mSelectedBackground = 0xFFFF0000;
    private Gravity mGravity = Gravity.CENTER;
    private Mode mMode = Mode.SOLO;
    private int mCount;
    private int mPosition;
    private float mOffset;

    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the sliding modes follow the scroll fraction. position % mCount maps a looping
            // adapter's page onto its real dots, and the count check avoids division by zero.
            if (mMode != Mode.SOLO && mCount > 0) {
                moveTo(position % mCount, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // SOLO moves only once a page is selected, and always with zero offset.
            if (mMode == Mode.SOLO && mCount > 0) {
                moveTo(position % mCount, 0);
            }
        }
    };

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener is removed from any earlier pager so that two pagers never drive the same
        // dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mListener);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            mCount = 0;
        } else if (mViewPager.getAdapter() instanceof RealCountProvider) {
            mCount = ((RealCountProvider) mViewPager.getAdapter()).getRealCount();
        } else {
            mCount = mViewPager.getAdapter().getCount();
        }
        // The current item is folded onto the real count as well; with no pages, the position
        // resets to 0.
        moveTo(mCount > 0 && mViewPager != null ? mViewPager.getCurrentItem() % mCount : 0, 0);
    }

    private void moveTo(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) return;
        // With the defaults (radius 10, margin 40) and 3 dots: step is 60 and total is 140.
        // Centred in a 400-wide view, startX = 10 + 130 = 140, so the dots sit at x 140, 200 and
        // 260.
        float step = 2 * mRadius + mMargin;
        float total = step * mCount - mMargin;
        float startX = mRadius;
        if (mGravity == Gravity.CENTER) {
            startX += (getWidth() - total) / 2f;
        } else if (mGravity == Gravity.RIGHT) {
            startX += getWidth() - total;
        }
        float cy = getHeight() / 2f;
        // INSIDE shows the highlight only where it covers a dot.
        int layer = mMode == Mode.INSIDE
                ? canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG) : -1;
        mPaint.setColor(mBackground);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(startX + step * i, cy, mRadius, mPaint);
        }
        // Past half of the last page the highlight comes in from the left of the first dot.
        float x = mPosition + mOffset;
        // With 3 dots, x = 2.7 is past 2.5, so it becomes -0.3 and the highlight is drawn 0.3 of a
        // step left of the first dot instead of beyond the last one.
        if (x > mCount - 0.5f) {
            x -= mCount;
        }
        mPaint.setColor(mSelectedBackground);
        // SRC_ATOP keeps the alpha already in the layer, which holds only the dots, so the
        // highlight shows only where it overlaps them.
        mPaint.setXfermode(mMode == Mode.INSIDE ? new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) : null);
        canvas.drawCircle(startX + step * x, cy, mRadius, mPaint);
        // The paint is shared across draws, so the transfer mode is cleared for the next frame's
        // plain dots.
        mPaint.setXfermode(null);
        if (layer >= 0) {
            canvas.restoreToCount(layer);
        }
    }

    /**
     * Each setter only stores its value and redraws; none of them recounts the pages or rereads
     * the pager.
     */
    public void setIndicatorMode(Mode mode) {
        mMode = mode;
        invalidate();
    }

    public void setIndicatorRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setIndicatorMargin(float margin) {
        mMargin = margin;
        invalidate();
    }

    public void setIndicatorLayoutGravity(Gravity gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setIndicatorBackground(int color) {
        mBackground = color;
        invalidate();
    }

    public void setIndicatorSelectedBackground(int color) {
        mSelectedBackground = color;
        invalidate();
    }
}
