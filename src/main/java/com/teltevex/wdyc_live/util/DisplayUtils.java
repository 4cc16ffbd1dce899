/*
 * Reads screen facts from resources: the current orientation, mapped to an ActivityInfo constant,
 * and the display size in pixels.
 */
package com.teltevex.wdyc_live.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) while the screen is landscape, else
     * SCREEN_ORIENTATION_PORTRAIT.
     */
    public static int getScreenOrientation(Activity activity) {
        // Any configuration other than landscape, including an undefined one, maps to portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, as the current configuration reports them.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
