/*
 * Describes a request to /api/yfapp/connect/gettoken in which only scenicId has a setter.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

import app.common.UserSettings;

public class GetChatTokenApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/connect/gettoken";
    }

    private Integer type = 1;
    @ParamName("scenic_id")
    private String scenicId;
    /**
     * Read from UserSettings once, when the object is constructed, so an existing instance keeps
     * that user id.
     */
    private String uid = UserSettings.getInstance().getUserId();

    public GetChatTokenApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
