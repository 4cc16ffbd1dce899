package com.teltevex.wdyc_live.callback;

/**
 * Reports a visibility change together with whether the screen is portrait.
 */
public interface ToggleListener {
    void onVisibilityChanged(boolean isPortrait, boolean isVisibility);
}
