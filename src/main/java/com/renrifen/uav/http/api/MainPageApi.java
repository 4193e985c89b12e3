/*
 * Requests project-info for one scenic area. Its only field is scenicId, which ParamName pairs
 * with the key scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 游览摄像主页
 */
public class MainPageApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/project-info";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MainPageApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
