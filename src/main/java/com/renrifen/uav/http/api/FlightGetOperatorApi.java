/*
 * Request to a fixed path whose only field is a scenic id; setScenicId returns this, and without
 * that call scenicId stays null.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class FlightGetOperatorApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/plan-operator";
    }

    public FlightGetOperatorApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
