/*
 * Describes a request to /api/yfapp/finsh-shoot that carries one scenic id, set through the
 * chaining setScenicId and keyed as scenic_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightEndShootApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/finsh-shoot";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public FlightEndShootApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
