/*
 * Sends a latitude and longitude to map/setlocation, with type fixed at 2 and an id taken from
 * UserSettings once, at construction. A later change of user therefore needs a new instance.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import app.common.UserSettings;

public class SetLocationApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/map/setlocation";
    }

    /**
     * 类型
     */
    private int type = 2;
    /**
     * id
     */
    private String id = UserSettings.getInstance().getUserId();
    /**
     * Coordinates that are never set stay at 0.0.
     */
    private double lng;



    /**
     * 纬度
     */
    private double lat;


    public SetLocationApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public SetLocationApi setLng(double lng) {
        this.lng = lng;
        return this;
    }
}
