// Stand-in for the Cashfree SDK (not the real package): sends a payment Intent nothing answers, so no payment completes.
package com.gocashfree.cashfreesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;

import java.util.Map;

public class CFPaymentService {

    public static final int REQ_CODE = 7001;

    private static final String TAG = "CFPaymentService";
    private static final String ACTION_PAY = "com.gocashfree.cashfreesdk.PAY";
    private static final String PHONEPE_PACKAGE = "com.phonepe.app";
    private static final String GPAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";

    private static CFPaymentService instance;

    private int orientation;

    private CFPaymentService() {
    }

    public static synchronized CFPaymentService getCFPaymentServiceInstance() {
        if (instance == null) {
            instance = new CFPaymentService();
        }
        return instance;
    }

    /** 0 portrait, 1 landscape; only passed along in the Intent. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void doPayment(Activity activity, Map<String, String> params, String token, String stage,
                          String color1, String color2, boolean hideOrderId) {
        Intent intent = payIntent(params, token, stage, "WEB");
        intent.putExtra("color1", color1);
        intent.putExtra("color2", color2);
        intent.putExtra("hideOrderId", hideOrderId);
        startPayment(activity, intent);
    }

    public void upiPayment(Activity activity, Map<String, String> params, String token, String stage) {
        startPayment(activity, payIntent(params, token, stage, "UPI"));
    }

    public void doAmazonPayment(Activity activity, Map<String, String> params, String token, String stage) {
        startPayment(activity, payIntent(params, token, stage, "AMAZON"));
    }

    public void gPayPayment(Activity activity, Map<String, String> params, String token, String stage) {
        startPayment(activity, payIntent(params, token, stage, "GPAY"));
    }

    public void phonePePayment(Activity activity, Map<String, String> params, String token, String stage) {
        startPayment(activity, payIntent(params, token, stage, "PHONEPE"));
    }

    public boolean doesPhonePeExist(Context context, String stage) {
        return isInstalled(context, PHONEPE_PACKAGE);
    }

    public void isGPayReadyForPayment(Context context, GooglePayStatusListener listener) {
        if (isInstalled(context, GPAY_PACKAGE)) {
            listener.isReady();
        } else {
            listener.isNotReady();
        }
    }

    private Intent payIntent(Map<String, String> params, String token, String stage, String mode) {
        Intent intent = new Intent(ACTION_PAY);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.putExtra("token", token);
        intent.putExtra("stage", stage);
        intent.putExtra("paymentMode", mode);
        intent.putExtra("orientation", orientation);
        return intent;
    }

    private static void startPayment(Activity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, REQ_CODE);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged, so the caller never gets onActivityResult for
            // REQ_CODE; the real SDK opens its own payment screen, which reports back under its
            // request code.
            Log.w(TAG, "No app handles " + ACTION_PAY + "; the payment was not started", e);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
