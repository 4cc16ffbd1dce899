/*
 * Frame layout that first places its children normally and then moves each DragViewGroup child
 * back to the bounds it stored when last dragged, snapped or switched to full screen. This stops a
 * relayout from undoing the user's move.
 */
package com.teltevex.wdyc_live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 布局时保持子 DragViewGroup 拖动后的位置
 */
public class LiveLayout extends FrameLayout {
    private Context context;

    public LiveLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof DragViewGroup) {
                DragViewGroup childView = ((DragViewGroup) getChildAt(i));

                // When left and right are both 0 the child has not been moved yet and keeps its
                // gravity position. Otherwise its stored bounds, for example left 300 and right
                // 580, replace that position.
                if (childView.left != 0 || childView.right != 0) {
                    if (childView instanceof DragViewGroup) {
                        childView.layout(childView.left, childView.top, childView.right, childView.bottom);
                    }
                }
            }
        }
    }
}
