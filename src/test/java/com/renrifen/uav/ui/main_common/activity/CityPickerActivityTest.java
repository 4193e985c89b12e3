/*
 * Opens the city picker through its launch method from a host activity and checks the located row,
 * the hot-city grid, the search box, the side index and the pick that comes back through the
 * host's result. The location client reads its position from a system property set before each
 * picker opens and cleared after; the located city is read from the list's first row once the fix
 * arrives. A pick finishes the picker, and the test delivers its result to the host by hand so
 * launch's callback records it.
 */
package com.renrifen.uav.ui.main_common.activity;

import static com.renrifen.uav.ui.main_common.activity.Lists.row;
import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.renrifen.uav.R;
import com.renrifen.uav.widget.SideIndexBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogHost;

/** Picking a city: located, hot, from the list by search or side index; a position outside the city data. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerActivityTest {

    /**
     * Each pick is recorded as "name,province,code", so one string compares all three parts.
     */
    private final List<String> picked = new ArrayList<>();
    private DialogHost host;
    /**
     * Kept so the picker's result can later be delivered back to the host against the same
     * request.
     */
    private ShadowActivity.IntentForResult request;
    private ActivityController<CityPickerActivity> screen;

    @Before
    public void grantLocation() {
        // Location permissions are granted before each test, ahead of the picker asking for a fix.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clearPosition() {
        // Destroys the picker opened by the test and clears the position so it never reaches the
        // next test.
        screen.destroy();
        System.clearProperty(AMapLocationClient.POSITION_SETTING);
    }

    /** Opens the picker as its launch method does; picks come to this test. */
    private CityPickerActivity openPicker() {
        host = Robolectric.buildActivity(DialogHost.class).setup().get();
        CityPickerActivity.launch(host, (name, province, code) -> picked.add(name + "," + province + "," + code));
        // launch starts the picker for a result from the host; the request holds the intent the
        // picker is built from.
        request = shadowOf(host).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(CityPickerActivity.class, request.intent).setup();
        return screen.get();
    }

    private static RecyclerView list(CityPickerActivity picker) {
        return picker.findViewById(R.id.cp_city_recyclerview);
    }

    private static String located(CityPickerActivity picker) {
        return ((TextView) row(list(picker), 0).findViewById(R.id.tv_located_city)).getText().toString();
    }

    private static void touch(View view, float y, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch lands halfway across the view, at the given height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void theCityIsLocatedSearchedAndPickedFromTheSideIndex() {
        // The location client reads its position from this property; this one resolves to the city
        // asserted as located below.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "35.22,113.24,0391,河南省焦作市");
        CityPickerActivity picker = openPicker();
        // The located and hot rows come first, ahead of 22 more.
        assertEquals(2 + 22, list(picker).getAdapter().getItemCount());
        assertTrue(waitFor(() -> located(picker).equals("焦作")));
        // The hot-city grid holds nine cities.
        assertEquals(9, ((ViewGroup) row(list(picker), 1).findViewById(R.id.gl_hot_city)).getChildCount());

        EditText search = picker.findViewById(R.id.cp_search_box);
        search.setText("luo");
        // A pinyin search leaves one row, and the located and hot rows are not listed while
        // searching.
        assertEquals(1, list(picker).getAdapter().getItemCount());
        assertEquals("洛阳", ((TextView) row(list(picker), 0).findViewById(R.id.tv_city_name)).getText().toString());
        // a name no city has
        search.setText("xyz");
        // A search with no match shows the empty view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cp_empty_view).getVisibility());
        picker.findViewById(R.id.cp_clear_all).performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.cp_empty_view).getVisibility());
        // Clearing the search restores the full list with its two leading rows.
        assertEquals(2 + 22, list(picker).getAdapter().getItemCount());

        // "H", the tenth index after the located and hot ones
        SideIndexBar index = picker.findViewById(R.id.cp_side_index_bar);
        // 9.5/28 of the height is the middle of the tenth of 28 equal slots (index 9 counting from
        // 0), away from both of its edges.
        touch(index, index.getHeight() * 9.5f / 28, MotionEvent.ACTION_DOWN);
        assertEquals("H", ((TextView) picker.findViewById(R.id.cp_overlay)).getText().toString());
        touch(index, index.getHeight() * 9.5f / 28, MotionEvent.ACTION_UP);
        // the screen's list, laid out again, starts at the first city of H
        shadowOf(Looper.getMainLooper()).idle();
        int top = ((LinearLayoutManager) list(picker).getLayoutManager()).findFirstVisibleItemPosition();
        // The first visible row is a plain TextView holding the city's name.
        TextView first = (TextView) list(picker).findViewHolderForAdapterPosition(top).itemView;
        assertEquals("杭州", first.getText().toString());

        first.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the host by hand, which calls the callback given to
        // launch.
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The callback gets the city's name, its province and its code.
        assertEquals(List.of("杭州,浙江,0571"), picked);
    }

    @Test
    public void aPositionOutsideTheCityDataFailsAndATapLocatesAgain() {
        // A code that matches no city in the data leaves the located row showing the failure text.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "40.0,116.0,9999");
        CityPickerActivity picker = openPicker();
        assertTrue(waitFor(() -> located(picker).equals("定位失败")));

        // The new position is set before the tap, so locating again uses it.
        System.setProperty(AMapLocationClient.POSITION_SETTING, "30.25,120.16,0571");
        // Tapping the failed located row starts locating again.
        row(list(picker), 0).performClick();
        assertTrue(waitFor(() -> located(picker).equals("杭州")));
        // Once located, tapping the same row picks that city and closes the picker.
        row(list(picker), 0).performClick();
        assertTrue(picker.isFinishing());
    }
}
