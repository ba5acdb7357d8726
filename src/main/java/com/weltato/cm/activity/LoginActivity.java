/*
 * Login screen. signIn checks both fields and posts mobile and password. On code "200" it saves
 * uid, token, phone and the isLogin flag into UserUtil. It then re-runs HttpClient.init with those
 * values already stored and hands off to the inherited login. Because this screen is not
 * MainActivity, login closes it once a step screen opens.
 */
package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.R;
import com.weltato.cm.bean.loginBean.loginData;
import com.weltato.cm.bean.loginBean.loginJsonData;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.http.HttpClient;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

public class LoginActivity extends BaseActivity {
    private EditText mEdLoginName;
    private EditText mEdPassword;

    /**
     * Can start from any Context; BaseActivity calls it when an answer has code "403".
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Log in");
        mEdLoginName = findViewById(R.id.ed_login_name);
        mEdPassword = findViewById(R.id.ed_password);
    }

    /**
     * Logs in with the login name and password, stores the user and opens the current step.
     */
    public void signIn(final View view) {
        // The name is trimmed, so spaces alone count as empty. The password is kept exactly as
        // typed, spaces included.
        String name = mEdLoginName.getText().toString().trim();
        String password = mEdPassword.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastUtil.show("Please enter your mobile number and password");
            return;
        }
        // The login-name field is sent under the form key mobile.
        OkGo.<loginJsonData>post("https://api.lender.example//api/login/login")
                .params("mobile", name)
                .params("password", password)
                .execute(new CommonCallback<loginJsonData>(this) {
                    @Override
                    public loginJsonData convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), loginJsonData.class);
                    }

                    @Override
                    public void onSuccess(Response<loginJsonData> response) {
                        super.onSuccess(response);
                        loginJsonData body = response.body();
                        if (body == null) {
                            return;
                        }
                        // On any other code, the server's msg is shown and nothing is stored.
                        if (!"200".equals(body.getCode())) {
                            ToastUtil.show(body.getMsg());
                            return;
                        }
                        // On a "200" answer, data must be present; if data is null, getUid throws.
                        loginData data = body.getData();
                        UserUtil.getInstance().setStringValue("uid", data.getUid());
                        UserUtil.getInstance().setStringValue("token", data.getToken());
                        UserUtil.getInstance().setStringValue("phone", data.getMobile());
                        UserUtil.getInstance().setBooleanValue("isLogin", true);
                        // This must run after the three values are stored, so init sees the new
                        // token; swapping the order would init with the old values.
                        HttpClient.getInstance().init(getApplication());
                        // The tapped view is passed on unchanged; login does not read it.
                        login(view);
                    }
                });
    }
}
