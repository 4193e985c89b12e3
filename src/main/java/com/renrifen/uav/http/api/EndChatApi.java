/*
 * Describes a request to /api/yfapp/connect/close that names one connection by its id, given
 * through setConnectionId and keyed as connection_id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class EndChatApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/connect/close";
    }

    @ParamName("connection_id")
    private String connectionId;

    public EndChatApi setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }
}
