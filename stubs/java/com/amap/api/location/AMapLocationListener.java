package com.amap.api.location;

/** Stand-in for AMap's location callback (not served): receives each fix or failure. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
