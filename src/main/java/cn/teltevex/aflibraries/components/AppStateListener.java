/*
 * Callbacks for the app moving to the foreground or background.
 */
package cn.teltevex.aflibraries.components;

public interface AppStateListener {
    /**
     * 当程序切换到前台
     */
    void onForeground();

    /**
     * 当程序切换到后台
     */
    void onBackground();
}
