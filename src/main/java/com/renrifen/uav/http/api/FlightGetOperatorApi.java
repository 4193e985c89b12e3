package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Only the scenic id is sent. The path alone selects the operator lookup.
 */
public class FlightGetOperatorApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/plan-operator";
    }

    public FlightGetOperatorApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
