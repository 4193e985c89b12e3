/*
 * Exercises the multipoint tab in the home screen against the test server. After each user action
 * it reads the fragment's own fields: adapters, markerMap, selectedMarker, state buttons and map.
 * The first test lets the tab take the first scenic, then checks map and list modes, marker
 * selection, the details screen and summoning the drone, which the server records as locked by
 * this user. The second has another user summon and start a shoot through asUser before the tab
 * opens, so the call only opens the live view to watch. ProjectRoutes then ends that shoot, and
 * the tab must reload the status. The third test leaves the tab and comes back to check the map is
 * rebound.
 */
package multipoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.renrifen.uav.ui.multipoint_shoot.activity.MultipointLiveActivity;
import com.renrifen.uav.ui.multipoint_shoot.activity.MultipointProjectDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.common.UserSettings;
import home.HomeTestBase;
import standin.ProjectRoutes;
import standin.StandInState;

/** The multipoint tab: its scenic's projects in the list and on the map, the drone's status, and calling it. */
@RunWith(RobolectricTestRunner.class)
public class MultipointHomeFragmentTest extends HomeTestBase {

    /** The width of the image a marker shows. */
    private static int width(BitmapDescriptor icon) throws Exception {
        // The descriptor offers no getter for its image, so its private bitmap field is read by
        // reflection. Only the width is compared.
        java.lang.reflect.Field bitmap = BitmapDescriptor.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        return ((Bitmap) bitmap.get(icon)).getWidth();
    }

    @Test
    public void theTabListsTheFirstScenicsProjectsAndCallsItsDrone() throws Exception {
        MultipointHomeFragment tab = homeTab(MultipointHomeFragment.class);
        // no scenic was chosen: the first one is taken, and the tab loads it
        waitFor("the projects are listed", () -> tab.verticalAdapter.getCount() == 2 && tab.markerMap.size() == 2);
        // Taking the first scenic also writes its id to UserSettings.
        assertEquals(SCENIC, UserSettings.getInstance().getLastScenicId());
        assertEquals("云台山", tab.scenicNameView.getText().toString());
        assertEquals(2, tab.horizontalAdapter.getCount());
        waitFor("the drone is online", () -> "无人机在线".contentEquals(tab.listUavStateButton.getText()));
        // The ready code 0 is kept in the UAVStatusEntity singleton, apart from the button text
        // checked above.
        waitFor("the drone reports ready", () -> "0".equals(UAVStatusEntity.getInstance().getMultipointUAVState().getCode()));
        // Latitude stays 0 until a fix arrives. The fix is also copied into UserSettings, read
        // just below.
        waitFor("the position is known", () -> tab.latitude != 0);
        assertEquals(35.4325, UserSettings.getInstance().getCurrentLatitude(), 1e-6);

        // the map mode shows the cards, the list mode the sheet
        tab.findViewById(R.id.multipoint_ly_lookmap).performClick();
        // Map mode hides the bottom sheet and shows the horizontal cards. The list toggle that
        // follows brings the sheet back.
        assertEquals(View.GONE, tab.bottomSheetView.getVisibility());
        assertEquals(View.VISIBLE, tab.horizontalRecycler.getVisibility());
        tab.findViewById(R.id.iv_list_change).performClick();
        assertEquals(View.VISIBLE, tab.bottomSheetView.getVisibility());

        // a marker tapped on the map is selected
        tab.onMarkerClick(tab.markerMap.get("102"));
        assertSame(tab.markerMap.get("102"), tab.selectedMarker);
        // the marker selected before shows its own project's name again
        assertEquals(width(BitmapDescriptorFactory.fromView(tab.createMarkerView(tab.verticalAdapter.getItem(0), false))),
                width(tab.markerMap.get("101").getOptions().getIcon()));

        // a row opens the project's details
        Activity home = tab.getAttachActivity();
        row(tab.verticalRecycler, 1, 0).performClick();
        Intent details = nextIntent(home, MultipointProjectDetailsActivity.class);
        // The details screen receives the whole project entity, read back here by its id, and the
        // longitude as a separate extra.
        assertEquals("102", ((MultipointProjectListEntity) details.getSerializableExtra(MultipointProjectDetailsActivity.PROJECT_ENTITY_KEY)).getId());
        assertEquals(113.3680, details.getDoubleExtra(MultipointProjectDetailsActivity.LONGITUDE_KEY, 0), 1e-6);

        // the call: the guide, then the drone is summoned and its live view opens
        row(tab.verticalRecycler, 0, R.id.btn_vertical_item_call).performClick();
        // Confirming the guide dialog is what sends the summon request.
        dialogSaying("请确保您已到达拍摄位置，到达后点击【确定】召唤无人机").findViewById(R.id.btn_confirm).performClick();
        Intent live = nextIntent(home, MultipointLiveActivity.class);
        assertEquals("rtmp://127.0.0.1/live/drone-1", live.getStringExtra(MultipointLiveActivity.ALIVE_URL_KEY));
        // The extra defaults to true, so reading false proves it was set to false: the live view
        // opens before any shooting.
        assertFalse(live.getBooleanExtra(MultipointLiveActivity.IS_SHOOTING_KEY, true));
        // The server's drone for SCENIC is now locked by this user, and the summon named project
        // 101, the first row.
        assertEquals(user.user_id, ProjectRoutes.multipointDrone(server, SCENIC).lockedBy);
        assertEquals("101", server.lastCall("/api/yfapp/self-project/summon-drone").text("project_id"));
    }

