package com.weltato.cm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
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

    /** A photo as the app uploads it. */
    protected static final String IMG = "data:image/jpg;base64,/9j/4AAQSkZJRg==";

    /** Moves user 9000000001 on the stand-in to the given step by the requests that the app sends. */
    protected void reachStep(String token, int step) throws IOException {
        if (step > 1) {
            post(token, "/api/upload/uploadIDImage", "img", IMG, "side", "1");
            post(token, "/api/upload/uploadIDImage", "img", IMG, "side", "2");
        }
        if (step > 2) {
            post(token, "/api/index/basic_info", "Name", "Asha Rao", "Email", "asha@mail.in", "Address", "MG Road");
        }
        if (step > 3) {
            post(token, "/api/index/may_quota");
        }
    }

    /** Taps the shown view whose text is the given one, as a user would (android:onClick included). */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the next activity that the app starts, permission requests aside, and returns its intent. */
    protected static Intent waitForStart() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction()));
        return started[0];
    }

    /** Waits until every request the app has sent is answered and its callback has run. */
    protected static void settle() {
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
