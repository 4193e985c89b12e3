/*
 * Builds the plan-status request, which differs from MultipointCheckPlaneApi only in its path.
 * Both send just scenicId under the key scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * desc：获取飞机状态
 */
public class MultipointGetPlaneStatusApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/plan-status";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MultipointGetPlaneStatusApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
