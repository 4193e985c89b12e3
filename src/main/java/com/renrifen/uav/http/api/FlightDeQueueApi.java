/*
 * Request to a fixed path that carries only a scenic id, set through a setter that returns this
 * for chaining; scenicId stays null until that setter is called.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class FlightDeQueueApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/viewer-quit-live";
    }

    public FlightDeQueueApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
