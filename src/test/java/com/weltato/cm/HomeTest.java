/*
 * Drives MainActivity's tabs against the test server from ServerTest. Each test sets up user state
 * through logIn, reachStep and UserUtil before open builds the activity. Assertions poll with
 * waitFor, which idles the main looper until the answers have filled the views, and rows reads
 * list sizes through the adapter. Screens the app starts are read back with waitForStart. One test
 * swaps in an offline OkHttp client to record the URLs the app asks for.
 */
package com.weltato.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.weltato.cm.activity.LoginActivity;
import com.weltato.cm.activity.MainActivity;
import com.weltato.cm.activity.PayActivity;
import com.weltato.cm.activity.WebViewActivity;
import com.weltato.cm.fragment.HomeFragment;
import com.weltato.cm.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/** MainActivity's tabs: home (not VIP and VIP), credit and self. */
public class HomeTest extends ServerTest {

    /**
     * rows reads its views from this field, so open, or a direct assignment, must come before
     * rows.
     */
    private MainActivity main;

    /**
     * setup takes the activity through create, start and resume; the server's answers arrive later
     * and are waited for with waitFor.
     */
    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Returns 0 while the list has no adapter yet, so a waitFor on the count can keep polling
     * instead of failing on null.
     */
    private int rows(int id) {
        RecyclerView list = main.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The user stands at step 3, so the progress reads 50%, the second mark shows and the third
     * stays hidden. Posting the quota request moves the user one step on, and onRefresh then shows
     * 75% and the third mark.
     */
    @Test
    public void notVipShowsQuotaProgressMarksLogNoticesAndProductsAndRefreshes() throws Exception {
        String token = logIn("9000000001", "pass1234");
        reachStep(token, 3);
        open();
        TextView progress = main.findViewById(R.id.tv_pro);
        // Waits on both the progress and the three product rows, so both are filled before the
        // asserts below run.
        waitFor(() -> "50%".contentEquals(progress.getText()) && rows(R.id.strategy_rv) == 3);
        assertEquals("50000", ((TextView) main.findViewById(R.id.tv_new_amount)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_new2).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_new3).getVisibility());
        assertEquals(main.getResources().getColor(R.color.yellow6), ((TextView) main.findViewById(R.id.tv_new2)).getCurrentTextColor());
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.messsage_viewflipper)).getChildCount());
        TextView tip = main.findViewById(R.id.tv_tip1);
        waitFor(() -> "Complete four steps to get your loan.".contentEquals(tip.getText()));
        assertEquals("20000", UserUtil.getInstance().getStringValue("May_quota"));

        post(token, "/api/index/may_quota");
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
        waitFor(() -> "75%".contentEquals(progress.getText()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_new3).getVisibility());
    }

    /**
     * is_vip is set only in the local preferences before open, which is enough for the home tab to
     * show its banner layout. The first banner's link reaches WebViewActivity as the url extra,
     * and that screen loads it into its WebView.
     */
    @Test
    public void vipShowsBannersAndProductsAndBannerClickOpensLink() throws Exception {
        logIn("9000000001", "pass1234");
        UserUtil.getInstance().setStringValue("is_vip", "1");
        open();
        ViewGroup banner = main.findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 2 && rows(R.id.strategy_rv) == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_new_head).getVisibility());
        assertTrue(banner.isShown());
        banner.getChildAt(0).performClick();
        Intent web = waitForStart();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://lender.example/p/1", web.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is the first child of the content view, which is how WebViewActivity lays it
        // out.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://lender.example/p/1", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * There is no logIn here, so the stored values are empty and a banner tap sends the user to
     * LoginActivity instead of the link.
     */
    @Test
    public void bannerClickWhenLoggedOutOpensLogIn() {
        UserUtil.getInstance().setStringValue("is_vip", "1");
        open();
        ViewGroup banner = main.findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 2);
        banner.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    /**
     * ll_more switches to the credit tab, whose list shows the home tab's two hot products rather
     * than the three rows of strategy_rv.
     */
    @Test
    public void moreOpensCreditTabWithHotProducts() {
        open();
        waitFor(() -> rows(R.id.strategy_rv) == 3);
        main.findViewById(R.id.ll_more).performClick();
        // Idling runs the tab switch posted to the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("credit").isVisible());
        // CreditFragment's view is its RecyclerView itself, so the cast holds.
        RecyclerView hot = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("credit").getView();
        assertEquals(2, hot.getAdapter().getItemCount());
    }

    /**
     * For the second user, the self tab shows the stored mobile and two service rows, and the
     * first row opens the help link.
     */
    @Test
    public void selfTabShowsMobileServicesAndWallet() throws Exception {
        logIn("9000000002", "pass5678");
        open();
        main.changetoSelfFragment();
        TextView mobile = main.findViewById(R.id.self_iphone_rv);
        waitFor(() -> "9000000002".contentEquals(mobile.getText()) && rows(R.id.recyclerView) == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_wallet).getVisibility());
        RecyclerView services = main.findViewById(R.id.recyclerView);
        services.getChildAt(0).performClick();
        assertEquals("https://lender.example/help", waitForStart().getStringExtra("url"));
    }

    /**
     * The recording client replaces the one HttpClient built, so no server rewrite happens and the
     * URLs are those the app itself asks for. Every request fails with IOException, and all six
     * sent by MainActivity and PayActivity must use HTTPS.
     */
    @Test
    public void requestsGoOverHttps() {
        List<HttpUrl> sent = new CopyOnWriteArrayList<>();
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            throw new IOException("offline");
        }).build());
        open();
        Robolectric.buildActivity(PayActivity.class).setup();
        waitFor(() -> sent.size() == 6);
        for (HttpUrl url : sent) {
            assertTrue(url.toString(), url.isHttps());
        }
    }

    /**
     * Log-out is tapped and a refresh is sent, then the activity is destroyed before any answer
     * arrives. settle lets the answers and their callbacks run, and the user must still end up
     * logged out.
     */
    @Test
    public void answersAfterMainIsClosedStillLogOut() throws Exception {
        logIn("9000000001", "pass1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rl_Logout).performClick();
        ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
        controller.pause().stop().destroy();
        settle();
        assertEquals("", UserUtil.getInstance().getStringValue("token"));
        assertFalse(UserUtil.getInstance().getBooleanValue("isLogin"));
    }
}
