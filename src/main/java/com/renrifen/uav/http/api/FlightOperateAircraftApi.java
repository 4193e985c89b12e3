/*
 * Describes a request to /api/yfapp/operate-direction made of a direction, a press key type and a
 * scenic id, each stored by a setter that returns this.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightOperateAircraftApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/operate-direction";
    }



    private int direction;
    @ParamName("press_key_type")
    private int pressKeyType;
    @ParamName("scenic_id")
    private String scenicId;

    public FlightOperateAircraftApi setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public FlightOperateAircraftApi setPressKeyType(int pressKeyType) {
        this.pressKeyType = pressKeyType;
        return this;
    }

    public FlightOperateAircraftApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
