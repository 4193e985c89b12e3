package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 游览摄像主页
 */
public class MainPageApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/project-info";
    }

    /**
     * The only request field; the setter returns this for chaining.
     */
    @c_2("scenic_id")
    private String scenicId;

    public MainPageApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
