package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * 开始响应游戏
 */
public class StartGameApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/enter-game";
    }

    /**
     * Both ids stay null until their chained setters run.
     */
    @c_2("scenic_id")
    private String scenicId;
    @c_2("project_id")
    private String projectId;

    public StartGameApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public StartGameApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
