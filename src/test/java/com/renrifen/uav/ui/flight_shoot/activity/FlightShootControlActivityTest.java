/*
 * Flies a drone through FlightShootControlActivity and watches one through
 * FlightShootLookActivity, all against the test server from FlightTestBase. fly() reaches the
 * control screen the way the app does: it reports a free drone, calls FlightShootHelper.callUav
 * from the host, and waits for the stream to play. flyCharged() first spends the user's free trial
 * with direct requests, so the same path opens a charged order. The tests then press controls,
 * read the socket messages the server took through sent(), and advance the main looper to move the
 * screen's timers. Finally they check the order's status and amount in the server state.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrifen.uav.R;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.DurationFormatter;
import app.flight.FlightShootHelper;
import constant.OrderStatus;
import pd.AlbumHomeFragment;
import player.VideoPlayer;
import standin.StandInState;

/** Flying the drone on the control screen, and watching another user's flight on the live view. */
@RunWith(RobolectricTestRunner.class)
// the screen bills by the wall clock and counts down by the uptime clock: both follow the test's clock
@Config(instrumentedPackages = "com.renrifen.uav.ui.flight_shoot.activity.FlightShootControlActivity")
public class FlightShootControlActivityTest extends FlightTestBase {

    /** Calls the free drone from the host, as the project's card or details do, and opens the control screen. */
    private FlightShootControlActivity fly() {
        // callUav consults the drone state, so it must read as free before the call.
        reportDroneState(host, "0");
        FlightShootHelper.callUav(entity(), host);
        // The control intent is only recorded after the helper's requests return, so peek waits
        // for it without consuming it and next takes it.
        waitFor("the control screen is asked for", () -> shadowOf(host).peekNextStartedActivity() != null);
        FlightShootControlActivity control = next(host, FlightShootControlActivity.class);
        // Tests rely on the stream already playing before any control is pressed.
        waitFor("the drone's stream plays", () -> control.player.getState() == VideoPlayer.STATE_PLAYING);
        return control;
    }

    /** The user had the free trial before. */
    private void trialUsed() throws Exception {
        // Creates a first order as this user directly over HTTP and takes its order_number from
        // data. The next request closes it through update-free-order, so the server counts the
        // trial as used.
        String order = JsonParser.parseString(asUser(user, "/api/yfapp/create-order",
                "{\"project_id\":\"" + PROJECT + "\",\"scenic_area_id\":\"" + SCENIC + "\",\"type\":false}"))
                .getAsJsonObject().getAsJsonObject("data").get("order_number").getAsString();
        asUser(user, "/api/yfapp/update-free-order", "{\"order_number\":\"" + order + "\",\"scenic_id\":\"" + SCENIC + "\",\"type\":false}");
    }

    /** As fly(), for a user who had the free trial before, once the screen has checked that. */
    private FlightShootControlActivity flyCharged() throws Exception {
        trialUsed();
        // Counted before fly, so the wait below matches the screen's own is-new check rather than
        // an earlier one.
        int asked = calls("/api/yfapp/is-new");
        FlightShootControlActivity control = fly();
        // Returning before this check would let a test act while the screen still treats the
        // flight as a trial.
        waitFor("the trial is checked", () -> calls("/api/yfapp/is-new") > asked);
        return control;
    }

    private static void press(FlightShootControlActivity control, int button) {
        // A down then an up event, because the direction buttons react to touches rather than
        // clicks; each action yields its own control message.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Uptime is read for each event, so the up never has an earlier time than the down.
            long now = SystemClock.uptimeMillis();
            control.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }

    /**
     * Reads type_val from a control's params, the value most assertions compare.
     */
    private static int value(JsonObject params) {
        return params.get("type_val").getAsInt();
    }

    /**
     * order_status as the server stores it; callers cast it to int to compare with OrderStatus.
     */
    private static Object status(String orderNumber) {
        return server.state.order(orderNumber).get("order_status");
    }

