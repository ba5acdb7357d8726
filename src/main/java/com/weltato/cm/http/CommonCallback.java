package com.weltato.cm.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.weltato.cm.utils.ToastUtil;

/**
 * Base callback of every request. Callers parse the answer in convertResponse and handle it in
 * onSuccess. A failed request shows a toast, unless the screen that sent it is closing.
 */
public abstract class CommonCallback<T> extends AbsCallback<T> {
    private Context mContext;

    public CommonCallback() {
    }

    public CommonCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Log.e("CommonCallback", "request failed", response.getException());
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        ToastUtil.show("Network error, please try again");
    }
}
