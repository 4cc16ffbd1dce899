/*
 * Clips the image to a circle. The normal image is drawn into an offscreen layer, and then the
 * area outside a circle path is erased with a CLEAR paint; the path is rebuilt whenever the size
 * changes.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside the largest circle that fits it, whatever its scale type.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mOutside = new Path();
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // INVERSE_WINDING makes the path cover everything except the circle, so drawing it erases
        // only the corners.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOutside.reset();
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60).
        mOutside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps CLEAR from punching through to whatever lies beneath the view;
        // restoring the layer composites the circular result.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // Clears everything outside the circle.
        canvas.drawPath(mOutside, mClearPaint);
        canvas.restoreToCount(count);
    }
}
