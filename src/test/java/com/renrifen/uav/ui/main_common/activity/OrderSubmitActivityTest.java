/*
 * Opens OrderSubmitActivity the way startForProject does, for one logged-in user whose coupons are
 * seeded in the StandInServer, and drives coupon choice and payment. Between setup and teardown
 * the test class itself is registered on the default EventBus. onPayEvent records each
 * FlagCountHolder as "enabled,count", so a test can check the pay event the screen posts.
 * Activities opened through open are destroyed in stopServer and PayTask's test answer is reset.
 * Pay and coupon screens are reached by capturing the started intents and building the next
 * activity from them.
 */
package com.renrifen.uav.ui.main_common.activity;

import static com.renrifen.uav.ui.main_common.activity.Lists.row;
import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.UserSettings;
import app.model.FlagCountHolder;
import constant.OrderStatus;
import constant.ProjectType;
import dialog.DialogHost;
import standin.StandInServer;
import standin.StandInState;

/** Buying a follow shoot: the priced summary, a coupon picked, the pay way, and the pay result closing it. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitActivityTest {

    private StandInServer server;
    private StandInState.User user;
    /**
     * Filled only by onPayEvent while this object is registered; each entry reads like "true,2".
     */
    private final List<String> payEvents = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Subscribe
    public void onPayEvent(FlagCountHolder event) {
        payEvents.add(event.getEnabled() + "," + event.getCount());
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        user = server.state.user("13800000001");
        UserSettings.getInstance().setUserToken(server.state.login(user).token);
        // Registered after login; stopServer unregisters it first, so no event from a later test
        // reaches this one.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() throws Exception {
        EventBus.getDefault().unregister(this);
        screens.forEach(ActivityController::destroy);
        PayTask.answerPaidForTest(false);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /** Opens the summary of follow shoot 101 as the follow tab's buy button does. */
    private OrderSubmitActivity openSubmit() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        // The count 2 given here is the count that comes back in the pay event checked as
        // "true,2".
        OrderSubmitActivity.startForProject(host, "101", "1", 2, ProjectType.FOLLOW.getType());
        Intent intent = shadowOf(host).getNextStartedActivity();
        OrderSubmitActivity submit = open(Robolectric.buildActivity(OrderSubmitActivity.class, intent));
        // The pay button is polled because it is enabled only once the summary has loaded.
        assertTrue(waitFor(() -> submit.findViewById(R.id.btn_pay).isEnabled()));
        return submit;
    }

    private <A extends android.app.Activity> A open(ActivityController<A> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    private static String text(OrderSubmitActivity submit, int id) {
        return ((TextView) submit.findViewById(id)).getText().toString();
    }

    private Object recordId(String code) {
        // Gives the user the coupon found by its code and returns the record id that order/create
        // later sends.
        return server.state.giveCoupon(user.user_id, server.state.couponCodes.get(code)).get("coupon_record_id");
    }

    @Test
    public void aCouponPickedPricesTheOrderWhichAliPayPaysAndThePayResultCloses() {
        Object new10 = recordId("NEW10");
        recordId("VIP50");
        OrderSubmitActivity submit = openSubmit();
        assertEquals("云台山跟拍·经典", text(submit, R.id.tv_name));
        assertEquals("￥99.00", text(submit, R.id.tv_price));
        // the best coupon comes first
        assertEquals("会员立减50元", text(submit, R.id.tv_coupon_name));
        // The VIP50 coupon is applied by default: 99.00 less 50 leaves 49.00.
        assertEquals("49.00元", text(submit, R.id.tv_pay_price));

        submit.findViewById(R.id.rl_coupon).performClick();
        ShadowActivity.IntentForResult request = shadowOf(submit).getNextStartedActivityForResult();
        shadowOf(submit).getNextStartedActivity();
        CouponSelectActivity select = open(Robolectric.buildActivity(CouponSelectActivity.class, request.intent));
        RecyclerView coupons = select.findViewById(R.id.rv_coupon);
        assertTrue(waitFor(() -> coupons.getAdapter().getItemCount() == 2));
        // Row 0 is the NEW10 coupon; picking it finishes the picker with its result set.
        row(coupons, 0).performClick();
        assertTrue(select.isFinishing());
        // The picker's result code and intent are handed to the summary by hand, as the reply to
        // the same request intent.
        shadowOf(submit).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // With NEW10 in place of VIP50: 99.00 less 10 leaves 89.00, polled because the price is
        // recomputed after the result.
        assertTrue(waitFor(() -> text(submit, R.id.tv_pay_price).equals("89.00元")));
        assertEquals("新人立减10元", text(submit, R.id.tv_coupon_name));

        submit.findViewById(R.id.rl_ali_pay).performClick();
        submit.findViewById(R.id.btn_pay).performClick();
        Intent cashier = waitFor(() -> shadowOf(submit).getNextStartedActivity());
        assertEquals(AliPayActivity.class.getName(), cashier.getComponent().getClassName());
        // The order is created on the pay click with the chosen record id, and the server stores
        // the discounted amount.
        assertEquals(String.valueOf(new10), server.lastCall("/api/yfapp/order/create").text("coupon_record_id"));
        assertEquals("89.00", server.state.orders.get(0).get("order_amount"));

        // Paid answer first, then the trade is marked paid, then the cashier is opened, so its
        // result closes the summary.
        PayTask.answerPaidForTest(true);
        server.state.payTrade(cashier.getStringExtra(AliPayActivity.EXTRA_TRADE_NO));
        open(Robolectric.buildActivity(AliPayActivity.class, cashier));
        assertTrue(waitFor(submit::isFinishing));
        // Exactly one pay event was posted.
        assertEquals(List.of("true,2"), payEvents);
    }

    @Test
    public void anOrderWithNothingLeftToPayIsPaidWithoutAPayScreen() {
        // A coupon of 99 off the 99.00 price leaves 0.00 to pay.
        Map<String, Object> free = new HashMap<>(Map.of("coupon_id", 9, "amount", 99f, "title", "免单券", "tips", "", "type", 1));
        server.state.giveCoupon(user.user_id, free);
        OrderSubmitActivity submit = openSubmit();
        assertEquals("0.00元", text(submit, R.id.tv_pay_price));

        // the first pay makes the order (with its coupon); the WeChat pay screen is left without paying
        submit.findViewById(R.id.btn_pay).performClick();
        // With no pay way clicked, the first pay click goes to the WeChat pay screen, unlike the
        // AliPay row chosen in the other test.
        Intent wechat = waitFor(() -> shadowOf(submit).getNextStartedActivity());
        assertEquals(WechatPayActivity.class.getName(), wechat.getComponent().getClassName());
        String orderNumber = (String) server.state.orders.get(0).get("order_number");
        // the summary of the order made comes (its wait dialog gone)
        assertTrue(waitFor(() -> server.lastCall("/api/yfapp/order/submitorder").text("order_number").equals(orderNumber)
                && !ShadowDialog.getLatestDialog().isShowing()));

        // On a 0.00 order the second click calls order/zeroOrder, so the server marks it paid, a
        // toast shows, the same pay event is posted and no pay screen opens.
        submit.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(submit::isFinishing));
        assertEquals(orderNumber, server.lastCall("/api/yfapp/order/zeroOrder").text("order_number"));
        assertEquals(OrderStatus.PAID.getStatus(), server.state.orders.get(0).get("order_status"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("true,2"), payEvents);
    }
}
