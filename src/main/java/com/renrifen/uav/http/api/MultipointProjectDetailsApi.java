/*
 * Builds the project-detail request from three string ids (scenic area, user and project), each
 * paired with a snake_case key by ParamName. Each setter returns the instance, so the three can be
 * set in any order in one chained expression; an id left unset stays null.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 多点摄影项目详情
 */
public class MultipointProjectDetailsApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/project-detail";
    }

    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("user_id")
    private String userId;
    @ParamName("project_id")
    private String projectId;

    public MultipointProjectDetailsApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointProjectDetailsApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public MultipointProjectDetailsApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
