/*
 * Draws a row of capsule-shaped page dots for a ViewPager plus one highlighted capsule that
 * follows page changes. setViewPager builds a shape for each page (the real count when the adapter
 * is a RealCountProvider), builds the moving shape and registers a page listener. The listener
 * stores position and offset through trigger, which requests layout and redraw. onLayout sizes and
 * places every shape from that state, and onDraw paints them in one offscreen layer so the moving
 * capsule's blend mode acts on the dots. Colors, corner radii and blend mode are fixed into the
 * shapes when they are built.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.interfaces.RealCountProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager circle indicator that the style rendering effect and the capsule (rounded rectangle), TabLayout similar
 */

public class RoundIndicator extends View {
    /**
     * These defaults apply only when attributes are given; a view built without them keeps 0 and
     * null in the fields until the setters run.
     */
    private final int DEFAULT_INDICATOR_RADIUS = 10;
    private final int DEFAULT_INDICATOR_MARGIN = 40;
    private final int DEFAULT_INDICATOR_BACKGROUND = 0xFF0000FF;
    private final int DEFAULT_INDICATOR_SELECTED_BACKGROUND = 0xFFFF0000;
    /**
     * Ordinals of CircleIndicator's enums, later used as indexes into this class's own Gravity and
     * Mode arrays.
     */
    private final int DEFAULT_INDICATOR_LAYOUT_GRAVITY = CircleIndicator.Gravity.CENTER.ordinal();
    private final int DEFAULT_INDICATOR_MODE = CircleIndicator.Mode.SOLO.ordinal();

    private ViewPager viewPager;
    private int mIndicatorBackground;
    private float mIndicatorMargin;
    private float mIndicatorRadius;
    private int mIndicatorSelectedBackground;

    /**
     * LEFT starts the row at x 0; CENTER and RIGHT are placed by startDrawPosition.
     */
    public enum Gravity {LEFT, CENTER, RIGHT}//定义布局

    private Gravity mIndicatorLayoutGravity;

    /**
     * INSIDE and OUTSIDE make the capsule follow scrolling; SOLO makes it jump only when a page is
     * selected. Each mode also sets the capsule's blend mode.
     */
    public enum Mode {INSIDE, OUTSIDE, SOLO}

    ;//定义模式

    private Mode mIndicatorMode;
    private ShapeHolder movingItem;
    private List<ShapeHolder> tabItems;

    /**
     * Last page position and scroll fraction from the listener; onLayout reads both.
     */
    private int mCurItemPosition;
    private float mCurItemPositionOffset;

