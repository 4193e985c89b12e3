package com.renrifen.uav.http.model;

import androidx.annotation.NonNull;

import httpbody.BodyType;

import httpconfig.HttpServer;

/**
 *    描述: 网络请求服务器配置
 */

public class RequestServer implements HttpServer {

    /** Setting (a system property) that points the app at another server, such as a stand-in. */
    public static final String HOST_SETTING = "uav.server.host";
    /** Setting (a system property) for the address of the app's WebSocket, such as a stand-in's. */
    public static final String SOCKET_SETTING = "uav.socket.url";

    /**
     * Every request built with this configuration goes to this host and sends a JSON body.
     */
    @Override
    @NonNull
    public String getHost() {
        return System.getProperty(HOST_SETTING, "https://api.example");
    }

    /**
     * The WebSocket that the app keeps open while it runs.
     */
    @NonNull
    public String getSocketUrl() {
        return System.getProperty(SOCKET_SETTING, "wss://api.example/socket");
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
        //请求体的类型
    }

}
