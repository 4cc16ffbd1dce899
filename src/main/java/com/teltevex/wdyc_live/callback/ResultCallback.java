/*
 * Reports an outcome as a numeric code, a message and a Bundle of extras.
 */
package com.teltevex.wdyc_live.callback;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int code, String msg, Bundle extra);
}
