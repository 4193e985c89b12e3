/*
 * Shows a map centred on the device's own location and keeps a second marker at a position fetched
 * from GetScenicPlaneLocationApi for the scenic id given to start(). initView(Bundle) sets up the
 * map, the location listener and a Timer that polls refreshScenicMarker. Every location fix the
 * map reports is sent to SetLocationApi by uploadLocation, and only the first fix also moves the
 * camera. The location button first requests permission; its callback then moves the camera to the
 * last fix and stores that fix in UserSettings. MapView lifecycle calls are forwarded from the
 * activity's own, and onDestroy cancels the polling Timer.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.renrifen.uav.R;
import com.renrifen.uav.http.api.GetScenicPlaneLocationApi;
import com.renrifen.uav.http.api.SetLocationApi;
import com.renrifen.uav.http.model.HttpData;

import app.annotation.SingleClick;

import base.BaseActivity;

import callback.HttpCallback;

import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;

import app.support.PermissionCallback;

import request.PostRequest;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapLocationShowActivity extends BaseActivity {

    /**
     * Intent extra key under which start() stores the scenic id that initView(Bundle) reads back.
     */
    public static final String KEY_IN_ORDER_SCENIC_ID = "key_in_order_scenic_id";
    public MapView mapView;
    /**
     * False until the first location fix has moved the camera; it is set once and never reset.
     */
    public boolean locationInitialized = false;
    public AMap aMap;
    /**
     * Created on the first successful poll and only moved after that, so at most one such marker
     * is on the map.
     */
    public Marker marker;
    public String scenicId;
    public Timer timer;

    public static void start(BaseActivity context, String scenicId) {
        Intent intent = new Intent(context, MapLocationShowActivity.class);
        intent.putExtra(KEY_IN_ORDER_SCENIC_ID, scenicId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_map_location_show;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        scenicId = intent.getStringExtra(KEY_IN_ORDER_SCENIC_ID);
        mapView = findViewById(R.id.map);
        // MapView needs the saved state here before the map is used; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest of the activity lifecycle to
        // it.
        mapView.onCreate(savedInstanceState);
        // An existing map object is kept instead of fetching another one.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMapType(4);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.parseColor("#4dFF6700"));
        // Fix interval in milliseconds: 10 * 1000 gives a fix, and with it one upload, about every
        // 10 seconds.
        myLocationStyle.interval(10 * 1000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.main_common_icon_map_current_location));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this::onMyLocationChanged);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Zoom level 17 is set before any fix arrives; the later camera moves use newLatLng, which
        // changes only the centre, so this zoom stays.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        setOnClickListener(R.id.iv_location);
        timer = new Timer();
        // The task runs on the Timer's own background thread, first after 2000 ms and then every
        // 30000 ms. Polls therefore come at about 2 s, 32 s and 62 s after setup, and continue
        // until onDestroy cancels the Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshScenicMarker();
            }
        }, 2000, 30000);
    }

    public void refreshScenicMarker() {
        // Without a scenic id no request is sent, although the Timer keeps firing.
        if (TextUtils.isEmpty(scenicId)) {
            return;
        }
        new PostRequest(this)
                .api(new GetScenicPlaneLocationApi().setScenicId(scenicId))
                .request(new HttpCallback<HttpData<GetScenicPlaneLocationApi.LocationBean>>(null) {
                    @Override
                    public void onSucceed(HttpData<GetScenicPlaneLocationApi.LocationBean> result) {
                        // A failed or empty response leaves the marker where it was.
                        if (result != null && result.getData() != null) {
                            GetScenicPlaneLocationApi.LocationBean data = result.getData();
                            LatLng latLng = new LatLng(data.getLat(), data.getLng());
                            if (marker == null) {
                                marker = aMap.addMarker(new MarkerOptions().position(latLng)
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.main_common_icon_map_starff_current_location)));
                            } else {
                                marker.setPosition(latLng);
                            }
                        }
                    }
                });
    }

    private void onMyLocationChanged(Location location) {
        // Only the first fix moves the camera, so later fixes don't pull the view back while the
        // user pans the map.
        if (!locationInitialized) {
            LogUtils.logDebug("定位", "OnMyLocationChangeListener");
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            locationInitialized = true;
        }
        // Every fix, the first one included, is uploaded.
        uploadLocation(location.getLatitude(), location.getLongitude());
    }

    public void uploadLocation(double lat, double lng) {
        // The callback overrides nothing, so the server's response is never read.
        new PostRequest(this)
                .api(new SetLocationApi().setLat(lat).setLng(lng))
                .request(new HttpCallback<>(null));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_location) {
            moveToCurrentPosition();
        }
    }

    @SingleClick
    private void moveToCurrentPosition() {
        //权限判断
        PermissionRequests.requestLocation(this, new LocationPermissionCallback(this));
    }

    /**
     * Static, with the activity passed in explicitly; onGranted reaches the map through that
     * reference.
     */
    public static class LocationPermissionCallback extends PermissionCallback {

        public final MapLocationShowActivity activity;

        public LocationPermissionCallback(MapLocationShowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGranted(@NonNull List<String> permissions, boolean all) {
            // the current location is not known before the first fix
            if (all && activity.aMap.getMyLocation() != null) {
                activity.aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(activity.aMap.getMyLocation().getLatitude(), activity.aMap.getMyLocation().getLongitude())));
                // The same fix is also stored in UserSettings, split into latitude and longitude.
                UserSettings.getInstance().setCurrentLatitude(activity.aMap.getMyLocation().getLatitude());
                UserSettings.getInstance().setCurrentLongitude(activity.aMap.getMyLocation().getLongitude());
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops further scheduled polls, after which the field is cleared.
        timer.cancel();
        timer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
