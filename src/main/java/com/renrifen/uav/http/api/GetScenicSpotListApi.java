/*
 * Builds a request to claw-app/scenic-list, optionally filtered by a name; setName returns the
 * instance so it can be chained.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * 获取景区列表
 */
public class GetScenicSpotListApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/scenic-list";
    }

    private String name;

    public GetScenicSpotListApi setName(String name) {
        this.name = name;
        return this;
    }
}
