/*
 * Runs the AliPay cashier screen against the test server with the payment SDK's answer fixed per
 * test, and checks the toast, whether the server's trade query was called and which pay events
 * went out on the EventBus. Setup points requests at the server, logs a user in and subscribes
 * this test to pay events; teardown reverses each step. Each order is started the way the order
 * screens do, and the cashier is built from the intent that start sends.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.renrifen.uav.http.model.RequestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.AliPayLauncher;
import app.common.UserSettings;
import app.model.FlagCountHolder;
import dialog.DialogHost;
import standin.StandInServer;

/** Paying an order through the AliPay cashier: its answer, then the server's word on the trade. */
@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {

    private StandInServer server;
    private final List<String> payEvents = new ArrayList<>();

    @Subscribe
    public void onPayEvent(FlagCountHolder event) {
        // Each event is recorded as "enabled,count", so both fields can be compared in one list.
        payEvents.add(event.getEnabled() + "," + event.getCount());
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // Requests go to the host in this property, which is why it is set before any screen is
        // built and cleared after.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        UserSettings.getInstance().setUserToken(server.state.login(server.state.user("13800000001")).token);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() throws Exception {
        EventBus.getDefault().unregister(this);
        // Restores the unpaid answer so a paid answer set in one test never reaches the next.
        PayTask.answerPaidForTest(false);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /** Buys a follow shoot by AliPay as the order screens do: the cashier screen built from the intent sent. */
    private AliPayActivity payNewOrder() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        AliPayLauncher.startAliPayFollowProject(host, "101", "1", 5);
        // waitFor returns the started intent once the launcher has sent it.
        Intent intent = waitFor(() -> shadowOf(host).getNextStartedActivity());
        return Robolectric.buildActivity(AliPayActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidCashierReportsTheFailureAndCloses() {
        AliPayActivity cashier = payNewOrder();
        assertTrue(waitFor(cashier::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // An unpaid answer from the cashier ends it without asking the server about the trade.
        assertNull("no trade check", server.lastCall("/alipay/tradeQuery"));
        assertEquals(List.of(), payEvents);
    }

    @Test
    public void paidCashierIsCheckedWithTheServerBeforeThePayEventGoesOut() {
        PayTask.answerPaidForTest(true);
        // the cashier says paid but the trade never reached the server: a failed trade
        AliPayActivity unconfirmed = payNewOrder();
        assertTrue(waitFor(unconfirmed::isFinishing));
        // The cashier's own trade number is what reaches the server's query as trade_no.
        assertEquals(unconfirmed.tradeNo, server.lastCall("/alipay/tradeQuery").text("trade_no"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        AliPayActivity confirmed = payNewOrder();
        // The trade is marked paid on the server before the cashier's check is awaited, so the
        // query finds it paid.
        server.state.payTrade(confirmed.tradeNo);
        assertTrue(waitFor(confirmed::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The unconfirmed trade still sends an event with enabled false, the confirmed one true;
        // both carry the 5 passed to the launcher.
        assertEquals(List.of("false,5", "true,5"), payEvents);
    }
}
