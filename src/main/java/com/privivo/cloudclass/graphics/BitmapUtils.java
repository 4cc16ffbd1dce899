package com.privivo.cloudclass.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * A filled circle (an oval when width and height differ) of the given colour.
     */
    public static Bitmap createCircleBitmap(Context context, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawOval(new RectF(0, 0, width, height), paint);
        return bitmap;
    }
}
