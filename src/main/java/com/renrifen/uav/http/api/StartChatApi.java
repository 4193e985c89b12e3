package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

public class StartChatApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/connect/start";
    }

    /**
     * The only request field; stays null until set.
     */
    @c_2("connection_id")
    private String connectionId;
    public StartChatApi setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }

}
