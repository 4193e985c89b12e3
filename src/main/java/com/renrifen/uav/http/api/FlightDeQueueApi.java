package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Same field as MultipointDeQueueApi; only the path differs.
 */
public class FlightDeQueueApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/viewer-quit-live";
    }

    public FlightDeQueueApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
