/*
 * Drives the coupon screens in Robolectric against a StandInServer started fresh for each test.
 * Each test seeds coupons in the server's state through give, builds activities through open so
 * teardown can destroy them, then uses waitFor on the replies before asserting on lists, dialogs
 * and the server's recorded calls. startServer publishes the server's host and stores a new user's
 * token before any screen is built, because the screens send their requests as they set up.
 */
package com.renrifen.uav.ui.main_common.activity;

import static com.renrifen.uav.ui.main_common.activity.Lists.row;
import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.UserSettings;
import base.BaseFragmentAdapter;
import constant.ProjectType;
import dialog.DialogHost;
import fragment.CouponListFragment;
import standin.StandInServer;
import standin.StandInState;

/** Coupons: picked for an order (usable ones only), listed by use status, and got by exchange code. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

    /**
     * A new instance per test; its state holds users, coupon codes and granted coupons, and it
     * records each call so lastCall can read the parameters a screen sent.
     */
    private StandInServer server;
    private StandInState.User user;
    /**
     * Every controller built through open, so stopServer can destroy them all before the server
     * closes.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // start returns the host, which goes under RequestServer.HOST_SETTING so the screens'
        // requests reach this server; stopServer clears it again so no later test inherits it.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        user = server.state.user("13800000001");
        // The stored token makes the screens' requests count as this user's.
        UserSettings.getInstance().setUserToken(server.state.login(user).token);
    }

    @After
    public void stopServer() throws Exception {
        // Screens are destroyed first, while the server still runs; then the server closes and the
        // host property is removed.
        screens.forEach(ActivityController::destroy);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /**
     * The controller is recorded before setup runs create, start and resume, so teardown sees it
     * even if setup fails part way.
     */
    private <A extends Activity> A open(ActivityController<A> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /**
     * Looks up the coupon behind an exchange code and grants it to the user; repeated calls grant
     * repeated copies, as the fifteen NEW10 below show.
     */
    private void give(String code) {
        server.state.giveCoupon(user.user_id, server.state.couponCodes.get(code));
    }

    @Test
    public void couponsForAnOrderComeAPageAtATimeAndOnlyAUsableOneIsPicked() {
        // One VIP120 plus fifteen NEW10 makes sixteen coupons, one more than the first page: 15
        // rows arrive at first and the 16th only after load-more.
        give("VIP120");
        for (int i = 0; i < 15; i++) {
            give("NEW10");
        }
        DialogHost host = open(Robolectric.buildActivity(DialogHost.class));
        List<String> picked = new ArrayList<>();
        // The "101" comes back as project_id on the list request; the callback collects each pick
        // as title and record id.
        CouponSelectActivity.start(host, "1", "101", ProjectType.FOLLOW.getType(), null, (name, id) -> picked.add(name + "," + id));
        // Robolectric does not launch the picker, so the intent it was asked to start for result
        // is taken here and built by hand.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        CouponSelectActivity select = open(Robolectric.buildActivity(CouponSelectActivity.class, request.intent));
        RecyclerView list = select.findViewById(R.id.rv_coupon);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));

        SmartRefreshLayout refresh = select.findViewById(R.id.refresh_layout);
        // A footer wrapping a bare View gives autoLoadMore a footer to run its load-more cycle
        // through.
        refresh.setRefreshFooter(new RefreshFooterWrapper(new View(select)));
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 16));
        // Page "2" shows that load-more asked for the page after the first 15 rows.
        assertEquals("2", server.lastCall("/api/yfapp/coupon/couponlist").text("page"));
        assertEquals("101", server.lastCall("/api/yfapp/coupon/couponlist").text("project_id"));

        // 120 off a 99 shoot cannot be used: tapping it does nothing
        row(list, 0).performClick();
        assertFalse(select.isFinishing());
        // Tapping a usable row finishes the picker with a result; receiveResult hands that result
        // back to the host as Android would, which fires the callback.
        row(list, 1).performClick();
        assertTrue(select.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Row 1 is the user's second coupon in the server's list, so its record id is the one
        // expected.
        assertEquals(List.of("新人立减10元," + server.state.coupons(user.user_id).get(1).get("coupon_record_id")), picked);
    }

    @Test
    public void myCouponsAreListedByUseStatus() {
        give("NEW10");
        give("VIP50");
        give("VIP120");
        // spent on an earlier order
        server.state.coupons(user.user_id).get(2).put("use_status", 2);
        CouponListActivity coupons = open(Robolectric.buildActivity(CouponListActivity.class));
        ViewPager pager = coupons.findViewById(R.id.vp_coupon_pager);
        @SuppressWarnings("unchecked")
        BaseFragmentAdapter<CouponListFragment> pages = (BaseFragmentAdapter<CouponListFragment>) pager.getAdapter();
        // One page per use status; page 0 should hold the two unspent coupons and page 1 the spent
        // VIP120.
        assertEquals(3, pages.getCount());
        // The page's adapter stays null until its fragment has loaded, so it is checked before its
        // count.
        assertTrue(waitFor(() -> pages.getFragment(0).adapter != null && pages.getFragment(0).adapter.getCount() == 2));

        // Tapping tab row 1 moves the pager, and page 1 then requests its list with use_status 2.
        row(coupons.findViewById(R.id.rv_coupon_tab), 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(waitFor(() -> pages.getFragment(1).adapter != null && pages.getFragment(1).adapter.getCount() == 1));
        assertEquals("尊享立减120元", pages.getFragment(1).adapter.getItem(0).getTitle());
        assertEquals("2", server.lastCall("/api/yfapp/coupon/couponlist").text("use_status"));
    }

    /**
     * Types the code and taps exchange on a new screen without waiting for the reply, so callers
     * wait for the result dialog.
     */
    private CouponExchangeActivity exchange(String code) {
        CouponExchangeActivity screen = open(Robolectric.buildActivity(CouponExchangeActivity.class));
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_exchange).performClick();
        return screen;
    }

    /** The exchange's result dialog once it shows (the latest dialog other than before). */
    private static Dialog resultDialog(Dialog before) {
        // Returns null until a new dialog with a result line shows, and waitFor keeps asking while
        // it is null; excluding the earlier dialog keeps a second exchange from matching the first
        // one's result.
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != before && dialog != null && dialog.findViewById(R.id.tv_result) != null ? dialog : null;
        });
    }

    private static String result(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void anExchangeCodeGivesItsCouponOnce() {
        // a blank code is not sent
        exchange("   ");
        // No recorded call means the blank code never reached the server.
        assertNull(server.lastCall("/api/yfapp/coupon/receivecoupon"));

        CouponExchangeActivity first = exchange("NEW10");
        Dialog done = resultDialog(null);
        assertEquals("新人立减10元\n兑换成功", result(done));
        // Confirming a success finishes the exchange screen, and the coupon becomes the user's
        // first.
        done.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(first::isFinishing));
        assertEquals("新人立减10元", server.state.coupons(user.user_id).get(0).get("title"));

        CouponExchangeActivity again = exchange("NEW10");
        // The earlier success dialog is excluded, so the refusal is read from the dialog this
        // exchange showed.
        Dialog refused = resultDialog(done);
        assertEquals("兑换码已被使用", result(refused));
        refused.findViewById(R.id.btn_confirm).performClick();
        // Runs the queued main-thread work so the dialog's dismissal has taken effect before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isShowing());
        // A refusal only closes the dialog: the screen stays open and the user still holds exactly
        // one coupon.
        assertFalse(again.isFinishing());
        assertEquals(1, server.state.coupons(user.user_id).size());
    }
}
