/*
 * Describes a request to /api/yfapp/claw-app/check-plan-status keyed by one scenic id, which the
 * chaining setScenicId stores and @ParamName names scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class CheckPlanStatusApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/check-plan-status";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public CheckPlanStatusApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
