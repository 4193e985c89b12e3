/*
 * Describes a request to /api/yfapp/index/projectdetailv2 for one project, whose id is set through
 * the chaining setProjectId and keyed as project_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FollowProjectDetailsApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/index/projectdetailv2";
    }

    @ParamName("project_id")
    private String projectId;

    public FollowProjectDetailsApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }
}
