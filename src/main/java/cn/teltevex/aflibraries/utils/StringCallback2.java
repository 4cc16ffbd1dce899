package cn.teltevex.aflibraries.utils;

/**
 * @描述 String 类型回调方法
 *
 */

public interface StringCallback2 {

    /**
     * Delivers a single String result to the caller.
     */
    void onResult(String param);

}
