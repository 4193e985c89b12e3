/*
 * Opens ScenicSelectActivity through its launch method from a DialogHost caller, and checks how
 * the location outcome shapes the sceniclistv2 request, the address line and the list. The
 * position reported by the location client comes from the AMapLocationClient.POSITION_SETTING
 * system property. Location permissions are either granted or left ungranted on the shadow
 * application; with them granted and no position set, the fix fails. The picker's result is passed
 * back to the caller by hand with receiveResult, which runs the callback given to launch and fills
 * picked.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.UserSettings;
import dialog.DialogHost;
import standin.Call;
import standin.StandInServer;

/** Picking the scenic area: located, listed nearest first, searched, and handed to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ScenicSelectActivityTest {

    private StandInServer server;
    /**
     * A fresh caller for each test; launch starts the picker from it, and the result is delivered
     * back to it.
     */
    private DialogHost caller;
    /**
     * Filled by the launch callback with "id,name" entries.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        caller = Robolectric.buildActivity(DialogHost.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
        // Cleared so a later test that sets no position gets a failed fix.
        System.clearProperty(AMapLocationClient.POSITION_SETTING);
    }

    /**
     * Kept by open so the picker's result can be returned against the same request.
     */
    private ShadowActivity.IntentForResult request;

    /** Opens the picker as the home screens do; its result reaches the caller's callback. */
    private ScenicSelectActivity open() {
        ScenicSelectActivity.launch(caller, (id, name) -> picked.add(id + "," + name));
        request = shadowOf(caller).getNextStartedActivityForResult();
        // The picker is built from the launch intent, so it starts with whatever extras launch put
        // there.
        return Robolectric.buildActivity(ScenicSelectActivity.class, request.intent).setup().get();
    }

    private static List<String> names(ScenicSelectActivity picker) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            names.add(picker.adapter.getItem(i).getShortName());
        }
        return names;
    }

    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void locatedPickerListsNearestFirstSearchesAndHandsThePickToTheCaller() {
        grantLocation();
        // The first field is read back as the latitude, 34.51, and the last field is shown as the
        // address.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "34.51,112.93,0371,河南省登封市");
        ScenicSelectActivity picker = open();
        assertTrue(waitFor(() -> picker.adapter.getCount() == 3));
        assertEquals("河南省登封市", picker.addressText.getText().toString());
        assertEquals(34.51, UserSettings.getInstance().getCurrentLatitude(), 1e-9);
        Call list = server.lastCall("/api/yfapp/index/sceniclistv2");
        assertEquals("1", list.text("page"));
        // With a position, the list comes nearest first.
        assertEquals(List.of("少林寺", "龙门石窟", "云台山"), names(picker));

        picker.searchEditText.setText("龙门");
        // The search action sends a new first-page request with the typed text as its search
        // parameter, which narrows the list to one area.
        picker.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> picker.adapter.getCount() == 1));
        assertEquals("龙门", server.lastCall("/api/yfapp/index/sceniclistv2").text("search"));

        // The list is laid out at a fixed size so that row 0 exists to be clicked.
        picker.scenicList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.scenicList.layout(0, 0, 1080, 1920);
        picker.scenicList.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The callback receives the picked area's id and name, and the id is also kept as the last
        // scenic id in UserSettings.
        assertEquals(List.of("2,龙门石窟"), picked);
        assertEquals("2", UserSettings.getInstance().getLastScenicId());
    }

    @Test
    public void refusedLocationListsEveryAreaWithoutAPosition() {
        // the system knows the location permissions, and this app does not hold them
        for (String name : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(permission);
        }
        // With the permissions known and not held, opening the picker shows a rationale dialog,
        // the latest one shown.
        ScenicSelectActivity picker = open();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Refusing still loads all three areas, with no lat parameter sent.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> picker.adapter.getCount() == 3));
        assertEquals("未知位置", picker.addressText.getText().toString());
        assertEquals(View.GONE, picker.addressLabel.getVisibility());
        assertFalse(server.lastCall("/api/yfapp/index/sceniclistv2").params.has("lat"));
    }

    /** The cover image of the list's first row, laid out as shown. */
    private static Drawable firstCover(ScenicSelectActivity picker) {
        picker.scenicList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.scenicList.layout(0, 0, 1080, 1920);
        return ((ImageView) picker.scenicList.getChildAt(0).findViewById(R.id.img_scenic)).getDrawable();
    }

    @Test
    public void anAreaWithoutACoverShowsTheDefaultImageInTheRowThatShowedAnotherCover() {
        grantLocation();
        // Only the first area in the server state gets a cover image.
        server.state.scenics.get(0).cover_img = "/files/scenic-1.jpg";
        ScenicSelectActivity picker = open();
        assertTrue(waitFor(() -> picker.adapter.getCount() == 3));
        // Polls until the first row's image is a BitmapDrawable, which is not the launcher icon
        // and so is the loaded cover.
        Drawable cover = waitFor(() -> firstCover(picker) instanceof BitmapDrawable ? firstCover(picker) : null);
        assertNotEquals(R.mipmap.ic_launcher, shadowOf(cover).getCreatedFromResId());

        picker.searchEditText.setText("龙门");
        picker.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> picker.adapter.getCount() == 1));
        // The one row left after the search shows an area without a cover, so it must show
        // ic_launcher and not the cover the row showed before.
        assertEquals(R.mipmap.ic_launcher, shadowOf(firstCover(picker)).getCreatedFromResId());
    }

    @Test
    public void failedFixStillListsAndASearchThatFindsNothingIsClearedBack() {
        grantLocation();
        ScenicSelectActivity picker = open();
        assertTrue(waitFor(() -> picker.adapter.getCount() == 3));
        // The fix fails with no position set, yet the list still loads without lat.
        assertEquals("定位失败", picker.addressText.getText().toString());
        assertFalse(server.lastCall("/api/yfapp/index/sceniclistv2").params.has("lat"));

        picker.searchEditText.setText("黄山");
        picker.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> picker.adapter.getCount() == 0));
        // An empty search result is marked as the last page, so no further page is requested.
        assertTrue(picker.adapter.isLastPage());

        picker.searchEditText.setText("");
        // Clearing the text alone is not enough here: the clear listener is what reloads the full
        // list of three.
        picker.searchEditText.onClearListener.run();
        assertTrue(waitFor(() -> picker.adapter.getCount() == 3));
    }
}
