package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 返航
 */
public class ReturnFlightApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/return-flight";
    }

    /**
     * The only request field; stays null until set.
     */
    @c_2("scenic_id")
    private String scenicId;

    public ReturnFlightApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
