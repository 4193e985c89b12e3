/*
 * Request to a fixed path that carries one scenic id, set by a setter returning this; if the
 * setter is never called, scenicId stays null.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class GetTencentChatInfoApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/connect/getTencentToken";
    }

    public GetTencentChatInfoApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
