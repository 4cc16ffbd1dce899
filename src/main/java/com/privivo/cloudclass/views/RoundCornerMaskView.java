/*
 * Paints a translucent dark band over the lower part of its own area, inside the same
 * rounded-rectangle clip as the image view. The view draws no other content.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

public class RoundCornerMaskView extends View {
    private float mCornerSize = AutoUtils.getPercentWidthSize(5);

    public RoundCornerMaskView(Context context) {
        super(context);
    }

    public RoundCornerMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        RectF rectF = new RectF(rect);
        path.addRoundRect(rectF, mCornerSize, mCornerSize, Path.Direction.CCW);

        // The rounded clip is set first, so the band below keeps rounded bottom corners.
        canvas.clipPath(path, Region.Op.REPLACE);


        //画底部阴影
        canvas.save();
        // The band runs from AutoUtils' scaled height size for 68 down to the bottom; if that
        // offset is past the view's height, the clip is empty and nothing is drawn.
        canvas.clipRect(0,AutoUtils.getPercentHeightSize(68),getWidth(),getHeight());
        canvas.drawColor(Color.parseColor("#55000000"));
        // Restoring drops the band clip so that it does not persist past this draw.
        canvas.restore();
    }

}
