/*
 * Covers the quota, basic-information and review screens, each built with Robolectric after
 * logging in. For the later screens the server is first moved to a given step with reachStep.
 * fillRows types values into the RecyclerView form rows and is also used by WalletTest for the
 * bank-card form. Checks go through views, toasts, the next started activity, UserUtil storage and
 * direct server posts.
 */
package com.weltato.cm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.R;
import com.weltato.cm.ServerTest;
import com.weltato.cm.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** StepOneActivity (quota), StepThreeActivity (basic information) and StepFourActivity (review). */
public class VerificationTest extends ServerTest {

    /** Waits for the form rows and types the given values into them, in order. */
    static void fillRows(View screen, String... values) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Rows appear only after the form data loads, so it waits until every adapter item has a
        // child view and there is at least one; values then go to children by position, so an
        // empty string clears that row.
        waitFor(() -> rows.getChildCount() == rows.getAdapter().getItemCount() && rows.getChildCount() > 0);
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.ed_value)).setText(values[i]);
        }
    }

    @Test
    public void quotaShowsValueAndRateAndNextOpensBasicInformation() throws Exception {
        logIn("9000000001", "pass1234");
        // Type 2 is what the card choice in StepTwoActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepOneActivity.class).putExtra("type", 2);
        StepOneActivity activity = Robolectric.buildActivity(StepOneActivity.class, intent).setup().get();
        TextView amount = activity.findViewById(R.id.tv_amount);
        // The amount comes from the server, so it is polled until it reads 50000 before the other
        // fields are read.
        waitFor(() -> "50000".contentEquals(amount.getText()));
        assertEquals("4%", ((TextView) activity.findViewById(R.id.tv_months)).getText().toString());
        assertEquals("DONE", ((TextView) activity.findViewById(R.id.tv_1)).getText().toString());
        activity.findViewById(R.id.tv_2).performClick();
        assertEquals(StepThreeActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void basicInformationPicksStateChecksRequiredRowsAndSubmits() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 2);
        StepThreeActivity activity = Robolectric.buildActivity(StepThreeActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        // Only the first row is filled, leaving the email row empty for the refused submit below.
        fillRows(screen, "Asha Rao");
        TextView firstName = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_name);
        assertEquals(activity.getResources().getColor(R.color.yellow6), firstName.getCurrentTextColor());

        tap(screen, "Select state");
        // clickOnItem(1) picks the second entry of the state list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Bangalore", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());

        tap(screen, "Submit");
        // The gate names the first empty required row and starts no screen.
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The third value is empty and submit still passes, so that row is not required.
        fillRows(screen, "Asha Rao", "asha@mail.in", "", "MG Road");
        tap(screen, "Submit");
        assertEquals(StepFourActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("Asha Rao", UserUtil.getInstance().getStringValue("name"));
        // The email comes back from the server as the submit value of row 1, the second row.
        assertEquals("asha@mail.in", post(token, "/api/index/getBasicInfoDataSource").getJSONArray("dataArr").getJSONObject(1).getString("submit"));
    }

    @Test
    public void reviewCountsDownThenShowsAmountAndContinues() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 3);
        // With time stored as "2", tv_time must read 2 after one idle second, and the dialog must
        // show after two more.
        UserUtil.getInstance().setStringValue("time", "2");
        ActivityController<StepFourActivity> controller = Robolectric.buildActivity(StepFourActivity.class).create().start().resume();
        StepFourActivity activity = controller.pause().resume().get();
        // Robolectric plays an animation by moving the clock on by its length, so it is stopped.
        activity.findViewById(R.id.img).clearAnimation();
        View dialog = activity.findViewById(R.id.rl_dialog);
        assertEquals(View.GONE, dialog.getVisibility());
        // idleFor moves the paused main looper's clock, so the delayed countdown runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        assertEquals("20000", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());
        tap(dialog, "Continue");
        assertEquals(StepFiveActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void formsWhoseRowsNeverCameSendNothing() {
        for (Class<? extends BaseActivity> form : java.util.List.of(StepThreeActivity.class, StepSixActivity.class)) {
            View screen = Robolectric.buildActivity(form).setup().get().findViewById(android.R.id.content);
            // Without a login, each form's data load fails; Submit must then show no toast at all.
            waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            tap(screen, "Submit");
            settle();
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }
}