    @Test
    public void anotherUsersShootIsWatchedAndItsEndReloadsTheStatus() throws Exception {
        // Presets the scenic, so the tab opens on it without taking the first one itself.
        UserSettings.getInstance().setLastScenicId(SCENIC);
        UserSettings.getInstance().setLastScenicName("云台山");
        StandInState.User other = newUser();
        // The other user summons the drone for project 102 and starts shooting directly on the
        // server, so the tab opens on a busy drone.
        asUser(other, "/api/yfapp/self-project/summon-drone", "{\"scenic_id\":\"1\",\"project_id\":\"102\"}");
        asUser(other, "/api/yfapp/self-project/start-shoot", "{\"scenic_id\":\"1\"}");
        MultipointHomeFragment tab = homeTab(MultipointHomeFragment.class);
        waitFor("the drone is shooting", () -> "无人机正在拍摄".contentEquals(tab.listUavStateButton.getText()));

        // calling the drone in use opens its live view to watch
        Activity home = tab.getAttachActivity();
        // No guide dialog is confirmed here: calling a drone another user holds goes straight to
        // the live view.
        row(tab.verticalRecycler, 0, R.id.btn_vertical_item_call).performClick();
        Intent live = nextIntent(home, MultipointLiveActivity.class);
        assertFalse(live.getBooleanExtra(MultipointLiveActivity.IS_SHOOTING_KEY, true));
        // The server lists this user among the drone's viewers, while the lock stays with the
        // other user.
        assertTrue(ProjectRoutes.multipointDrone(server, SCENIC).viewers.contains(user.user_id));

        // the shoot ends: the viewers hear 5001 and the tab asks for the status again
        ProjectRoutes.multipointShotDone(server, SCENIC);
        // Checked on the top bar's button, which the status reload updates as well as the list's
        // button.
        waitFor("the drone is online again", () -> "无人机在线".contentEquals(tab.topbarUavStateButton.getText()));

        // another scenic area is picked
        tab.findViewById(R.id.ll_scenic_select).performClick();
        Intent pick = nextIntent(home, ScenicSelectActivity.class);
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(ScenicSelectActivity.KEY_SCENIC_ID, "2").putExtra(ScenicSelectActivity.KEY_SCENIC_NAME, "龙门石窟"));
        // As with scenic 1's projects 101 and 102, the server's project ids begin with their
        // scenic id, so a first id starting with 2 shows scenic 2 has loaded.
        waitFor("the other area's projects are listed", () -> tab.verticalAdapter.getCount() == 2
                && tab.verticalAdapter.getItem(0).getId().startsWith("2"));
        assertEquals("龙门石窟", tab.scenicNameView.getText().toString());
    }

    @Test
    public void theTabComingBackDrawsOnItsNewMap() {
        MultipointHomeFragment tab = homeTab(MultipointHomeFragment.class);
        waitFor("the projects are marked", () -> tab.markerMap.size() == 2);
        // another tab two steps away lets this tab's view go; coming back makes it again
        RecyclerView navigation = tab.getAttachActivity().findViewById(R.id.rv_home_navigation);
        ViewPager pager = tab.getAttachActivity().findViewById(R.id.vp_home_pager);
        // Adapter position 0 is this tab. Clicking position 2 switches the pager two pages away.
        navigation.findViewHolderForAdapterPosition(2).itemView.performClick();
        // the pager's scroll runs on as the frames it draws would run it
        waitFor(() -> {
            pager.computeScroll();
            // A null view means the pager destroyed this tab's view. The fragment object itself is
            // kept and is reused on return.
            return tab.getView() == null;
        });
        navigation.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait also requires the resumed state, because a new view alone doesn't mean the tab
        // has finished coming back.
        waitFor("the tab is back", () -> tab.getView() != null && tab.isResumed());
        // The fragment's map must be the new MapView's map, not one kept from the destroyed view.
        assertSame(tab.mapView.getMap(), tab.map);
    }
}
