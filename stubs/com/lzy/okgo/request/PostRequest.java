// Stand-in for OkGo's PostRequest (not the real package): sends the params as a form body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return newBuilder().url(url).post(form.build()).build();
    }
}
