package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 多点摄影项目详情
 */
public class MultipointProjectDetailsApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/project-detail";
    }

    /**
     * Three ids, each set by its own chained setter; any not set stays null. The user id comes
     * from the caller here, while SetLocationApi reads it from UserSettings itself.
     */
    @c_2("scenic_id")
    private String scenicId;
    @c_2("user_id")
    private String userId;
    @c_2("project_id")
    private String projectId;

    public MultipointProjectDetailsApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointProjectDetailsApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public MultipointProjectDetailsApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
