package com.privivo.cloudclass.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privivo.cloudclass.views.tabLayout.XTabLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

/**
 * Installing a downloaded APK, and tab strip styling: the support TabLayout's indicator spans a
 * whole tab, so these narrow each tab view (margins) until the indicator has the wanted width.
 */
public class Tools {

    public static void installApk(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.privivo.cloudclass.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Indicator a fixed 20 design units narrower than each tab on both sides.
     */
    public static void reflexTablayout(TabLayout tabLayout) {
        narrowTabs(tabLayout, -1);
    }

    /**
     * Indicator as wide as each tab's text.
     */
    public static void reflexTablayoutByText(TabLayout tabLayout) {
        narrowTabs(tabLayout, 0);
    }

    /**
     * Indicator as wide as each tab's text plus 5 design units on both sides.
     */
    public static void reflexTablayoutByText2(TabLayout tabLayout) {
        narrowTabs(tabLayout, AutoUtils.getPercentWidthSize(5));
    }

    /**
     * little: every tab, the selected one too, shows the normal text size until the next change
     * of selection.
     */
    public static void setTabTextLitle(XTabLayout tabLayout, boolean little) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.getView().setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    little || !tab.isSelected() ? tabLayout.getTextSize() : tabLayout.getTextSelectedSize());
        }
    }

    /**
     * textPadding < 0: fixed margins; otherwise the tab shrinks to its text plus textPadding.
     * Runs once the tab strip has its width.
     */
    private static void narrowTabs(final TabLayout tabLayout, final int textPadding) {
        final Runnable narrow = new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int count = strip.getChildCount();
                if (count == 0) return;
                int slot = tabLayout.getWidth() / count;
                for (int i = 0; i < count; i++) {
                    View tabView = strip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    int margin = AutoUtils.getPercentWidthSize(20);
                    if (textPadding >= 0) {
                        TextView text = findText(tabView);
                        int width = text == null ? slot : (int) text.getPaint().measureText(text.getText().toString()) + 2 * textPadding;
                        margin = Math.max(0, (slot - width) / 2);
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = 0;
                    params.weight = 1;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                }
            }
        };
        if (tabLayout.getWidth() > 0) {
            tabLayout.post(narrow);
            return;
        }
        tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getWidth() == 0) return;
                v.removeOnLayoutChangeListener(this);
                v.post(narrow);
            }
        });
    }

    private static TextView findText(View tabView) {
        if (tabView instanceof TextView) return (TextView) tabView;
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }
}
