/*
 * Describes a project-list request at /api/yfapp/projectList filtered by a scenic area id and a
 * user id. Both setters return this, and any setter that is skipped leaves its field null.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightProjectListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/projectList";
    }

    @ParamName("scenic_area_id")
    private String scenicAreaId;
    @ParamName("user_id")
    private String userId;

    public FlightProjectListApi setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
        return this;
    }

    public FlightProjectListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
