/*
 * Receives timestamped page events, with the previous page, and button events, with the resource
 * name.
 */
package cn.teltevex.aflibraries.components;

public interface TrackingListener {
    void onActivityEvent( String pageName, String lastPage, String eventType, long eventTime );
    void onActionEvent( String pageName, String resourceName, String eventType, long eventTime );

}
