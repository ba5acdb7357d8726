/*
 * Shows short toasts from anywhere through a Context stored once by init, so show needs init to
 * have run first.
 */
package com.weltato.cm.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void show(String s) {
        Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
    }
}
