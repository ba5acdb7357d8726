/*
 * Drives StepTwoActivity under Robolectric, using the login and server calls from ServerTest. Each
 * test opens the screen with a "type" extra and answers camera intents with small bitmaps through
 * the shadow activity. It then checks the drawn photo, the toast from the Next gate, the next
 * started activity, or the server's verify step, which photo uploads move to "2".
 */
package com.weltato.cm.activity;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.weltato.cm.R;
import com.weltato.cm.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** StepTwoActivity: document photos by camera, the gate in next1, the card choice and the camera permission. */
public class StepTwoTest extends ServerTest {

    /**
     * Puts the document type in the "type" extra; setup() creates, starts and resumes the screen,
     * so its views and any permission request exist before the test acts.
     */
    private StepTwoActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepTwoActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(StepTwoActivity.class, intent).setup().get();
    }

    /** Taps a photo slot and answers the camera with a picture. */
    private void takePhoto(StepTwoActivity activity, int slot) {
        // The click must start a camera intent; waitForStart returns it, so the answer goes to
        // that same request.
        activity.findViewById(slot).performClick();
        Intent camera = waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // receiveResult delivers the answer to onActivityResult under the request code the
        // activity used for that click.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    @Test
    public void photosAreShownUploadedAndLeadToTheNextStep() throws Exception {
        String token = logIn("9000000001", "pass1234");
        StepTwoActivity activity = open(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll2).getVisibility());
        takePhoto(activity, R.id.rl_2);
        takePhoto(activity, R.id.rl_3);
        assertNotNull(((ImageView) activity.findViewById(R.id.img_new3)).getDrawable());
        // Uploads finish in the background, so the verify step is polled until it reads "2"; an
        // exception while polling counts as not yet.
        waitFor(() -> {
            try {
                return "2".equals(post(token, "/api/verifystep/getVerifyStep").getString("step"));
            } catch (Exception e) {
                return false;
            }
        });
        tap(activity.findViewById(android.R.id.content), "Next");
        assertEquals(StepThreeActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void aPhotoThatComesBackToARecreatedScreenKeepsItsSlot() throws Exception {
        String token = logIn("9000000001", "pass1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepTwoActivity.class).putExtra("type", 3);
        ActivityController<StepTwoActivity> controller = Robolectric.buildActivity(StepTwoActivity.class, intent).setup();
        // The screen is recreated while the camera is open, as when the system destroys it in the
        // background.
        controller.get().findViewById(R.id.rl_2).performClick();
        waitForStart();
        StepTwoActivity activity = controller.recreate().get();
        // The answer goes straight to the new instance with request code 200, since the shadow's
        // pending request belongs to the destroyed one.
        activity.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        takePhoto(activity, R.id.rl_3);
        settle();
        assertEquals("2", post(token, "/api/verifystep/getVerifyStep").getString("step"));
    }

    @Test
    public void gateNamesTheMissingPhotoAndCardChoiceOpensQuota() {
        tap(open(1).findViewById(android.R.id.content), "Next");
        assertEquals("Please upload a front photo of your PAN card", ShadowToast.getTextOfLatestToast());

        StepTwoActivity twoSides = open(3);
        takePhoto(twoSides, R.id.rl_2);
        tap(twoSides.findViewById(android.R.id.content), "Next");
        // The expected text begins with a space, so it must match the activity's string exactly,
        // space included.
        assertEquals(" Please upload a front photo of your AADHAAR card", ShadowToast.getTextOfLatestToast());

        StepTwoActivity threeSides = open(2);
        takePhoto(threeSides, R.id.rl_1);
        takePhoto(threeSides, R.id.rl_2);
        tap(threeSides.findViewById(android.R.id.content), "Next");
        assertEquals("Please choose one of your PAN card or AADHAAR card for authentication.", ShadowToast.getTextOfLatestToast());

        StepTwoActivity card = open(3);
        // upImg4 is called directly with a null View, as an XML onClick handler would be called;
        // it must show img_upimg4.
        card.upImg4(null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_upimg4).getVisibility());
        tap(card.findViewById(android.R.id.content), "Next");
        // The card choice sends the user to StepOneActivity with type 2 and finishes this screen,
        // so Back will not return to it.
        Intent quota = waitForStart();
        assertEquals(StepOneActivity.class.getName(), quota.getComponent().getClassName());
        assertEquals(2, quota.getIntExtra("type", 0));
        assertTrue(card.isFinishing());
    }

    @Test
    public void cameraPermissionIsAskedAndADenialLeadsToSettings() {
        StepTwoActivity.isSetting = 1;
        StepTwoActivity activity = open(1);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        String[] asked = first.requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // -1 is PackageManager.PERMISSION_DENIED; with a rationale allowed, the denial must lead
        // to a fresh request rather than a dialog.
        activity.onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // Without a rationale, the same denial must open a dialog whose positive button starts the
        // app's details settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(100, asked, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, waitForStart().getAction());
        assertEquals(1, StepTwoActivity.isSetting);
    }
}
