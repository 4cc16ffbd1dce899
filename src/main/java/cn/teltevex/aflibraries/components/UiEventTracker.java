/*
 * Singleton that fans page and button events out to its own listener list, with a millisecond
 * timestamp on each. Page events sent from here carry an empty previous page.
 * ActivityLifecycleMonitor keeps a separate list, so a listener that wants lifecycle-driven page
 * events must be added there as well.
 */
package cn.teltevex.aflibraries.components;

import java.util.ArrayList;

import cn.teltevex.aflibraries.utils.AppLogger;

/**
 * 此类追踪页面切换和按钮操作，并通知已注册的监听器
 * 在需要跟踪的Button上使用TrackedButton
 */

public class UiEventTracker {
    private static UiEventTracker instance = null;
    public static String activityIn = "activity_in";
    public static String activityOut = "activity_out";
    public static String actionDown = "action_down";
    /**
     * Called in insertion order; a listener added twice receives each event twice.
     */
    private ArrayList<TrackingListener> listeners;

    private UiEventTracker(  ){
        AppLogger.getInstance().d("初始化控件监听器");
        listeners = new ArrayList<>();
    }

    /**
     * Created lazily on the first call; TrackedButton reaches it this way on its first press.
     */
    public static UiEventTracker getInstance(  ){
        if( instance == null ){
            synchronized ( UiEventTracker.class ){
                instance = new UiEventTracker();
            }
        }

        return instance;
    }


    public void addListener( TrackingListener listener ){
        listeners.add( listener );
    }

    public void onActivityIn( String pageName ){
        for(int i = 0; i < listeners.size(); i++ ){
            listeners.get( i ).onActivityEvent( pageName, "", activityIn, System.currentTimeMillis() );
        }
    }

    public void onActivityOut( String pageName ){
        for(int i = 0; i < listeners.size(); i++ ){
            listeners.get( i ).onActivityEvent( pageName, "", activityOut, System.currentTimeMillis() );
        }
    }

    public void onActionDown( String pageName, String resourceName ){
        for(int i = 0; i < listeners.size(); i++ ){
            listeners.get( i ).onActionEvent( pageName, resourceName, actionDown, System.currentTimeMillis() );
        }
    }
}
