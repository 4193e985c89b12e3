package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

public class MultipointStartShootingApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/start-shoot";
    }

    /**
     * Only the scenic id is carried, as in MultipointFinshShootApi.
     */
    @c_2("scenic_id")
    private String scenicId;

    public MultipointStartShootingApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
