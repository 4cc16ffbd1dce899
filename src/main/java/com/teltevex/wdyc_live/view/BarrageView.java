/*
 * Shows a bottom-anchored vertical list of text rows. addMessage inflates a row, and appendItem
 * adds any row view and then schedules two delayed tasks. One task drops the oldest row when the
 * count exceeds maxNum. The other compares row heights and may drop the oldest row again. Every
 * add and remove runs through the LayoutTransition from getAnim, which scales and fades the row.
 * The animation duration and the wait before both tasks are the same delay value, so a removal is
 * scheduled no sooner than the new row's appear animation takes to finish.
 */
package com.teltevex.wdyc_live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltevex.wdyc_live.R;

/**
 * 弹幕列表，新消息从底部加入，超出数量时移除最早的消息
 */
public class BarrageView extends LinearLayout  {

    /**
     * Kept from the constructor so addMessage can inflate rows.
     */
    private Context context;
    private boolean canAnimate = true;

    public BarrageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Bottom gravity keeps the newest rows against the bottom edge. The transition set here
     * animates every addView and removeViewAt made by the methods below.
     */
    private void init() {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setLayoutTransition(getAnim());
    }

    /**
     * Maximum rows kept; each append that pushes the count past it schedules one removal of the
     * oldest row.
     */
    private int maxNum = 10;

    /**
     * A new limit is enforced only by later appends. Rows already over a lowered limit stay until
     * the next appendItem call.
     */
    public void setmMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Milliseconds used both as the appear and disappear duration and as the wait before each
     * scheduled trim or height check.
     */
    private int delay = 150;

    public void addMessage(String message) {
        // Inflated with a null parent, so the row gets default layout params when addView attaches
        // it.
        View view = View.inflate(context, R.layout.barrage_item, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_info);
        tv_name.setText(message);

        appendItem(view);
    }

    /**
     * Accepts any view, not only rows from addMessage. Example with maxNum 10: the 11th append
     * makes the count 11, so a trim is scheduled. The height check is scheduled on every append,
     * and both run delay ms later on the UI thread.
     */
    public void appendItem(View view) {
        addView(view);
        if (getChildCount() > maxNum) {
            scheduleTrim();
        }
        scheduleHeightCheck();
    }

    /**
     * 最小高度和最大高度
     */
    private float minHeight = 0;
    private float maxHeight = 0;

    /**
     * The min and max bounds are taken from the oldest row. Once more than two rows exist, the
     * newest row is compared with minHeight. A shorter newest row removes the oldest and checks
     * again. A taller one, for example an 80 px two-line row against a 40 px minimum, removes
     * exactly one oldest row. An equal height removes nothing.
     */
    private void scheduleHeightCheck() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                float itemViewHeight = getChildAt(0).getMeasuredHeight();
                if (minHeight == 0 || minHeight > itemViewHeight) {
                    minHeight = itemViewHeight;
                }
                if (maxHeight == 0 || maxHeight < itemViewHeight) {
                    maxHeight = itemViewHeight;
                }

                if (getChildCount() > 2) {
                    float height = getChildAt(getChildCount() - 1).getMeasuredHeight();
                    if (height < minHeight) {
                        removeViewAt(0);
                        scheduleHeightCheck();
                    }
                    if (height > minHeight) {
                        removeViewAt(0);
                    }
                }
            }
        }, delay);
    }

    /**
     * The count is read again when the task runs, because other removals may have happened
     * meanwhile. At most one row goes per call, and one call is scheduled per over-limit append.
     */
    private void scheduleTrim() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > maxNum) {
                    removeViewAt(0);
                }
            }
        }, delay);
    }


    /**
     * Animators are built with no target, and LayoutTransition assigns the added or removed child
     * when it runs them. CHANGE_DISAPPEARING is enabled so siblings whose bounds change when a row
     * is removed also animate.
     */
    private LayoutTransition getAnim() {
        LayoutTransition lt = new LayoutTransition();

        lt.setAnimator(LayoutTransition.APPEARING, getAppearingAnimation());
        lt.setDuration(LayoutTransition.APPEARING, delay);
        lt.setStartDelay(LayoutTransition.APPEARING, 0);

        lt.setAnimator(LayoutTransition.DISAPPEARING, getDisappearingAnimation());
        lt.setDuration(LayoutTransition.DISAPPEARING, delay);
        lt.setStartDelay(LayoutTransition.APPEARING, 0);

        lt.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                Log.i("zyq","LayoutTransition:startTransition");
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                Log.i("zyq","LayoutTransition:endTransition");
                canAnimate = true;
            }
        });

        return lt;
    }

    /**
     * Grows the new row from zero to full size while fading it in, with all three properties
     * running together.
     */
    private Animator getAppearingAnimation() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(null, "ScaleY", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(null, "Alpha", 0.0f, 1.0f)
        );
        return set;
    }


    /**
     * Mirror of the appearing animation: the removed row shrinks to zero while fading out.
     */
    private Animator getDisappearingAnimation() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(null, "Alpha", 1.0f, 0.0f)
        );
        return set;
    }

    /**
     * The position holders run from 0 to 0 and only name the bounds properties. Scale dips from 1
     * to 0 and back, and rotation stays 0.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private Animator getDisappearingChangeAnimation() {
        PropertyValuesHolder pLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
        PropertyValuesHolder pRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 0f, 0f);
        Animator changeOut = ObjectAnimator.ofPropertyValuesHolder(null, pLeft, pTop, pRight,
                pBottom, pScaleX, pScaleY, pRotation);

        return changeOut;
    }

    /**
     * Uses the same placeholder bounds, with scale swelling to 3 and back to 1 and no rotation
     * holder.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private Animator getAppearingChangeAnimation() {
        PropertyValuesHolder pLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 3f, 1f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 3f, 1f);
        Animator changeIn = ObjectAnimator.ofPropertyValuesHolder(null, pLeft, pTop, pRight,
                pBottom, pScaleX, pScaleY);
        return changeIn;
    }
}
