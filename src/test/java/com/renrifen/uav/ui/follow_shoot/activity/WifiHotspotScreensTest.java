/*
 * Exercises the screens between the home screen and a camera transfer. The scanner accepts only a
 * name;password;address payload and hands it to the hotspot page. The hotspot page asks the system
 * for the camera's Wi-Fi, or after a timeout copies the password, opens Wi-Fi settings and polls
 * until the phone is on that network. Network state is faked through Robolectric shadows of the
 * connectivity and Wi-Fi managers, and an available network is announced by calling the page's
 * registered callbacks by hand. The last two tests check that leaving the camera flow withdraws
 * the network request, unbinds the process network and reconnects the app's socket to the base
 * class's server.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import app.common.WifiConnector;
import app.websocket.SocketManager;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import standin.StandInState;
import standin.StandInTestBase;
import standin.WifiCameraService;

/** The Wi-Fi QR scanner and the camera hotspot page, as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class WifiHotspotScreensTest extends StandInTestBase {

    /**
     * Wi-Fi name, password and camera address separated by semicolons, as the page's labels and
     * the transfer extra asserted below show.
     */
    private static final String PAYLOAD = "CamWifi;12345678;127.0.0.1";

    @Rule
    public TemporaryFolder cameraFolder = new TemporaryFolder();

    /** The connector keeps the application it was first made with; each test has a new one. */
    @Before
    public void newConnector() throws Exception {
        // Clears the static instance field by reflection so the next use builds a connector with
        // this test's application.
        Field instance = WifiConnector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closeSocket() {
        // The socket manager is one shared instance; disconnecting stops a connection from one
        // test reaching the next.
        SocketManager.INSTANCE.disconnect();
    }

    @Test
    public void wifiPayloadOpensTheHotspotPageAndAnythingElseHintsAndRescans() {
        ScanWifiQRCodeActivity activity = Robolectric.buildActivity(ScanWifiQRCodeActivity.class).setup().get();
        ZXingView scanner = activity.findViewById(R.id.zxing_view);

        // A web link is not a Wi-Fi payload: the scanner shows a hint and stays open for another
        // scan.
        scanner.showQRCode("https://example.com/poster");
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A valid payload is passed on unchanged as the extra, and the scanner closes itself.
        scanner.showQRCode(PAYLOAD);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAYLOAD, next.getStringExtra(ConnectWifiActivity.EXTRA_WIFI_MSG));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarRightOpensTheRecentFiles() {
        ScanWifiQRCodeActivity activity = Robolectric.buildActivity(ScanWifiQRCodeActivity.class).setup().get();

        // The title bar's third child is its right-hand view.
        activity.getTitleBar().getChildAt(2).performClick();

        assertEquals(RecentTransmitFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<ConnectWifiActivity> openHotspotPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectWifiActivity.class)
                .putExtra(ConnectWifiActivity.EXTRA_WIFI_MSG, PAYLOAD);
        return Robolectric.buildActivity(ConnectWifiActivity.class, intent).setup();
    }

    /** The phone is on the Wi-Fi network of this name. */
    private static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets both the active network (connected, Wi-Fi type) and the Wi-Fi connection info, so a
        // check through either manager sees the phone on this SSID.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The system joins the camera's hotspot that the page asked for, as network 7. */
    private static ConnectivityManager joinHotspot() {
        joinWifi("CamWifi");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Calls onAvailable on every callback the page registered, as the system would once
            // the requested network is up; network id 7 is later checked as the process's bound
            // network.
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        // Runs what the callbacks posted to the main looper, such as starting the transfer screen.
        ShadowLooper.idleMainLooper();
        return connectivity;
    }

    @Test
    public void joinsTheHotspotAndOpensTheTransferWithTheCamerasAddress() {
        ConnectWifiActivity activity = openHotspotPage().get();
        assertEquals("WiFi名称：CamWifi", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("WiFi密码：12345678", ((TextView) activity.findViewById(R.id.tv_password)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_copy).isEnabled());

        joinHotspot();

        // The transfer screen gets the payload's third field as the camera's address, and the
        // hotspot page closes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiFileTransmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("127.0.0.1", next.getStringExtra(WifiFileTransmitActivity.KEY_IP_ADDRESS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedJoinCopiesThePasswordOpensTheSettingsAndOnePollerOpensTheTransferOnce() {
        ActivityController<ConnectWifiActivity> controller = openHotspotPage();
        ConnectWifiActivity activity = controller.get();

        // the request for the network runs out
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Once the request has run out, the password is on the clipboard and the Wi-Fi settings
        // screen has been started.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back from the settings twice, then the user joins the hotspot there
        controller.pause().resume();
        // Each resume is a return from settings; the single start checked below shows two resumes
        // leave only one poller running.
        controller.pause().resume();
        joinWifi("CamWifi");
        // One simulated second lets the poller see the camera's SSID and start the transfer.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WifiFileTransmitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the page is finishing: the poller does not come round again
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Null means no further start was queued after the first.
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.pause().stop().destroy();
        // After destroy, ten more simulated seconds still start nothing.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBackKeyGivesUpTheJoinAndOpensTheSocketAgain() {
        // The user is looked up on the server's state by this string; setting its id makes the
        // socket connect as this user.
        String userId = server.state.user("13800000004").user_id;
        UserSettings.getInstance().setUserId(userId);
        // Waits for the connection made at start, then drops it, so the hello after the page opens
        // can only come from a new connection.
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        SocketManager.INSTANCE.disconnect();
        ConnectWifiActivity activity = openHotspotPage().get();
        // Opening the hotspot page brings the socket back online for this user.
        waitFor("the socket said hello", () -> server.socket.isOnline(userId));
        // Clearing what the server received leaves only messages sent after the back press.
        server.socket.received.clear();

        activity.onBackPressed();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network callback is left registered: the request for the hotspot was withdrawn.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // A message containing "type":1 is taken as the reopened socket's hello.
        waitFor("the socket, opened again, said hello",
                () -> server.socket.received.stream().anyMatch(text -> text.contains("\"type\":1,")));
    }

    @Test
    public void leavingTheCameraPutsTheAppBackOnItsNetworkWithItsSocket() throws Exception {
        StandInState.User user = server.state.login(server.state.user("13800000003"));
        // Both token and id are saved so the home screen's requests and the socket act as this
        // logged-in user.
        UserSettings.getInstance().setUserToken(user.token);
        UserSettings.getInstance().setUserId(user.user_id);
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        SocketManager.INSTANCE.disconnect();
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(user.user_id));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView coins = home.get().findViewById(R.id.tv_coin_count);
        // The label shows 0 coins once the home screen has read the balance, before the camera
        // flow begins.
        waitFor("the coins were read", () -> coins.getText().toString().equals("0币"));

        try (WifiCameraService camera = new WifiCameraService(cameraFolder.getRoot())) {
            String cameraHost = camera.start(0);
            // The transfer screen reads the camera's port from this property; the finally block
            // clears it even when an assertion fails.
            System.setProperty(WifiFileTransmitActivity.PORT_SETTING, String.valueOf(camera.getPort()));
            ScanWifiQRCodeActivity scan = Robolectric.buildActivity(ScanWifiQRCodeActivity.class).setup().get();
            ((ZXingView) scan.findViewById(R.id.zxing_view)).showQRCode("CamWifi;12345678;" + cameraHost);
            ConnectWifiActivity hotspot = Robolectric.buildActivity(ConnectWifiActivity.class,
                    shadowOf(scan).getNextStartedActivity()).setup().get();
            ConnectivityManager connectivity = joinHotspot();
            ActivityController<WifiFileTransmitActivity> transfer = Robolectric.buildActivity(WifiFileTransmitActivity.class,
                    shadowOf(hotspot).getNextStartedActivity()).setup();
            waitFor("the camera was reached", () -> "热点已连接，等待文件传输".equals(ShadowToast.getTextOfLatestToast()));
            // While the camera is reached, the process is bound to network 7 from joinHotspot.
            assertEquals(7, shadowOf(connectivity.getBoundNetworkForProcess()).getNetId());

            // The back press comes before destroy, as when the user leaves the transfer.
            transfer.get().onBackPressed();
            transfer.pause().stop().destroy();
        } finally {
            System.clearProperty(WifiFileTransmitActivity.PORT_SETTING);
        }

        ConnectivityManager connectivity = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // After leaving, no network is bound to the process, so the app's traffic returns to its
        // default network.
        assertNull(connectivity.getBoundNetworkForProcess());
        server.state.addCoins(user.user_id, 10);
        // the pay result is told again until the socket, opened again, has said hello
        waitFor(() -> server.socket.push(user.user_id, 4004, 6) > 0 && coins.getText().toString().equals("10币"));
        home.pause().stop().destroy();
    }
}
