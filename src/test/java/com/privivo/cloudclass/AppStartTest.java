/*
 * Drives the app's start-up screens under Robolectric against stub servers started once per class:
 * the splash, the first-run guide, MainActivity's tab bar and Back key, a push click and a deep
 * link. afterSplash runs the splash and returns the Intent it started, and main builds that screen
 * and waits until its requests have settled, so tests chain them as main(afterSplash(launcher())).
 * Tests that set "has_guide_user" skip the guide and reach Main directly.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.activities.GuideActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.MipushActivity;
import com.privivo.cloudclass.activities.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start, Main's tabs and Back, a push click, a deep link. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Before
    public void freshTask() throws Exception {
        // the activity list is static and outlives each test's application
        CloudClassApplication.mTaskActivityList.clear();
    }


    /** Runs the splash for its 1 s and gives the screen it starts. */
    static Intent afterSplash(Intent launch) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // the splash image is the window background
        assertTrue(splash.get().getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        // Idling exactly one virtual second runs the splash's delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null when nothing was started; callers then fail on getComponent.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Only a finishing splash is destroyed, which completes its lifecycle before the next
        // screen is built.
        if (splash.get().isFinishing()) splash.destroy();
        return next;
    }

    static Intent launcher() {
        // The launch Intent the package manager resolves for this package, as the home screen
        // would send it.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    /** Main as Splash starts it, after its version check has answered. */
    static MainActivity main(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Main counts as ready only when it is in the task list and its request list has drained,
        // so tests see every answer already applied.
        waitFor(() -> CloudClassApplication.mTaskActivityList.contains(main) && !hasPendingRequests(main));
        return main;
    }

    static boolean hasPendingRequests(Activity activity) {
        try {
            // mConnectNetList is private to BaseActivity, so it is read by reflection; a null or
            // empty list means no request is pending.
            java.lang.reflect.Field f = com.privivo.cloudclass.activities.BaseActivity.class.getDeclaredField("mConnectNetList");
            f.setAccessible(true);
            java.util.List<?> list = (java.util.List<?>) f.get(activity);
            return list != null && !list.isEmpty();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once as an AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstRunShowsTheGuideOnceThenMain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudClassAppLike);
        Intent guideIntent = afterSplash(launcher());
        // No guide flag is set in this test, so the first start leads to GuideActivity.
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // CloudClassApplication.onCreate registered its activity list
        assertTrue(CloudClassApplication.mTaskActivityList.contains(guide));
        ViewPager pager = guide.findViewById(R.id.activity_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting the third page and idling lets ViewPager attach it; the loop keeps the last
        // child that has a click listener.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        // If no child had a click listener, last is still null and this throws
        // NullPointerException.
        last.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // not shown again: the next start goes straight to Main
        CloudClassApplication.mTaskActivityList.clear();
        // The list is cleared again so this second launch starts as the first did; the guide must
        // have recorded itself as shown.
        assertEquals(MainActivity.class.getName(), afterSplash(launcher()).getComponent().getClassName());
    }

    /** The tab bar's view (fragments hold views with the same ids). */
    static <T extends View> T tab(Activity main, int holder, int id) {
        return main.findViewById(holder).findViewById(id);
    }

    private static int color(Activity main, int holder, int id) {
        return ((TextView) tab(main, holder, id)).getCurrentTextColor();
    }

    private static int icon(Activity main, int holder, int id) {
        // Compares icons by the resource id the bitmap was decoded from, such as
        // R.drawable.icon_sort_selected, not by pixels.
        return shadowOf(((BitmapDrawable) ((ImageView) tab(main, holder, id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        // Marks the guide as seen, so the splash starts Main.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_guide_user", true);
        MainActivity main = main(afterSplash(launcher()));
        int selected = main.getResources().getColor(R.color.main_color);
        int normal = main.getResources().getColor(R.color.assist_one_color);
        // At start the first tab's label uses main_color and the others assist_one_color.
        assertEquals(selected, color(main, R.id.ll_first_page_holder, R.id.tv_first_page));
        assertEquals("首页", ((TextView) tab(main, R.id.ll_first_page_holder, R.id.tv_first_page)).getText().toString());
        assertEquals(normal, color(main, R.id.ll_sort_holder, R.id.tv_sort));

        main.findViewById(R.id.ll_sort_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, color(main, R.id.ll_sort_holder, R.id.tv_sort));
        assertEquals(normal, color(main, R.id.ll_first_page_holder, R.id.tv_first_page));
        assertEquals(R.drawable.icon_sort_selected, icon(main, R.id.ll_sort_holder, R.id.iv_sort));
        assertEquals(R.drawable.icon_first_page_normal, icon(main, R.id.ll_first_page_holder, R.id.iv_first_page));
        // Fragments are found by tag; "srot" is the sort tab's tag as the activity uses it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("srot").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("first_page").isVisible());

        main.findViewById(R.id.ll_my_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_my_selected, icon(main, R.id.ll_my_holder, R.id.iv_my));
        assertEquals(R.drawable.icon_sort_normal, icon(main, R.id.ll_sort_holder, R.id.iv_sort));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("srot").isVisible());

        // Back: a toast first; a second Back after 2 s only toasts again; within 2 s it leaves
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Timeline: the press at 0 s toasts; the one at 2.1 s falls outside the window and only
        // toasts; the one at 3.6 s is 1.5 s after the previous press and finishes Main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushClickOpensMainWhichJumpsToTheCourse() throws Exception {
        // pushType "01" with value "101" must end in course 101's details.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MipushActivity.class)
                .putExtra("body", "{\"extra\":{\"param\":{\"pushType\":\"01\",\"value\":\"101\"}}}");
        MipushActivity mipush = Robolectric.buildActivity(MipushActivity.class, push).setup().get();
        // Two virtual seconds cover MipushActivity's wait before it starts Main and finishes
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toMain = shadowOf(mipush).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(mipush.isFinishing());

        MainActivity main = main(toMain);
        // Main forwards the push extras on start, so its first started Intent opens
        // ClassDetailsActivity with course_id 101.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("course_id", 0));
    }

    @Test
    public void deepLinkOpensMainWhichOpensItsTarget() throws Exception {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_guide_user", true);
        // type=02 with value=1 must end in CourseListActivity with category 1; the link targets
        // SplashActivity explicitly.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudclass://jump?type=02&value=1"));
        link.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Intent toMain = afterSplash(link);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = main(toMain);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("category", 0));
        // Main starts the target only once.
        assertNull(shadowOf(main).getNextStartedActivity());

        // with Main running, the link goes straight to its target and the splash closes
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CourseListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
