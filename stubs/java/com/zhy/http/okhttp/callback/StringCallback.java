package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for okhttputils' StringCallback (not served): the body as a String. Callers override
 * either onResponse(Object, int) or onResponse(String, int); the call reaches the Object form,
 * which hands on to the String form unless overridden.
 */
public abstract class StringCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }
}
