/*
 * Builds Glide 3 requests for URLs and files with a fixed placeholder, error image and target size
 * per call. Every width and height passes through px first, so override gets a pixel size and
 * Glide decodes at display size, not at the source resolution. glide() prefers the context stored
 * by init and otherwise uses the view's application context, so requests are tied to the
 * application rather than to an activity. loadRoundImage adds the private RoundCorners
 * transformation after a centre crop, and loadPlaceholder hands the view to LoadingViewUtils.
 */
package com.privivo.cloudclass.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.privivo.cloudclass.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

/**
 * Image loading on Glide 3. Widths and heights are in design units (375 = the screen width).
 */
public class ImageLoader {

    /**
     * Set once by init; null until then, in which case each request takes the view's application
     * context.
     */
    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    private static RequestManager glide(ImageView view) {
        return Glide.with(sContext != null ? sContext : view.getContext().getApplicationContext());
    }

    private static int px(int designUnits) {
        // Design units become pixels through AutoUtils, raised to at least 1 so override never
        // gets 0.
        return Math.max(1, AutoUtils.getPercentWidthSize(designUnits));
    }

    public static void loadImage(String url, int width, int height, ImageView view) {
        // R.raw.icon_default is used both while loading and when the load fails.
        glide(view).load(url).placeholder(R.raw.icon_default).error(R.raw.icon_default)
                .override(px(width), px(height)).into(view);
    }

    public static void loadImageWithError(String url, int width, int height, ImageView view, int errorRes) {
        glide(view).load(url).placeholder(errorRes).error(errorRes).override(px(width), px(height)).into(view);
    }

    public static void loadImageWithSize(String url, int width, int height, ImageView view, int placeholderRes, int fadeMs) {
        glide(view).load(url).placeholder(placeholderRes).error(placeholderRes).crossFade(fadeMs)
                .override(px(width), px(height)).into(view);
    }

    public static void loadRoundImage(String url, int width, int height, ImageView view, int placeholderRes, int fadeMs) {
        Context context = view.getContext();
        glide(view).load(url).placeholder(placeholderRes).error(placeholderRes).crossFade(fadeMs)
                .override(px(width), px(height))
                .bitmapTransform(new CenterCrop(context), new RoundCorners(context, px(4))).into(view);
    }

    /**
     * Without a fade, so round views get the plain bitmap.
     */
    public static void loadUrlImage(String url, int width, int height, ImageView view, int errorRes) {
        glide(view).load(url).placeholder(errorRes).error(errorRes).dontAnimate()
                .override(px(width), px(height)).into(view);
    }

    public static void loadFileImage(File file, ImageView view) {
        glide(view).load(file).dontAnimate().into(view);
    }

    public static void loadPlaceholder(ImageView view) {
        LoadingViewUtils.loadPlaceholder(view);
    }

    private static class RoundCorners extends BitmapTransformation {
        /**
         * Corner radius in pixels; it is already converted by px when passed in.
         */
        private final int mRadius;

        RoundCorners(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Reuses a pooled bitmap of the source's size when there is one. The result keeps the
            // source's size, since the centre crop before it has already fitted it.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source's pixels inside the rounded rectangle, so everything
            // outside the corners is left transparent.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 puts this id in its cache key, so each radius is cached separately.
            return "RoundCorners" + mRadius;
        }
    }
}
