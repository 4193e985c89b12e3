package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

public class GetScenicPlaneLocationApi implements d_2 {

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/map/getplanemapinfo";
    }

    /**
     * No setter exists in this class, so here the field keeps its null default.
     */
    @c_2("scenic_id")
    private String scenicId;

}
