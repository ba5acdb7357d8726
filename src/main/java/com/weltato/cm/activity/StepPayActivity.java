/*
 * Each payment screen is set up by three requests started from onCreate: preset packages, notice
 * texts and a checkout preload. The user then either taps a preset row or has a custom amount
 * quoted, and next1 reads whichever source left the shared order fields set. startPayment opens
 * checkout with the server order, and the SDK reports back through onPaymentSuccess or
 * onPaymentError. Both send orderId to the server before any dialog shows. Views, dialogs and text
 * views are bound only when type is 1 or 2, and the network callbacks write straight into them.
 */
package com.weltato.cm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.appevents.AppEventsLogger;
import com.lzy.okgo.OkGo;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.weltato.cm.R;
import com.weltato.cm.adapter.PayAdapter;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.stepEnd.AppleBean;
import com.weltato.cm.bean.stepEnd.Loan_info;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.DialogUtil;
import com.weltato.cm.utils.FullyGridLayoutManager;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

import io.branch.referral.util.BranchEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

/**
 * Payment screen where the user picks a preset package or gets a quote for a custom amount, has
 * the server create a Razorpay order and then reports the checkout result back to the server. The
 * order fields below are filled by next1 from a selected preset or by submit from a custom quote.
 * On the Cashfree channel (type 2) next1 hands them to PayActivity instead, which answers 300.
 */
public class StepPayActivity extends BaseActivity implements PaymentResultListener {

    private RecyclerView mRecyclerView;
    private ViewFlipper mViewFlipper;
    private EditText mEdLoginName, mEdPassword,ed_loan;
    private Dialog dialogFail, dialogSuccess;
    public TextView tv_fee;
    private TextView tv_cycle, tv_interest,tv_tip,tv_tip1,tv_fail_content,tv_success_content;
    private View mLl;
    public View ll_is;
    private View img_jiantou, ll_loan_limit,ll_view;
    private PayAdapter payAdapter;
    /**
     * Intent extra read in onCreate; 1 and 2 pick a layout, and 2 also makes next1 hand off to
     * PayActivity instead of paying here.
     */
    private int type;
    private String[] notice;
    /**
     * Preset rows from getData, null until that request succeeds; submit and next1 both iterate
     * it, and PayAdapter receives the same list.
     */
    private List<Loan_info> loan_info;
    /**
     * Id of the first preset row, set once in getData and sent only to PayActivity.
     */
    private int id;
    /**
     * Message of the last 503 quote reply, shown again by next1 when a custom order is attempted
     * without a successful quote.
     */
    private String msg;
    /**
     * Cleared at the start of every submit and set only on a 200 quote, so a custom order can go
     * ahead only after its most recent quote succeeded.
     */
    private boolean isSuccess;
    /**
     * Server order number kept from startPayment; both result callbacks send it back as
     * order_number.
     */
    private String orderId;
    /**
     * Amount string from the server order; onPaymentSuccess parses it as a BigDecimal for the
     * purchase event.
     */
    private String orderAmount;

