/*
 * Builds the operate-claw request for a scenic area, carrying a key-press type and a direction
 * alongside the scenic id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 游览摄像————夹爪控制
 */
public class OperateAircraftApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/operate-claw";
    }

    @ParamName("scenic_id")
    private String scenicId;
    /**
     * pressKeyType and direction are primitive ints, so if their setters are never called the
     * request holds 0 for both rather than null.
     */
    @ParamName("press_key_type")
    private int pressKeyType;

    private int direction;

    public OperateAircraftApi setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public OperateAircraftApi setPressKeyType(int pressKeyType) {
        this.pressKeyType = pressKeyType;
        return this;
    }

    public OperateAircraftApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
