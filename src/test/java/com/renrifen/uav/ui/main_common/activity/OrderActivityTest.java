/*
 * Drives the orders screen against a StandInServer, after creating orders through AliPayLauncher
 * from a throwaway DialogHost. Each test then opens OrderActivity and polls its page adapters with
 * waitFor until the server's answers arrive. startServer points RequestServer at the server
 * through a system property and logs one user in, so every list call carries that user's token.
 * The helpers reach into the activity's pager, tab list and list adapters, and lay a RecyclerView
 * out at a fixed size so its rows exist to be clicked.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.common.AliPayLauncher;
import app.common.UserSettings;
import app.model.FlagCountHolder;
import dialog.DialogHost;
import order.OrderListFragment;
import standin.StandInServer;

/** My orders: a tab for each status, each listing the user's orders of it, paid from the row. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private StandInServer server;
    /**
     * Set only by openOrders; stopServer destroys it without a null check, so every test must open
     * the screen.
     */
    private ActivityController<OrderActivity> screen;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // start() returns the host that RequestServer reads from this property; stopServer clears
        // it so the next test's server gets its own host.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        // Creates the user in the server state, logs in and stores the token, so the lists hold
        // this user's orders only.
        UserSettings.getInstance().setUserToken(server.state.login(server.state.user("13800000001")).token);
    }

    @After
    public void stopServer() throws Exception {
        // a screen left open would lay out its rows in the next test, on this test's image loader
        screen.destroy();
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /** Orders a follow shoot by AliPay as the order screens do; returns its trade number. */
    private String orderFollowShoot() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        AliPayLauncher.startAliPayFollowProject(host, "101", "1", 5);
        // The cashier is only started, never opened; its trade number extra is what payTrade needs
        // to mark the order paid.
        return waitFor(() -> shadowOf(host).getNextStartedActivity()).getStringExtra(AliPayActivity.EXTRA_TRADE_NO);
    }

    private OrderActivity openOrders() {
        screen = Robolectric.buildActivity(OrderActivity.class).setup();
        return screen.get();
    }

    private static OrderListFragment page(OrderActivity orders, int position) {
        // Position 0 is the all tab; position 1 is the tab whose request sends order_status "0",
        // as the first test checks.
        return (OrderListFragment) orders.pagerAdapter.getFragment(position);
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080x1920 measure and layout make the RecyclerView bind its rows; getChildAt
        // then returns the row at that index only while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static List<String> statuses(OrderListFragment page) {
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            // orderStatus is turned into a string, so assertions compare lists such as ["0", "1"].
            statuses.add(String.valueOf(page.adapter.getItem(i).orderStatus));
        }
        return statuses;
    }

    @Test
    public void eachTabListsItsOrdersAndAnUnpaidOneIsPaidFromItsRow() {
        // The first order is paid and the second left unpaid, so the all tab holds one order of
        // each status, "0" first then "1".
        server.state.payTrade(orderFollowShoot());
        orderFollowShoot();
        OrderActivity orders = openOrders();
        assertEquals(6, orders.tabAdapter.getCount());
        // The adapter is null until the fragment builds it, and the count reaches 2 only after the
        // list call returns, so both are polled.
        assertTrue(waitFor(() -> page(orders, 0).adapter != null && page(orders, 0).adapter.getCount() == 2));
        assertEquals(List.of("0", "1"), statuses(page(orders, 0)));

        // Clicking the second tab row switches the pager to page 1, which loads its own list.
        row(orders.tabRecyclerView, 1).performClick();
        assertEquals(1, orders.viewPager.getCurrentItem());
        assertTrue(waitFor(() -> page(orders, 1).adapter != null && page(orders, 1).adapter.getCount() == 1));
        assertEquals(List.of("0"), statuses(page(orders, 1)));
        assertEquals("0", server.lastCall("/api/yfapp/order/list").text("order_status"));

        row(page(orders, 1).refreshLayout.findViewById(R.id.rv_order_list), 0).findViewById(R.id.btn_control).performClick();
        Intent cashier = waitFor(() -> shadowOf(orders).getNextStartedActivity());
        assertEquals(AliPayActivity.class.getName(), cashier.getComponent().getClassName());
        // the cashier's pay event: the unpaid tab is reloaded and the order has left it
        server.state.payTrade(cashier.getStringExtra(AliPayActivity.EXTRA_TRADE_NO));
        EventBus.getDefault().post(new FlagCountHolder(true, 5));
        assertTrue(waitFor(() -> page(orders, 1).adapter.getCount() == 0));
    }

    @Test
    public void listComesAPageAtATimeUntilTheLast() {
        // 11 orders are one more than the first page holds: the first load shows 10 and is not the
        // last page.
        for (int i = 0; i < 11; i++) {
            orderFollowShoot();
        }
        OrderActivity orders = openOrders();
        assertTrue(waitFor(() -> page(orders, 0).adapter != null && page(orders, 0).adapter.getCount() == 10));
        assertFalse(page(orders, 0).adapter.isLastPage());

        // pulled up past its last row (a plain footer stands in for the app's look)
        page(orders, 0).refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new View(orders)));
        // autoLoadMore needs a footer to be set; it requests page "2", which adds the 11th order
        // and leaves the adapter on its last page.
        page(orders, 0).refreshLayout.autoLoadMore();
        assertTrue(waitFor(() -> page(orders, 0).adapter.getCount() == 11));
        assertEquals("2", server.lastCall("/api/yfapp/order/list").text("page"));
        assertTrue(page(orders, 0).adapter.isLastPage());
    }
}
