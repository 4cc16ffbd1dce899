package com.teltevex.wdyc_live.callback;

/**
 * Video events of LiveManager: onResult for an error, the render view's events when the remote
 * audio (and with it the main view) comes or goes, the sub view's when the sub stream comes or
 * goes.
 */
public interface LiveListener extends ResultCallback {
    void onRenderViewLoadSuccess();

    void onRenderViewLoadFailed();

    void onSubViewLoadSuccess();

    void onSubViewLoadFailed();
}
