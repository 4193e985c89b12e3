/*
 * Tests ChatOnlineActivity, the voice call screen, against the test server's socket and RTC
 * handling. Each test logs in a fresh user and reconnects the app's socket as them. It fetches
 * call credentials from gettoken, launches the screen through ChatOnlineActivity.launch from a
 * DialogHost, and builds it from the recorded intent. Outcomes are read from toasts, from the
 * screen's fields, and from socket messages, which signals() filters into call and hang-up
 * entries. RTC callbacks are driven by calling the screen's listener objects directly. The ring
 * and end tone are registered with the shadow media player so the screen can play them.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.service.ChatOnlineFloatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.common.UserSettings;
import app.websocket.SocketManager;
import dialog.DialogHost;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInState;
import standin.StandInTestBase;

/** The voice call with the crew, started as the follow-shoot tab starts it, over the RTC stand-in and the app's socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatOnlineActivityTest extends StandInTestBase {

    /**
     * Increased on each login, so every test gets a distinct user.
     */
    private static int nextMobile;
    private StandInState.User user;
    /**
     * Only the last call screen built is kept; tests that build several destroy each one before
     * building the next.
     */
    private ActivityController<ChatOnlineActivity> controller;

    @Before
    public void logIn() {
        user = server.state.login(server.state.user(String.valueOf(13300000000L + nextMobile++)));
        // Waits for the app's first connection before switching users, so that connection cannot
        // finish after the reconnect.
        waitFor(SocketManager.INSTANCE::isConnected);
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor(() -> server.socket.isOnline(user.user_id));
        // the ring and the end tone play on the device's player
        String raw = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        // The ring lasts 1000 ms and the end tone 300 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.phonering), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.playend), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void closeCall() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        SocketManager.INSTANCE.disconnect();
    }

    /** The call's credentials as the follow-shoot tab gets them for scenic area 1. */
    private ChatOnlineRoomEntity room() throws Exception {
        // Posts type 1 with scenic 1 and this user's uid; the response's data object maps straight
        // onto ChatOnlineRoomEntity.
        Request request = new Request.Builder().url(server.host() + "/api/yfapp/connect/gettoken").header("token", user.token)
                .post(RequestBody.create("{\"type\":1,\"scenic_id\":\"1\",\"uid\":\"" + user.user_id + "\"}",
                        MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            return new Gson().fromJson(data, ChatOnlineRoomEntity.class);
        }
    }

    /** The call screen, built from the intent that launch sends. */
    private ChatOnlineActivity call(ChatOnlineRoomEntity room) {
        // A fresh host each time; launch records its intent there for the builder to use.
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        ChatOnlineActivity.launch(host, room, "1");
        controller = Robolectric.buildActivity(ChatOnlineActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** The call signals (7000 call, 7001 hang up) of this user's socket, as "type channel". */
    private static List<String> signals() {
        // Keeps type 100 messages whose params have a type of at least 7000, project_type 3 and
        // scenic_id 1. Each one becomes its type and type_val, such as "7000 scenic-1".
        return server.socket.received.stream()
                .map(text -> JsonParser.parseString(text).getAsJsonObject())
                .filter(message -> message.get("type").getAsInt() == 100)
                .map(message -> message.getAsJsonObject("params"))
                .filter(params -> params.get("type").getAsInt() >= 7000 && params.get("project_type").getAsInt() == 3
                        && "1".equals(params.get("scenic_id").getAsString()))
                .map(params -> params.get("type").getAsInt() + " " + params.get("type_val").getAsString())
                .collect(Collectors.toList());
    }

    @Test
    public void callsTheCrewAndEndsWhenTheCrewHangsUp() throws Exception {
        // Cleared so the call signal found below comes from this screen.
        server.socket.received.clear();
        ChatOnlineActivity call = call(room());
        waitFor(() -> signals().contains("7000 scenic-1"));
        assertEquals("正在呼叫工作人员…", ((TextView) call.findViewById(R.id.tv_status)).getText().toString());

        // The server ends the call for this user; the screen finishes with the toast.
        server.socket.endCall(user.user_id);
        waitFor(call::isFinishing);
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hangingUpOrNoAnswerSendsTheHangUpAndAFailedJoinEndsAtOnce() throws Exception {
        server.socket.received.clear();
        ChatOnlineActivity call = call(room());
        waitFor(() -> signals().contains("7000 scenic-1"));
        // a released ring can't be stopped, as on a device; the crew picks up just after the hang-up
        shadowOf(call.ringPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        call.findViewById(R.id.iv_stop).performClick();
        // The crew appears just after the hang-up; the screen must still finish and send 7001.
        call.rtcEngineNotify.onRemoteUserOnLineNotify("crew", 0);
        waitFor(call::isFinishing);
        waitFor(() -> signals().contains("7001 scenic-1"));
        // Destroyed here because the next call() replaces controller, so teardown would miss this
        // screen.
        controller.pause().stop().destroy();

        server.socket.received.clear();
        ChatOnlineActivity unanswered = call(room());
        waitFor(() -> signals().contains("7000 scenic-1"));
        // Thirty seconds of looper time pass with no answer, so the screen gives up.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(unanswered::isFinishing);
        assertEquals("对方未接听", ShadowToast.getTextOfLatestToast());
        waitFor(() -> signals().contains("7001 scenic-1"));
        controller.pause().stop().destroy();

        // credentials the RTC service refuses: no call goes out
        server.socket.received.clear();
        // A round trip through a JSON tree drops the token field from otherwise valid credentials.
        JsonObject noToken = new Gson().toJsonTree(room()).getAsJsonObject();
        noToken.remove("token");
        ChatOnlineRoomEntity refused = new Gson().fromJson(noToken, ChatOnlineRoomEntity.class);
        ChatOnlineActivity failed = call(refused);
        waitFor(failed::isFinishing);
        assertEquals("发起语音聊天失败", ShadowToast.getTextOfLatestToast());
        // No signal at all: the failed join ends the screen before a call goes out.
        assertTrue(signals().isEmpty());
    }

    @Test
    public void anAnsweredCallShrinksToTheFloatWindowWhichBringsItBack() throws Exception {
        ChatOnlineActivity call = call(room());
        // Waits until the channel is set and the ring player exists before simulating the crew.
        waitFor(() -> call.channelId != null && call.ringPlayer != null);
        // the crew picks up
        call.rtcEngineNotify.onRemoteUserOnLineNotify("crew", 0);
        waitFor(() -> call.remoteAnswered);
        assertEquals("正在通话中", ((TextView) call.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.iv_microphone).getVisibility());
        call.findViewById(R.id.iv_microphone).performClick();
        call.findViewById(R.id.iv_loudspeaker).performClick();
        // One click on each toggle turns both to muted.
        assertTrue(call.micMuted && call.speakerMuted);

        // without the overlay permission nothing is shown over other apps
        ShadowSettings.setCanDrawOverlays(false);
        call.findViewById(R.id.iv_finish).performClick();
        ShadowLooper.idleMainLooper();
        // Without the permission no binding is made.
        assertFalse(call.serviceBound);

        // the system creates the float service for the binding
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ChatOnlineFloatService.class);
        ChatOnlineFloatService service = Robolectric.buildService(ChatOnlineFloatService.class, bind).create().get();
        // Robolectric binds only to a service registered this way, so the created service's own
        // binder is handed in.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatOnlineFloatService.class), service.onBind(bind));
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.iv_finish).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(call.serviceBound);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Finds the float window among the views the shadow window manager holds.
        View floating = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream().map(view -> (View) view.findViewById(R.id.ll_view_float_window))
                .filter(view -> view != null).findFirst().orElse(null);
        assertNotNull(floating);

        // dragging the button moves it and opens nothing
        drag(floating, MotionEvent.ACTION_DOWN, 100, 300);
        drag(floating, MotionEvent.ACTION_MOVE, 160, 360);
        drag(floating, MotionEvent.ACTION_UP, 160, 360);
        ShadowLooper.idleMainLooper();
        // The drag started nothing; only the click below brings the call back.
        assertNull(shadowOf(app).getNextStartedActivity());
        floating.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatOnlineActivity.class.getName(), back.getComponent().getClassName());
        // NEW_TASK is set because the start comes from outside an activity.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Bringing the screen back to the front unbinds the float service.
        controller.pause().stop().restart().start().resume();
        assertFalse(call.serviceBound);
    }

    /** A touch at this screen position, on the button that follows the finger. */
    private static void drag(View button, int action, float screenX, float screenY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, screenX, screenY, 0);
        // The raw position stays at the screen point given, while setLocation puts the view-local
        // point at (2, 2) so the touch lands on the button.
        event.setLocation(2, 2);
        button.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain took it from the shared pool.
        event.recycle();
    }

    @Test
    public void aLostNetworkEndsTheCallWithOneEndTone() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created, so the end tone's plays can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ChatOnlineActivity call = call(room());
        waitFor(() -> call.channelId != null && call.ringPlayer != null);
        // the quality callback keeps reporting the lost network
        call.rtcEventListener.onNetworkQualityChanged("", AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected, AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood);
        call.rtcEventListener.onNetworkQualityChanged("", AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected, AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood);
        waitFor(call::isFinishing);
        assertEquals("当前网络中断", ShadowToast.getTextOfLatestToast());
        // The same URI form that logIn registered for the end tone.
        String endTone = "android.resource://" + call.getPackageName() + "/" + R.raw.playend;
        assertEquals(1, players.stream().filter(player -> DataSource.toDataSource(endTone).equals(player.getDataSource())).count());
    }

    @Test
    public void anRtcErrorOffersToLeaveAndLeavingEndsTheCall() throws Exception {
        ChatOnlineActivity call = call(room());
        waitFor(() -> call.channelId != null && call.ringPlayer != null);
        // The code is passed through unchanged into the dialog's title.
        call.rtcEventListener.onOccurError(16908812, "");
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("ErrorCode : 16908812", shadowOf(dialog).getTitle().toString());
        // The positive button leaves, which ends the call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(call::isFinishing);
    }
}
