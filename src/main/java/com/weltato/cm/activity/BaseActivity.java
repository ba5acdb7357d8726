/*
 * Shared base for the app's screens. login(View) posts to the step endpoint through CommonCallback
 * and parses the body into a loginJsonData with fastjson. It then routes on the returned code and
 * step to the matching screen. The values it writes to UserUtil (payChannel, allowCustomLoan,
 * time, is_vip) are the ones the step screens read later. LoginActivity, MainActivity and
 * WebViewActivity extend it, so any of them can call login.
 */
package com.weltato.cm.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.weltato.cm.bean.loginBean.loginJsonData;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.UserUtil;

public class BaseActivity extends FragmentActivity {

    /**
     * Asks the server where the user stands and opens that step, storing what the step screens
     * read. A step screen closes once the next one opens; the main screen stays.
     */
    public void login(View view) {
        // The request adds no params of its own. LoginActivity stores the token and re-runs
        // HttpClient.init before it calls this.
        OkGo.<loginJsonData>post("https://api.lender.example//api/verifystep/getVerifyStep")
                .execute(new CommonCallback<loginJsonData>(this) {
                    @Override
                    public loginJsonData convertResponse(okhttp3.Response response) throws Throwable {
                        // This runs before onSuccess and reads the body once. A body that fastjson
                        // cannot parse as loginJsonData throws here, so onSuccess is not reached.
                        return JSON.parseObject(response.body().string(), loginJsonData.class);
                    }

                    @Override
                    public void onSuccess(Response<loginJsonData> response) {
                        super.onSuccess(response);
                        loginJsonData data = response.body();
                        if (data == null) {
                            return;
                        }
                        // Returns before the finish at the end, so the current screen stays under
                        // the login screen.
                        if ("403".equals(data.getCode())) {
                            LoginActivity.forward(BaseActivity.this);
                            return;
                        }
                        // Any code other than "200" or "403" ends here silently: nothing is stored
                        // and no screen opens.
                        if (!"200".equals(data.getCode())) {
                            return;
                        }
                        UserUtil user = UserUtil.getInstance();
                        // Stored on every 200 answer, before the step is checked. The pay step
                        // also receives it as an int.
                        user.setStringValue("payChannel", data.getPayChannel());
                        if (data.getUser_info() != null) {
                            user.setStringValue("allowCustomLoan", data.getUser_info().getString("allowCustomLoan"));
                        }
                        // For step "4" the order of the tests decides: wallet beats needBindCard,
                        // which beats needpay. For example, step "4" with wallet "0", needBindCard
                        // "1" and needpay "1" opens StepSixActivity.
                        String step = data.getStep();
                        if ("1".equals(step)) {
                            // shotType must be a decimal integer string; anything else makes
                            // parseInt throw NumberFormatException inside the callback.
                            StepTwoActivity.forward(BaseActivity.this, Integer.parseInt(data.getShotType()));
                        } else if ("2".equals(step)) {
                            StepThreeActivity.forward(BaseActivity.this);
                        } else if ("3".equals(step)) {
                            user.setStringValue("time", data.getCountDown());
                            StepFourActivity.forward(BaseActivity.this);
                        } else if ("4".equals(step) && "1".equals(data.getWallet())) {
                            StepFiveActivity.forward(BaseActivity.this);
                        } else if ("4".equals(step) && "1".equals(data.getNeedBindCard())) {
                            StepSixActivity.forward(BaseActivity.this);
                        } else if ("4".equals(step) && "1".equals(data.getNeedpay())) {
                            StepPayActivity.forward(BaseActivity.this, Integer.parseInt(data.getPayChannel()));
                        } else if ("5".equals(step)) {
                            // Step 5 opens no screen. It only marks the user as VIP and still
                            // reaches the finish below.
                            user.setStringValue("is_vip", "1");
                        } else {
                            // An unknown step, or step "4" with none of the three flags at "1",
                            // leaves the current screen open.
                            return;
                        }
                        // MainActivity is never finished, so the tabs stay behind whatever step
                        // screen opens.
                        if (!(BaseActivity.this instanceof MainActivity)) {
                            finish();
                        }
                    }
                });
    }
}
