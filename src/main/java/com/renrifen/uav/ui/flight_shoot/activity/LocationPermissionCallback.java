/*
 * Handles the outcome of the location permission request by moving the map to the user's position.
 * It acts only when every requested permission was granted. A cached map fix with both coordinates
 * non-zero is used at once. Otherwise the location style is applied again and a one-shot location
 * is requested, with the result delivered on the main thread. Either way the map zooms to level 17
 * and the coordinates are stored in UserSettings.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import app.common.UserSettings;
import app.common.LogUtils;

import java.util.List;

import location.LocationProvider;

import app.support.PermissionCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationPermissionCallback extends PermissionCallback {
    private final FlightHomeActivity activity;

    public LocationPermissionCallback(FlightHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
        if (!all) {
            return;
        }
        // A latitude or longitude of exactly 0 is treated as no fix, so the one-shot request below
        // is used instead.
        if(activity.aMap.getMyLocation()!=null&&
                activity.aMap.getMyLocation().getLatitude()!=0&&
                activity.aMap.getMyLocation().getLongitude()!=0){
            activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.aMap.getMyLocation().getLatitude(), activity.aMap.getMyLocation().getLongitude()), 17));
            UserSettings.getInstance().setCurrentLatitude(activity.aMap.getMyLocation().getLatitude());
            UserSettings.getInstance().setCurrentLongitude(activity.aMap.getMyLocation().getLongitude());
            return;
        }

        activity.initMyLocation();
        // 当前位置不可用时单次定位
        LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(activity);
        builder.onceLocation = true;
        // The subscription is stored on the activity so that onDestroy can dispose of it if the
        // location arrives late.
        activity.disposable = builder
                .build()
                .createObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationReceived, LocationPermissionCallback::handleLocationError);
    }

    private static void handleLocationError(Throwable throwable) {
        // A failed location is only logged; the camera stays where it is.
        LogUtils.logErrorFormat("Location", "定位失败，原因：%s", throwable.getMessage());
    }

    /**
     * Same zoom and UserSettings update as the cached-fix branch above.
     */
    private void onLocationReceived(AMapLocation location) throws Exception {
        activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
        UserSettings.getInstance().setCurrentLatitude(location.getLatitude());
        UserSettings.getInstance().setCurrentLongitude(location.getLongitude());

    }
}
