package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Same field as MultipointRefuseCallPlaneApi, which uses the self-project path instead.
 */
public class FlightRefuseCallPlaneApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/reject-summon-drone";
    }

    public FlightRefuseCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
