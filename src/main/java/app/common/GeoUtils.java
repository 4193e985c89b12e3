/*
 * Holds two independent parts. getDistance computes the haversine distance on a sphere. The
 * open*Map methods build a route URI for one map app and launch it through openMap, which first
 * checks with isAppInstalled that the app is present. Every route URI puts latitude before
 * longitude, even though the methods take longitude first.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hjq.toast.Toaster;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Distances between two points, and navigation handed to the map apps (Baidu, Gaode, Tencent).
 */
public final class GeoUtils {

    /** Mean radius of the earth, in km. */
    public static final double EARTH_RADIUS_KM = 6371.0;

    public static final String BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String GAODE_MAP = "com.autonavi.minimap";
    public static final String TENCENT_MAP = "com.tencent.map";

    private GeoUtils() {
    }

    /**
     * Great-circle distance in km between (lat1, lng1) and (lat2, lng2), rounded half up to
     * scale decimals.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2, int scale) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        // Haversine formula: the sines of the half differences in latitude and longitude. The asin
        // of the root gives half the central angle, hence the factor 2 below.
        double sinLat = Math.sin((radLat1 - radLat2) / 2);
        double sinLng = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        double distance = 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(sinLat * sinLat
                + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng));
        // For example, 1.2345 km gives 1.23 with scale 2 and 1 with scale 0. BigDecimal.valueOf
        // goes through Double.toString, so rounding works on the short decimal form.
        return BigDecimal.valueOf(distance).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // is the only failure caught.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Driving route to the place in Baidu Maps (coordinates given in GCJ-02, as AMap gives them). */
    public static void openBaiduMap(Context context, String address, double longitude, double latitude) {
        // The address is URI-encoded, so characters such as & or | in it cannot break the query.
        openMap(context, BAIDU_MAP, "百度地图", "baidumap://map/direction?destination=latlng:" + latitude + ","
                + longitude + "|name:" + Uri.encode(address) + "&coord_type=gcj02&mode=driving&src="
                + context.getPackageName());
    }

    public static void openGaodeMap(Context context, String address, double longitude, double latitude) {
        openMap(context, GAODE_MAP, "高德地图", "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0");
    }

    public static void openTencentMap(Context context, String address, double longitude, double latitude) {
        openMap(context, TENCENT_MAP, "腾讯地图", "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address)
                + "&tocoord=" + latitude + "," + longitude + "&referer=" + context.getPackageName());
    }

    private static void openMap(Context context, String packageName, String appName, String uri) {
        if (!isAppInstalled(context, packageName)) {
            // A toast replaces the launch, and the method returns without error.
            Toaster.show("请先安装" + appName);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage keeps the URI from opening in any other app. NEW_TASK lets a context that is
        // not an activity start it.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
