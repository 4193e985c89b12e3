/*
 * Follows one order from the orders list into OrderDetailsActivity and on to paying or rebuying
 * it, against a StandInServer. Every activity is opened through open, which records its controller
 * so stopServer can destroy them all before resetting PayTask's test answer and closing the
 * server. Orders are made unpaid through AliPayLauncher. server.state.orders is read or edited
 * directly to learn the order number or to force a status. Intents captured with shadowOf are fed
 * back into Robolectric.buildActivity, so each next screen gets exactly the extras the previous
 * one sent.
 */
package com.renrifen.uav.ui.main_common.activity;

import static com.renrifen.uav.ui.main_common.activity.Lists.row;
import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;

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
import constant.OrderStatus;
import constant.ProjectType;
import dialog.DialogHost;
import order.OrderListFragment;
import standin.StandInServer;

/** An order opened from my orders: its status, pay countdown and contents, the call and the pay; a cancelled shoot bought again. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    private StandInServer server;
    /**
     * Every controller opened in a test, destroyed in stopServer in the order it was opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        UserSettings.getInstance().setUserToken(server.state.login(server.state.user("13800000001")).token);
    }

    @After
    public void stopServer() throws Exception {
        screens.forEach(ActivityController::destroy);
        // The paid answer set by a test is put back to false, so each test starts with payment not
        // answered as paid.
        PayTask.answerPaidForTest(false);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    private <A extends Activity> A open(ActivityController<A> screen) {
        // Recorded before setup, so the controller is destroyed in stopServer whatever the test
        // does afterwards.
        screens.add(screen);
        return screen.setup().get();
    }

    /** Orders a follow shoot as the order screens do, and leaves it unpaid. */
    private void orderFollowShoot() {
        DialogHost host = open(Robolectric.buildActivity(DialogHost.class));
        AliPayLauncher.startAliPayFollowProject(host, "101", "1", 5);
        // Waiting for the cashier to start shows the order was created; the cashier is never
        // opened, so the order stays unpaid.
        waitFor(() -> shadowOf(host).getNextStartedActivity());
    }

    /** My orders, with the first row of the all tab laid out. */
    private View firstOrderRow(OrderActivity orders) {
        OrderListFragment all = (OrderListFragment) orders.pagerAdapter.getFragment(0);
        // Asserts exactly one order in the all tab, so callers must have made a single order.
        assertTrue(waitFor(() -> all.adapter != null && all.adapter.getCount() == 1));
        return row(all.refreshLayout.findViewById(R.id.rv_order_list), 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidOrderShowsItsCountdownAndContentsAndIsPaidFromItsPage() {
        orderFollowShoot();
        // The number the server gave the order, checked against both the started intent's extra
        // and the number the details page shows.
        String orderNumber = (String) server.state.orders.get(0).get("order_number");
        OrderActivity orders = open(Robolectric.buildActivity(OrderActivity.class));
        firstOrderRow(orders).performClick();
        // Read without waitFor: the row click starts the details screen at once.
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderNumber, intent.getStringExtra(OrderDetailsActivity.EXTRA_ORDER_NUMBER));

        OrderDetailsActivity details = open(Robolectric.buildActivity(OrderDetailsActivity.class, intent));
        // The order info arrives asynchronously, so the name is polled before anything else on the
        // page is checked.
        assertTrue(waitFor(() -> text(details, R.id.tv_name).equals("云台山跟拍·经典")));
        assertEquals(orderNumber, text(details, R.id.tv_order_num));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_pay).getVisibility());
        // a follow shoot is paid within 20 minutes of its order
        assertEquals("距离结束", text(details, R.id.tv_remain_time_title));
        // 19:5x means the countdown started from 20 minutes and only seconds have passed; the text
        // is the failure message.
        assertTrue(text(details, R.id.tv_remain_time), text(details, R.id.tv_remain_time).matches("19:5\\d"));
        ViewGroup videos = details.findViewById(R.id.ll_content_video);
        assertEquals("30秒", ((TextView) videos.getChildAt(1).findViewById(R.id.tv_item_count)).getText().toString());

        details.findViewById(R.id.ll_call).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals("tel:13700000000", dial.getDataString());

        details.findViewById(R.id.btn_pay).performClick();
        Intent cashier = waitFor(() -> shadowOf(details).getNextStartedActivity());
        assertEquals(AliPayActivity.class.getName(), cashier.getComponent().getClassName());
        // The paid answer and the server's paid trade are both in place before AliPayActivity
        // opens, so its result and the reload that follows both see a paid order.
        PayTask.answerPaidForTest(true);
        server.state.payTrade(cashier.getStringExtra(AliPayActivity.EXTRA_TRADE_NO));
        open(Robolectric.buildActivity(AliPayActivity.class, cashier));
        // the pay event reloads the page: paid, its contents shown once, no more pay bar, prompt or countdown
        assertTrue(waitFor(() -> server.calls.stream().filter(call -> call.path.equals("/api/yfapp/order/info")).count() == 2
                && videos.getChildCount() == 2 && details.findViewById(R.id.ll_pay).getVisibility() == View.GONE));
        assertEquals(OrderStatus.PAID.getStatus(), server.state.orders.get(0).get("order_status"));
        assertEquals(View.GONE, details.findViewById(R.id.ll_prompt).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.cl_pay_remain_time).getVisibility());
        assertEquals(null, details.countDownTimer);
    }

    @Test
    public void aCancelledFollowShootIsBoughtAgainFromItsRow() {
        orderFollowShoot();
        // The status is changed in the server state before the list loads, so the row is shown as
        // cancelled.
        server.state.orders.get(0).put("order_status", OrderStatus.CANCEL.getStatus());
        OrderActivity orders = open(Robolectric.buildActivity(OrderActivity.class));
        firstOrderRow(orders).findViewById(R.id.btn_control).performClick();
        Intent submit = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
        // The rebuy carries the same project id "101" and scenic id "1" the order was made with in
        // orderFollowShoot.
        assertEquals("101", submit.getStringExtra(OrderSubmitActivity.EXTRA_PROJECT_ID));
        assertEquals("1", submit.getStringExtra(OrderSubmitActivity.EXTRA_SCENIC_ID));
        assertEquals(ProjectType.FOLLOW.getType(), submit.getIntExtra(OrderSubmitActivity.EXTRA_PROJECT_TYPE, 0));
    }
}
