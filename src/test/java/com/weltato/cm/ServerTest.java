package com.weltato.cm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltato.cm.http.HttpClient;
import com.weltato.cm.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import lender.server.LenderServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs each test against a fresh lender-server stand-in on a free port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected LenderServer server;
    protected String base;

    @Before
    public void startServer() throws IOException {
        server = LenderServer.start(0);
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("cm.server", base);
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends a form post straight to the stand-in as the given token, as another client would. */
    protected JSONObject post(String token, String path, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(base + path).header("token", token).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Logs the user in on the stand-in and stores it the way LoginActivity does; returns the token. */
    protected String logIn(String mobile, String password) throws IOException {
        JSONObject data = post("", "/api/login/login", "mobile", mobile, "password", password).getJSONObject("data");
        UserUtil.getInstance().setStringValue("uid", data.getString("uid"));
        UserUtil.getInstance().setStringValue("token", data.getString("token"));
        UserUtil.getInstance().setStringValue("phone", data.getString("mobile"));
        UserUtil.getInstance().setBooleanValue("isLogin", true);
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        return data.getString("token");
    }

    /** Runs the main looper until the condition holds, the app's requests answering meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
