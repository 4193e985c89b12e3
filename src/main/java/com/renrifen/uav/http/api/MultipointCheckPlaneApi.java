package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 监测飞机准备就绪情况
 */
public class MultipointCheckPlaneApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/check-plan-status";
    }

    /**
     * Keyed by scenic id alone; no project id is carried.
     */
    @c_2("scenic_id")
    private String scenicId;

    public MultipointCheckPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
