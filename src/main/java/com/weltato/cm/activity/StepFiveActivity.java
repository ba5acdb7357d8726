package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.R;
import com.weltato.cm.adapter.OrderAdapter;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.stepEnd.AppleBean;
import com.weltato.cm.bean.stepEnd.OrderBean;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.FullyLinearLayoutManager;
import com.weltato.cm.utils.ToastUtil;

import java.util.List;
import java.util.Random;

public class StepFiveActivity extends BaseActivity {
    private EditText mEdLoginName;
    private EditText mEdPassword;
    private TextView button;
    private int time;
    private TextView tvTime;
    private int type = 0;
    private RecyclerView recyclerView;
    private TextView tv_amount;
    private TextView tv_tip_content;
    private String payChannel;
    private String needBindCard;
    private String[] notice;
    private TextView tv_new_amount;
    private TextView tv_transfered;
    private TextView tv_totalAmount;
    private List<OrderBean> orderData;
    private View img_empty;
    private View img_jiantou;
    private TextView tv_tip1;
    private TextView tv_tip5;
    private TextView tv_tip;
    private TextView tv_tip2;
    private TextView tv_tip3;
    private TextView tv_tip4;
    private Handler handler;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, StepFiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five);
        setTitle("Wallet");
        time = 5;
        recyclerView = findViewById(R.id.recyclerView);
        tv_amount = findViewById(R.id.tv_amount);
        tv_tip_content = findViewById(R.id.tv_tip_content);
        tv_new_amount = findViewById(R.id.tv_new_amount);
        tv_transfered = findViewById(R.id.tv_transfered);
        tv_totalAmount = findViewById(R.id.tv_totalAmount);
        tv_tip1 = findViewById(R.id.tv_tip1);
        tv_tip2 = findViewById(R.id.tv_tip2);
        tv_tip3 = findViewById(R.id.tv_tip3);
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip5 = findViewById(R.id.tv_tip5);
        img_empty = findViewById(R.id.img_empty);
        img_jiantou = findViewById(R.id.img_jiantou);
        handler = new Handler();
        getData();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initData() {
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
                                notice = body.getNotice();
                                JSONObject text = body.getText();
                                tv_tip1.setText(text.getString("text6_1"));
                                tv_tip.setText(text.getString("text6"));
                                if (notice.length > 0) {
                                    handler.postDelayed(run, 1000);
                                }

                            }
                        }
                    }
                });

    }

    public void look(View view) {
        if (orderData == null || orderData.size() == 0) {
            if (img_empty.getVisibility() == View.VISIBLE) {
                img_empty.setVisibility(View.GONE);
                img_jiantou.setRotation(-90);
            } else {
                img_empty.setVisibility(View.VISIBLE);
                img_jiantou.setRotation(0);
            }
        } else {
            img_empty.setVisibility(View.GONE);

            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                img_jiantou.setRotation(-90);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                img_jiantou.setRotation(0);
            }

        }


    }


    public void next1(View view) {
        login(view);

    }

    public void next2(View view) {
        ToastUtil.show("Insufficient prepaid interest, unable to transfer.");
    }

    private void getData() {
        OkGo.<AppleBean>post("https://api.lender.example//api/wallet/index")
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
                                tv_amount.setText("" + may_quota);
                                tv_new_amount.setText("" + may_quota);

                                String totalInterest = bean.getTotalInterest();
                                String transfered = bean.getTransfered();
                                tv_totalAmount.setText("" + totalInterest);
                                tv_transfered.setText("" + transfered);

                                orderData = bean.getOrder();//进度记录
                                if (orderData == null || orderData.size() == 0) {
                                    img_empty.setVisibility(View.VISIBLE);

                                    recyclerView.setVisibility(View.GONE);
                                    tv_tip5.setVisibility(View.GONE);

                                } else {
                                    img_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_tip5.setVisibility(View.VISIBLE);
                                }
                                OrderAdapter orderAdapter = new OrderAdapter(StepFiveActivity.this, orderData);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setFocusableInTouchMode(false);
                                recyclerView.setFocusable(false);
                                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(StepFiveActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(orderAdapter);

                            }
                        }
                    }
                });

    }

    private void bindCardDone() {
        OkGo.<JsonBean>post("https://api.lender.example//api/index/bindCardDone")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(Response<JsonBean> response) {
                        super.onSuccess(response);

                        if ("1".equals(needBindCard)) {
                            StepSixActivity.forward(StepFiveActivity.this);
                            finish();
                        } else if ("1".equals(payChannel)) {
                            StepPayActivity.forward(StepFiveActivity.this, 1);
                            finish();
                        } else if ("2".equals(payChannel)) {
                            StepPayActivity.forward(StepFiveActivity.this, 2);
                            finish();
                        }

                    }
                });
    }

    int num = 0;
    Runnable run = new Runnable() {

        @Override
        public void run() {

            if (tv_tip_content.getVisibility() == View.VISIBLE) {
                tv_tip_content.setVisibility(View.GONE);
            } else {
                if (num == notice.length) {
                    num = 0;
                }
                tv_tip_content.setText(notice[num]);
                num++;
                tv_tip_content.setVisibility(View.VISIBLE);
            }
            int max = 6000;//这里是  从2~6 秒这个区间内
            int min = 2000;
            int s = min + ((new Random().nextInt(max)) % (max - min + 1));//生成随机时间
            handler.postDelayed(run, s);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(run);
    }

}
