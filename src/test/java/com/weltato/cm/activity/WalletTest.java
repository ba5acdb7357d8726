/*
 * Covers the wallet and bank-card screens after login, mostly with the server moved to step 4.
 * Timed notices and timers are driven by advancing the paused main looper with idleFor. The
 * empty-notice test gives OkGo a client whose interceptor rewrites every response. One test
 * creates an order by a direct payment post, so the wallet has a row to list.
 */
package com.weltato.cm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** StepFiveActivity (wallet) and StepSixActivity (bank card). */
public class WalletTest extends ServerTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void walletWithoutOrdersShowsAmountsEmptyImageNoticesAndMovesOn() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 4);
        ActivityController<StepFiveActivity> controller = Robolectric.buildActivity(StepFiveActivity.class).setup();
        StepFiveActivity activity = controller.get();
        View screen = activity.findViewById(android.R.id.content);
        // Wallet data loads from the server, so the test waits for tv_amount to read 20000, the
        // amount the review screen shows.
        waitFor(() -> "20000".equals(text(screen, R.id.tv_amount)));
        assertEquals("0", text(screen, R.id.tv_totalAmount));
        assertEquals("0", text(screen, R.id.tv_transfered));
        View empty = activity.findViewById(R.id.img_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        // look is called like an XML onClick handler with a null View; each call toggles, first
        // hiding img_empty and then showing it again.
        activity.look(null);
        assertEquals(View.GONE, empty.getVisibility());
        activity.look(null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        waitFor(() -> text(screen, R.id.tv_tip).length() > 0);
        // One idle second after the tip loads, tv_tip_content must hold a notice with the middle
        // digits of the number masked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("User 98****21 received 5000 rupees.", text(screen, R.id.tv_tip_content));

        // Transfer must be refused with a toast, while Loan now opens the bank-card screen.
        tap(screen, "Transfer");
        assertEquals("Insufficient prepaid interest, unable to transfer.", ShadowToast.getTextOfLatestToast());
        tap(screen, "Loan now");
        assertEquals(StepSixActivity.class.getName(), waitForStart().getComponent().getClassName());
        // Seven idle seconds after destroy must leave nothing scheduled on the main looper, so the
        // screen's timers end with it.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void walletWithAnEmptyNoticeListShowsNoNotice() throws Exception {
        logIn("9000000001", "pass1234");
        // An OkHttp body can be read only once, so the interceptor builds a new one from the
        // rewritten JSON, keeping the content type, with "notice" set to an empty array.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            JSONObject body = JSON.parseObject(answer.body().string());
            body.put("notice", new JSONArray());
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), body.toJSONString())).build();
        }).build());
        StepFiveActivity activity = Robolectric.buildActivity(StepFiveActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        waitFor(() -> text(screen, R.id.tv_tip).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tip_content).getVisibility());
    }

    @Test
    public void walletListsOrdersAndLookFoldsThem() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 4);
        // A loan of 5000 with an order amount of 199 is created directly, so the wallet lists one
        // order.
        post(token, "/api/pay/createRazorPayment", "orderLoanType", "1", "orderLoanAmount", "5000", "orderAmount", "199", "orderLoanCycle", "91");
        StepFiveActivity activity = Robolectric.buildActivity(StepFiveActivity.class).setup().get();
        RecyclerView orders = activity.findViewById(R.id.recyclerView);
        waitFor(() -> orders.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.img_empty).getVisibility());
        // The row shows the order amount, 199, not the loan amount.
        assertEquals("₹ 199", text(orders.getChildAt(0), R.id.tv_amount));
        // Only the time's length is checked, since its value depends on when the order was made.
        assertEquals(14, text(orders.getChildAt(0), R.id.tv_time).length());
        activity.look(null);
        assertEquals(View.GONE, orders.getVisibility());
    }

    @Test
    public void bankCardChecksRequiredRowsAndSubmits() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 4);
        post(token, "/api/wallet/index");
        StepSixActivity activity = Robolectric.buildActivity(StepSixActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        // With only the name row filled, Submit stops at the account number and starts no screen.
        VerificationTest.fillRows(screen, "Asha Rao");
        tap(screen, "Submit");
        assertEquals("Please enter your account number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        VerificationTest.fillRows(screen, "Asha Rao", "1234567890", "SBIN0001");
        tap(screen, "Submit");
        Intent pay = waitForStart();
        assertEquals(StepPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("type", 0));
    }
}
