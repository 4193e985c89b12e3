/*
 * Robolectric tests for GeoUtils. The first checks great-circle distances rounded to a requested
 * number of decimals. The second checks the map app chooser, which labels uninstalled apps and
 * starts navigation in the installed one, with the destination in the intent's query parameters.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.renrifen.uav.entity.MultipointProjectListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.DialogHost;
import ui.dialog.MapSelectDialog;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    @Test
    public void distancesAreGreatCircleKilometres() {
        // one degree along a meridian, and along the equator: pi * 6371 / 180
        assertEquals(111.19, GeoUtils.getDistance(30, 120, 31, 120, 2), 0);
        // On the equator, a degree of longitude is as long as a degree of latitude, so both calls
        // give 111.1949 rounded to 111.19. The zero tolerance shows that the last argument sets
        // the decimal places.
        assertEquals(111.19, GeoUtils.getDistance(0, 0, 0, 1, 2), 0);
        // Beijing (Tiananmen) to Shanghai (People's Square)
        assertEquals(1068, GeoUtils.getDistance(39.9087, 116.3975, 31.2304, 121.4737, 0), 1);
        // Two identical points give exactly 0.
        assertEquals(0, GeoUtils.getDistance(22.5, 114.1, 22.5, 114.1, 3), 0);
    }

    @Test
    public void mapChoiceMarksMissingAppsAndNavigatesInTheChosenOne() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = GeoUtils.GAODE_MAP;
        // Only the Gaode package is installed, so the other two entries get the not-installed
        // suffix.
        shadowOf(host.getPackageManager()).installPackage(gaode);

        MapSelectDialog.Builder builder = new MapSelectDialog.Builder(host).setLocation(location("西湖", 30.25, 120.15));
        builder.show();
        assertEquals("百度地图（未安装）", builder.baiduView.getText().toString());
        assertEquals("腾讯地图（未安装）", builder.tencentView.getText().toString());

        builder.gaodeView.performClick();
        Intent navigation = shadowOf(host).getNextStartedActivity();
        assertEquals(GeoUtils.GAODE_MAP, navigation.getPackage());
        // The destination's latitude, longitude and name arrive as dlat, dlon and dname. The value
        // 30.25 appears exactly as Double's string form writes it in location().
        assertEquals("30.25", navigation.getData().getQueryParameter("dlat"));
        assertEquals("120.15", navigation.getData().getQueryParameter("dlon"));
        assertEquals("西湖", navigation.getData().getQueryParameter("dname"));
    }

    /** The project's location as the server's answer fills it. */
    private static MultipointProjectListEntity.LocationBean location(String address, double lat, double lng) {
        // The field named lot carries the longitude. The numbers are spliced into the JSON through
        // Double's string form.
        String json = "{\"location\":{\"address\":\"" + address + "\",\"lat\":" + lat + ",\"lot\":" + lng + "}}";
        return new Gson().fromJson(json, MultipointProjectListEntity.class).getLocation();
    }
}
