package com.zhy.http.okhttp.builder;

import okhttp3.Request;

/**
 * Stand-in for okhttputils' GetBuilder (not served): a GET request.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.get().build();
    }
}