    @Test
    public void aNewUserFliesTheTrialWithTheControlsThenGoesOnWithACharged() {
        FlightShootControlActivity control = fly();
        // The offer shows DurationFormatter's text for 1; the single second idled further down is
        // what ends this trial.
        dialogSaying("新用户可免费体验" + DurationFormatter.formatDuration(1)).findViewById(R.id.btn_confirm).performClick();

        // on its way to the control point the drone takes no direction
        press(control, R.id.btn_front);
        assertEquals("无人机正飞往飞控点！", ShadowToast.getTextOfLatestToast());
        // No 6002 message reached the server, so the refusal happens in the app.
        assertTrue(sent(6002).isEmpty());

        // the first control finds it at the control point, and the trial's countdown starts
        control.speedAdjustButton.performClick();
        // Choosing the medium speed is the first control. The wait on charging shows the screen
        // now counts the drone as at the control point, and the speed message carries type_val 2.
        control.speedPopup.mediumOption.performClick();
        waitFor("the drone is at the control point", () -> control.charging);
        assertEquals(2, value(sent(6003).get(0)));

        press(control, R.id.btn_turn_left);
        control.focalAdjustButton.performClick();
        control.focalPopup.option7View.performClick();
        SeekBar gimbal = control.findViewById(R.id.skbar_gimbal_angle);
        gimbal.setProgress(30);
        shadowOf(gimbal).getOnSeekBarChangeListener().onStopTrackingTouch(gimbal);
        // The gimbal message is sent last, so waiting for it lets the earlier messages be checked
        // too.
        waitFor("the controls reached the drone", () -> sent(6005).size() == 1);
        List<JsonObject> turn = sent(6002);
        // One press gave two 6002 messages: direction 7 with press_key_type 1 on down, then
        // press_key_type 2 on up.
        assertEquals(2, turn.size());
        assertEquals(7, turn.get(0).get("direction").getAsInt());
        assertEquals(1, turn.get(0).get("press_key_type").getAsInt());
        assertEquals(2, turn.get(1).get("press_key_type").getAsInt());
        assertEquals(7, value(sent(6004).get(0)));
        // A progress of 30 is sent and shown as -30, so the angle is the negated progress.
        assertEquals(-30, value(sent(6005).get(0)));
        assertEquals("-30°", control.angleText.getText().toString());

        // a trial takes no photo
        control.findViewById(R.id.btn_photo).performClick();
        assertEquals("新用户试飞订单无拍照权限！", ShadowToast.getTextOfLatestToast());

        // the trial is up: going on ends it free and opens a charged order on the same drone
        String trial = control.orderNumber;
        // One second of looper time moves the screen's timers past the trial length.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialogSaying("您的体验时长已到，每分钟0.5元是否继续？").findViewById(R.id.btn_confirm).performClick();
        // Both conditions are needed: the screen has switched to a new order number, and the trial
        // order is FINISHED on the server.
        waitFor("the charged order is open", () -> !trial.equals(control.orderNumber) && OrderStatus.FINISHED.getStatus() == (int) status(trial));
        assertEquals(control.orderNumber, drone.orderNumber);
        assertEquals(user.user_id, drone.pilot);
        assertFalse(control.newUserFree);
        // Continuing sends type true, whereas trialUsed closes its trial with type false.
        assertEquals("true", server.lastCall("/api/yfapp/update-free-order").text("type"));
    }

