/*
 * Covers both payment screens against the test server. openPay logs in the first user for type 1
 * or the second for type 2, allows custom loans and waits for the three presets. StepPayActivity
 * then pays through the Razorpay checkout for type 1 or hands off to PayActivity for type 2.
 * openCashfree and payByUpi drive PayActivity itself: choose UPI, pay, and answer the Cashfree
 * checkout with a chosen status. Checkout results are fed in by calling the callbacks or
 * receiveResult directly. Outcomes are read from is_vip, the server's step, the dialogs and the
 * result code.
 */
package com.weltato.cm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.R;
import com.weltato.cm.ServerTest;
import com.weltato.cm.adapter.PayAdapter;
import com.weltato.cm.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** StepPayActivity (presets, custom quote, Razorpay) and PayActivity (Cashfree). */
public class PayTest extends ServerTest {
    /**
     * Token of the user that the last openPay or openCashfree logged in, used for direct posts to
     * the server.
     */
    private String token;

    /**
     * The wait ends when three preset rows show and the fee reads ₹199, the first preset's fee, so
     * the initial selection has been applied.
     */
    private StepPayActivity openPay(int type) throws Exception {
        token = logIn(type == 1 ? "9000000001" : "9000000002", type == 1 ? "pass1234" : "pass5678");
        UserUtil.getInstance().setStringValue("allowCustomLoan", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepPayActivity.class).putExtra("type", type);
        StepPayActivity activity = Robolectric.buildActivity(StepPayActivity.class, intent).setup().get();
        RecyclerView presets = activity.findViewById(R.id.recyclerView);
        waitFor(() -> presets.getChildCount() == 3 && "₹199".contentEquals(activity.tv_fee.getText()));
        return activity;
    }

    /**
     * Reads a TextView's text as a String, for equals checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The first preset starts selected. Tapping the second moves the selection, and the fee
     * follows to ₹399.
     */
    @Test
    public void presetsShowFirstSelectedAndATapSelectsAnother() throws Exception {
        StepPayActivity activity = openPay(1);
        RecyclerView presets = activity.findViewById(R.id.recyclerView);
        PayAdapter adapter = (PayAdapter) presets.getAdapter();
        assertTrue(adapter.getList().get(0).isSel());
        assertEquals(View.VISIBLE, activity.ll_is.getVisibility());
        presets.getChildAt(1).performClick();
        assertEquals("₹399", activity.tv_fee.getText().toString());
        assertFalse(adapter.getList().get(0).isSel());
        assertTrue(adapter.getList().get(1).isSel());
        waitFor(() -> "Choose a loan package.".equals(text(activity, R.id.tv_tip)));
    }

