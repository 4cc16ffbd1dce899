/*
 * Outcome of one request: a response, a send error, or a timeout.
 */
package cn.teltevex.aflibraries.network.callback;

public interface ResponseCallback<T> {

    void onResponse(T response);

    // 发送请求出错
    void onError();

    // 客户端接收返回超时
    void onTimeout();
}
