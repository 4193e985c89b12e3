/*
 * Builds the start-shoot request for a scenic area, carrying only scenicId under the key
 * scenic_id, the same single field as the finsh-shoot request.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class MultipointStartShootingApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/start-shoot";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MultipointStartShootingApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
