package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 游览摄像————夹爪控制
 */
public class OperateAircraftApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/operate-claw";
    }

    @c_2("scenic_id")
    private String scenicId;
    /**
     * Primitive ints, so pressKeyType and direction are 0 when their setters are not called; a 0
     * value reads the same as unset.
     */
    @c_2("press_key_type")
    private int pressKeyType;

    /**
     * Has no field-name annotation, unlike scenicId and pressKeyType.
     */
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
