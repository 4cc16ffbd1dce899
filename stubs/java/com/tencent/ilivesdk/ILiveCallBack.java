package com.tencent.ilivesdk;

/**
 * Stand-in for ILive's ILiveCallBack (video room SDK, not served): the outcome of a call.
 */
public interface ILiveCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
