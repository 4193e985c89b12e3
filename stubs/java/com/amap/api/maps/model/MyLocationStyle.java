package com.amap.api.maps.model;

/**
 * Stand-in for AMap's my-location display style (not served). The map reads the type (0 show and 1
 * locate take one fix, the others keep locating) and the interval between fixes; the other values
 * are kept only. The defaults are AMap's: type 4 and one second.
 */
public final class MyLocationStyle {

    private int myLocationType = 4;
    private long interval = 1000L;
    private boolean showMyLocation = true;
    private float strokeWidth;
    private int radiusFillColor;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }

    public MyLocationStyle strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
        this.myLocationIcon = myLocationIcon;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }
}
