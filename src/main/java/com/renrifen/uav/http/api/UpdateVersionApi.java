package com.renrifen.uav.http.api;

import db.d_2;

import e.n0_2;

public class UpdateVersionApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/version/latest";
    }

    /**
     * Fixed at 4 with no setter, so every instance carries the same type.
     */
    private int type = 4;
}
