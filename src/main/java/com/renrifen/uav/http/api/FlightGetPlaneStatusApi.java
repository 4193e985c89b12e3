/*
 * Describes a request to /api/yfapp/plan-status that carries only a scenic id, which setScenicId
 * stores before returning this. If it is never set, the id is null.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightGetPlaneStatusApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/plan-status";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public FlightGetPlaneStatusApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
