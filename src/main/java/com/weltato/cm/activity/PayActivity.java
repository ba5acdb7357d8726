/*
 * Runs a payment screen. On start it hides every channel row and sends two independent requests:
 * getpaymentinfo decides which channel rows to show and the Cashfree stage, and getData creates
 * the order and overwrites the default order fields. The user picks a channel in onClick, which
 * records it in pay_channel, and the pay button hands the order fields and token to
 * CFPaymentService. The SDK's result comes back through onActivityResult, which reports it to the
 * server and then shows a success or failure dialog. That dialog's buttons close the screen, with
 * or without result code 300 depending on payJump.
 */
package com.weltato.cm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.appevents.AppEventsLogger;
import com.gocashfree.cashfreesdk.CFPaymentService;
import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.R;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.ObjectBean;
import com.weltato.cm.bean.PaymentChannel;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.DialogUtil;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

import io.branch.referral.util.BranchEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the order data and channel choice as mutable fields that the two startup callbacks,
 * onClick and the SDK result share on the UI thread.
 */
public class PayActivity extends BaseActivity {
    private static final String TAG ="PayActivity";
    /**
     * These order defaults stay in use until getData's onSuccess replaces them, so pay sends them
     * as-is if it runs before that reply arrives.
     */
    String token="TOKEN_DATA";
    String appId="YOUR_APP_ID_HERE";
    String orderId="Order0001";
    String orderAmount="1"; //支付金额
    String orderNote="Test Order";
    String customerName="John Doe";
    String customerPhone="9900012345";//手机号码
    String customerEmail="test@gmail.com"; //邮箱
    private ImageView img_sel_amazon;
    private ImageView img_sel_billpay;
    private ImageView img_sel_check;
    private ImageView img_sel_gpay;
    private ImageView img_sel_phonePe;
    private ImageView img_sel_ready;
    private ImageView img_sel_upi;
    private View ll_amazon;
    private View ll_billpay;
    private View ll_check;
    private View ll_gpay;
    private View ll_phonePe;
    private View ll_ready;
    private View ll_upi;

    private TextView tv_fee;

    private View view_amazon;
    private View view_billpay;
    private View view_check;
    private View view_gpay;
    private View view_phonePe;
    private View view_upi;

    /**
     * Holds the route that pay matches, set only in onClick; an empty value makes the pay button
     * do nothing. Its values differ from the server channel names, for example "upi" against
     * "Upi".
     */
    String pay_channel="";
    private Dialog dialog;
    /**
     * Both are filled from the SDK result extras in onActivityResult and then sent in the result
     * report.
     */
    private String pay_result;
    private String pay_msg;
    private int id;
    /**
     * Holds "1" or "2" from the payment config; cancle uses it to decide whether and how to close.
     */
    private String payJump;
    /**
     * getpaymentinfo switches this to "TEST" when payEnv is "1" and back to "PROD" when it is "2";
     * any other payEnv keeps the current value.
     */
    String stage="PROD"; //正式环境
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        findViewById(R.id.rl);
        ll_amazon = findViewById(R.id.ll_amazon);
        tv_fee = findViewById(R.id.tv_fee);
        ll_billpay = findViewById(R.id.ll_billpay);
        ll_check = findViewById(R.id.ll_check);
        ll_gpay = findViewById(R.id.ll_gpay);
        ll_phonePe = findViewById(R.id.ll_phonePe);
        ll_ready = findViewById(R.id.ll_ready);
        ll_upi = findViewById(R.id.ll_upi);
        view_amazon = findViewById(R.id.view_amazon);
        view_billpay = findViewById(R.id.view_billpay);
        view_check = findViewById(R.id.view_check);
        view_gpay = findViewById(R.id.view_gpay);
        view_phonePe = findViewById(R.id.view_phonePe);
        view_upi = findViewById(R.id.view_upi);

