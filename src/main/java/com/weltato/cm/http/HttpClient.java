package com.weltato.cm.http;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.weltato.cm.utils.UserUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets OkGo up on OkHttp. Every request carries the stored token, read when init runs, so init is
 * called again after log-in and log-out. The system property cm.server (a base URL such as
 * http://127.0.0.1:8080) sends every request to that server, path and query kept.
 */
public class HttpClient {
    private static final HttpClient sInstance = new HttpClient();

    public static HttpClient getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        final String token = UserUtil.getInstance().getStringValue("token");
        final HttpUrl server = HttpUrl.parse(System.getProperty("cm.server", ""));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        if (server != null) {
                            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                        }
                        return chain.proceed(request.newBuilder().url(url).header("token", token).build());
                    }
                })
                .build();
        OkGo.getInstance().init(application).setOkHttpClient(client);
    }
}
