/*
 * Describes a request to /api/yfapp/project-detail keyed by a scenic area id, a user id and a
 * project id, each set through a setter that returns this.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightProjectDetailsApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/project-detail";
    }

    @ParamName("scenic_area_id")
    private String scenicId;
    @ParamName("user_id")
    private String userId;
    /**
     * The project id is keyed as plain id, not project_id.
     */
    @ParamName("id")
    private String projectId;


    public FlightProjectDetailsApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public FlightProjectDetailsApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightProjectDetailsApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
