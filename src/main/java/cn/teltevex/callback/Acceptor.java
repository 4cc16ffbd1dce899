/*
 * Callback taking data items of type T and, separately, log text.
 */
package cn.teltevex.callback;

/**
 * 接收处理数据源回调
 */
public interface Acceptor<T> {
    void accept(T t);
    void accept(String log);
}
