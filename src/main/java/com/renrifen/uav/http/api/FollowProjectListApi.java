/*
 * Describes a request to /api/yfapp/index/projectlist scoped by one scenic id, set through the
 * chaining setScenicId and keyed as scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FollowProjectListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/index/projectlist";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public FollowProjectListApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
