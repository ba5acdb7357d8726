/*
 * Collects a user's basic profile on a form whose fields come from the server, then posts the
 * answers. On creation it fills a fixed list of city names for a picker, requests the field
 * definitions in initData to build a RecyclerView of BasicBean rows, and separately fetches a
 * notice text for tv_tip. On next, personDetail copies each bean's key and submitted value into a
 * map, stops at the first required field left blank, stores the "Name" value through UserUtil, and
 * posts the map; a "200" reply leads on to login. The city picker writes only to tv_state, which
 * is never put into the posted map.
 */
package com.weltato.cm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.adapter.BasicAdapter;
import com.weltato.cm.bean.BasicBean;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.FullyLinearLayoutManager;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class StepThreeActivity extends BaseActivity {

    private int type = 0;
    private EditText mEdLoginName;
    private EditText ed_firstName;
    private EditText ed_lastName;
    private EditText ed_email;
    private EditText ed_pincode;
    private EditText ed_address;
    private EditText mEdPassword;
    private TextView tv_state;
    private TextView tv_tip;
    private RecyclerView mRecyclerView;
    /**
     * City names offered by the picker, filled once in onCreate; the picker's selected index is
     * read back as a position in this list, so its order is the order shown.
     */
    List<String> state = new ArrayList<>();

    /**
     * Starts the screen with no extras, so nothing here reads an intent value and type keeps its
     * default of 0.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, StepThreeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_basic);
        setTitle("Basic Information");
        tv_state = findViewById(R.id.tv_state);
        tv_tip = findViewById(R.id.tv_tip);
        ed_firstName = findViewById(R.id.ed_firstName);
        ed_lastName = findViewById(R.id.ed_lastName);
        ed_email = findViewById(R.id.ed_email);
        ed_pincode = findViewById(R.id.ed_pincode);
        ed_address = findViewById(R.id.ed_address);

        state.add("Aizawl");
        state.add("Bangalore");
        state.add("Pondicherry");
        state.add("Bhopal");
        state.add("Bhubaneswar");
        state.add("Chandigarh");
        state.add("Daman");
        state.add("Diu");
        state.add("Gangtok");
        state.add("Coimbatore");
        state.add("Calcutta");
        state.add("Karaikal");
        state.add("Jabalpur");
        state.add("Jalandhar");
        state.add("Jodhpur");
        state.add("Chennai");
        state.add("Kavaratti");
        state.add("Kohima");
        state.add("Mahe");
        state.add("Madurai");
        state.add("Sambalpur");
        state.add("Trivandrum");
        state.add("Udaipur");
        state.add("Shillong");
        state.add("Silvassa");
        state.add("New Delhi");
        state.add("Yanam");
        state.add("Imphal");
        state.add("Indore");
        state.add("Jaipur");

        mRecyclerView = findViewById(R.id.recyclerView);
        // personDetail walks basicBeans, which stays null until this request succeeds with code
        // "200"; until then it sends nothing.
        initData();
        // Both requests run asynchronously and independently, so their replies can arrive in
        // either order; the tip text does not depend on the field list.
        initNewData();

    }

    /**
     * Fetches shared notice texts and shows the "text4" entry of the returned text object in
     * tv_tip; any code other than "200" leaves the tip as the layout set it.
     */
    private void initNewData() {
        OkGo.<JsonBean>post("https://loans.example//api/verifystep/getNoticeText")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        super.onSuccess(response);
                        JsonBean body = response.body();
                        if (body != null) {
                            if ("200".equals(body.getCode())) {
                                JSONObject text = body.getText();
                                tv_tip.setText(text.getString("text4"));
                            }
                        }
                    }
                });
    }

    /**
     * Hands the view through to personDetail, which passes it to login only after the profile post
     * returns code "200".
     */
    public void next1(View view) {

        personDetail(view);
    }

    public void selectCity(View v) {
        showPickerView(state);
    }

    /**
     * Builds a one-column picker over the given list; options1 is the chosen row, so choosing the
     * third row of state puts "Pondicherry" into tv_state, while option2 and options3 are ignored.
     */
    private void showPickerView(final List<String> optionsItems) {// 弹出选择器
//选项选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
//返回的分别是三个级别的选中位置
                String tx = optionsItems.get(options1);
                tv_state.setText(tx);
            }
        }).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }

    /**
     * 个人信息
     */
    private void personDetail(View v) {
        // The map is created before the null check, but nothing is sent when the field list has
        // not loaded.
        Map<String, String> map = new HashMap<>();
        if (basicBeans == null) {
            return;
        }

        // Each bean is added to the map before its required check, so the loop returns at the
        // first required blank without checking later beans; with rows [Name filled, Phone
        // required and empty], Name is already stored through UserUtil when the Phone toast
        // appears and no request is sent.
        for (BasicBean bean : basicBeans) {


            // Keys come from the server's field definitions; if two beans share a key, the later
            // bean's value replaces the earlier one in the HashMap.
            map.put(bean.getKey(), bean.getSubmit());


            // A force value of "1" marks a required field; a null or empty submission shows that
            // field's own error message and aborts the whole submit.
            if ("1".equals(bean.getForce()) && TextUtils.isEmpty(bean.getSubmit())) {

                ToastUtil.show(bean.getErrMsg());
                return;
            }
            // The name is stored as soon as its row is reached, before the post is sent or
            // answered.
            if ("Name".equals(bean.getKey()))
                UserUtil.getInstance().setStringValue("name", bean.getSubmit());
        }


        // Sends every collected key and value as form parameters; the city picked into tv_state is
        // not among them.
        OkGo.<JsonBean>post("https://loans.example//api/index/basic_info")
                .params(map)
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        JsonBean body = response.body();
                        if (body != null) {
                            // The server message is shown whatever the code, so failures are
                            // reported only through this toast.
                            ToastUtil.show(body.getMsg());
                            if ("200".equals(body.getCode())) {
                                // Continues only on code "200"; any other code leaves the user on
                                // this screen to retry.
                                login(v);
                            }

                        }
                    }

                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }
                });

    }


    /**
     * Asks the server for the review status: "2" opens StepFourActivity and closes this screen,
     * "1" records is_vip as "1" through UserUtil and closes it, and any other value or code leaves
     * the screen as it is.
     */
    private void next() {
        OkGo.<JsonBean>post("https://loans.example//api/pay/getReviewStatus")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        super.onSuccess(response);
                        JsonBean body = response.body();
                        if (body != null) {
                            if ("200".equals(body.getCode())) {
                                if ("2".equals(body.getReview())) {

                                    StepFourActivity.forward(StepThreeActivity.this);
                                    finish();
                                } else if ("1".equals(body.getReview())) {
                                    UserUtil.getInstance().setStringValue("is_vip", "1");
                                    finish();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Field definitions for the form, set only by a successful initData reply; the same list
     * object is handed to BasicAdapter, and personDetail later reads getSubmit from its elements.
     */
    private List<BasicBean> basicBeans;

    private void initData() {
        OkGo.<JsonBean>get("https://loans.example//api/index/getBasicInfoDataSource")
                .execute(new CommonCallback<JsonBean>(this) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                        JsonBean body = response.body();
                        if (body != null) {
                            ToastUtil.show(body.getMsg());
                            if ("200".equals(body.getCode())) {
                                JSONArray dataArr = body.getDataArr();
                                basicBeans = JSON.parseArray(dataArr.toJSONString(), BasicBean.class);
                                // Marks the first field as selected; get(0) requires the reply to
                                // contain at least one field.
                                basicBeans.get(0).setSel(true);
                                BasicAdapter adapter = new BasicAdapter(StepThreeActivity.this, basicBeans);
                                // Layout setup happens only after data arrives, so the list stays
                                // empty until then; nested scrolling is turned off for the list.
                                mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(StepThreeActivity.this, LinearLayoutManager.VERTICAL, false));
                                mRecyclerView.setHasFixedSize(true);
                                mRecyclerView.setNestedScrollingEnabled(false);
                                mRecyclerView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public JsonBean convertResponse(Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), JsonBean.class);
                    }
                });
    }

}
