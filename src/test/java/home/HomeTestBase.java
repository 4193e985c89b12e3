/*
 * Base class for tests of the home tabs and multipoint screens against the test server, which is
 * reachable from static methods and shared by all tests. Before each test, logIn sets the
 * position, grants location permissions and turns location on. It also makes a new user, resets
 * the multipoint drone, reconnects the socket as that user and starts the host screen. Every
 * screen started through start() is recorded so closeScreens can tear it down, after which the
 * socket is dropped. The helpers poll with waitFor for started screens, resumed tabs, dialogs,
 * list rows and server records.
 */
package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.renrifen.uav.R;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.UserSettings;
import app.websocket.SocketManager;
import base.BaseFragment;
import dialog.DialogHost;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.ProjectRoutes;
import standin.StandInState;
import standin.StandInTestBase;

/**
 * The home tabs and the multipoint screens against the stand-in backend: a fresh logged-in user per
 * test, whose socket has said hello, standing near scenic area 1 (云台山) with location on, and a
 * host screen to start the screens from.
 */
public abstract class HomeTestBase extends StandInTestBase {

    /**
     * Scenic id used both as a key into the server's state and as the stored last scenic.
     */
    protected static final String SCENIC = "1";
    /** Near the multipoint spots of 云台山 (a few hundred metres). */
    protected static final String NEAR = "35.4325,113.3680";

    /**
     * Static, so each new user in the run gets a distinct number: 13500000000, then 13500000001,
     * and so on.
     */
    private static int nextMobile;

    protected StandInState.User user;
    protected DialogHost host;
    /**
     * Controllers of every screen started through start(), so closeScreens can destroy them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @AfterClass
    public static void clearPosition() {
        // The position property is set before every test and cleared once the class is done.
        System.clearProperty(AMapLocationClient.POSITION_SETTING);
    }

    @Before
    public void logIn() {
        // The location client gets NEAR through this system property.
        System.setProperty(AMapLocationClient.POSITION_SETTING, NEAR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both location permissions and high-accuracy mode are set, so code that checks for
        // location goes on.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        user = newUser();
        // The multipoint drone lives on the shared server, so all fields that tests change are
        // reset here.
        ProjectRoutes.Drone drone = ProjectRoutes.multipointDrone(server, SCENIC);
        drone.status = 2;
        drone.stateCode = 0;
        drone.checkDelay = 0;
        drone.lockedBy = null;
        drone.viewers.clear();
        // The socket's first connection is awaited before the new token and id are stored;
        // reconnecting afterwards makes the hello carry this user, which the next wait checks on
        // the server.
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(user.user_id));
        // The host is started last, so screens started from it see the logged-in user.
        host = start(DialogHost.class, null);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // Screens that already finished are skipped so none is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        SocketManager.INSTANCE.disconnect();
    }

    protected static StandInState.User newUser() {
        // Creates the user under the next number and logs it in on the server.
        return server.state.login(server.state.user(String.valueOf(13500000000L + nextMobile++)));
    }

    /** A screen built from the intent that its caller made (null for a bare start). */
    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen that {@code from} asked to start, built from that intent. */
    protected <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = nextIntent(from, type);
        return start(type, intent);
    }

    /** The intent of the screen that {@code from} asked to start, which must be {@code type}. */
    protected static Intent nextIntent(Activity from, Class<?> type) {
        // A screen may be started from an asynchronous callback, so peek is polled first;
        // getNextStartedActivity then consumes the intent so the next call sees the following
        // start.
        waitFor("a screen was started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        // The class name doubles as the failure message, showing which screen was started instead.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** The home screen opened on a tab, as the app opens it, and that tab. */
    protected <F extends BaseFragment<?>> F homeTab(Class<F> tab) {
        // Asks the host to open the home screen on this tab, then builds that screen from the
        // intent it started.
        HomeActivity.startWithFragment(host, tab);
        FragmentActivity home = next(host, HomeActivity.class);
        // Waits until an instance of the tab is resumed; the loop then returns the first such
        // fragment, so the error below is reached only if it vanished in between.
        waitFor("the tab is shown", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> tab.isInstance(f) && f.isResumed()));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return tab.cast(fragment);
            }
        }
        throw new AssertionError(tab.getName());
    }

    /** The dialog shown last, once it shows this message. */
    protected static Dialog dialogSaying(String message) {
        waitFor("a dialog saying " + message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, and its tv_msg text must equal the message exactly; an
            // older or closed dialog keeps the wait going.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_msg);
            return text != null && message.contentEquals(text.getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The child view of a list row, once the row is laid out. */
    protected static View row(RecyclerView list, int position, int id) {
        waitFor("row " + position + " is shown", () -> {
            // Without a window, the list is measured and laid out at 1080 by 1920 on every poll so
            // its view holders get created.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the row itself.
        return id == 0 ? row : row.findViewById(id);
    }

    /** The project as the server keeps it, in the app's entity. */
    protected static <T> T entity(int orderType, String projectId, Class<T> type) {
        Map<String, Object> project = server.state.projects.get(orderType + ":" + projectId);
        // A JSON round trip through Gson turns the server's map into the app's entity type, as a
        // copy separate from the server's state.
        return new Gson().fromJson(new Gson().toJson(project), type);
    }

    protected static int calls(String path) {
        synchronized (server.calls) {
            // Counts recorded calls whose path matches exactly, reading the list under its own
            // lock.
            return (int) server.calls.stream().filter(call -> call.path.equals(path)).count();
        }
    }

    /** A request by another user's app, straight to the stand-in. */
    protected static String asUser(StandInState.User other, String path, String json) throws IOException {
        // Posts the JSON with the other user's token header straight to the server, bypassing the
        // app; the body is read before the response is closed.
        Request request = new Request.Builder().url(server.host() + path).header("token", other.token)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
