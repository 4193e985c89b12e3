package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * desc：获取飞机状态
 */
public class MultipointGetPlaneStatusApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/plan-status";
    }

    /**
     * Scenic id only; stays null if setScenicId is never called.
     */
    @c_2("scenic_id")
    private String scenicId;

    public MultipointGetPlaneStatusApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
