package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.R;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.loginBean.loginJsonData;
import com.weltato.cm.bean.stepEnd.AppleBean;
import com.weltato.cm.glide.ImgLoader;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.UserUtil;

public class StepFourActivity extends BaseActivity {
    private EditText mEdLoginName;
    private EditText mEdPassword;
    private TextView button;
    private int time;
    private TextView tvTime;
    private int type = 0;
    private int count;
    private View rl_dialog;
    private TextView tv_amount;
    private String wallet;
    private String needBindCard;
    private TextView tv_content;
    private View view;
    private Handler handler;
    private TextView tv_tip;
    private View img;
    private TranslateAnimation animation;
    private ImageView img_gif;
    private String payChannel;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, StepFourActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_loan);

        tvTime = findViewById(R.id.tv_time);
        button = findViewById(R.id.button);
        tv_amount = findViewById(R.id.tv_amount);
        tv_content = findViewById(R.id.tv_content);
        rl_dialog = findViewById(R.id.rl_dialog);
        view = findViewById(R.id.view);
        tv_tip = findViewById(R.id.tv_tip);
        img = findViewById(R.id.img);
        img_gif = findViewById(R.id.img_gif);
        button.setVisibility(View.INVISIBLE);
        animation = new TranslateAnimation(0.0f, 200.0f,
                0.0f, 0.0f);
        animation.setDuration(3000);//设置动画持续时间
        animation.setRepeatCount(4);//设置重复次数
        animation.setRepeatMode(Animation.REVERSE);
        tvTime.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        handler = new Handler();
        initNewData();
        ImgLoader.displayAsGif(this, img_gif);
    }

    private void initNewData() {
        OkGo.<JsonBean>post("https://api.lender.example//api/verifystep/getNoticeText")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(Response<JsonBean> response) {
                        super.onSuccess(response);
                        JsonBean body = response.body();
                        if (body != null) {
                            if ("200".equals(body.getCode())) {
                                JSONObject text = body.getText();
                                tv_tip.setText(text.getString("text5"));

                            }
                        }
                    }
                });


    }

    Runnable run = new Runnable() {
        @Override
        public void run() {

            tvTime.setText(time + "");
            if (time == 0) {
                img.clearAnimation();
                getData();
                return;
            } else {
                time--;
            }

            handler.postDelayed(run, 1000);
        }
    };

    public void next1(View view) {
        login(view);
    }

    private void next() {

        OkGo.<JsonBean>post("https://api.lender.example//api/pay/getReviewStatus")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(Response<JsonBean> response) {
                        super.onSuccess(response);
                        JsonBean bean = response.body();
                        if (bean != null) {
                            if ("200".equals(bean.getCode())) {
                                if ("2".equals(bean.getReview())) {
                                    initData();
                                    view.setVisibility(View.GONE);
                                } else if ("1".equals(bean.getReview())) {
                                    UserUtil.getInstance().setStringValue("is_vip", "1");
                                    finish();
                                }
                            }
                        }
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        String time1 = UserUtil.getInstance().getStringValue("time");
        time = Integer.valueOf(time1);
        count = Integer.valueOf(time1) * 1000;
        handler.removeCallbacks(run);
        handler.postDelayed(run, 1000);

        img.startAnimation(animation);
    }


    private void initData() {
        OkGo.<loginJsonData>post("https://api.lender.example//api/upload/getVerifyStatus")
                .execute(new CommonCallback<loginJsonData>(this) {
                    @Override
                    public loginJsonData convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), loginJsonData.class);
                    }

                    @Override
                    public void onSuccess(Response<loginJsonData> response) {
                        super.onSuccess(response);
                        loginJsonData data = response.body();
                        if (data != null) {
                            if ("200".equals(data.getCode())) {
                                String countDown = data.getCountDown();//时间
                                wallet = data.getWallet();
                                needBindCard = data.getNeedBindCard();

                                tvTime.setText(countDown);
                                time = Integer.valueOf(countDown);
                                count = (Integer.valueOf(countDown) * 1000);
                                payChannel = data.getPayChannel();
                                UserUtil.getInstance().setStringValue("payChannel", payChannel);

                                if ("2".equals(wallet)) {
                                    if ("1".equals(needBindCard)) {
                                        tv_content.setText("Congratulations on getting the funds we provide to you.Transfer to your bank card right now.");
                                        button.setText("Bind Card");
                                    } else {
                                        tv_content.setText("Congratulations on getting the funds we provide to you.Presaving Interest to get your loan now.");
                                        button.setText("Loan Now");
                                    }
                                }
                            }
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(run);
    }

    private void userLoanAmountDone() {
        OkGo.<JsonBean>post("https://api.lender.example//api/index/userLoanAmountDone")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(Response<JsonBean> response) {
                        super.onSuccess(response);
                        if ("1".equals(wallet)) {
                            StepFiveActivity.forward(StepFourActivity.this);
                            finish();
                        } else if ("1".equals(needBindCard)) {
                            StepSixActivity.forward(StepFourActivity.this);
                            finish();
                        } else if ("1".equals(payChannel)) {
                            StepPayActivity.forward(StepFourActivity.this, 1);
                            finish();
                        } else if ("2".equals(payChannel)) {
                            StepPayActivity.forward(StepFourActivity.this, 2);
                            finish();
                        }
                    }
                });
    }

    private void getData() {
        OkGo.<AppleBean>post("https://api.lender.example//api/index/may_quota")
                .execute(new CommonCallback<AppleBean>(this) {
                    @Override
                    public AppleBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), AppleBean.class);
                    }

                    @Override
                    public void onSuccess(Response<AppleBean> response) {
                        super.onSuccess(response);
                        AppleBean bean = response.body();
                        if (bean != null) {
                            if ("200".equals(bean.getCode())) {
                                String may_quota = bean.getOption().getMay_quota(); //额度
                                tv_amount.setText(may_quota);
                                rl_dialog.setVisibility(View.VISIBLE);
                                img_gif.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }
}
