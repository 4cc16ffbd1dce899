/*
 * Registrable that derives foreground and background state, plus page-transition events, from the
 * activity lifecycle. A started-activity counter inside the callbacks detects the first start and
 * the last stop. currentPage carries the previously paused activity into the next resume and pause
 * events. Listeners live in static collections shared by every instance, while register() attaches
 * this instance's callbacks to AFApplication.application, which must already be set.
 */
package cn.teltevex.aflibraries.components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.teltevex.aflibraries.utils.AppLogger;

public class ActivityLifecycleMonitor implements Registrable {
    public static String activityIn = "activity_in";
    public static String activityOut = "activity_out";
    /**
     * Keyed by listener class name, so registering a second instance of the same class replaces
     * the first. Iteration order over the values is not defined.
     */
    private static Map<String, AppStateListener> appStateListeners = new HashMap<>();
    private static ArrayList<TrackingListener> trackingListeners = new ArrayList<>();

    String currentPage;

    public ActivityLifecycleMonitor( ){
        AppLogger.getInstance().d("初始化activity监听器");
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count moving from 0 to 1 means the app came to the foreground, and the previous
            // page resets to "Home". Switching between activities does not drop the count to 0,
            // because the next activity starts before the old one stops.
            if( startedCount == 0 ){
                dispatchAppState( true );
                currentPage = "Home";
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

            for( TrackingListener listener : trackingListeners ){
                listener.onActivityEvent( activity.getClass().getName(), currentPage, activityIn, System.currentTimeMillis() );
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for( TrackingListener listener : trackingListeners ){
                listener.onActivityEvent( activity.getClass().getName(), currentPage, activityOut, System.currentTimeMillis() );
            }
            // Worked example: A resumes and sends (A, Home, in); A pauses, sends (A, Home, out)
            // and sets currentPage to A; then B resumes and sends (B, A, in).
            currentPage = activity.getClass().getName();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if( startedCount == 0 ){
                dispatchAppState( false );
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void register() {
        AFApplication.application.registerActivityLifecycleCallbacks( lifecycleCallbacks );
    }

    public static void registerAppStateListener( AppStateListener listener ){
        String className = listener.getClass().getName();
        appStateListeners.put( className, listener );
    }

    public static void addTrackingListener( TrackingListener listener ){
        trackingListeners.add( listener );
    }

    /**
     * 通知程序前后台切换
     * @param isForeground true表示切换到前台，false表示切换到后台
     */
    private void dispatchAppState( Boolean isForeground ){
        if( isForeground ){
            AppLogger.getInstance().d("切换程序到前台");
            for( AppStateListener stateListener : appStateListeners.values() ){
                stateListener.onForeground();
            }
        }else {
            AppLogger.getInstance().d("切换程序到后台");
            for( AppStateListener stateListener : appStateListeners.values() ){
                stateListener.onBackground();
            }
        }
    }
}
