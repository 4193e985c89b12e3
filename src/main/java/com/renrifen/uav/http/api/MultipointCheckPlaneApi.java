/*
 * Builds the check-plan-status request, which carries only the scenic area id under the key
 * scenic_id. The setter returns the instance, so the request can be built in one expression.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 监测飞机准备就绪情况
 */
public class MultipointCheckPlaneApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/check-plan-status";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MultipointCheckPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
