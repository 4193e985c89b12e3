/*
 * Drives FlightHomeActivity through HomeTestBase against the server's flight routes. It covers the
 * stored scenic area's projects as map markers and cards, the drone state in the top bar, picking
 * a scenic area, and locating the user. @Before resets the shared drone for SCENIC and stores
 * SCENIC and its name, so each test opens on a known area with a free drone. Tests that change
 * server lists or drone flags restore them in finally.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Marker;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import home.HomeTestBase;
import standin.FlightRoutes;
import standin.StandInState;

/** The stand-alone flight home: the scenic area's projects on the map and in the cards, the drone, the scenic pick, locating. */
@RunWith(RobolectricTestRunner.class)
public class FlightHomeActivityTest extends HomeTestBase {

    private FlightRoutes.Drone drone;

    @Before
    public void chooseScenic() {
        drone = server.flight.drone(SCENIC);
        // The drone gets status 2, state code 0 and no pilot. Under these values the first test
        // sees the online text and a card can claim the drone.
        drone.status = 2;
        drone.stateCode = 0;
        drone.pilot = null;
        UserSettings.getInstance().setLastScenicId(SCENIC);
        UserSettings.getInstance().setLastScenicName("云台山");
    }

    private FlightHomeActivity open() {
        return start(FlightHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), FlightHomeActivity.class));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theStoredScenicsProjectsAreShownAndOpenTheirDetails() {
        FlightHomeActivity screen = open();
        assertEquals("云台山", text(screen, R.id.tv_scenic_name));
        // Two projects give two markers. Once loaded, the first project's marker, "101", is
        // selected.
        waitFor("the projects are on the map", () -> screen.markerMap.size() == 2);
        waitFor("the first project's marker is selected", () -> screen.selectedMarker == screen.markerMap.get("101"));
        waitFor("the drone is online", () -> "无人机在线".equals(text(screen, R.id.btn_topbar_uav_state)));

        row(screen.projectRecyclerView, 1, 0).performClick();
        // Tapping the second card opens the details screen for project 102.
        assertEquals("102", nextIntent(screen, FlightProjectDetailsActivity.class).getStringExtra(FlightProjectDetailsActivity.KEY_PROJECT_ID));
    }

    @Test
    public void aCardsButtonCallsTheDrone() {
        FlightHomeActivity screen = open();
        // The first card's call-drone button starts control with the flight live URL, and the
        // server records the user as the drone's pilot.
        row(screen.projectRecyclerView, 0, R.id.btn_call_drone).performClick();
        Intent control = nextIntent(screen, FlightShootControlActivity.class);
        assertEquals("rtmp://127.0.0.1/live/flight-1", control.getStringExtra(FlightShootControlActivity.ALIVE_URL_KEY));
        assertEquals(user.user_id, drone.pilot);
    }

    @Test
    public void aSignalCheckFailingWithoutAMessageStillLetsACardCallTheDrone() {
        FlightHomeActivity screen = open();
        // Waits for the ready state code "0" before making the signal check fail without a
        // message. The card must still call the drone; the flag is reset in finally.
        waitFor("the drone reports ready", () -> "0".equals(UAVStatusEntity.getInstance().getFlightShootUAVState().getCode()));
        drone.checkFailsBare = true;
        try {
            row(screen.projectRecyclerView, 0, R.id.btn_call_drone).performClick();
            nextIntent(screen, FlightShootControlActivity.class);
            assertEquals(user.user_id, drone.pilot);
        } finally {
            drone.checkFailsBare = false;
        }
    }

    @Test
    public void withNoStoredScenicTheServersFirstIsKept() {
        // With no stored id, the server's first scenic area becomes the stored id and name and is
        // shown, and its projects load.
        UserSettings.getInstance().setLastScenicId("");
        FlightHomeActivity screen = open();
        waitFor("the first scenic area is kept", () -> SCENIC.equals(UserSettings.getInstance().getLastScenicId()));
        assertEquals("云台山", UserSettings.getInstance().getLastScenicName());
        assertEquals("云台山", text(screen, R.id.tv_scenic_name));
        waitFor("its projects are on the map", () -> screen.markerMap.size() == 2);
    }

    @Test
    public void withNoScenicOnTheServerItSaysSo() {
        UserSettings.getInstance().setLastScenicName("");
        // The server list is copied before it is cleared so finally can restore it. The home then
        // toasts that no default area was found and draws no markers.
        List<StandInState.Scenic> scenics = new ArrayList<>(server.state.scenics);
        server.state.scenics.clear();
        try {
            FlightHomeActivity screen = open();
            waitFor("it says so", () -> "未获取到默认景区".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, screen.markerMap.size());
        } finally {
            server.state.scenics.addAll(scenics);
        }
    }

    @Test
    public void aPickedScenicReloadsTheProjects() {
        FlightHomeActivity screen = open();
        waitFor("the projects are on the map", () -> screen.markerMap.size() == 2);
        screen.findViewById(R.id.ll_scenic_select).performClick();
        Intent pick = nextIntent(screen, ScenicSelectActivity.class);
        // The picker returns area "2". The name updates at once, with no wait; the projects reload
        // with marker "201", the id is stored, and plan-status is asked for scenic_id 2.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        assertEquals("龙门石窟", text(screen, R.id.tv_scenic_name));
        waitFor("the other area's projects are on the map", () -> screen.markerMap.containsKey("201") && screen.markerMap.size() == 2);
        assertEquals("2", UserSettings.getInstance().getLastScenicId());
        assertEquals("2", server.lastCall("/api/yfapp/plan-status").text("scenic_id"));
    }

    @Test
    public void aTappedMarkerIsSelectedAndASettledCardSelectsItsOwn() {
        FlightHomeActivity screen = open();
        waitFor("the first project's marker is selected", () -> screen.selectedMarker != null && screen.selectedMarker == screen.markerMap.get("101"));
        Marker second = screen.markerMap.get("102");
        // Tapping a marker selects it directly, without a wait.
        screen.onMarkerClick(second);
        assertEquals(second, screen.selectedMarker);

        // the cards are swiped back to the first: once they settle the map follows and selects its marker
        RecyclerView cards = screen.projectRecyclerView;
        // The smooth scroll only advances while the looper runs. Each poll advances it 20 ms until
        // the cards settle on position 0 and the map selects marker "101".
        cards.smoothScrollToPosition(0);
        waitFor("the first marker is selected again", () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return screen.selectedMarker == screen.markerMap.get("101");
        });
    }

    @Test
    public void theDroneStatusFollowsTheServer() {
        // Status 1 shows the shooting text at open.
        drone.status = 1;
        FlightHomeActivity screen = open();
        waitFor("the drone is shooting", () -> "无人机正在拍摄".equals(text(screen, R.id.btn_topbar_uav_state)));
        // the server tells every app of the change (6002)
        server.flight.fault(SCENIC);
        waitFor("the drone is offline", () -> "无人机离线".equals(text(screen, R.id.btn_topbar_uav_state)));
    }

    @Test
    public void theLocateButtonKeepsTheUsersPosition() {
        FlightHomeActivity screen = open();
        screen.findViewById(R.id.iv_location).performClick();
        // The latitude is compared with ==, so the value kept in UserSettings must match exactly.
        waitFor("the position is kept", () -> UserSettings.getInstance().getCurrentLatitude() == 35.4325);
    }
}
