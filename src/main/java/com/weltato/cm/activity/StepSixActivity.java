/*
 * Shows bank-card fields described by the server, checks the required ones and posts every field's
 * value in one request. When the server accepts, it calls login with the tapped view. getData
 * fills basicBeans, the rows handed to BasicAdapter, and pay reads each row's submit value from
 * that same list. initNewData only sets the tip text, and both requests start together in
 * onCreate.
 */
package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.adapter.BasicAdapter;
import com.weltato.cm.bean.BasicBean;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.loginBean.loginJsonData;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.FullyLinearLayoutManager;
import com.weltato.cm.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepSixActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView button;
    private EditText mEdLoginName, tv_name, ed_card_number;
    private List<BasicBean> basicBeans;
    private TextView tv_tip;
    private int time;
    private int type = 0;

    public static void forward(Context context) {
        Intent intent = new Intent(context, StepSixActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six);
        tv_tip = findViewById(R.id.tv_tip);
        setTitle("Bind your bank card");
        mRecyclerView = findViewById(R.id.recyclerView);
        getData();
        initNewData();
    }

    private void initNewData() {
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
                    tv_tip.setText(text.getString("text7"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Button handler; all the work is done in pay.
     */
    public void next1(View view) {
        pay(view);
    }

    /**
     * Builds a key-to-value map from the rows in list order. It stops at the first required row
     * (force "1") whose submit value is empty, shows that row's errMsg and sends nothing. Example:
     * a filled required name row followed by an empty required card row gives the card row's
     * message and no request. Rows sharing a key keep the later value.
     */
    private void pay(View v) {
        Map<String, String> stringStringMap = new HashMap<>();
        // Until getData has brought the rows there is nothing to check or send.
        if (basicBeans == null) {
            return;
        }
        for (BasicBean basicBean : basicBeans) {
            stringStringMap.put(basicBean.getKey(), basicBean.getSubmit());
            if ("1".equals(basicBean.getForce()) && TextUtils.isEmpty(basicBean.getSubmit())) {
                ToastUtil.show(basicBean.getErrMsg());
                return;
            }
        }
        OkGo.<loginJsonData>post("https://lender.example//api/index/bank_card").params(stringStringMap).execute(new CommonCallback<loginJsonData>(this) {
            @Override
            public loginJsonData convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), loginJsonData.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<loginJsonData> response) {
                super.onSuccess(response);
                loginJsonData data = response.body();
                // The server message is toasted for any parsed reply, but login runs only on code
                // 200.
                if (null != data) {
                    ToastUtil.show(data.getMsg());
                }
                if (null != data && "200".equals(data.getCode())) {
                    login(v);
                }
            }
        });
    }

    /**
     * Fetches the field definitions with a GET and toasts the message of any parsed reply. On 200
     * it parses dataArr into rows, preselects the first and binds them as a vertical list. A 200
     * reply must carry at least one row, because row 0 is read straight away.
     */
    private void getData() {
        OkGo.<JsonBean>get("https://lender.example//api/wallet/getBankDetail").execute(new CommonCallback<JsonBean>(this) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                JsonBean data = response.body();
                if (null != data) {
                    ToastUtil.show(data.getMsg());
                    if ("200".equals(data.getCode())) {
                        JSONArray dataArr = data.getDataArr();
                        basicBeans = JSON.parseArray(dataArr.toJSONString(), BasicBean.class);
                        basicBeans.get(0).setSel(true);
                        BasicAdapter basicAdapter = new BasicAdapter(StepSixActivity.this, basicBeans);
                        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(StepSixActivity.this, RecyclerView.VERTICAL, false));
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setNestedScrollingEnabled(false);
                        mRecyclerView.setAdapter(basicAdapter);
                    }
                }
            }

            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }
        });
    }

}
