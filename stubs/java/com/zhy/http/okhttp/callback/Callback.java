package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback (not served): parseNetworkResponse runs on the network
 * thread; inProgress, onError and onResponse run on the main thread.
 */
public abstract class Callback {

    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);
}
