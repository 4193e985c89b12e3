/*
 * Describes a request to /api/yfapp/is-new that carries one user id, set by the chaining setUserId
 * and keyed as user_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightCheckUserApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/is-new";
    }

    @ParamName("user_id")
    private String userId;

    public FlightCheckUserApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
