/*
 * Builds the return-flight request for a scenic area, identified only by scenicId under the key
 * scenic_id; the setter returns the instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 返航
 */
public class ReturnFlightApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/return-flight";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public ReturnFlightApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
