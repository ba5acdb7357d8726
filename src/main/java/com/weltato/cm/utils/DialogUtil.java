package com.weltato.cm.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class DialogUtil {

    /**
     * A dialog without a title showing the given layout. The caller shows it. Buttons in the layout
     * reach the activity through android:onClick.
     */
    public static Dialog commonDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }
}
