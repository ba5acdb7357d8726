/*
 * Opens MainActivity as the launcher does and checks that its home tab fills from the server. It
 * then prints every visible, non-empty text on the screen.
 */
package com.weltato.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltato.cm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher opens MainActivity on its home tab, filled from the server. Also the
 * README's start command: it prints what the home screen shows.
 */
public class MainActivityTest extends ServerTest {

    @Test
    public void launcherShowsHomeTabWithServerQuota() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView amount = activity.findViewById(R.id.tv_amount);
        // 50000 comes from the server's answer, so seeing it shows the home data has arrived.
        waitFor(() -> "50000".contentEquals(amount.getText()));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.strategy_rv).getVisibility());
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        System.out.println("Home screen shows:\n" + screen);
    }

    /**
     * Walks the view tree depth first, in layout order. A view that is not VISIBLE stops the walk
     * beneath it, so text inside a hidden group never prints. Each text goes on its own line,
     * indented two spaces.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
