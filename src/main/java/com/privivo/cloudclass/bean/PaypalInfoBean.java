package com.privivo.cloudclass.bean;

/**
 * PayPal order info: data is the URL of the PayPal page.
 */
public class PaypalInfoBean {
    private String data;

    public String getData() {
        return data;
    }
}
