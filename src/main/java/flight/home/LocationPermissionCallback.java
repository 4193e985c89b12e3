/*
 * Handles the result of the location permission request started by FlightHomeFragment and centres
 * the fragment's map on the user. If the map already knows a position with nonzero coordinates,
 * that position is used directly. Otherwise a one-shot LocationProvider request runs, its result
 * is delivered on the main thread, and that result moves the camera. Both paths store the
 * coordinates in UserSettings.
 */
package flight.home;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import base.BaseActivity;
import app.common.LogUtils;
import app.common.UserSettings;
import app.support.PermissionCallback;

import androidx.annotation.NonNull;

import location.LocationProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class LocationPermissionCallback extends PermissionCallback {
        private final FlightHomeFragment fragment;

        public LocationPermissionCallback(FlightHomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
            // Nothing happens unless every requested permission was granted.
            if (allGranted) {
                // A latitude or longitude of exactly 0 counts as having no fix, so a position such
                // as (0, 31.2) takes the request path.
                if (fragment.map.getMyLocation() == null || fragment.map.getMyLocation().getLatitude() == 0 || fragment.map.getMyLocation().getLongitude() == 0) {
                    fragment.setupLocationStyle();
                    BaseActivity activity = fragment.getAttachActivity();
                    LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(activity);
                    builder.onceLocation = true;
                    LocationProvider provider = builder.build();
                    // A previous request still pending is disposed before it is replaced.
                    if (fragment.disposable != null) {
                        fragment.disposable.dispose();
                    }
                    // The subscription is stored on the fragment so that its onDestroy can dispose
                    // it. Errors are only logged.
                    fragment.disposable = provider.createObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateLocation, LocationPermissionCallback::onLocationError);
                } else {
                    fragment.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(fragment.map.getMyLocation().getLatitude(), fragment.map.getMyLocation().getLongitude())));
                    UserSettings.getInstance().setCurrentLatitude(fragment.map.getMyLocation().getLatitude());
                    UserSettings.getInstance().setCurrentLongitude(fragment.map.getMyLocation().getLongitude());
                }
            }
        }

        /**
         * Runs on the main thread because of observeOn in onGranted.
         */
        private void updateLocation(AMapLocation aMapLocation) throws Exception {
            fragment.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
            UserSettings.getInstance().setCurrentLatitude(aMapLocation.getLatitude());
            UserSettings.getInstance().setCurrentLongitude(aMapLocation.getLongitude());
        }

        private static void onLocationError(Throwable throwable) {
            LogUtils.logErrorFormat("Location", "定位失败，原因：%s", throwable.getMessage());
        }


    }
