package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.R;
import com.weltato.cm.bean.stepEnd.AppleBean;
import com.weltato.cm.bean.stepEnd.Option;
import com.weltato.cm.http.CommonCallback;

public class StepOneActivity extends BaseActivity {
    private EditText mEdLoginName;
    private EditText mEdPassword;
    private TextView tv1;
    private TextView tv2;
    private int type = 0;
    private TextView tv_amount;
    private TextView tv_months;

    public static void forward(Context context,int type) {
        Intent intent = new Intent(context, StepOneActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_step);

        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv_amount = findViewById(R.id.tv_amount);
        tv_months = findViewById(R.id.tv_months);

        type = getIntent().getIntExtra("type",0);
        if (2==type){
            tv1.setText("DONE");
            tv1.setBackgroundResource(R.drawable.bg_nosel_blue_cor10);
        }

        getData();
    }


    public void next1(View view) {
        if (2==type){

        }else {
            finish();
        }
    }

    public void next2(View view) {
        if (1==type){

        }else {
            StepThreeActivity.forward(this);
            finish();
        }
    }


    private void getData(){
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
                                Option option = bean.getOption();
                                String quota_value = option.getQuota_value();
                                String quota_interest_rate =option.getQuota_interest_rate();
                                tv_amount.setText(quota_value);
                                tv_months.setText(quota_interest_rate);
                            }
                        }
                    }
                });
    }

}
