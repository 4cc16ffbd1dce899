package com.privivo.cloudclass.bean;

/**
 * Alipay order info: data is the signed order string handed to PayTask.payV2.
 */
public class AliPayDataBean {
    private String data;

    public String getData() {
        return data;
    }
}
