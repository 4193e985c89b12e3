/*
 * Builds the summon-drone request for one project in one scenic area. It takes the same two ids,
 * under the same scenic_id and project_id keys, as the before-summon-drone request in
 * MultipointCallCheckApi. Setters return the instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 呼叫飞机———自主摄影多点摄影
 */
public class MultipointCallPlaneApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/summon-drone";
    }

    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("project_id")
    private String projectId;

    public MultipointCallPlaneApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
