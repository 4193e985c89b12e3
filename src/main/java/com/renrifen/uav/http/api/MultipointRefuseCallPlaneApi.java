package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Self-project counterpart of FlightRefuseCallPlaneApi, with the same field and a different path.
 */
public class MultipointRefuseCallPlaneApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/reject-summon-drone";
    }

    public MultipointRefuseCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
