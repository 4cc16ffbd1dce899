package com.privivo.cloudclass.utils;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * The loading placeholder: a grey spinner turning in the given view.
 */
public class LoadingViewUtils {

    /**
     * Shows a spinner image in the view and turns the whole view continuously around its own
     * centre, until the animation is cleared elsewhere.
     */
    public static void loadPlaceholder(ImageView imageView) {
        // 40 design units square, grey, with 10 bars.
        imageView.setImageBitmap(CommonUtils.createSpinnerBitmap(AutoUtils.getPercentWidthSize(40), Color.GRAY, 10));
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        // One full turn every 1.4 seconds at constant speed, repeating without end.
        rotate.setDuration(1400);
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }
}
