/*
 * Tests that MapLocationShowActivity uploads the device's position and draws the crew's marker for
 * the order's scenic area. The device position comes from the
 * `AMapLocationClient.POSITION_SETTING` property as "lat,lon", and the test changes it between
 * fixes. The server records uploads in `state.positions` by user id and serves `crewPositions` by
 * scenic id. Clock advances on the main looper drive the periodic location and check that it stops
 * once the activity is destroyed.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.renrifen.uav.http.model.RequestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common.UserSettings;
import standin.StandInServer;
import standin.StandInState;

/** The crew map of the scenic area of a paid order ("find location" on the follow-shoot home). */
@RunWith(RobolectricTestRunner.class)
public class MapLocationShowActivityTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        // The first fix the map will report and upload.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "35.4301,113.3652");
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
        System.clearProperty(AMapLocationClient.POSITION_SETTING);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void uploadsMyPositionAndDrawsTheCrewOfTheScenicArea() throws Exception {
        StandInState.User user = server.state.user("13800000003");
        UserSettings.getInstance().setUserId(user.user_id);
        // The crew position is stored under scenic "1", the same id the intent passes.
        server.state.crewPositions.put("1", new double[]{35.4312, 113.3701});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLocationShowActivity.class)
                .putExtra(MapLocationShowActivity.KEY_IN_ORDER_SCENIC_ID, "1");
        ActivityController<MapLocationShowActivity> controller = Robolectric.buildActivity(MapLocationShowActivity.class, intent).setup();
        MapLocationShowActivity activity = controller.get();

        await(() -> {
            synchronized (server.state) {
                return server.state.positions.containsKey(user.user_id);
            }
        });
        synchronized (server.state) {
            // Compares the uploaded pair with the first fix, within a tolerance of 1e-9.
            assertArrayEquals(new double[]{35.4301, 113.3652}, server.state.positions.get(user.user_id), 1e-9);
        }

        // the crew's position is first asked for two seconds after the map opens
        await(() -> activity.marker != null);
        LatLng crew = activity.marker.getPosition();
        assertEquals(35.4312, crew.latitude, 1e-9);
        assertEquals(113.3701, crew.longitude, 1e-9);

        // the map keeps locating at its style's interval (10 s), and each fix is uploaded, until the screen is gone
        System.setProperty(AMapLocationClient.POSITION_SETTING, "35.4320,113.3671");
        // Advancing the main looper's clock by 10 s lets the next location tick run with the new
        // position.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> {
            synchronized (server.state) {
                return server.state.positions.get(user.user_id)[0] == 35.4320;
            }
        });
        // The activity is destroyed before the position changes again, so any later fix would come
        // only from a location timer still running.
        controller.pause().stop().destroy();
        System.setProperty(AMapLocationClient.POSITION_SETTING, "35.4330,113.3680");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // The map still reports the 35.4320 fix after 20 s more, so no fix was taken after
        // destroy.
        assertEquals(35.4320, activity.aMap.getMyLocation().getLatitude(), 1e-9);
    }
}
