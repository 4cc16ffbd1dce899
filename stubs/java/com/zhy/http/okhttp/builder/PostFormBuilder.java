/*
 * Posts the added files as a multipart form; with none, MultipartBody.build() throws, while
 * okhttputils sends a url-encoded form.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' PostFormBuilder (not served): a multipart form POST of the added files.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<Object[]> mFiles = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        mFiles.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] part : mFiles) {
            String filename = (String) part[1];
            String type = URLConnection.guessContentTypeFromName(filename);
            if (type == null) {
                type = "application/octet-stream";
            }
            body.addFormDataPart((String) part[0], filename, RequestBody.create(MediaType.parse(type), (File) part[2]));
        }
        return builder.post(body.build()).build();
    }
}
