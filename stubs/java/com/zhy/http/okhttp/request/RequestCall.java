/*
 * Enqueues the request and reports each outcome on the main thread with the fixed id 0, where
 * okhttputils passes the id set on the builder and also calls onBefore and onAfter around the
 * request.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall (not served): sends the built request through okhttp3 and
 * hands the outcome to the callback on the main thread. A null callback sends the request and
 * drops the answer.
 */
public class RequestCall {

    private static final int ID = 0;

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(final Callback callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response's code is : "
                                + response.code()));
                    } else if (callback != null) {
                        final Object result = callback.parseNetworkResponse(response, ID);
                        if (call.isCanceled()) {
                            sendError(callback, call, new IOException("Canceled"));
                            return;
                        }
                        OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, ID);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final Callback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }
}
