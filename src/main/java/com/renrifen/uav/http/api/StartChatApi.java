/*
 * Builds the connect/start request, carrying a single connectionId under the key connection_id;
 * the setter returns the instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class StartChatApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/connect/start";
    }

    @ParamName("connection_id")
    private String connectionId;
    public StartChatApi setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }

}
