/*
 * Tests the flight tab opened on the home screen through homeTab. The @Before step sets the
 * scenic's flight drone online, ready and without a pilot, and stores the scenic as last chosen.
 * The tab's markers map holds one marker per project id, and its cards open the details or call
 * the drone. Its top bar text follows the drone's state as the server pushes changes. The tests
 * also cover choosing a scenic when none is stored, a project without a map region, and a rebuilt
 * view getting a new map.
 */
package flight.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.ui.flight_shoot.activity.FlightProjectDetailsActivity;
import com.renrifen.uav.ui.flight_shoot.activity.FlightShootControlActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.common.UserSettings;
import constant.OrderType;
import home.HomeTestBase;
import standin.FlightRoutes;

/** The flight tab: the chosen scenic's projects on the map and in the cards, the drone's status, calling it. */
@RunWith(RobolectricTestRunner.class)
public class FlightHomeFragmentTest extends HomeTestBase {

    /**
     * The server is shared by all tests, so this drone's fields are reset before each one.
     */
    private FlightRoutes.Drone drone;

    @Before
    public void chooseScenic() {
        drone = server.flight.drone(SCENIC);
        drone.status = 2;
        drone.stateCode = 0;
        // Clearing the pilot lets the later assertion show that the tab's call set it to this
        // user.
        drone.pilot = null;
        UserSettings.getInstance().setLastScenicId(SCENIC);
        UserSettings.getInstance().setLastScenicName("云台山");
    }

    @Test
    public void theTabShowsTheProjectsAndCallsTheDrone() {
        FlightHomeFragment tab = homeTab(FlightHomeFragment.class);
        // Both projects must appear as markers, keyed by project id, with the id also as each
        // marker's snippet.
        waitFor("the projects are on the map", () -> tab.markers.size() == 2);
        assertEquals("102", tab.markers.get("102").getSnippet());
        waitFor("the drone is online", () -> "无人机在线".contentEquals(((TextView) tab.findViewById(R.id.btn_topbar_uav_state)).getText()));
        waitFor("the drone reports ready", () -> "0".equals(UAVStatusEntity.getInstance().getFlightShootUAVState().getCode()));

        // a card opens the details, its button calls the drone
        Activity home = tab.getAttachActivity();
        RecyclerView cards = tab.findViewById(R.id.rv_project_horizontal);
        // The whole second card (id 0 gives the row itself) must open the details of project 102.
        row(cards, 1, 0).performClick();
        assertEquals("102", nextIntent(home, FlightProjectDetailsActivity.class).getStringExtra(FlightProjectDetailsActivity.KEY_PROJECT_ID));
        // The call button on the first card starts the control screen with the drone's live URL
        // and records the user as pilot.
        row(cards, 0, R.id.btn_call_drone).performClick();
        Intent control = nextIntent(home, FlightShootControlActivity.class);
        assertEquals("rtmp://127.0.0.1/live/flight-1", control.getStringExtra(FlightShootControlActivity.ALIVE_URL_KEY));
        assertEquals(user.user_id, drone.pilot);

        // the locate button asks for a fix and keeps it
        tab.findViewById(R.id.iv_location).performClick();
        // The latitude is compared exactly with the latitude of NEAR, which the location client
        // reports.
        waitFor("the position is kept", () -> UserSettings.getInstance().getCurrentLatitude() == 35.4325);
    }

    @Test
    public void aFaultyDroneShowsOffline() {
        FlightHomeFragment tab = homeTab(FlightHomeFragment.class);
        TextView state = tab.findViewById(R.id.btn_topbar_uav_state);
        waitFor("the drone is online", () -> "无人机在线".contentEquals(state.getText()));
        // the server tells every app of the change (6002)
        server.flight.fault(SCENIC);
        // The top bar text must turn to offline without any action in the app.
        waitFor("the drone is offline", () -> "无人机离线".contentEquals(state.getText()));
    }

    @Test
    public void withNoScenicStoredAPickedOneLoadsItsProjects() {
        // An empty stored name is the case with no scenic stored.
        UserSettings.getInstance().setLastScenicName("");
        FlightHomeFragment tab = homeTab(FlightHomeFragment.class);
        Activity home = tab.getAttachActivity();
        tab.findViewById(R.id.ll_scenic_select).performClick();
        Intent pick = nextIntent(home, ScenicSelectActivity.class);
        // Hands the home screen a successful picker result carrying the scenic's id and name, as
        // if the user had chosen it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, SCENIC).putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "云台山"));
        assertEquals("云台山", ((TextView) tab.findViewById(R.id.tv_scenic_name)).getText().toString());
        waitFor("its projects are on the map", () -> tab.markers.size() == 2);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNoMarkerForTheFirstProjectATappedMarkerIsSelected() {
        // Projects are keyed "orderType:projectId", as in entity().
        Map<String, Object> spot = (Map<String, Object>) server.state.projects.get(OrderType.FLIGHT.getType() + ":101").get("adopt_scenic_spot");
        // Without its region, project 101 gets no marker; the finally block puts the region back
        // because later tests use the same server state.
        Object region = spot.remove("region");
        try {
            FlightHomeFragment tab = homeTab(FlightHomeFragment.class);
            waitFor("the second project is on the map", () -> tab.markers.size() == 1);
            // With no marker for the first project, tapping project 102's marker must still return
            // false from onMarkerClick.
            assertFalse(tab.onMarkerClick(tab.markers.get("102")));
        } finally {
            spot.put("region", region);
        }
    }

    @Test
    public void theTabBackAfterItsViewWasDroppedUsesItsNewMap() {
        FlightHomeFragment tab = homeTab(FlightHomeFragment.class);
        waitFor("the projects are on the map", () -> tab.markers.size() == 2);
        // as the home pager does with a tab two pages away: its view is dropped, and built again on the way back
        FragmentManager fragments = tab.getAttachActivity().getSupportFragmentManager();
        // commitNow runs both steps at once: detaching drops the view and its MapView, and
        // attaching builds new ones.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        waitFor("the tab is back", () -> tab.getView() != null && tab.isResumed());
        // The tab's map field must follow the new MapView, not the one it was detached with.
        assertSame(((MapView) tab.findViewById(R.id.map)).getMap(), tab.map);
    }
}
