/*
 * Drives the monitoring components under Robolectric and checks the exact order of what they
 * report. Every listener appends a string to the events list, and JUnit makes a new instance for
 * each test, so each test starts from an empty list and asserts the whole printed sequence. The
 * first test runs two real activity lifecycles plus a touch on a TrackedButton. The second calls
 * the application's memory callbacks directly. The third sends connectivity broadcasts through
 * broadcast, which idles the main looper so each one is handled before the next.
 */
package cn.teltevex.aflibraries.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = AFApplication.class)
public class MonitorsTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Page events add only their type, while action events add type, resource and page, so a touch
     * shows up as "action_down button1 on android.app.Activity" beside bare activity_in entries.
     */
    private final TrackingListener tracking = new TrackingListener() {
        @Override
        public void onActivityEvent(String pageName, String lastPage, String eventType, long eventTime) {
            events.add(eventType);
        }

        @Override
        public void onActionEvent(String pageName, String resourceName, String eventType, long eventTime) {
            events.add(eventType + " " + resourceName + " on " + pageName);
        }
    };

    @Test
    public void lifecycleAndTrackedButtonsAreReported() {
        new ActivityLifecycleMonitor().register();
        // All four listeners are attached before any activity is built, so the expected trace
        // begins with the foreground event of the first start.
        ActivityLifecycleMonitor.addTrackingListener(tracking);
        ActivityLifecycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onForeground() {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        UiEventTracker.getInstance().addListener(tracking);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The button lives in the first activity, so that activity's class name is reported as the
        // page, and the resource is reported as button1 from android.R.id.button1.
        TrackedButton button = new TrackedButton(controller.get(), null);
        button.setId(android.R.id.button1);
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        controller.pause().stop();
        second.pause().stop();

        // one foreground for two started activities, one background when the last one stops
        assertEquals("[foreground, activity_in, activity_in, action_down button1 on android.app.Activity, activity_out, activity_out, background]", events.toString());
    }

    @Test
    public void memoryEventsReachTheCallbacks() {
        new MemoryMonitor().register();
        MemoryMonitor.addMemoryCallback(new MemoryCallback() {
            @Override
            public void onLowMemory() {
                events.add("low");
            }

            @Override
            public void onTrimMemory(int level) {
                events.add("trim " + level);
            }
        });
        // The trim level is passed through unchanged, so 20 comes back as "trim 20", right after
        // "low".
        AFApplication.application.onLowMemory();
        AFApplication.application.onTrimMemory(20);
        assertEquals("[low, trim 20]", events.toString());
    }

    /**
     * DetailedState.valueOf(state.name()) works for CONNECTED and DISCONNECTED because both enums
     * use those names; the shadow info gets subtype 0 and is marked available.
     */
    private void broadcast(String action, int type, NetworkInfo.State state) {
        Intent intent = new Intent(action);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        AFApplication.application.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before the next broadcast and before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkChangesReachTheListenersByType() {
        NetworkConnectChangedReceiver.addNetworkListener(new NetworkListener() {
            @Override
            public void onWifiDisconnected() {
                events.add("wifi off");
            }

            @Override
            public void onWifiConnected() {
                events.add("wifi on");
            }

            @Override
            public void onMobileDisconnected() {
                events.add("mobile off");
            }

            @Override
            public void onMobileConnected() {
                events.add("mobile on");
            }
        });
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        // Only the first two broadcasts produce callbacks: an ethernet change and a Wi-Fi
        // NETWORK_STATE_CHANGED_ACTION add nothing, which the two-entry assertion checks.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals("[wifi on, mobile off]", events.toString());
    }
}
