/*
 * Builds the before-summon-drone request for a project in a scenic area, the companion of
 * MultipointCallPlaneApi, whose path is summon-drone. Both ids are strings paired with snake_case
 * keys through ParamName and set by chained setters.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 自主摄影————呼叫飞船检查
 */
public class MultipointCallCheckApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/before-summon-drone";
    }

    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("project_id")
    private String projectId;

    public MultipointCallCheckApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointCallCheckApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
