package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location fix (the AMap location SDK is not served): a platform Location with
 * an error code (0 = a usable fix), its text, and the place names that callers read.
 */
public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String cityCode;
    private final String address;

    AMapLocation(double latitude, double longitude, String cityCode, String address) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.errorCode = 0;
        this.errorInfo = "success";
        this.cityCode = cityCode;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.cityCode = "";
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        // In this stub this returns the address. A real AMap fix carries its own point-of-interest
        // name.
        return address;
    }
}
