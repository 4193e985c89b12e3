/*
 * Builds the operate-plan request: a scenic id plus a type and a value for that type. ParamName
 * pairs typeVal with type_val and scenicId with scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 云台控制
 */
public class OperateGimbalApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/operate-plan";
    }

    @ParamName("scenic_id")
    private String scenicId;
    /**
     * Both ints default to 0 when unset, so a caller has to set them explicitly to send any other
     * value.
     */
    private int type;
    @ParamName("type_val")
    private int typeVal;

    public OperateGimbalApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public OperateGimbalApi setType(int type) {
        this.type = type;
        return this;
    }

    public OperateGimbalApi setTypeVal(int typeVal) {
        this.typeVal = typeVal;
        return this;
    }
}
