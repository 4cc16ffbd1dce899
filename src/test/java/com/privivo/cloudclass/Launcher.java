package com.privivo.cloudclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric is the phone. It brings up the replacement servers, the Application named
 * in the manifest and the launcher activity, then runs the main looper like a phone, follows each activity
 * the app starts, prints each screen's activity and texts and saves a PNG of it under target/screens/. Where
 * a screen is a pager (the guide), it swipes to the last page and taps it as a user would. Not a test: the
 * default test run leaves it out (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        Servers.start();
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; screen < 10 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = run(activity);
        }
    }

    /** Runs the screen for up to 5 s of the phone's time and gives the next activity it starts, if any. */
    private Intent run(Activity activity) throws Exception {
        boolean paged = false;
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                show(activity);
                return shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            ViewPager pager = find(root, ViewPager.class);
            if (step == 49 && !paged && pager != null && pager.getHeight() > root.getHeight() / 2) {
                // a full-screen pager: the user swipes through it and taps the last page
                paged = true;
                step = 0;
                for (int page = pager.getCurrentItem(); page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    show(activity);
                }
                for (int i = 0; i < pager.getChildCount(); i++) {
                    pager.getChildAt(i).performClick();
                }
            }
        }
        show(activity);
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
