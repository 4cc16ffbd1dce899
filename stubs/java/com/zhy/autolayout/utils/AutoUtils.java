package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AutoLayout's AutoUtils (com.zhy autolayout, not served): scales sizes given in
 * design pixels of a 375 x 667 design to the screen (the app's callers size full-width images at
 * 375). It reads the system display, so it works without an activity, e.g. in a field initialiser.
 */
public class AutoUtils {

    private static final int DESIGN_WIDTH = 375;
    private static final int DESIGN_HEIGHT = 667;

    /**
     * Scales the view's size, padding and margins.
     */
    public static void auto(View view) {
        autoSize(view);
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = getPercentWidthSize(params.leftMargin);
            params.topMargin = getPercentHeightSize(params.topMargin);
            params.rightMargin = getPercentWidthSize(params.rightMargin);
            params.bottomMargin = getPercentHeightSize(params.bottomMargin);
        }
    }

    /**
     * Scales the fixed width and height of the view's layout params (match/wrap are kept).
     */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = getPercentWidthSize(params.width);
        }
        if (params.height > 0) {
            params.height = getPercentHeightSize(params.height);
        }
    }

    public static int getPercentWidthSize(int val) {
        return (int) (val * 1.0f / DESIGN_WIDTH * screen().widthPixels);
    }

    public static int getPercentHeightSize(int val) {
        return (int) (val * 1.0f / DESIGN_HEIGHT * screen().heightPixels);
    }

    public static float getPercentHeight1px() {
        return screen().heightPixels * 1.0f / DESIGN_HEIGHT;
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