    public RoundIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public RoundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The list is created before attributes are read, so layout and draw find an empty list even
     * before setViewPager.
     */
    private void init(Context context, AttributeSet attrs) {
        tabItems = new ArrayList<>();
        handleTypedArray(context, attrs);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // The defaults are raw pixels.
        mIndicatorRadius = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_radius, DEFAULT_INDICATOR_RADIUS);
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, DEFAULT_INDICATOR_MARGIN);

        mIndicatorBackground = typedArray.getColor(R.styleable.CircleIndicator_ci_background, DEFAULT_INDICATOR_BACKGROUND);

        mIndicatorSelectedBackground = typedArray.getColor(R.styleable.CircleIndicator_ci_selected_background, DEFAULT_INDICATOR_SELECTED_BACKGROUND);

        int index = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, DEFAULT_INDICATOR_LAYOUT_GRAVITY);
        // The attribute value must be 0 to 2, or values() indexing throws.
        mIndicatorLayoutGravity = Gravity.values()[index];

        index = typedArray.getInt(R.styleable.CircleIndicator_ci_mode, DEFAULT_INDICATOR_MODE);
        mIndicatorMode = Mode.values()[index];

        typedArray.recycle();
    }

    /**
     * The pager must already have an adapter, since createTabItems reads its count.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createTabItems();
        createMovingItem();
        setUpListener();
    }


    /**
     * 设置页面控件数据变更后通知变化
     */
    public void notifyDataChanged() {
        // Rebuilds every shape from the adapter's current count and current field values, then
        // re-registers the listener.
        tabItems.clear();
        createTabItems();
        createMovingItem();
        setUpListener();
        requestLayout();
        invalidate();
    }

    private void setUpListener() {
        //viewpager 监听
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                int indicatorCount;
                if (viewPager.getAdapter() instanceof RealCountProvider) {
                    indicatorCount = ((RealCountProvider) viewPager.getAdapter()).getRealCount();
                    // Maps looping pager positions onto the real dots, e.g. real count 4 and pager
                    // position 9 give dot 1.
                    position %= indicatorCount;
                } else {
                    indicatorCount = viewPager.getAdapter().getCount();
                }

                if (mIndicatorMode != Mode.SOLO) {
                    if (position == indicatorCount - 1) {

                        // On the last dot, past halfway the capsule wraps: offset 0.7 becomes
                        // trigger(0, -0.3), placing it 0.3·(r+m) left of dot 0 and sliding toward
                        // it.
                        if (positionOffset <= 0.5) {
                            RoundIndicator.this.trigger(position, positionOffset);
                        } else if (positionOffset > 0.5) {
                            RoundIndicator.this.trigger(0, positionOffset - 1);
                        }
                    } else {
                        RoundIndicator.this.trigger(position, positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (viewPager.getAdapter() instanceof RealCountProvider) {
                    position %= ((RealCountProvider) viewPager.getAdapter()).getRealCount();
                }


                // SOLO ignores scroll offsets and moves only here, with offset 0.
                if (mIndicatorMode == Mode.SOLO) {
                    RoundIndicator.this.trigger(position, 0);
                }
            }
        });
    }

    /**
     * Positions are computed only in onLayout, so requestLayout is needed for the shapes to move;
     * invalidate redraws them.
     */
    private void trigger(int position, float positionOffset) {

        mCurItemPosition = position;
        mCurItemPositionOffset = positionOffset;
        requestLayout();
        invalidate(); //强制刷新
    }

    private void createTabItems() {
        int size;
        if (viewPager.getAdapter() instanceof RealCountProvider) {
            size = ((RealCountProvider) viewPager.getAdapter()).getRealCount();
        } else {
            size = viewPager.getAdapter().getCount();
        }

        Log.e("test","wangla peng");

        // Eight values give x and y radii for four corners; with every radius r and a height of
        // 2r, each shape has fully round ends.
        float[] outerRadius = new float[]{mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius,
                mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius};

        for (int i = 0; i < size; i++) {
            RoundRectShape circle = new RoundRectShape(outerRadius, null, null);
            ShapeDrawable drawable = new ShapeDrawable(circle);
            ShapeHolder shapeHolder = new ShapeHolder(drawable);
            Paint drawablePaint = drawable.getPaint();
            drawablePaint.setColor(mIndicatorBackground);
            drawablePaint.setAntiAlias(true);
            shapeHolder.setPaint(drawablePaint);
            tabItems.add(shapeHolder);
        }
    }

    private void createMovingItem() {
        float[] outerRadius = new float[]{mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius,
                mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius};

        RoundRectShape circle = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(circle);

        movingItem = new ShapeHolder(drawable);

        Paint drawablePaint = drawable.getPaint();
        drawablePaint.setColor(mIndicatorSelectedBackground);//选中的高亮胶囊条颜色
        drawablePaint.setAntiAlias(true); //边缘锯齿消除
        // INSIDE (SRC_ATOP) shows the capsule only where dots are already drawn, OUTSIDE
        // (SRC_OVER) draws it over them, and SOLO (SRC) replaces the pixels under it. The mode
        // must not be null here, or the switch throws.
        switch (mIndicatorMode) {//按模式设置混合效果
            case INSIDE:
                drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case OUTSIDE:
                drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case SOLO:
                drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
        }

        movingItem.setPaint(drawablePaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //布局静态胶囊点和滑动的高亮胶囊条
        layoutTabItems(getWidth(), getHeight(), mCurItemPosition, Math.max(mCurItemPositionOffset, 0f));
        if (movingItem != null) layoutMovingItem(mCurItemPosition, mCurItemPositionOffset);
    }

    /**
     *  根据控件宽高算出每个圆点的位置和大小
     * @param parentWidth  控件宽度
     * @param parentHeight  控件高度
     * @param index   viewpager position 值
     * @param offset  viewpager offset 值
     */
    private void layoutTabItems(int parentWidth, int parentHeight, int index, float offset) {
        if (tabItems == null) throw new IllegalStateException("forget to create tabItems?");

        //  实现底部小圆点在控件中间的效果思想   Y轴的移动默认y值 为布局控件高度的一半
        float centerY = 0.5f * parentHeight;

        //  按布局模式计算X轴起点
        float startX = startDrawPosition(parentWidth);
        for (int i = 0; i < tabItems.size(); i++) {
            ShapeHolder shapeHolder = tabItems.get(i);

            Log.e("test", "  start = " + i + "  postion=" + index + "  positionOffset =" + offset);

            // The current dot widens by 2r(1-offset) and shifts left by r(1-offset), staying
            // centred: with r=10, m=40, index 1, offset 0.25, it is 35 wide at startX+52.5,
            // centred at startX+70.
            if (index == i) {
                //  无缝连接的椭圆的绘制
                shapeHolder.resizeShape(2.0f * mIndicatorRadius + 2.0f * mIndicatorRadius * (1 - offset), 2.0f * mIndicatorRadius);
                shapeHolder.setX(startX + 2 * mIndicatorRadius * i + mIndicatorMargin * i - mIndicatorRadius * (1 - offset));
            } else if (index + 1 == i) {
                //  无缝连接的椭圆的绘制
                shapeHolder.resizeShape(2.0f * mIndicatorRadius + 2.0f * mIndicatorRadius * offset, 2.0f * mIndicatorRadius);
                // The next dot widens by 2r·offset, centred the same way: in that example, 25 wide
                // at startX+117.5, centred at startX+130.
                shapeHolder.setX(startX + 2 * mIndicatorRadius * i + mIndicatorMargin * i - mIndicatorRadius * offset);
            } else {
                shapeHolder.resizeShape(2.0f * mIndicatorRadius, 2.0f * mIndicatorRadius);
                shapeHolder.setX(startX + 2 * mIndicatorRadius * i + mIndicatorMargin * i);
            }

            // 设置Y轴
            shapeHolder.setY(centerY - mIndicatorRadius);
        }
    }

    /**
     * Row width is n(2r+m)-m, e.g. 4 dots with r=10, m=40 give 200; in a 300 parent CENTER starts
     * at 50 and RIGHT at 100, and a narrower parent starts at 0.
     */
    private float startDrawPosition(int parentWidth) {
        float startX = 0f;
        if (mIndicatorLayoutGravity != Gravity.LEFT) {
            // IndicatorWidth  一个个小圆点的总长度
            float IndicatorWidth = (2.0f * mIndicatorRadius + mIndicatorMargin) * tabItems.size() - mIndicatorMargin;
            if (parentWidth < IndicatorWidth) {
                startX = 0;
            } else {
                startX = mIndicatorLayoutGravity == Gravity.CENTER ? (parentWidth - IndicatorWidth) / 2.0f : parentWidth - IndicatorWidth;
            }
        }
        return startX;
    }

    /**
     *  viewpager 滑动的时候布局高亮胶囊条
     * @param position  viewpager的position
     * @param offset    viewpager offset 值
     */
    private void layoutMovingItem(int position, float offset) {
        if (movingItem == null) throw new IllegalStateException("forget to create movingItem?");

        if (tabItems.size() == 0) return;
        // Clamping keeps a position past the last dot on the last dot.
        position = position > tabItems.size() - 1 ? tabItems.size() - 1 : position;
        //  返回指定位置上的圆点
        ShapeHolder shapeHolder = tabItems.get(position);

        movingItem.resizeShape(2.0f * mIndicatorRadius + 2.0f * mIndicatorRadius, 2.0f * mIndicatorRadius);
        //  无缝连接计算 X轴坐标
        float finalX = shapeHolder.getX() - mIndicatorRadius * offset + (2.0f * mIndicatorRadius + mIndicatorMargin) * offset;
        movingItem.setX(finalX);
        movingItem.setY(shapeHolder.getY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer lets SRC_ATOP and SRC blend against the dots alone, not
        // the view's background; dots are drawn before the capsule for that reason.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //绘制静态胶囊点
        for (ShapeHolder item : tabItems) drawItem(canvas, item);

        //绘制viewpager 滑动的高亮胶囊条
        if (movingItem != null) drawItem(canvas, movingItem);

        canvas.restoreToCount(count);
    }

    /**
     * Shapes draw at their own origin, so the canvas is translated to the holder's position; save
     * and restore keep each translation from affecting the next item.
     */
    private void drawItem(Canvas canvas, ShapeHolder shapeHolder) {
        canvas.save();
        canvas.translate(shapeHolder.getX(), shapeHolder.getY()); //移动到该项的坐标再绘制
        shapeHolder.getShape().draw(canvas);
        canvas.restore();
    }


    /**
     * Takes effect in positions at the next layout, but shape corner radii change only when shapes
     * are rebuilt; no layout is requested here.
     */
    public void setIndicatorRadius(float mIndicatorRadius) {
        this.mIndicatorRadius = mIndicatorRadius;
    }


    public void setIndicatorMargin(float mIndicatorMargin) {
        this.mIndicatorMargin = mIndicatorMargin;
    }

    /**
     * Dot colors are set when shapes are built, so this shows only after setViewPager or
     * notifyDataChanged.
     */
    public void setIndicatorBackground(int mIndicatorBackground) {
        this.mIndicatorBackground = mIndicatorBackground;
    }

    public void setIndicatorSelectedBackground(int mIndicatorSelectedBackground) {
        this.mIndicatorSelectedBackground = mIndicatorSelectedBackground;
    }

    /**
     * Read at every layout, but no layout is requested here.
     */
    public void setIndicatorLayoutGravity(Gravity mIndicatorLayoutGravity) {
        this.mIndicatorLayoutGravity = mIndicatorLayoutGravity;
    }


    /**
     * The listener reads the mode on every event, so the scroll behavior changes at once; the
     * blend mode changes only when the moving shape is rebuilt.
     */
    public void setIndicatorMode(Mode mIndicatorMode) {
        this.mIndicatorMode = mIndicatorMode;
    }

}
