package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 呼叫飞机———自主摄影多点摄影
 */
public class MultipointCallPlaneApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/summon-drone";
    }

    /**
     * Same pair of ids as MultipointCallCheckApi; each stays null until its chained setter runs.
     */
    @c_2("scenic_id")
    private String scenicId;
    @c_2("project_id")
    private String projectId;

    public MultipointCallPlaneApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
