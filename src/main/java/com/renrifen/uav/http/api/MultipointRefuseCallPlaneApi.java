/*
 * Same shape as the flight refuse request but sent to a different fixed path: a single scenic id,
 * set by a chaining setter, and null until that setter is called.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class MultipointRefuseCallPlaneApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/reject-summon-drone";
    }

    public MultipointRefuseCallPlaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
