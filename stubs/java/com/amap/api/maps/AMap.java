package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (the AMap map SDK, a renderer, is not served). It keeps what
 * the app sets: markers, the camera's centre and zoom, the my-location style and the listeners.
 * Camera changes apply at once; an animation's callback finishes after its duration. My location
 * is the device position of the location stand-in ({@link AMapLocationClient#POSITION_SETTING}),
 * reported to the listener when it is switched on and then at the style's interval until it is
 * switched off or the map destroyed (once for a style that takes one fix); before a fix it is at 0,0.
 */
public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private int mapType = 1;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation = new Location("amap");
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private final Runnable locator = this::locate;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        zoom = Math.max(3, Math.min(20, zoom + update.zoomBy));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        // Here the camera jumps at once and onCancel is never called. In the real map, another
        // camera change can cut the animation short and cancel it.
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(callback::onFinish, durationMs);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker("Marker" + (++nextMarkerId), options, markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // This stub only stores the listener and never calls it, because no marker is drawn to
        // tap. The real map calls it when a marker is tapped.
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        handler.removeCallbacks(locator);
        if (enabled) {
            handler.post(locator);
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void locate() {
        if (!myLocationEnabled) {
            return;
        }
        // types 0 (show) and 1 (locate) take one fix
        if (myLocationStyle.getMyLocationType() > 1) {
            handler.postDelayed(locator, myLocationStyle.getInterval());
        }
        AMapLocation fix = AMapLocationClient.currentFix();
        if (fix.getErrorCode() != 0) {
            return;
        }
        myLocation = fix;
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(fix);
        }
    }

    /** Touches on the map view reach the touch listener. */
    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    void onDestroy() {
        myLocationEnabled = false;
        handler.removeCallbacksAndMessages(null);
        markers.clear();
    }
}