    @Test
    public void aChargedFlightShootsWithinItsLimitsThenLeavesAnOrderToPay() throws Exception {
        FlightShootControlActivity control = flyCharged();

        // photos and videos go one a second, and the test's clock starts at 0
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        control.findViewById(R.id.btn_photo).performClick();
        waitFor("the drone is at the control point", () -> control.charging);
        // One photo taken out of the 10 the display allows.
        assertEquals("已拍:\n1/10", control.photoProgressText.getText().toString());

        // recording stops on its own after the shooting time, and the project allows one video
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        control.findViewById(R.id.btn_video).performClick();
        assertEquals(View.VISIBLE, control.recordTimeText.getVisibility());
        // Ten seconds pass the shooting time, so the recording has stopped on its own and its
        // timer is hidden.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, control.recordTimeText.getVisibility());
        control.findViewById(R.id.btn_video).performClick();
        assertEquals("已达到最大录制数量", ShadowToast.getTextOfLatestToast());
        waitFor("the video was started and stopped", () -> sent(6007).size() == 2);
        // The start carries type_val 1 and the stop type_val 2.
        assertEquals(1, value(sent(6007).get(0)));
        assertEquals(2, value(sent(6007).get(1)));

        // time is up: the flight is charged from its start to its end, to be paid on the orders page
        String order = control.orderNumber;
        // Enough looper time to reach the end of the flight, which raises the time-up dialog.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        Dialog timeUp = dialogSaying("您的飞控时间已到，请去订单页支付！");
        // The cleared pilot is the sign that the charge update has been handled, so the parameters
        // read below are settled.
        waitFor("the order is charged", () -> drone.pilot == null);
        long start = Long.parseLong(server.lastCall("/api/yfapp/update-charge-order").text("start_time"));
        long end = Long.parseLong(server.lastCall("/api/yfapp/update-charge-order").text("end_time"));
        assertEquals(60, end - start);
        // The 60 between start_time and end_time comes out as 30.00, which is 60 × 0.5.
        assertEquals("30.00", server.state.order(order).get("order_amount"));
        assertEquals(OrderStatus.WAIT_PAY.getStatus(), (int) status(order));
        // Confirming opens the order page and finishes the control screen.
        timeUp.findViewById(R.id.btn_confirm).performClick();
        assertEquals("com.renrifen.uav.ui.main_common.activity.OrderActivity",
                shadowOf(control).getNextStartedActivity().getComponent().getClassName());
        assertTrue(control.isFinishing());

        // the photo and the video are the order's work in the album, with the order to pay
        HomeActivity.startWithFragment(control, AlbumHomeFragment.class);
        HomeActivity home = next(control, HomeActivity.class);
        AlbumHomeFragment album = waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .filter(AlbumHomeFragment.class::isInstance).map(AlbumHomeFragment.class::cast).findFirst().orElse(null));
        // Two works: the used trial and this flight.
        waitFor("the album lists the trial and this flight", () -> album.adapter.getCount() == 2);
        RecyclerView works = album.findViewById(R.id.rv_album);
        View row = waitFor(() -> works.findViewHolderForAdapterPosition(0)).itemView;
        // Row 0 is this flight: its pay bar shows, and its price matches the server's amount.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_pay).getVisibility());
        assertEquals("¥30.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        RecyclerView shots = row.findViewById(R.id.rv_photo);
        // Two shots, the photo and the video; the second one shows the play icon, so it is the
        // video.
        assertEquals(2, shots.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, waitFor(() -> shots.findViewHolderForAdapterPosition(1)).itemView.findViewById(R.id.iv_play).getVisibility());

        // the next call finds that order unpaid
        FlightShootHelper.callUav(entity(), host);
        dialogSaying("检测到您有未支付订单，请支付完后再进行召唤无人机！");
        assertNull(drone.pilot);
    }

    @Test
    public void aVideoStoppedWithinASecondStopsOnTheDrone() throws Exception {
        FlightShootControlActivity control = flyCharged();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second click stops the recording at once, so the record timer is already hidden.
        control.findViewById(R.id.btn_video).performClick();
        control.findViewById(R.id.btn_video).performClick();
        assertEquals(View.GONE, control.recordTimeText.getVisibility());
        // The stop still reaches the drone even though less than a second passed.
        waitFor("the video was started and stopped", () -> sent(6007).size() == 2);
        assertEquals(1, value(sent(6007).get(0)));
        assertEquals(2, value(sent(6007).get(1)));
    }

