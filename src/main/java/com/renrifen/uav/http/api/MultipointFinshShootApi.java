/*
 * Builds the finsh-shoot request for a scenic area, identified only by scenicId under the key
 * scenic_id. The setter returns the instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class MultipointFinshShootApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/finsh-shoot";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public MultipointFinshShootApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
