/*
 * Reports whether remote audio and the sub stream are available, both in one call.
 */
package com.teltevex.wdyc_live.callback;

public interface ToggleCallback {
    void onAvailabilityChanged(boolean audioAvailable, boolean subStreamAvailable);
}