    @Test
    public void aFaultEndsTheFlightUnchargedAndLeavesTheDroneOffline() throws Exception {
        FlightShootControlActivity control = flyCharged();
        String order = control.orderNumber;
        // Choosing focal option 3 is a control, so the drone counts as arrived and charging
        // starts.
        control.findViewById(R.id.btn_focal_adjust).performClick();
        control.focalPopup.option3View.performClick();
        waitFor("the drone is at the control point", () -> control.charging);

        server.flight.lowBattery(SCENIC);
        // The low-battery warning is confirmed, and the screen stays open.
        dialogSaying("无人机马上没电了,还可以飞控操作1分钟！").findViewById(R.id.btn_confirm).performClick();
        assertFalse(control.isFinishing());

        // a fault within the free time is not charged
        server.flight.fault(SCENIC);
        Dialog fault = dialogSaying("无人机拍摄故障！");
        // The order becomes CANCEL rather than waiting to be paid.
        waitFor("the order is cancelled", () -> OrderStatus.CANCEL.getStatus() == (int) status(order));
        fault.findViewById(R.id.btn_cancel).performClick();
        assertTrue(control.isFinishing());

        FlightShootHelper.callUav(entity(), host);
        // The fault leaves the drone offline, so the next call finds no drone.
        dialogSaying("景区内该类型项目没有无人机在线！");
        assertNull(drone.pilot);
    }

    @Test
    public void closingBeforeTheDroneArrivesEndsTheTrialFree() {
        FlightShootControlActivity control = fly();
        String order = control.orderNumber;
        // Declining the trial offer leaves the screen open with the drone still on its way.
        dialogSaying("新用户可免费体验" + DurationFormatter.formatDuration(1)).findViewById(R.id.btn_cancel).performClick();

        control.findViewById(R.id.btn_close).performClick();
        dialogSaying("退出后将结束订单！").findViewById(R.id.btn_confirm).performClick();
        assertTrue(control.isFinishing());
        // Takes the finished screen down as the system would; the drone is only seen freed after
        // this.
        destroy(control);
        waitFor("the drone is free", () -> drone.pilot == null);
        assertEquals(OrderStatus.FINISHED.getStatus(), (int) status(order));
        // Nothing was billed for the trial.
        assertEquals("0.00", server.state.order(order).get("order_amount"));
    }

    @Test
    public void anotherUsersFlightIsWatchedUntilItsOrderEnds() throws Exception {
        // Another user takes the drone first through a direct create-order, so this user's call is
        // sent to the live view instead.
        StandInState.User pilot = newUser();
        String created = asUser(pilot, "/api/yfapp/create-order",
                "{\"project_id\":\"" + PROJECT + "\",\"scenic_area_id\":\"" + SCENIC + "\",\"type\":false}");
        String order = JsonParser.parseString(created).getAsJsonObject().getAsJsonObject("data").get("order_number").getAsString();

        reportDroneState(host, "0");
        FlightShootHelper.callUav(entity(), host);
        waitFor("the live view is asked for", () -> shadowOf(host).peekNextStartedActivity() != null);
        FlightShootLookActivity look = next(host, FlightShootLookActivity.class);
        waitFor("the drone's stream plays", () -> look.player.getState() == VideoPlayer.STATE_PLAYING);

        // The other user cancels the order, and the live view then reports that the stream has
        // ended.
        asUser(pilot, "/api/yfapp/cancel-order", "{\"order_number\":\"" + order + "\",\"scenic_id\":\"" + SCENIC + "\"}");
        dialogSaying("当前直播已结束！").findViewById(R.id.btn_confirm).performClick();
        assertTrue(look.isFinishing());

        // a live view opened on its own closes with its button
        FlightShootLookActivity.start(host, STREAM);
        FlightShootLookActivity again = next(host, FlightShootLookActivity.class);
        again.findViewById(R.id.btn_close).performClick();
        assertTrue(again.isFinishing());
    }
}
