/*
 * Describes a request to /api/yfapp/before-summon-drone built from a project id, a scenic area id,
 * a user id and a boolean type, each set by a setter that returns this for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightCallCheckApi implements RequestApi {


    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/before-summon-drone";
    }

    @ParamName("project_id")
    private String projectId;
    @ParamName("scenic_area_id")
    private String scenicId;
    private boolean type;
    @ParamName("user_id")
    private String userId;

    public FlightCallCheckApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public FlightCallCheckApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightCallCheckApi setType(boolean type) {
        this.type = type;
        return this;
    }

    public FlightCallCheckApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
