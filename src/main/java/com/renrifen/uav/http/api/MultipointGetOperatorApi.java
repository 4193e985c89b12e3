/*
 * Builds the plan-operator request, which carries nothing but a scenic area id under the key
 * scenic_id. setScenicId returns the same instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 获取驾驶员和摄影师的信息
 */
public class MultipointGetOperatorApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/plan-operator";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MultipointGetOperatorApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
