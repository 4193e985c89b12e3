package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 自主摄影————呼叫飞船检查
 */
public class MultipointCallCheckApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        // The path marks this as the step before the summon; it carries the same scenic and
        // project ids as MultipointCallPlaneApi.
        return "/api/yfapp/self-project/before-summon-drone";
    }

    /**
     * Both ids stay null until set; neither setter checks its argument.
     */
    @c_2("scenic_id")
    private String scenicId;
    @c_2("project_id")
    private String projectId;

    public MultipointCallCheckApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public MultipointCallCheckApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
