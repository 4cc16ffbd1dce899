package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's TIMValueCallBack (chat service, not served).
 */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T data);
}