    /**
     * The type passed here decides the layout and the payment route read in onCreate and next1.
     */
    public static void forward(Context context, int type) {
        Intent intent = new Intent(context, StepPayActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only types 1 and 2 choose a layout. Both bind every view that the network callbacks below
        // write to.
        type = getIntent().getIntExtra("type", 0);
        if (1 == type || 2 == type) {
            setContentView(1 == type ? R.layout.activity_new_pay : R.layout.activity_new_pay_two);
            mRecyclerView = findViewById(R.id.recyclerView);
            mViewFlipper = findViewById(R.id.messsage_viewflipper);
            tv_fee = findViewById(R.id.tv_fee);
            tv_cycle = findViewById(R.id.tv_cycle);
            getData();
            setTitle("Payment");
            mLl = findViewById(R.id.ll_loan);
            ll_is = findViewById(R.id.ll_is);
            img_jiantou = findViewById(R.id.img_jiantou);
            ed_loan = findViewById(R.id.ed_loan);
            ll_loan_limit = findViewById(R.id.ll_loan_limit);
            tv_interest = findViewById(R.id.tv_interest);
            tv_tip = findViewById(R.id.tv_tip);
            tv_tip1 = findViewById(R.id.tv_tip1);
            // Custom amount entry shows only when the stored flag is exactly "1"; a missing or
            // other value hides it.
            if ("1".equals(UserUtil.getInstance().getStringValue("allowCustomLoan"))) {
                ll_is.setVisibility(View.VISIBLE);
            } else {
                ll_is.setVisibility(View.GONE);
            }
            // Both dialogs are built once and reused by every payment result; initData later fills
            // their text from the server.
            dialogFail = DialogUtil.commonDialog(this, R.layout.dialog_fail);
            tv_fail_content = dialogFail.findViewById(R.id.tv_fail_content);
            dialogSuccess = DialogUtil.commonDialog(this, R.layout.dialog_success);
            tv_success_content = dialogSuccess.findViewById(R.id.tv_success_content);

        }
        ll_view=findViewById(R.id.ll_view);
        // Preloading here lets checkout open faster when startPayment runs later.
        initCheckout();
        initData();
    }

    /**
     * Fills the tips and both dialog texts from the server text keys, then feeds the notice lines
     * to the flipper; nothing changes unless the code is 200.
     */
    private void initData(){
        OkGo.<JsonBean>post("https://lender.example//api/verifystep/getNoticeText").execute(new CommonCallback<JsonBean>(this) {
            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean data = response.body();
                if (null != data && "200".equals(data.getCode())) {
                    JSONObject text = data.getText();
                    tv_tip.setText(text.getString("text8"));
                    tv_tip1.setText(text.getString("text8_1"));
                    tv_fail_content.setText(text.getString("text9_1"));
                    tv_success_content.setText(text.getString("text9"));
                    notice = data.getNotice();
                    initFlipper();
                }
            }
        });
    }

