/*
 * Frame layout that builds two white 280 px DragViewGroup boxes when constructed, one at the right
 * and one at the left, each tagged with a fixed id. Both getters find the boxes by those ids.
 * onLayout lets FrameLayout place the children by gravity and then re-applies each box's stored
 * bounds. This keeps a dragged box where the user left it across relayouts.
 */
package com.teltevex.wdyc_live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包含两个可拖动 DragViewGroup 的容器
 */
public class DragContainer extends FrameLayout {
    /**
     * Held for creating the two children in initViews.
     */
    private Context context;

    public DragContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * Sizes are raw pixels, so each box is 280 px square at any screen density. Gravity without a
     * vertical part leaves both boxes at the top. The DragViewGroup constructor casts the context
     * to Activity, so this container must be built with an Activity context.
     */
    @SuppressLint("ResourceType")
    private void initViews() {
        DragViewGroup parent = new DragViewGroup(context);
        parent.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        parent.setId(10000);
        LayoutParams docViewParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        docViewParams.height = 280;
        docViewParams.width = 280;
        docViewParams.gravity = Gravity.RIGHT;

        addView(parent, docViewParams);

        DragViewGroup parent1 = new DragViewGroup(context);
        parent1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        parent1.setId(20000);
        LayoutParams docViewParams1 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        docViewParams1.height = 280;
        docViewParams1.width = 280;
        docViewParams1.gravity = Gravity.LEFT;

        addView(parent1, docViewParams1);
    }


    /**
     * 获取第一个拖动控件
     */
    @SuppressLint("ResourceType")
    public DragViewGroup getDragViewGroup() {
        return (DragViewGroup) findViewById(10000);
    }

    /**
     * 获取第二个拖动控件
     */
    @SuppressLint("ResourceType")
    public DragViewGroup getDragViewGroup2() {
        return (DragViewGroup) findViewById(20000);
    }

    /**
     * super places the children by gravity first. Then any child whose stored left or right is
     * non-zero is moved back to its own bounds; for example, left 300 and right 580 survive a
     * relayout. When both are 0 the child has not been moved yet, so the gravity placement stands.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof DragViewGroup) {
                DragViewGroup childView = ((DragViewGroup) getChildAt(i));

                if (childView.left != 0 || childView.right != 0) {
                    if (childView instanceof DragViewGroup) {
                        childView.layout(childView.left, childView.top, childView.right, childView.bottom);
                    }
                }
            }
        }
    }
}