        img_sel_amazon = findViewById(R.id.img_sel_amazon);
        img_sel_billpay = findViewById(R.id.img_sel_billpay);
        img_sel_check = findViewById(R.id.img_sel_check);
        img_sel_gpay = findViewById(R.id.img_sel_gpay);
        img_sel_phonePe = findViewById(R.id.img_sel_phonePe);
        img_sel_ready = findViewById(R.id.img_sel_ready);
        img_sel_upi = findViewById(R.id.img_sel_upi);
        // Every selection image starts unselected, and every row and divider starts hidden until
        // getpaymentinfo shows the channels the server lists.
        initImg();
        ll_upi.setVisibility(View.GONE);
        ll_amazon.setVisibility(View.GONE);
        ll_check.setVisibility(View.GONE);
        ll_billpay.setVisibility(View.GONE);
        ll_gpay.setVisibility(View.GONE);
        ll_ready.setVisibility(View.GONE);
        ll_phonePe.setVisibility(View.GONE);
        view_amazon.setVisibility(View.GONE);
        view_billpay.setVisibility(View.GONE);
        view_check.setVisibility(View.GONE);
        view_gpay.setVisibility(View.GONE);
        view_phonePe.setVisibility(View.GONE);
        view_upi.setVisibility(View.GONE);
        id = getIntent().getIntExtra("id", 0);
        // The two requests run at the same time and their callbacks may finish in either order,
        // which works because they write different fields.
        getpaymentinfo();
        getData();

    }

    /**
     * onClick calls this first, so at most one channel image is marked selected after any click.
     */
    private void initImg(){
        img_sel_amazon.setImageResource(R.mipmap.ic_yuan);
        img_sel_billpay.setImageResource(R.mipmap.ic_yuan);
        img_sel_check.setImageResource(R.mipmap.ic_yuan);
        img_sel_gpay.setImageResource(R.mipmap.ic_yuan);
        img_sel_phonePe.setImageResource(R.mipmap.ic_yuan);
        img_sel_ready.setImageResource(R.mipmap.ic_yuan);
        img_sel_upi.setImageResource(R.mipmap.ic_yuan);
    }

    /**
     * Displays the amount passed in the intent, while the amount later sent to the SDK is the one
     * the server returns.
     */
    private void getData(){
        String orderPayAmount = getIntent().getStringExtra("orderPayAmount");
        // Sends the loan type, loan amount, loan cycle and pay amount, all taken unchanged from
        // the intent extras.
        OkGo.<JsonBean>post("https://api.lender.example//api/pay/createPayment")
                .params("orderLoanType",getIntent().getStringExtra("orderLoanType"))
                .params("orderLoanAmount",getIntent().getStringExtra("orderLoanAmount"))
                .params("orderAmount",orderPayAmount)
                .params("orderLoanCycle",getIntent().getStringExtra("orderLoanCycle"))
                .execute(new CommonCallback<JsonBean>(PayActivity.this) {

            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                // Reads the raw body as a string and parses it with fastjson into JsonBean.
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }

            @Override
            public void onSuccess(Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean body = response.body();
                // A null body leaves every order field at its earlier value.
                if (body != null) {
                    JSONObject data = body.getOrderData();
                    // The token, app id, order number, amount and email come from the server's
                    // order data.
                    token = data.getString("cftoken");
                    appId = data.getString("appId");
                    orderId = data.getString("orderNumber");
                    orderAmount = data.getString("orderAmount");
                    customerEmail = data.getString("orderEmail");
                    // Name and phone come from locally stored user values, not from the order
                    // response.
                    customerName = UserUtil.getInstance().getStringValue("name");
                    customerPhone = UserUtil.getInstance().getStringValue("phone");
                    tv_fee.setText("₹"+orderPayAmount.toString());
                }
            }
        });
    }

    /**
     * Fetches the verify-step data and uses its paymentInfo object to set payJump and stage and to
     * reveal the listed channel rows.
     */
    private void getpaymentinfo(){
        OkGo.<ObjectBean>post("https://api.lender.example//api/verifystep/getVerifyStep")
                .execute(new CommonCallback<ObjectBean>(PayActivity.this) {
                    @Override
                    public ObjectBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), ObjectBean.class);
                    }

                    @Override
                    public void onSuccess(Response<ObjectBean> response) {
                        super.onSuccess(response);
                        ObjectBean body = response.body();
                        if (body != null) {
                            JSONObject jsonObject = body.getData().getJSONObject("paymentInfo");
                            payJump = jsonObject.getString("payJump");
                            String payEnv = jsonObject.getString("payEnv");
                            if ("1".equals(payEnv)){
                                stage = "TEST";
                            }else if ("2".equals(payEnv)){
                                stage = "PROD";
                            }
                            // The channel array is written back to a string and parsed again as a
                            // list of PaymentChannel objects.
                            String s = jsonObject.getJSONArray("paymentChannel").toString();
                            List<PaymentChannel> paymentChannels = JSONArray.parseArray(s, PaymentChannel.class);
                            // Each name is compared exactly and case-sensitively. Unknown names
                            // are skipped, and a repeated name only sets the same rows visible
                            // again.
                            for (int i=0;i<paymentChannels.size();i++){
                                String name = paymentChannels.get(i).getName();
                                if ("Upi".equals(name)){
                                    ll_upi.setVisibility(View.VISIBLE);
                                    view_upi.setVisibility(View.VISIBLE);
                                }else if ("Amazon".equals(name)){
                                    ll_amazon.setVisibility(View.VISIBLE);
                                    view_amazon.setVisibility(View.VISIBLE);
                                }else if ("Billpay Web".equals(name)){
                                    ll_billpay.setVisibility(View.VISIBLE);
                                    view_billpay.setVisibility(View.VISIBLE);
                                }else if ("Gpay".equals(name)){
                                    ll_gpay.setVisibility(View.VISIBLE);
                                    view_gpay.setVisibility(View.VISIBLE);
                                }else if ("PhonePe".equals(name)){
                                    ll_phonePe.setVisibility(View.VISIBLE);
                                    view_phonePe.setVisibility(View.VISIBLE);
                                }else if ("Check PhonePe".equals(name)){
                                    ll_check.setVisibility(View.VISIBLE);
                                    view_check.setVisibility(View.VISIBLE);
                                }else if ("GPay Ready".equals(name)){
                                    // This channel shows only its row; no divider view exists for
                                    // it.
                                    ll_ready.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }



    /**
     * The request code is not checked, so any result returned to this activity sends a report.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "API Response : ");

        // "cancel" is the message sent when the SDK returns no txMsg, for example when the user
        // backs out.
        pay_msg="cancel";
        // With null data nothing is reported and no dialog appears.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Only string-valued extras are read; each is logged, and txStatus and txMsg are
                // kept.
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                        Log.d(TAG, key + " : " + bundle.getString(key));

                        if ("txStatus".equals(key)){
                            pay_result = bundle.getString(key);
                        }
                        if ("txMsg".equals(key)){
                            pay_msg = bundle.getString(key);
                        }
                    }
                }
            }

            // Reports the order number, chosen channel, message and status to the server. The
            // dialog opens only after this call succeeds.
            OkGo.<JsonBean> post("https://api.lender.example//api/pay/payResultCallBack")
                    .params("order_number",orderId)
                    .params("pay_channel",pay_channel)
                    .params("pay_msg",pay_msg)
                    .params("pay_result",pay_result)
                    .execute(new CommonCallback<JsonBean>(PayActivity.this) {
                        @Override
                        public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                            return JSON.parseObject(response.body().string(), JsonBean.class);
                        }

                        @Override
                        public void onSuccess(Response<JsonBean> response) {
                            super.onSuccess(response);
                            // Only the exact status "SUCCESS" counts as paid; every other value,
                            // including null, leads to the failure dialog.
                            if ("SUCCESS".equals(pay_result)){
                                dialog = DialogUtil.commonDialog(PayActivity.this, R.layout.dialog_success);
                                dialog.show();
                                // Records a Branch "PaySuccess" event with the user id, order
                                // number, phone, amount and token.
                                new BranchEvent("PaySuccess").addCustomDataProperty("uid", UserUtil.getInstance().getStringValue("uid"))
                                        .addCustomDataProperty("orderid",orderId)//订单号
                                        .addCustomDataProperty("mobile",UserUtil.getInstance().getStringValue("phone"))//手机号
                                        .addCustomDataProperty("amount",orderAmount)//金额
                                        .addCustomDataProperty("exorderid",token)
                                        .setCustomerEventAlias("PaySuccess")
                                        .logEvent(PayActivity.this);
                                AppEventsLogger logger = AppEventsLogger.newLogger(PayActivity.this);
                                Bundle parameters = new Bundle();
                                parameters.putString("orderid", orderId);
                                parameters.putString("channel", "cashfree");
                                // Logs a Facebook purchase in INR. orderAmount must be a plain
                                // decimal string such as "1", or the BigDecimal constructor
                                // throws.
                                logger.logPurchase(new BigDecimal(orderAmount), Currency.getInstance("INR"), parameters);
                                // Marks the stored user as VIP after a successful payment.
                                UserUtil.getInstance().setStringValue("is_vip","1");
                            }else {
                                dialog = DialogUtil.commonDialog(PayActivity.this, R.layout.dialog_fail);
                                dialog.show();
                            }

                            // Shows the message in both cases, so after a cancel the toast reads
                            // "cancel".
                            ToastUtil.show(pay_msg);
                        }
                    });
        }
    }

    /**
     * One handler for all clickable views, dispatched by view id.
     */
    public void onClick(View view){
        initImg();
        // This choice only asks the SDK whether PhonePe exists for the current stage and shows
        // true or false. pay matches no branch for this value, so the pay button then launches
        // nothing.
        if (view.getId() == R.id.phonePe_exists){
            pay_channel="Check PhonePe";
            img_sel_check.setImageResource(R.mipmap.ic_sel_yuan);
            boolean bool = CFPaymentService.getCFPaymentServiceInstance().doesPhonePeExist(this, stage);
            Toast.makeText(this,""+bool,Toast.LENGTH_SHORT).show();
        }else if (view.getId() == R.id.gpay_ready){
            // Readiness arrives asynchronously through the listener. As with the PhonePe check,
            // pay has no branch for this value.
            pay_channel="GPay Ready";
            img_sel_ready.setImageResource(R.mipmap.ic_sel_yuan);
            CFPaymentService.getCFPaymentServiceInstance().isGPayReadyForPayment(this, new GooglePayStatusListener() {
                @Override
                public void isReady() {
                    Toast.makeText(PayActivity.this,"Ready",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void isNotReady() {
                    Toast.makeText(PayActivity.this,"Not Ready",Toast.LENGTH_SHORT).show();
                }
            });
        }else if (view.getId() == R.id.but_pay){
            // Without a chosen channel the pay button does nothing.
            if (TextUtils.isEmpty(pay_channel)){
                return;
            }
            pay();
        }else {
            switch (view.getId()){
                // Each row stores the lowercase or exact route string that pay compares against
                // and marks its own image.
                case R.id.ll_amazon:
                    pay_channel="amazon";
                    img_sel_amazon.setImageResource(R.mipmap.ic_sel_yuan);
                    break;
                case R.id.ll_billpay:
                    pay_channel="Billpay Web";
                    img_sel_billpay.setImageResource(R.mipmap.ic_sel_yuan);
                    break;
                case R.id.ll_gpay:
                    pay_channel="gpay";
                    img_sel_gpay.setImageResource(R.mipmap.ic_sel_yuan);
                    break;
                case R.id.ll_phonePe:
                    pay_channel="phonePe";
                    img_sel_phonePe.setImageResource(R.mipmap.ic_sel_yuan);
                    break;
                case R.id.ll_upi:
                    pay_channel="upi";
                    img_sel_upi.setImageResource(R.mipmap.ic_sel_yuan);
                    break;
            }
        }
    }


    /**
     * Builds the order parameters from the fields filled by getData and starts the SDK flow for
     * the current pay_channel, with the token and stage passed separately.
     */
    private void pay() {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("appId", appId);   //其他参数由后台返回
        inputParams.put("orderId", orderId);
        inputParams.put("orderAmount", orderAmount);
        inputParams.put("orderNote", orderNote);
        inputParams.put("customerName", customerName);
        inputParams.put("customerPhone", customerPhone);
        inputParams.put("customerEmail", customerEmail);
        // Logs each parameter sent to the SDK.
        for (Map.Entry<String, String> entry : inputParams.entrySet()) {
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());
        }
        CFPaymentService cfPaymentService = CFPaymentService.getCFPaymentServiceInstance();
        cfPaymentService.setOrientation(0);   // 0 for portrait and 1 for landscape;
        // The checks are independent ifs, but pay_channel holds one value, so at most one SDK call
        // runs. Here "Billpay Web" opens the web checkout with a purple toolbar and white text.
        if (pay_channel.equals("Billpay Web")) {
            cfPaymentService.doPayment(PayActivity.this, inputParams, token, stage, "#784BD2", "#FFFFFF", false);
        }
        // The UPI, Amazon, GPay and PhonePe routes each use their own SDK method with the same
        // parameters, token and stage.
        if (pay_channel.equals("upi")) {
            cfPaymentService.upiPayment(PayActivity.this, inputParams, token, stage);
        }
        if (pay_channel.equals("amazon")) {
            cfPaymentService.doAmazonPayment(PayActivity.this, inputParams, token, stage);
        }
        if (pay_channel.equals("gpay")) {
            cfPaymentService.gPayPayment(PayActivity.this, inputParams, token, stage);
        }
        if (pay_channel.equals("phonePe")) {
            cfPaymentService.phonePePayment(PayActivity.this, inputParams, token, stage);
        }
    }

    /**
     * Relies on dialog having been created in onActivityResult. It always returns result code 300
     * to the caller before closing.
     */
    public void successCancle(View view) {
        dialog.dismiss();
        setResult(300);
        finish();
    }

    /**
     * When payJump is "2" the screen closes with no result set, and when it is "1" it closes with
     * code 300. Any other value, including null, dismisses the dialog and leaves the screen open.
     */
    public void cancle(View view) {
        dialog.dismiss();
        if ("2".equals(payJump)){
            finish();
        }else if ("1".equals(payJump)){
            setResult(300);
            finish();
        }
    }
}
