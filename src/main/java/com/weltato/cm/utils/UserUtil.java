package com.weltato.cm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored values (uid, token, phone, isLogin, is_vip and the step values), kept in
 * SharedPreferences. A missing String reads "" and a missing boolean reads false.
 */
public class UserUtil {
    private static UserUtil sInstance;
    private final SharedPreferences mSp;

    private UserUtil(Context context) {
        mSp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new UserUtil(context);
    }

    public static UserUtil getInstance() {
        return sInstance;
    }

    public String getStringValue(String key) {
        return mSp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return mSp.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
