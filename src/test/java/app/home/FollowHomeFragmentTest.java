/*
 * Robolectric tests of the follow-shoot home tab. Each test logs in a new user, starts
 * HomeActivity on FollowHomeFragment the way the app does, and works against the backend behind
 * the base class's server field. Tests steer answers by editing server.state and check requests
 * through server.lastCall. Started screens and dialogs are caught through Robolectric shadows.
 * Loads finish asynchronously, so the helpers poll with waitFor, and closeHome tears the activity
 * down after each test.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.ui.follow_shoot.activity.ChatOnlineActivity;
import com.renrifen.uav.ui.follow_shoot.activity.MapLocationShowActivity;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import app.common.UserSettings;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInState;
import standin.StandInTestBase;

/** The follow-shoot tab of the home screen, opened as the app opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FollowHomeFragmentTest extends StandInTestBase {

    /**
     * This counter is static and grows with each login, so every test's user has a mobile number
     * no earlier test used. Orders left in server.state by earlier tests therefore never belong to
     * the current user.
     */
    private static int nextMobile;
    private StandInState.User user;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void logIn() {
        // Creates and logs in the user, then stores the token, the user id and a last-picked area
        // (id 1, with its name) in UserSettings, so the tab opens signed in on that area.
        user = server.state.login(server.state.user(String.valueOf(13500000000L + nextMobile++)));
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        UserSettings.getInstance().setLastScenicId("1");
        UserSettings.getInstance().setLastScenicName("云台山");
        // Permissions for audio and location are granted up front, so permission prompts cannot
        // interrupt the voice call or location flows.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeHome() {
        // Resets the payment answer that a test may have set to paid, so a later test's payment is
        // not reported as paid.
        PayTask.answerPaidForTest(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The home screen as the app opens it on the follow-shoot tab, once the tab has loaded. */
    private FollowHomeFragment openTab() {
        FollowHomeFragment tab = startTab();
        // Both first requests must have reached the server and the refresh layout must be back to
        // idle. Otherwise, row lookups would race the initial load.
        waitFor(() -> server.lastCall("/api/yfapp/index/projectlist") != null && server.lastCall("/api/yfapp/order/list") != null
                && tab.mRefreshLayout.getState() == RefreshState.None);
        return tab;
    }

    private FollowHomeFragment startTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the intent instead of starting the activity. The intent is taken
        // back and used to build the controller, so HomeActivity receives the same extras the app
        // would pass.
        HomeActivity.startWithFragment(app, FollowHomeFragment.class);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        home = controller.get();
        // Polls the fragment manager until a FollowHomeFragment is present, then returns it.
        return waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .filter(FollowHomeFragment.class::isInstance).map(FollowHomeFragment.class::cast).findFirst().orElse(null));
    }

    private View row(FollowHomeFragment tab, int position, int id) {
        RecyclerView list = tab.findViewById(R.id.recycle);
        // Scrolling first makes the list bind the row. The holder may still be missing until the
        // next layout, hence the wait.
        list.scrollToPosition(position);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView.findViewById(id);
    }

    private Intent started(Class<? extends Activity> screen) {
        // Each call consumes one recorded intent and fails if the next started screen is a
        // different class.
        Intent intent = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog dialogSaying(String text) {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog with matching content counts. contentEquals compares
            // characters, so a styled CharSequence still matches.
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
            return message != null && text.contentEquals(message.getText()) ? dialog : null;
        });
    }

    /** A request by the user's app, straight to the stand-in. */
    private JsonObject asUser(String path, String json) throws Exception {
        // Sends the request directly rather than through the app's client, with the user's token
        // in the token header and a JSON body. It returns only the data object of the answer.
        Request request = new Request.Builder().url(server.host() + path).header("token", user.token)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // The try-with-resources block closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
        }
    }

    @Test
    public void listsTheAreasProjectsAndFindsTheCrewOfAPaidShoot() throws Exception {
        // Creates and pays an order for project 102 in area 1 before the screen opens, so the
        // first order list load already finds a paid shoot.
        String trade = asUser("/api/yfapp/order/create", "{\"project_id\":\"102\",\"scenic_area_id\":\"1\"}").get("trade_no").getAsString();
        server.state.payTrade(trade);
        FollowHomeFragment tab = openTab();

        assertEquals("云台山", ((TextView) tab.findViewById(R.id.tv_scenic_name)).getText().toString());
        assertEquals("1", server.lastCall("/api/yfapp/index/projectlist").text("scenic_id"));
        assertEquals("云台山跟拍·经典", ((TextView) row(tab, 0, R.id.tv_project_name)).getText().toString());
        assertEquals("云台山跟拍·全景", ((TextView) row(tab, 1, R.id.tv_project_name)).getText().toString());
        // Both views are visible here with that paid order; the next test shows find-location
        // hidden for a user without one.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_view_call).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_find_location).getVisibility());

        tab.findViewById(R.id.btn_find_location).performClick();
        // The map screen receives the area id stored at login.
        assertEquals("1", started(MapLocationShowActivity.class).getStringExtra(MapLocationShowActivity.KEY_IN_ORDER_SCENIC_ID));
        tab.findViewById(R.id.iv_call_phone).performClick();
        Intent dial = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone icon opens the dialer with ACTION_DIAL rather than placing a call.
        assertEquals("tel:13700000000", dial.getDataString());
    }

    @Test
    public void buysAProjectAndOncePaidOffersTheVoiceCallWithTheCrew() {
        FollowHomeFragment tab = openTab();
        // A new user has no paid order, so find-location starts hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_find_location).getVisibility());

        row(tab, 0, R.id.btn_buy).performClick();
        Intent pay = started(AliPayActivity.class);
        // Buying the first row opens the cashier with pay_type 2. The purchase check records
        // project 101 of type 3.
        assertEquals(2, pay.getIntExtra("pay_type", 0));
        assertEquals("101", server.lastCall("/api/yfapp/whetherPurchase").text("project_id"));
        assertEquals("3", server.lastCall("/api/yfapp/whetherPurchase").text("project_type"));

        // the cashier pays, the pay provider tells the backend, and the cashier's check sends the pay event
        PayTask.answerPaidForTest(true);
        AliPayActivity cashier = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();
        // cashier.tradeNo ties the server-side payment to the trade this cashier created.
        server.state.payTrade(cashier.tradeNo);
        // Waiting for the cashier to finish ensures its check has run before the contact dialog is
        // looked for.
        waitFor(cashier::isFinishing);
        Dialog contact = dialogSaying("请拨打语音电话联系工作人员，方便工作人员能准确的找到您。");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_find_location).getVisibility());

        contact.findViewById(R.id.btn_confirm).performClick();
        Intent call = started(ChatOnlineActivity.class);
        assertEquals("1", call.getStringExtra(ChatOnlineActivity.EXTRA_SCENIC_ID));
        ChatOnlineRoomEntity room = (ChatOnlineRoomEntity) call.getSerializableExtra(ChatOnlineActivity.EXTRA_CHAT_TOKEN_ENTITY);
        // The expected token and channel combine the user id with area 1.
        assertEquals("rtc-" + user.user_id + "-1", room.getToken());
        assertEquals("scenic-1", room.getChannel());
    }

    @Test
    public void aProjectThatCannotBeBoughtSaysWhyAndStartsNoPayment() {
        // The edits hold the lock on server.state, so they do not interleave with other code that
        // synchronises on it. Keys join the project type and id, as in 3:101.
        synchronized (server.state) {
            // Project 101 becomes unbuyable and project 102 not operating; each gets its own
            // refusal dialog.
            server.state.projects.get("3:101").put("is_can_buy", 2);
            server.state.projects.get("3:102").put("status", 2);
        }
        try {
            FollowHomeFragment tab = openTab();
            row(tab, 0, R.id.btn_buy).performClick();
            dialogSaying("项目暂未上线，敬请期待").findViewById(R.id.btn_confirm).performClick();

            row(tab, 1, R.id.btn_buy).performClick();
            // This dialog's cancel button starts a dial intent, which is checked next.
            dialogSaying("该项目暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_cancel).performClick();
            Intent dial = waitFor(() -> shadowOf(home).getNextStartedActivity());
            assertEquals("tel:13700000000", dial.getDataString());
            // No further screen was started, so neither refusal led to the cashier.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            // The values are restored in finally because later tests expect both projects to be
            // buyable.
            synchronized (server.state) {
                server.state.projects.get("3:101").put("is_can_buy", 1);
                server.state.projects.get("3:102").put("status", 1);
            }
        }
    }

    @Test
    public void anotherScenicAreaPickedReloadsTheListAndAnAreaWithoutProjectsSaysSo() {
        FollowHomeFragment tab = openTab();

        tab.findViewById(R.id.ll_scenic_select).performClick();
        Intent picker = started(ScenicSelectActivity.class);
        // the picker hands back the area chosen
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        // The wait keys on the scenic_id of the latest project list request, so the earlier load
        // for area 1 cannot satisfy it.
        waitFor(() -> "2".equals(server.lastCall("/api/yfapp/index/projectlist").text("scenic_id")) && tab.mRefreshLayout.getState() == RefreshState.None);
        assertEquals("龙门石窟", ((TextView) tab.findViewById(R.id.tv_scenic_name)).getText().toString());
        assertEquals("龙门石窟跟拍·经典", ((TextView) row(tab, 0, R.id.tv_project_name)).getText().toString());

        tab.findViewById(R.id.ll_scenic_select).performClick();
        shadowOf(home).receiveResult(started(ScenicSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "9").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "新景区"));
        waitFor(() -> "9".equals(server.lastCall("/api/yfapp/index/projectlist").text("scenic_id")) && tab.mRefreshLayout.getState() == RefreshState.None);
        // Area 9 has no projects, so the status layout shows, the adapter is empty and the call
        // bar is hidden.
        assertTrue(tab.mStatusLayout.isShow());
        assertEquals(0, tab.mAdapter.getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_view_call).getVisibility());
    }

    @Test
    public void withNoAreaStoredAPickedOneLoadsItsList() {
        UserSettings.getInstance().setLastScenicName("");
        // Uses startTab rather than openTab, so nothing waits for a first load before an area is
        // picked.
        FollowHomeFragment tab = startTab();
        tab.findViewById(R.id.ll_scenic_select).performClick();
        shadowOf(home).receiveResult(started(ScenicSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        // Waits for the adapter to fill rather than for a recorded call, then checks area 2's
        // first project.
        waitFor(() -> tab.mAdapter.getCount() > 0 && tab.mRefreshLayout.getState() == RefreshState.None);
        assertEquals("龙门石窟跟拍·经典", ((TextView) row(tab, 0, R.id.tv_project_name)).getText().toString());
    }
}
