package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 自主摄影项目列表
 */
public class MultipointProjectListApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/project-list";
    }

    @c_2("scenic_id")
    private String scenicId;
    /**
     * User id is passed in by the caller, not read from UserSettings.
     */
    @c_2("user_id")
    private String userId;

    public MultipointProjectListApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public MultipointProjectListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
