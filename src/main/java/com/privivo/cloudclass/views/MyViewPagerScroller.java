/*
 * Puts this scroller in place of ViewPager's private scroller by reflection, so that every page
 * animation runs for mDuration and the duration the pager asks for is ignored.
 */
package com.privivo.cloudclass.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Makes a ViewPager's page changes last mDuration ms, by putting this scroller in its place.
 */
public class MyViewPagerScroller extends Scroller {

    private int mDuration = 250;

    public MyViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The pager passes its own computed duration here; it is replaced by mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void acttchToViewPager(ViewPager viewPager) {
        try {
            // The field is looked up by name. If it is missing or cannot be set, the exception is
            // printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
