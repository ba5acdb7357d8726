// Stand-in for OkGo's GetRequest (not the real package): appends the params to the query string.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder query = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null) {
                query.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return newBuilder().url(query.build()).get().build();
    }
}
