/*
 * Builds the project-list request for a scenic area and a user. It sends the same scenic_id and
 * user_id keys as MultipointProjectDetailsApi but no project id. Setters chain, and unset ids stay
 * null.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 自主摄影项目列表
 */
public class MultipointProjectListApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/project-list";
    }

    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("user_id")
    private String userId;

    public MultipointProjectListApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public MultipointProjectListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
