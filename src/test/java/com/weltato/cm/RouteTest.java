/*
 * Moves users through the loan steps on the test server with direct posts. After each move it
 * calls login(View) to check which screen the app routes to and what it stores. route uses
 * LoginActivity only as a BaseActivity to call from, and it checks that the caller finishes.
 */
package com.weltato.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltato.cm.activity.LoginActivity;
import com.weltato.cm.activity.StepFiveActivity;
import com.weltato.cm.activity.StepFourActivity;
import com.weltato.cm.activity.StepPayActivity;
import com.weltato.cm.activity.StepSixActivity;
import com.weltato.cm.activity.StepThreeActivity;
import com.weltato.cm.activity.StepTwoActivity;
import com.weltato.cm.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** BaseActivity.login(View): asks the server where the user stands and opens that screen. */
public class RouteTest extends ServerTest {

    /** Calls login(View) from a fresh screen and returns the intent of the screen it opened. */
    private Intent route(Class<?> expected) {
        LoginActivity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // login is called with a null view, since the routing needs none.
        caller.login(null);
        Intent next = waitForStart();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(caller.isFinishing());
        return next;
    }

    /**
     * The first user goes step by step. With nothing done, routing opens StepTwo with type 3. ID
     * images lead to StepThree, and basic info to StepFour, which stores time "5". The quota
     * request leads to StepFive and the wallet request to StepSix. The bank card leads to StepPay
     * with type 1, storing allowCustomLoan and payChannel as "1".
     */
    @Test
    public void opensEachStepInTurnThenMarksVip() throws Exception {
        String token = logIn("9000000001", "pass1234");
        assertEquals(3, route(StepTwoActivity.class).getIntExtra("type", 0));
        reachStep(token, 2);
        route(StepThreeActivity.class);
        reachStep(token, 3);
        route(StepFourActivity.class);
        assertEquals("5", UserUtil.getInstance().getStringValue("time"));
        post(token, "/api/index/may_quota");
        route(StepFiveActivity.class);
        post(token, "/api/wallet/index");
        route(StepSixActivity.class);
        post(token, "/api/index/bank_card", "account_name", "Asha Rao", "account_number", "1234567890", "ifsc", "SBIN0001");
        assertEquals(1, route(StepPayActivity.class).getIntExtra("type", 0));
        assertEquals("1", UserUtil.getInstance().getStringValue("allowCustomLoan"));
        assertEquals("1", UserUtil.getInstance().getStringValue("payChannel"));
        // The payment result callback refers to the created order by its number. A SUCCESS result
        // makes the next routing mark the user VIP.
        String order = post(token, "/api/pay/createRazorPayment", "orderLoanType", "1", "orderLoanAmount", "5000",
                "orderAmount", "199", "orderLoanCycle", "91").getJSONObject("orderData").getString("orderNumber");
        post(token, "/api/pay/payResultCallBack", "order_number", order, "pay_result", "SUCCESS");
        // Here only the stored is_vip and the finishing caller are checked, not a started screen.
        LoginActivity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
        caller.login(null);
        waitFor(() -> "1".equals(UserUtil.getInstance().getStringValue("is_vip")));
        assertTrue(caller.isFinishing());
    }

    /**
     * The second user's steps start from basic info, and after the same later requests this user
     * ends on StepPay with type 2.
     */
    @Test
    public void cashfreeUserGetsPayScreenOfType2() throws Exception {
        String token = logIn("9000000002", "pass5678");
        post(token, "/api/index/basic_info", "Name", "Ravi", "Email", "ravi@mail.in", "Address", "Park St");
        post(token, "/api/index/may_quota");
        post(token, "/api/wallet/index");
        post(token, "/api/index/bank_card", "account_name", "Ravi", "account_number", "42", "ifsc", "HDFC0001");
        assertEquals(2, route(StepPayActivity.class).getIntExtra("type", 0));
    }

    /**
     * With nothing stored, routing opens LoginActivity.
     */
    @Test
    public void loggedOutUserIsSentToLogIn() {
        LoginActivity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
        caller.login(null);
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
    }
}
