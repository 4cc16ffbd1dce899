/*
 * Supplies the three full-screen pages of the first-run guide, each an ImageView created on demand
 * from a raw image resource. instantiateItem adds a page to the ViewPager and destroyItem removes
 * it, with the view itself serving as the page key. Only the last page reacts to taps, handing
 * control back to GuideActivity so it can move on.
 */
package com.privivo.cloudclass.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.GuideActivity;
import com.privivo.cloudclass.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuidePagerAdapter extends PagerAdapter {
    private GuideActivity mActivity;
    /**
     * Page order follows this array; getCount and the last-page check both read its length.
     */
    private int[] mDrawables = new int[]{R.raw.icon_guide_one, R.raw.icon_guide_two, R.raw.icon_guide_three};

    public GuidePagerAdapter(GuideActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mDrawables.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView guide = new ImageView(container.getContext());
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is computed by CommonUtils from the screen width and from the display
        // height plus the status bar height.
        options.inSampleSize = CommonUtils.calculateInSampleSize(options, CommonUtils.getScreenWidth(container.getContext()),
                CommonUtils.getDefaultDisplayWidth(container.getContext()) + CommonUtils.getStatusBarHeight(container.getContext()));
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = mActivity.getResources().openRawResource(mDrawables[position]);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        guide.setImageBitmap(bitmap);
        container.addView(guide);
        // Tapping the final page calls toMainActivity; the earlier pages can only be swiped.
        if (position == mDrawables.length -1) {
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.toMainActivity();
                }
            });
        }
        return guide;
    }
}
