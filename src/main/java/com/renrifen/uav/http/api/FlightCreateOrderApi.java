/*
 * Describes an order-creation request at /api/yfapp/create-order from a project id, a scenic area
 * id, a user id and a boolean type. Every setter returns this, so the four can be chained.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightCreateOrderApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/create-order";
    }

    @ParamName("project_id")
    private String projectId;
    @ParamName("scenic_area_id")
    private String scenicId;
    private boolean type;
    @ParamName("user_id")
    private String userId;


    public FlightCreateOrderApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public FlightCreateOrderApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightCreateOrderApi setType(boolean type) {
        this.type = type;
        return this;
    }

    public FlightCreateOrderApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
