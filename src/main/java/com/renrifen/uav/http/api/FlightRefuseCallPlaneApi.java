/*
 * Request to a fixed path that holds just a scenic id, filled by a chaining setter that returns
 * this; scenicId is null until that setter runs.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class FlightRefuseCallPlaneApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/reject-summon-drone";
    }

    public FlightRefuseCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