    /**
     * A custom amount of 5000 is quoted by the server as fee ₹200 and cycle 91, and no preset
     * stays selected. An amount of 500 is refused with a toast naming 1000 and hides the limit
     * row. next1 then only repeats that toast, so the count is 2: one per refusal, none for the
     * 5000 quote.
     */
    @Test
    public void customQuoteSetsFeeAndAnOutOfRangeQuoteBlocksPaying() throws Exception {
        StepPayActivity activity = openPay(1);
        EditText loan = activity.findViewById(R.id.ed_loan);
        loan.setText("5000");
        activity.submit(null);
        waitFor(() -> "₹200".contentEquals(activity.tv_fee.getText()));
        assertEquals("91", text(activity, R.id.tv_cycle));
        assertFalse(((PayAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).getList().get(0).isSel());

        loan.setText("500");
        activity.submit(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message.contains("1000"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loan_limit).getVisibility());
        activity.next1(null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A paid result marks the user VIP, moves the server's step to 5 and shows the success dialog.
     * Its OK sets result code 300 and closes the screen.
     */
    @Test
    public void razorpayPaidResultMakesVipAndShowsSuccess() throws Exception {
        StepPayActivity activity = openPay(1);
        activity.next1(null);
        assertEquals("com.razorpay.CheckoutActivity", waitForStart().getComponent().getClassName());
        // The checkout's success callback is invoked by hand with a payment id.
        activity.onPaymentSuccess("pay_123");
        waitFor(() -> "1".equals(UserUtil.getInstance().getStringValue("is_vip")));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("5", post(token, "/api/verifystep/getVerifyStep").getString("step"));
        tap(success.getWindow().getDecorView(), "OK");
        assertEquals(300, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * A failed result toasts the error text, leaves is_vip empty and shows the fail dialog. Try
     * again only closes the dialog, and the screen stays open.
     */
    @Test
    public void razorpayFailedResultShowsFailAndStays() throws Exception {
        StepPayActivity activity = openPay(1);
        activity.next1(null);
        waitForStart();
        activity.onPaymentError(0, "Payment cancelled");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserUtil.getInstance().getStringValue("is_vip"));
        tap(fail.getWindow().getDecorView(), "Try again");
        assertFalse(fail.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Type 2 opens PayActivity with the first preset's id, pay amount and loan amount. Result code
     * 300 from it closes StepPayActivity too.
     */
    @Test
    public void cashfreeChannelOpensPayActivityAndClosesOnItsResult() throws Exception {
        StepPayActivity activity = openPay(2);
        activity.next1(null);
        Intent pay = waitForStart();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("id", 0));
        assertEquals("199", pay.getStringExtra("orderPayAmount"));
        assertEquals("5000", pay.getStringExtra("orderLoanAmount"));
        waitFor(() -> "Choose a loan package.".equals(text(activity, R.id.tv_tip)));
        shadowOf(activity).receiveResult(pay, 300, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds PayActivity straight from its extras. It waits until the fee shows ₹ in front of the
     * amount exactly as given, and the UPI channel is listed.
     */
    private PayActivity openCashfree(String amount) throws Exception {
        token = logIn("9000000002", "pass5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("id", 1)
                .putExtra("orderLoanType", "1").putExtra("orderLoanAmount", "5000")
                .putExtra("orderPayAmount", amount).putExtra("orderLoanCycle", "91");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> ("₹" + amount).equals(text(activity, R.id.tv_fee))
                && activity.findViewById(R.id.ll_upi).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Chooses UPI, pays and answers the Cashfree checkout with the given status. */
    private Dialog payByUpi(PayActivity activity, String status) {
        View screen = activity.findViewById(android.R.id.content);
        tap(screen, "Pay");
        // Tapping Pay with no channel chosen starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        activity.findViewById(R.id.ll_upi).performClick();
        // Choosing UPI swaps its marker to ic_sel_yuan.
        assertEquals(R.mipmap.ic_sel_yuan, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_sel_upi)).getDrawable()).getCreatedFromResId());
        tap(screen, "Pay");
        Intent checkout = waitForStart();
        assertEquals("com.gocashfree.cashfreesdk.PAY", checkout.getAction());
        // The checkout's answer comes back as RESULT_OK, with txStatus and txMsg both set to the
        // given status.
        shadowOf(activity).receiveResult(checkout, Activity.RESULT_OK, new Intent().putExtra("txStatus", status).putExtra("txMsg", status));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * With amount "199.50", the fee shows as given. Check PhonePe toasts its check result, "false"
     * here. A SUCCESS answer followed by OK makes the user VIP, moves the server's step to 5 and
     * sets result 300.
     */
    @Test
    public void cashfreeListsChannelsAndAPaidResultMakesVip() throws Exception {
        PayActivity activity = openCashfree("199.50");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_billpay).getVisibility());
        tap(activity.findViewById(android.R.id.content), "Check PhonePe");
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        tap(payByUpi(activity, "SUCCESS").getWindow().getDecorView(), "OK");
        assertEquals("1", UserUtil.getInstance().getStringValue("is_vip"));
        assertEquals("5", post(token, "/api/verifystep/getVerifyStep").getString("step"));
        assertEquals(300, shadowOf(activity).getResultCode());
    }

    /**
     * A CANCELLED answer shows the fail dialog. After Try again the user is still not VIP and the
     * step is short of 5, yet PayActivity still sets result 300 and closes, unlike
     * StepPayActivity's Try again.
     */
    @Test
    public void cashfreeUnpaidResultShowsFailAndClosesByPayJump() throws Exception {
        PayActivity activity = openCashfree("199");
        tap(payByUpi(activity, "CANCELLED").getWindow().getDecorView(), "Try again");
        assertEquals("", UserUtil.getInstance().getStringValue("is_vip"));
        assertNotEquals("5", post(token, "/api/verifystep/getVerifyStep").getString("step"));
        assertEquals(300, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
