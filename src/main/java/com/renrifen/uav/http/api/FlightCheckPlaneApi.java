/*
 * Describes a request to /api/yfapp/check-plan-status keyed by a single scenic id, which is passed
 * through the chaining setter and named scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightCheckPlaneApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/check-plan-status";
    }

    @ParamName("scenic_id")
    private String scenicId;


    public FlightCheckPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
