package com.weltato.cm;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.weltato.cm.http.HttpClient;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

/**
 * Sets up what the screens use before any of them opens.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserUtil.init(this);
        ToastUtil.init(this);
        HttpClient.getInstance().init(this);
        FacebookSdk.sdkInitialize(this);
    }
}
