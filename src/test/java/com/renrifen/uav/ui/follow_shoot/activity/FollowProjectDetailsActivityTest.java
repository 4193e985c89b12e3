/*
 * Tests FollowProjectDetailsActivity against a local server started fresh for every test. Before
 * each test, the server's address goes into the `RequestServer.HOST_SETTING` property, and a
 * logged-in user's id and token go into UserSettings. `open()` builds the activity for a project
 * id and polls until `details` is loaded. The tests then check four things: the bound views, the
 * started intents, the EventBus reactions, and the server's record of calls.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.common.UserSettings;
import app.model.FlagCountHolder;
import standin.StandInServer;
import standin.StandInState;

/** A follow-shoot project's details, as the follow-shoot home opens them from a project card. */
@RunWith(RobolectricTestRunner.class)
public class FollowProjectDetailsActivityTest {

    /**
     * A new server per test, so changes made to `state` by one test do not reach another.
     */
    private StandInServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = new StandInServer();
        // `start()` returns the address that the app's requests are pointed at through this system
        // property.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        // The user is logged in on the server, and the same id and token are stored on the app
        // side so requests carry them.
        StandInState.User user = server.state.login(server.state.user("13800000004"));
        UserSettings.getInstance().setUserId(user.user_id);
        UserSettings.getInstance().setUserToken(user.token);
    }

    @After
    public void stopServer() throws Exception {
        // The property is cleared after closing, so a later test cannot reach a closed server
        // through it.
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /**
     * Polls for up to 10 s. Each pass runs the main looper's pending tasks, so posted network
     * results are handled, then sleeps 10 ms. The final assert re-checks once and fails the test
     * if the condition still does not hold at the deadline.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static FollowProjectDetailsActivity open(String projectId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowProjectDetailsActivity.class)
                .putExtra(FollowProjectDetailsActivity.KEY_PROJECT_ID, projectId);
        // `setup()` takes the activity through create, start and resume, which begins the details
        // request.
        FollowProjectDetailsActivity activity = Robolectric.buildActivity(FollowProjectDetailsActivity.class, intent).setup().get();
        await(() -> activity.details != null);
        return activity;
    }

    private static String row(LinearLayout section, int index) {
        // Rows start at child 1 because child 0 of a section is not a row; `row(videos, 1)` reads
        // child 2.
        View row = section.getChildAt(index + 1);
        return ((TextView) row.findViewById(R.id.tv_item_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_item_count)).getText();
    }

    @Test
    public void showsTheProjectDialsTheSpotAndBuysThroughAliPay() throws Exception {
        FollowProjectDetailsActivity activity = open("101");

        assertEquals("云台山跟拍·经典", ((TextView) activity.findViewById(R.id.tv_project_name)).getText().toString());
        assertEquals("￥99.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("5.0折热销中", ((TextView) activity.findViewById(R.id.tv_discount)).getText().toString());
        assertEquals("景区入口", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        LinearLayout videos = activity.findViewById(R.id.ll_content_video);
        LinearLayout photos = activity.findViewById(R.id.ll_photo_video);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals("入口 30秒", row(videos, 0));
        assertEquals("观景台 60秒", row(videos, 1));
        assertEquals("观景台 1张", row(photos, 1));
        // A visible banner and a hidden error image show the details loaded without error.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.project_details_banner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_error).getVisibility());

        activity.findViewById(R.id.ll_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());

        activity.findViewById(R.id.btn_buy).performClick();
        // Buying first creates the order on the server, then starts the payment screen. `peek`
        // waits without taking the intent off the queue.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        // Pay type 2 is the location the next test's events use to mark this screen's own payment.
        assertEquals(2, pay.getIntExtra("pay_type", 0));
        assertFalse(pay.getStringExtra("alipay_url").isEmpty());
        assertEquals("101", server.lastCall("/api/yfapp/order/create").text("project_id"));
    }

    @Test
    public void closesOnlyOnAPaidResultOfItsOwnPayment() throws Exception {
        FollowProjectDetailsActivity activity = open("102");

        // The screen closes only on a paid event for location 2. An unpaid one at 2, or a paid one
        // at 6, leaves it open.
        EventBus.getDefault().post(new FlagCountHolder(false, 2));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new FlagCountHolder(true, 6));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new FlagCountHolder(true, 2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProjectNotYetOnSaleSaysSoAndStartsNoPayment() throws Exception {
        synchronized (server.state) {
            // Set before opening, so the loaded details already carry the not-buyable value.
            server.state.projects.get("3:201").put("is_can_buy", 2);
        }
        FollowProjectDetailsActivity activity = open("201");

        activity.findViewById(R.id.btn_buy).performClick();
        // Waits until the latest dialog is showing and has its message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("项目暂未上线，敬请期待", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No order create request reached the server, so the buy was stopped before any payment
        // began.
        assertNull(server.lastCall("/api/yfapp/order/create"));
    }
}
