/*
 * Draws an ImageView's content clipped to a rounded rectangle that covers the whole view. Each
 * onDraw rebuilds the clip path from the current width and height, then lets ImageView draw inside
 * it.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zhy.autolayout.utils.AutoUtils;

public class RoundCornerImageView extends ImageView {
    /**
     * Computed once, when the view is created, from AutoUtils' scaled width size for 5; later size
     * changes do not alter it.
     */
    private float mCornerSize = AutoUtils.getPercentWidthSize(5);

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        RectF rectF = new RectF(rect);
        path.addRoundRect(rectF, mCornerSize, mCornerSize, Path.Direction.CCW);

        // REPLACE discards any clip already on the canvas instead of intersecting with it. The
        // clip must be set before super.onDraw so the image is drawn inside it.
        canvas.clipPath(path, Region.Op.REPLACE);

        super.onDraw(canvas);
    }

}
