package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 云台控制
 */
public class OperateGimbalApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/operate-plan";
    }

    @c_2("scenic_id")
    private String scenicId;
    /**
     * Like typeVal, a primitive int that is 0 when never set.
     */
    private int type;
    @c_2("type_val")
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
