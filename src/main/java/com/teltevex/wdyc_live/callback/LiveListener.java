package com.teltevex.wdyc_live.callback;

/**
 * Video events of LiveManager: onResult for an error, onConnected/onReconnecting when the remote
 * audio (and with it the main view) comes or goes, onDisconnected/onError when the sub stream
 * comes or goes.
 */
public interface LiveListener extends ResultCallback {
    void onConnected();

    void onReconnecting();

    void onDisconnected();

    void onError();
}
