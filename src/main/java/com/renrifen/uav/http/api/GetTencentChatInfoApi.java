package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Only the scenic id is sent. The path names the Tencent token request.
 */
public class GetTencentChatInfoApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/connect/getTencentToken";
    }

    public GetTencentChatInfoApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