    /**
     * Called only after initData succeeds. It adds one TextView per notice string, each sliding in
     * from the left and out to the right, so a second call would append the lines again.
     */
    private void initFlipper() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_left);
        Animation animation2 = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_right);
        mViewFlipper.setInAnimation(animation);
        mViewFlipper.setOutAnimation(animation2);
        for (String s : notice) {
            TextView textView = new TextView(this);
            textView.setText(s);
            textView.setTextColor(getResources().getColor(R.color.textColor6));
            mViewFlipper.addView(textView);
        }
    }

    private void initCheckout() {
        Checkout.preload(getApplicationContext());
    }

    /**
     * Quotes the amount typed in ed_loan. While the request runs, the fee reads 0 and the limit
     * panel is hidden. A 200 reply switches the order fields to a custom order (type "2") and
     * deselects every preset row, so the loop in next1 leaves them alone. Example: typing 5000
     * with a reply of interest 300 and cycle 14 gives orderLoanType 2, orderPayAmount 300,
     * orderLoanAmount 5000 and orderLoanCycle 14, with the fee shown as ₹300.
     */
    public void submit(View view) {
        isSuccess = false;
        ll_loan_limit.setVisibility(View.GONE);
        tv_fee.setText("0");
        // Read before the request so the callback stores the amount that was actually quoted, even
        // if the field is edited meanwhile.
        String loan = ed_loan.getText().toString();
        OkGo.<JsonBean>post("https://lender.example//api/wallet/getCustomInterest").params("amount", loan).execute(new CommonCallback<JsonBean>(this) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean data = response.body();
                if ("200".equals(data.getCode())) {
                    isSuccess = true;
                    ll_loan_limit.setVisibility(View.VISIBLE);
                    tv_interest.setText(data.getInterest());
                    tv_cycle.setText(data.getCycle());
                    tv_fee.setText("\u20B9" + data.getInterest());
                    orderLoanType = "2";
                    orderPayAmount =data.getInterest();
                    orderLoanAmount = loan;
                    orderLoanCycle = data.getCycle();
                    for (Loan_info loan_info1 : loan_info) {
                        loan_info1.setSel(false);
                    }
                    payAdapter.notifyDataSetChanged();
                }
                // Kept in msg as well as shown, so next1 can repeat the refusal if the user
                // presses on.
                if ("503".equals(data.getCode())) {
                    msg = data.getMsg();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }
        });
    }
    /**
     * Order fields shared by submit, next1 and startPayment. The type stays empty until a preset
     * or a quote sets it, and the cycle starts at "12".
     */
    String orderLoanType="";
    String orderPayAmount="";
    String orderLoanAmount="";
    String orderLoanCycle="12";
    /**
     * Each selected preset row overwrites the order fields with type "1" values; if more than one
     * is selected, the last one in the list wins. With no row selected, the fields keep what
     * submit stored.
     */
    public void next1(View view) {
        for (Loan_info info : loan_info) {
            if (info.isSel()) {
                orderLoanType="1";
                orderPayAmount=info.getAmount();
                orderLoanAmount=info.getLoan_amount();
                orderLoanCycle=info.getLoan_time();
            }
        }
        // This case arises only when no row was selected, since the loop otherwise sets type "1".
        if(orderLoanType.equals("2") && !isSuccess){
            ToastUtil.show(msg);
            return;
        }
        // Request code 300 pairs with the check in onActivityResult.
        if (2 == type) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("orderLoanType", orderLoanType);
            intent.putExtra("orderLoanAmount", orderLoanAmount);
            intent.putExtra("orderPayAmount", orderPayAmount);
            intent.putExtra("orderLoanCycle", orderLoanCycle);
            startActivityForResult(intent, 300);
            return;
        }
        startPayment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 300. A 300 answer from PayActivity closes this screen too, while any
        // other result keeps it open.
        if (300 == requestCode && 300 == resultCode) {
            finish();
        }
    }

    /**
     * Loads the preset packages and the quota value passed to the adapter, then preselects the
     * first row, shows its amount as the fee and keeps its id. The reply must carry at least one
     * row, since row 0 is read right away.
     */
    private void getData() {
        OkGo.<AppleBean>post("https://lender.example//api/index/may_quota").execute(new CommonCallback<AppleBean>(this) {
            @Override
            public AppleBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), AppleBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<AppleBean> response) {
                super.onSuccess(response);
                AppleBean data = response.body();
                if (null != data && "200".equals(data.getCode())) {
                    String may_quota = data.getOption().getMay_quota();
                    loan_info = data.getLoan_info();
                    initRv(loan_info, may_quota);
                    loan_info.get(0).setSel(true);
                    tv_fee.setText("\u20B9" + loan_info.get(0).getAmount());
                    id = loan_info.get(0).getId();
                }
            }
        });
    }

    private void initRv(List<Loan_info> loan_info, String may_quota) {
        payAdapter = new PayAdapter(this, loan_info, may_quota);
        // Three columns, with nested scrolling switched off so the grid moves with its parent
        // scroll view.
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(payAdapter);
    }

    /**
     * Posts the four order fields to create the order. On a 200 reply, orderData supplies the key
     * id and every checkout option, and orderId and orderAmount are stored for the result
     * callbacks. The amount goes to checkout exactly as the server returned it. An exception while
     * building the options or opening checkout is only logged, so the user stays on this screen
     * with no dialog.
     */
    public void startPayment() {
        OkGo.<JsonBean>post("https://lender.example//api/pay/createRazorPayment")
                .params("orderLoanType",orderLoanType)
                .params("orderLoanAmount",orderLoanAmount)
                .params("orderAmount",orderPayAmount)
                .params("orderLoanCycle",orderLoanCycle)
                .execute(new CommonCallback<JsonBean>(this) {
            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean data = response.body();
                if (null != data && "200".equals(data.getCode())) {
                    JSONObject orderData = data.getOrderData();
                    final Checkout co = new Checkout();
                    co.setKeyID(orderData.getString("appId"));
                            co.setImage(R.mipmap.ic_logo);

                            try {
                                org.json.JSONObject options = new org.json.JSONObject();
                            orderId = orderData.getString("orderNumber");
                                options.put("name", orderData.getString("name"));
                                options.put("description", orderData.getString("description"));
                                options.put("image", orderData.getString("image"));
                                options.put("order_id", orderId);
                                options.put("currency", orderData.getString("orderCurrency"));
                            orderAmount = orderData.getString("orderAmount");
                                options.put("amount", orderAmount);

                                co.open(StepPayActivity.this, options);
                            } catch (Exception e) {
                                Log.e("StepPayActivity", "Error in starting Razorpay Checkout", e);
                            }
                        }
                    }
                });

    }

    /**
     * The SDK passes its payment id as s, which is reported as pay_RZToken with SUCCESS. After the
     * server answers, whatever code its body carries, a Branch event and a purchase event in INR
     * are logged, is_vip is stored as "1" and the success dialog shows.
     */
    @Override
    public void onPaymentSuccess(String s) {
        OkGo.<JsonBean>post("https://lender.example//api/pay/payResultCallBack")
                .params("order_number",orderId)
                .params("pay_channel","razorpay")
                .params("pay_msg","SUCCESS")
                .params("pay_RZToken",s)
                .params("pay_result","SUCCESS").execute(new CommonCallback<JsonBean>(this) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                new BranchEvent("PaySuccess")
                        .addCustomDataProperty("uid",UserUtil.getInstance().getStringValue("uid"))
                        .addCustomDataProperty("orderid", orderId)
                        .addCustomDataProperty("mobile",UserUtil.getInstance().getStringValue("phone"))
                        .addCustomDataProperty("amount", orderAmount)
                        .addCustomDataProperty("exorderid", "default")
                        .setCustomerEventAlias("PaySuccess")
                        .logEvent(StepPayActivity.this);
                AppEventsLogger logger = AppEventsLogger.newLogger(StepPayActivity.this);
                Bundle params = new Bundle();
                params.putString("orderid", orderId);
                params.putString("channel", "razorpay");
                // orderAmount must be a plain numeric string here; for "49900" the event carries
                // 49900 in INR, with no scaling applied.
                logger.logPurchase(
                        new BigDecimal(orderAmount),
                        Currency.getInstance("INR"),
                        params);
                UserUtil.getInstance().setStringValue("is_vip","1");
                dialogSuccess.show();
            }

            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }
        });
    }

    /**
     * Reports a failure as CANCELL with the SDK message in pay_RZToken; the error code i is not
     * sent. Once the server answers, the message is toasted and the fail dialog shown.
     */
    @Override
    public void onPaymentError(int i, String message) {
        OkGo.<JsonBean>post("https://lender.example//api/pay/payResultCallBack")
                .params("order_number",orderId)
                .params("pay_channel","razorpay")
                .params("pay_msg","CANCELL")
                .params("pay_RZToken",message)
                .params("pay_result","CANCELL").execute(new CommonCallback<JsonBean>(this) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                ToastUtil.show(message);
                dialogFail.show();
            }

            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }
        });
    }
    /**
     * Closes both dialogs, then returns result 300 before finishing.
     */
    public void successCancle(View view) {
        dialogFail.dismiss();
        dialogSuccess.dismiss();
        setResult(300);
        finish();
    }
    /**
     * Only closes the dialogs, so the user stays here and can pay again.
     */
    public void cancle(View view) {
        dialogFail.dismiss();
        dialogSuccess.dismiss();
    }
}
