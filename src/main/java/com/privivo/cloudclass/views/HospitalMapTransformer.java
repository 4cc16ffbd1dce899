package com.privivo.cloudclass.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery effect: the centred page is full size, its neighbours shrink and fade.
 */
public class HospitalMapTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setScaleY(1f - (1f - MIN_SCALE) * distance);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
