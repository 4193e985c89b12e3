/*
 * Robolectric tests that drive FollowHomeActivity through the HomeTestBase helpers and a local
 * server whose `server.state` the tests read and change. Each test opens the screen with `open()`,
 * then clicks views and checks three kinds of result: the intents the screen starts, the area
 * stored in UserSettings, and the calls the server recorded. Waits go through `waitFor`, which
 * polls until a condition holds. Tests that change a project in `server.state` set the changed
 * fields back in `finally`, so the values are as before whatever the test's outcome.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.ui.main_common.activity.OrderSubmitActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.UserSettings;
import app.model.FlagCountHolder;
import home.HomeTestBase;

/** The stand-alone follow-shoot home screen, started by its intent, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FollowHomeActivityTest extends HomeTestBase {

    /**
     * Starts the screen with an explicit intent and blocks until the adapter holds at least one
     * project, so callers can read rows at once. It therefore suits only areas that list projects;
     * the empty-area test waits on its own condition instead.
     */
    private FollowHomeActivity open() {
        FollowHomeActivity screen = start(FollowHomeActivity.class, new Intent(host, FollowHomeActivity.class));
        waitFor("the projects are listed", () -> screen.adapter.getItemCount() > 0);
        return screen;
    }

    /** The tips dialog (dialog.TipsDialogs) shown last, once it shows this message. */
    public static Dialog tipsSaying(String text) {
        // Polls until the latest dialog is showing and its `tv_content` text matches exactly.
        // `contentEquals` compares the CharSequence itself, so a styled text still matches. The
        // dialog is fetched again after the wait and returned so the caller can press its buttons.
        waitFor("a dialog saying " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message is null when there is no dialog, when it is hidden, or when it has no
            // `tv_content` view, so any of these keeps the wait going.
            TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
            return message != null && text.contentEquals(message.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheFirstAreasProjectsAndCallsTheCrewFromTheFloatWindow() {
        // Audio is granted before the screen opens; the call button is tapped further down with
        // this grant in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FollowHomeActivity screen = open();
        // no area was stored: the first from the server is taken
        assertEquals(SCENIC, UserSettings.getInstance().getLastScenicId());
        assertEquals("云台山", screen.scenicNameView.getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycle);
        // `row(list, index, id)` reads a view inside the row at that adapter position.
        assertEquals("云台山跟拍·经典", ((TextView) row(list, 0, R.id.tv_project_name)).getText().toString());
        // With no paid order yet, the find-location strip stays hidden; the paid-order test
        // expects it visible.
        assertEquals(View.GONE, screen.findLocationLayout.getVisibility());

        // Id 0 is passed as the view id here, and the click must reach the row and open the
        // details for project 101.
        row(list, 0, 0).performClick();
        assertEquals("101", nextIntent(screen, FollowProjectDetailsActivity.class).getStringExtra(FollowProjectDetailsActivity.KEY_PROJECT_ID));

        screen.findViewById(R.id.iv_call_online).performClick();
        Intent call = nextIntent(screen, ChatOnlineActivity.class);
        assertEquals(SCENIC, call.getStringExtra(ChatOnlineActivity.EXTRA_SCENIC_ID));
        ChatOnlineRoomEntity room = (ChatOnlineRoomEntity) call.getSerializableExtra(ChatOnlineActivity.EXTRA_CHAT_TOKEN_ENTITY);
        // The room token is expected to be built from the logged-in user's id, so a token from
        // another user would fail here.
        assertEquals("rtc-" + user.user_id + "-1", room.getToken());

        screen.findViewById(R.id.iv_call_phone).performClick();
        // Only the data URI of the started activity is checked, not its action or component.
        assertEquals("tel:13700000000", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCallWhoseLocationIsRefusedOnceOnlySaysSo() {
        // The screen is opened before the permissions change, so the denial affects only the call
        // tap and not the loading.
        FollowHomeActivity screen = open();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        for (String location : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            // a permission of the system, which it may ask for again: the user did not choose "don't ask again"
            PermissionInfo info = new PermissionInfo();
            info.name = location;
            // Registering the permissions with the package manager lets the rationale flag set
            // next apply to them.
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        }

        screen.findViewById(R.id.iv_call_online).performClick();
        // This form of `waitFor` waits until the supplier gives a non-null value and returns it,
        // here the recorded permission request.
        ShadowActivity.PermissionsRequest asked = waitFor(() -> shadowOf(screen).getLastRequestedPermission());
        // The permission request is itself recorded as a started activity. Taking it off the queue
        // here means the final `assertNull` sees only what came after the refusal.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The answer is delivered by hand with both location permissions denied, in the order the
        // request listed them.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor("the refusal is told", () -> screen.getString(R.string.permission_denied).equals(ShadowToast.getTextOfLatestToast()));
        // neither the call nor the app's settings page is opened
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPaidShootShowsTheCrewsPlaceOnTheMap() throws Exception {
        // Creates an order for project 102 through the API as this user and takes `trade_no` from
        // the response's `data` object.
        String trade = new Gson().fromJson(asUser(user, "/api/yfapp/order/create", "{\"project_id\":\"102\",\"scenic_area_id\":\"1\"}"),
                JsonObject.class).getAsJsonObject("data").get("trade_no").getAsString();
        // The trade is paid before the screen opens, so its first order load already finds a paid
        // order.
        server.state.payTrade(trade);
        FollowHomeActivity screen = open();
        // The strip appears only after the order list response arrives, hence the wait rather than
        // an immediate check.
        waitFor("the paid order is found", () -> screen.findLocationLayout.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_find_location).performClick();
        assertEquals(SCENIC, nextIntent(screen, MapLocationShowActivity.class).getStringExtra(MapLocationShowActivity.KEY_IN_ORDER_SCENIC_ID));
    }

    @Test
    public void buysAProjectAndThePaymentOffersTheVoiceCall() throws Exception {
        // With an area already stored, the screen uses it instead of taking the first area from
        // the server.
        UserSettings.getInstance().setLastScenicId(SCENIC);
        UserSettings.getInstance().setLastScenicName("云台山");
        FollowHomeActivity screen = open();
        row(screen.findViewById(R.id.recycle), 0, R.id.btn_buy).performClick();
        Intent submit = nextIntent(screen, OrderSubmitActivity.class);
        assertEquals("101", submit.getStringExtra(OrderSubmitActivity.EXTRA_PROJECT_ID));
        // Pay location 2 marks payments started from this screen; the events below are told apart
        // by this number.
        assertEquals(2, submit.getIntExtra(OrderSubmitActivity.EXTRA_PAY_LOCATION, 0));
        // The purchase check carries project type "3", the same prefix the server uses in keys
        // such as `3:101`.
        assertEquals("3", server.lastCall("/api/yfapp/whetherPurchase").text("project_type"));

        // the order is paid, and the payment screen reports it for its pay location; another location is not this screen's
        String trade = new Gson().fromJson(asUser(user, "/api/yfapp/order/create", "{\"project_id\":\"101\",\"scenic_area_id\":\"1\"}"),
                JsonObject.class).getAsJsonObject("data").get("trade_no").getAsString();
        server.state.payTrade(trade);
        // The order list calls are counted first so the next check can prove that the event for
        // location 6 triggered no reload.
        int orderLoads = calls("/api/yfapp/order/list");
        EventBus.getDefault().post(new FlagCountHolder(true, 6));
        assertEquals(orderLoads, calls("/api/yfapp/order/list"));
        EventBus.getDefault().post(new FlagCountHolder(true, 2));
        // A paid event for location 2 shows the tips dialog. After cancel, the reload has found
        // the paid order and shows the find-location strip.
        tipsSaying("请拨打语音电话联系工作人员，方便工作人员能准确的找到您。").findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, screen.findLocationLayout.getVisibility());
    }

    @Test
    public void aProjectThatCannotBeBoughtSaysWhyAndSubmitsNoOrder() {
        // `server.state` is changed only while locked, the same lock the tests hold whenever they
        // touch it.
        synchronized (server.state) {
            // Project 101 becomes not yet buyable and project 102 not operating; each gives its
            // own dialog on the buy button.
            server.state.projects.get("3:101").put("is_can_buy", 2);
            server.state.projects.get("3:102").put("status", 2);
        }
        try {
            FollowHomeActivity screen = open();
            RecyclerView list = screen.findViewById(R.id.recycle);
            row(list, 0, R.id.btn_buy).performClick();
            tipsSaying("项目暂未上线，敬请期待").findViewById(R.id.btn_confirm).performClick();
            row(list, 1, R.id.btn_buy).performClick();
            // On this dialog the cancel button dials the crew, which is why a `tel:` intent
            // follows.
            tipsSaying("该项目暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_cancel).performClick();
            assertEquals("tel:13700000000", shadowOf(screen).getNextStartedActivity().getDataString());
            // Nothing else was started, so no order submit screen opened for either project.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            synchronized (server.state) {
                server.state.projects.get("3:101").put("is_can_buy", 1);
                server.state.projects.get("3:102").put("status", 1);
            }
        }
    }

    @Test
    public void anotherAreaPickedReloadsAndAnAreaWithoutProjectsHidesTheCall() {
        FollowHomeActivity screen = open();
        screen.findViewById(R.id.ll_scenic_select).performClick();
        // The picker's result is delivered by hand, using the intent the screen started for
        // ScenicSelectActivity, with area 2 chosen.
        shadowOf(screen).receiveResult(nextIntent(screen, ScenicSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        // The list counts as reloaded once its first project belongs to the new area.
        waitFor("the other area's projects", () -> "龙门石窟跟拍·经典".equals(screen.adapter.getItem(0).getName()));
        assertEquals("2", UserSettings.getInstance().getLastScenicId());
        assertEquals("龙门石窟", screen.scenicNameView.getText().toString());

        screen.findViewById(R.id.ll_scenic_select).performClick();
        // Area 9 has no projects on the server.
        shadowOf(screen).receiveResult(nextIntent(screen, ScenicSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "9").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "新景区"));
        waitFor("the empty page", () -> screen.statusLayout.isShow() && screen.adapter.getItemCount() == 0);
        // The call icon is not found at all, so the empty page removes it from the view tree
        // rather than only hiding it.
        assertNull(screen.findViewById(R.id.iv_call_online));
    }
}
