package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 获取驾驶员和摄影师的信息
 */
public class MultipointGetOperatorApi implements d_2 {

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/plan-operator";
    }

    /**
     * Scenic id only, unlike the project calls that also take a project id.
     */
    @c_2("scenic_id")
    private String scenicId;

    public MultipointGetOperatorApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
