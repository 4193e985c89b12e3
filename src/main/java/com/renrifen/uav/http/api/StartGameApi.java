/*
 * Builds the claw-app enter-game request for one project in one scenic area, sending scenicId and
 * projectId under the keys scenic_id and project_id. Both setters return the instance, so the
 * request can be assembled in one chained expression.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 开始响应游戏
 */
public class StartGameApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/enter-game";
    }

    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("project_id")
    private String projectId;

    public StartGameApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public StartGameApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
