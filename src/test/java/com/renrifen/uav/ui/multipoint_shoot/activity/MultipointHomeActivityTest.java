package com.renrifen.uav.ui.multipoint_shoot.activity;

import static com.renrifen.uav.ui.follow_shoot.activity.FollowHomeActivityTest.tipsSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.Marker;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.OrderSubmitActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.common.GeoUtils;
import app.common.UserSettings;
import app.model.FlagCountHolder;
import app.multipoint.MultipointVerticalAdapter;
import constant.OrderType;
import home.HomeTestBase;
import pd.AlbumHomeFragment;
import standin.ProjectRoutes;

/** The stand-alone multipoint home screen, started by its intent, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MultipointHomeActivityTest extends HomeTestBase {

    private MultipointHomeActivity open() {
        MultipointHomeActivity screen = start(MultipointHomeActivity.class, new Intent(host, MultipointHomeActivity.class));
        // Two items, two markers and a selected marker make the loaded state for the seeded area.
        // The test that removes a location waits for one marker instead.
        waitFor("the projects are listed and marked", () -> list(screen).getAdapter().getItemCount() == 2
                && markers(screen).size() == 2 && field(screen, "selectedMarker") != null);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.multipoint_vertical_recy);
    }

    private static MultipointProjectListEntity item(Activity screen, int position) {
        return ((MultipointVerticalAdapter) list(screen).getAdapter()).getItem(position);
    }

    private static Map<String, Marker> markers(MultipointHomeActivity screen) {
        return field(screen, "markerMap");
    }

    /**
     * Unchecked cast: the caller's expected type decides T, so a wrong type fails where the value
     * is used, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(MultipointHomeActivity screen, String name) {
        try {
            java.lang.reflect.Field field = MultipointHomeActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field becomes a test failure instead of a checked exception
            // every caller would have to handle.
            throw new AssertionError(e);
        }
    }

    private static String status(Activity screen, int button) {
        return ((TextView) screen.findViewById(button)).getText().toString();
    }

    @Test
    public void listsAndMapsTheFirstAreasProjectsWithTheDronesStatusAndOpensTheirDetails() {
        // Coordinates close to the seeded spots; the details intent at the end must carry these
        // exact values.
        UserSettings.getInstance().setCurrentLatitude(35.4325);
        UserSettings.getInstance().setCurrentLongitude(113.3680);
        MultipointHomeActivity screen = open();
        // no area was stored: the first from the server is taken
        assertEquals(SCENIC, UserSettings.getInstance().getLastScenicId());
        assertEquals("云台山", status(screen, R.id.tv_scenic_name));
        // The project list is requested with the logged-in user's id, read from the last recorded
        // call to that route.
        assertEquals(user.user_id, server.lastCall("/api/yfapp/self-project/project-list").text("user_id"));
        waitFor("the drone is online", () -> "无人机在线".equals(status(screen, R.id.btn_list_uav_state)));

        // the map mode shows the cards; a marker tapped is selected; the list mode shows the sheet again
        screen.findViewById(R.id.multipoint_ly_lookmap).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.multipoint_horizontal_recy).getVisibility());
        assertEquals("云台山观景台自拍", ((TextView) row(screen.findViewById(R.id.multipoint_horizontal_recy), 0,
                R.id.tv_project_name)).getText().toString());
        // onMarkerClick is called directly with project 102's marker from markerMap, and exactly
        // that marker object must become selectedMarker.
        screen.onMarkerClick(markers(screen).get("102"));
        assertSame(markers(screen).get("102"), field(screen, "selectedMarker"));
        screen.findViewById(R.id.iv_list_change).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_sheet).getVisibility());

        // the user stands a few hundred metres from the spots
        String distance = ((TextView) row(list(screen), 1, R.id.tv_distance)).getText().toString();
        // The text is a number followed by km, e.g. "0.35km" parses to 0.35. The raw text is the
        // assertion message, so a failed parse or bound shows what was displayed.
        assertTrue(distance, Double.parseDouble(distance.replace("km", "")) < 1);

        row(list(screen), 1, 0).performClick();
        // Row 1 is project 102. Its details intent carries the entity and the coordinates set
        // above, compared within 1e-6.
        Intent details = nextIntent(screen, MultipointProjectDetailsActivity.class);
        assertEquals("102", ((MultipointProjectListEntity) details.getSerializableExtra(MultipointProjectDetailsActivity.PROJECT_ENTITY_KEY)).getId());
        assertEquals(113.3680, details.getDoubleExtra(MultipointProjectDetailsActivity.LONGITUDE_KEY, 0), 1e-6);
        assertEquals(35.4325, details.getDoubleExtra(MultipointProjectDetailsActivity.LATITUDE_KEY, 0), 1e-6);
    }

    @Test
    public void aProjectWithoutALocationIsListedWithoutAMarker() {
        UserSettings.getInstance().setCurrentLatitude(35.4325);
        UserSettings.getInstance().setCurrentLongitude(113.3680);
        // Kept so the finally block can put back exactly the value removed, whatever it was.
        Object location;
        synchronized (server.state) {
            location = server.state.projects.get("1:102").remove("location");
        }
        try {
            MultipointHomeActivity screen = start(MultipointHomeActivity.class, new Intent(host, MultipointHomeActivity.class));
            // A project without a location still gets a list row and a card but no marker, so the
            // wait asks for one marker.
            waitFor("the projects are listed and the one with a location marked", () -> list(screen).getAdapter().getItemCount() == 2
                    && markers(screen).size() == 1 && field(screen, "selectedMarker") != null);
            assertEquals("云台山山顶自拍", ((TextView) row(list(screen), 1, R.id.tv_project_name)).getText().toString());
            screen.findViewById(R.id.multipoint_ly_lookmap).performClick();
            assertEquals("云台山山顶自拍", ((TextView) row(screen.findViewById(R.id.multipoint_horizontal_recy), 1,
                    R.id.tv_project_name)).getText().toString());
        } finally {
            synchronized (server.state) {
                server.state.projects.get("1:102").put("location", location);
            }
        }
    }

    @Test
    public void aPayFirstProjectGoesToItsOrderAndItsPaymentOpensTheAlbumWhileAnotherCallsTheDrone() {
        MultipointHomeActivity screen = open();
        // Waits on the shared UAVStatusEntity singleton for code "0" before any call button is
        // used.
        waitFor("the drone reports ready", () -> "0".equals(UAVStatusEntity.getInstance().getMultipointUAVState().getCode()));

        // Row 0 is project 101, which opens the order screen with pay location 6 instead of
        // summoning the drone.
        row(list(screen), 0, R.id.btn_vertical_item_call).performClick();
        Intent submit = nextIntent(screen, OrderSubmitActivity.class);
        assertEquals("101", submit.getStringExtra(OrderSubmitActivity.EXTRA_PROJECT_ID));
        assertEquals(6, submit.getIntExtra(OrderSubmitActivity.EXTRA_PAY_LOCATION, 0));
        assertEquals("5", server.lastCall("/api/yfapp/whetherPurchase").text("project_type"));

        row(list(screen), 1, R.id.btn_vertical_item_call).performClick();
        dialogSaying("请确保您已到达拍摄位置，到达后点击【确定】召唤无人机").findViewById(R.id.btn_confirm).performClick();
        nextIntent(screen, MultipointLiveActivity.class);
        assertEquals(user.user_id, ProjectRoutes.multipointDrone(server, SCENIC).lockedBy);
        assertEquals("102", server.lastCall("/api/yfapp/self-project/summon-drone").text("project_id"));

        // a payment made elsewhere (pay location 2) is not this screen's; the pay-first one's is
        EventBus.getDefault().post(new FlagCountHolder(true, 2));
        // Peek, not get, so this check takes nothing from the started queue.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
        // the pay-first project's order screen shows it and pays it through AliPay
        OrderSubmitActivity order = start(OrderSubmitActivity.class, submit);
        waitFor("the order is shown", () -> order.findViewById(R.id.btn_pay).isEnabled());
        assertEquals("云台山观景台自拍", ((TextView) order.findViewById(R.id.tv_name)).getText().toString());
        order.findViewById(R.id.rl_ali_pay).performClick();
        order.findViewById(R.id.btn_pay).performClick();
        Intent cashier = nextIntent(order, AliPayActivity.class);
        assertEquals(OrderType.SELF.getType(), server.state.orders.get(0).get("order_type"));
        // PayTask answers paid only inside this try; the finally block sets it back to false, so
        // other tests never get the paid answer.
        PayTask.answerPaidForTest(true);
        try {
            // The trade is marked paid before the AliPay screen runs, so its check with the server
            // finds it paid.
            server.state.payTrade(cashier.getStringExtra(AliPayActivity.EXTRA_TRADE_NO));
            start(AliPayActivity.class, cashier);
            waitFor(order::isFinishing);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // The completed payment reaches the multipoint screen, which opens the album and closes
        // itself.
        Intent album = nextIntent(screen, HomeActivity.class);
        assertEquals(AlbumHomeFragment.class, album.getSerializableExtra(HomeActivity.KEY_FRAGMENT_CLASS));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navigatesToAProjectInTheChosenMapApp() {
        // A bare package with the map app's name is enough for the choice dialog to offer that
        // app.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = GeoUtils.GAODE_MAP;
        shadowOf(host.getPackageManager()).installPackage(gaode);
        MultipointHomeActivity screen = open();

        row(list(screen), 0, R.id.btn_vertical_item_navigation).performClick();
        waitFor("the map apps are offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_map_gaode) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_map_gaode).performClick();
        // The navigation intent targets that map app's package and carries the destination
        // latitude in its dlat query parameter. The expected value is the string form of project
        // 101's latitude, taken from entity() rather than from the screen.
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeoUtils.GAODE_MAP, navigation.getPackage());
        MultipointProjectListEntity project = entity(OrderType.SELF.getType(), "101", MultipointProjectListEntity.class);
        assertEquals(String.valueOf(project.getLocation().getLatitude()), navigation.getData().getQueryParameter("dlat"));
    }

    @Test
    public void theShootsEndReloadsTheStatusAndAnotherAreaPickedReloadsTheProjects() {
        // A stored area is used as it is, so no first area is picked from the server here.
        UserSettings.getInstance().setLastScenicId(SCENIC);
        UserSettings.getInstance().setLastScenicName("云台山");
        ProjectRoutes.Drone drone = ProjectRoutes.multipointDrone(server, SCENIC);
        // The drone starts busy and locked by this user, so the top bar first shows the shooting
        // status.
        drone.status = 1;
        drone.lockedBy = user.user_id;
        MultipointHomeActivity screen = open();
        waitFor("the drone is shooting", () -> "无人机正在拍摄".equals(status(screen, R.id.btn_topbar_uav_state)));

        // the shoot ends (5003): the status is asked again
        ProjectRoutes.multipointShotDone(server, SCENIC);
        waitFor("the drone is online again", () -> "无人机在线".equals(status(screen, R.id.btn_topbar_uav_state)));

        screen.findViewById(R.id.ll_scenic_select).performClick();
        // ScenicSelectActivity is never run, so receiveResult hands the screen area 2 as if the
        // user had picked it.
        shadowOf(screen).receiveResult(nextIntent(screen, ScenicSelectActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        // Project ids of the new area start with its id, so the first item's id shows that the
        // reload has finished.
        waitFor("the other area's projects", () -> item(screen, 0).getId().startsWith("2"));
        assertEquals("龙门石窟", status(screen, R.id.tv_scenic_name));
        assertEquals("2", server.lastCall("/api/yfapp/self-project/plan-status").text("scenic_id"));
    }

    @Test
    public void aProjectThatCannotBeCalledOrIsInAClosedSpotOrAreaSaysWhyAndCallsNothing() {
        synchronized (server.state) {
            // Project 101 is made unbuyable and 102 given status 2. The finally block restores
            // is_can_buy to 1 and removes 102's status key.
            server.state.projects.get("1:101").put("is_can_buy", 2);
            server.state.projects.get("1:102").put("status", 2);
        }
        try {
            MultipointHomeActivity screen = open();
            row(list(screen), 0, R.id.btn_vertical_item_call).performClick();
            tipsSaying("项目暂未上线，敬请期待").findViewById(R.id.btn_confirm).performClick();
            row(list(screen), 1, R.id.btn_vertical_item_call).performClick();
            tipsSaying("该项目暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_confirm).performClick();
            // Confirming the second tips dials the spot's contact number, and that dial is the
            // only activity started.
            assertEquals("tel:13700000001", shadowOf(screen).getNextStartedActivity().getDataString());
            assertNull(shadowOf(screen).getNextStartedActivity());
            // The drone stays unlocked, so neither refusal reached the summon route.
            assertNull(ProjectRoutes.multipointDrone(server, SCENIC).lockedBy);

            // the operator closes the projects' spot, then their area
            synchronized (server.state) {
                server.state.closedSpots.add("12");
            }
            row(list(screen), 0, R.id.btn_vertical_item_call).performClick();
            tipsSaying("该景点暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_cancel).performClick();
            synchronized (server.state) {
                server.state.scenic(SCENIC).status = 2;
            }
            row(list(screen), 0, R.id.btn_vertical_item_call).performClick();
            tipsSaying("该景区暂未运营，如有疑问请联系工作人员").findViewById(R.id.btn_cancel).performClick();
        } finally {
            // Restored even when an assertion fails, so state changed here does not leak into
            // anything that reads server.state afterwards.
            synchronized (server.state) {
                server.state.scenic(SCENIC).status = 1;
                server.state.closedSpots.clear();
                server.state.projects.get("1:101").put("is_can_buy", 1);
                server.state.projects.get("1:102").remove("status");
            }
        }
    }
}
