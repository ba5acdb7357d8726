// Stand-in for OkGo's base request (not the real package): params, headers and execute() on OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** The OkHttp request for url, params and headers; built on the main thread. */
    protected abstract okhttp3.Request buildRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null) {
                builder.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder;
    }

    /**
     * Accepts a callback of any type (the app also writes OkGo.post(url) without a type).
     * onStart on the main thread, convertResponse on the OkHttp thread, then onSuccess or onError
     * and onFinish on the main thread.
     */
    @SuppressWarnings("unchecked")
    public <C> void execute(final Callback<C> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request<C, ? extends Request>) (Request) Request.this);
                send(callback, handler);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }

    private <C> void send(final Callback<C> callback, final Handler handler) {
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            finish(callback, handler, Response.<C>error(e), false);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, handler, Response.<C>error(e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<C> result;
                boolean ok = false;
                try {
                    // Any status outside 200–299 becomes an error here. OkGo itself sends only 404
                    // and 5xx answers to onError, and passes other codes such as 400 to
                    // convertResponse.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    result = Response.success(callback.convertResponse(raw));
                    ok = true;
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                finish(callback, handler, result, ok);
            }
        });
    }

    private static <C> void finish(final Callback<C> callback, Handler handler,
                                   final Response<C> result, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ok) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
