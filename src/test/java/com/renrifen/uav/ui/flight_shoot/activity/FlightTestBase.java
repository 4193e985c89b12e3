/*
 * Shared setup for the flight screen tests. Before each test it logs in a new user, resets the
 * scenic area's drone record, clears the recorded socket messages and registers the stream with
 * the shadow media player. It then reconnects the app's socket as this user and starts a
 * DialogHost to launch screens from. Every screen built through start() or next() is kept in
 * started, so teardown can destroy any still alive. The static helpers read the server's recorded
 * requests and socket messages, wait for dialogs and drone state, and send requests as other
 * users.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.common.UserSettings;
import app.flight.FlightShootHelper;
import app.websocket.SocketManager;
import base.BaseActivity;
import constant.OrderType;
import dialog.DialogHost;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.FlightRoutes;
import standin.StandInState;
import standin.StandInTestBase;

/**
 * The flight screens against the stand-in backend: a fresh logged-in user per test, whose socket has
 * said hello, on scenic area 1 with its drone free, and a host screen to start the flight screens from.
 */
public abstract class FlightTestBase extends StandInTestBase {

    static final String SCENIC = "1";
    static final String PROJECT = "101";
    static final String STREAM = "rtmp://127.0.0.1/live/flight-1";

    /**
     * Added to a fixed base and then increased, so every login in the run makes a distinct user.
     */
    private static int nextMobile;

    StandInState.User user;
    DialogHost host;
    FlightRoutes.Drone drone;
    /**
     * Controllers of every screen built, in order, for destroy() and teardown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void logIn() {
        user = newUser();
        drone = server.flight.drone(SCENIC);
        // Earlier tests change the drone, so status 2 and state code 0 are set again to make it
        // free.
        drone.status = 2;
        drone.stateCode = 0;
        // each test sees only the controls that its own screens send
        server.socket.received.clear();
        // the drone's stream plays on the device's player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        // Waits for the app's first connection before switching users, so that connection cannot
        // finish after the reconnect below.
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        UserSettings.getInstance().setLastScenicId(SCENIC);
        // Disconnecting then connecting makes the socket say hello with the token and id just
        // stored; the wait confirms the server has this user online.
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(user.user_id));
        host = start(DialogHost.class, null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // Skips screens already destroyed by destroy() or by the test itself.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        SocketManager.INSTANCE.disconnect();
    }

    static StandInState.User newUser() {
        return server.state.login(server.state.user(String.valueOf(13600000000L + nextMobile++)));
    }

    /** A screen built from the intent that its caller made (null for a bare start). */
    <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup takes the screen through create, start and resume, so it is visible and ready for
        // clicks when returned.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen that {@code from} asked to start, built from that intent. */
    <A extends Activity> A next(Activity from, Class<A> type) {
        // Consumes the intent, so two calls to next need two started screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        // On a mismatch, the message names the class that was actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    /** The system takes down a screen that has finished. */
    void destroy(Activity screen) {
        for (ActivityController<?> controller : started) {
            // Matches by identity, so only the given screen's controller is taken down.
            if (controller.get() == screen) {
                controller.pause().stop().destroy();
            }
        }
    }

    static int calls(String path) {
        // Counts while holding the lock on server.calls, so a call being recorded meanwhile is not
        // read half-added.
        synchronized (server.calls) {
            return (int) server.calls.stream().filter(call -> call.path.equals(path)).count();
        }
    }

    /** The params of each flight control (type 100) of {@code type} that the server took in this test, in order. */
    static List<JsonObject> sent(int type) {
        // Parses every message the server received, keeps type 100, then keeps those whose
        // params.type equals the asked type, in arrival order.
        return server.socket.received.stream()
                .map(text -> JsonParser.parseString(text).getAsJsonObject())
                .filter(message -> message.get("type").getAsInt() == 100)
                .map(message -> message.getAsJsonObject("params"))
                .filter(params -> params.get("type").getAsInt() == type)
                .collect(Collectors.toList());
    }

    /** The message of the dialog shown last, once it shows. */
    static Dialog dialogSaying(String message) {
        waitFor("a dialog saying " + message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is no longer showing does not count, and its tv_msg text must equal
            // the message exactly.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_msg);
            return text != null && message.contentEquals(text.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The project as the flight home hands it on. */
    static FlightProjectListEntity entity() {
        // A Gson round trip builds a new entity from the current map, so changes made to project()
        // before this call show in it.
        return new Gson().fromJson(new Gson().toJson(project()), FlightProjectListEntity.class);
    }

    /** The drone's state, as the flight home asks for it when the scenic area is chosen. */
    static void reportDroneState(BaseActivity screen, String code) {
        // Starts the same status check the app makes, then waits until the shared UAVStatusEntity
        // holds the expected code.
        FlightShootHelper.checkPlaneSignal(screen);
        waitFor("the drone reports " + code, () -> code.equals(UAVStatusEntity.getInstance().getFlightShootUAVState().getCode()));
    }

    static Map<String, Object> project() {
        // Keyed by the flight order type, a colon and the project id.
        return server.state.projects.get(OrderType.FLIGHT.getType() + ":" + PROJECT);
    }

    /** A request by another user's app, straight to the stand-in. */
    static String asUser(StandInState.User other, String path, String json) throws IOException {
        // A new OkHttpClient carries the other user's token header, apart from the app's own
        // session.
        Request request = new Request.Builder().url(server.host() + path).header("token", other.token)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        // try-with-resources closes the response once its body has been read as text.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
