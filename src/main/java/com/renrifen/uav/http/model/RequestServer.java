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

    /**
     * Every request built with this configuration goes to this host and sends a JSON body.
     */
    @Override
    @NonNull
    public String getHost() {
        return System.getProperty(HOST_SETTING, "https://api.example");
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
        //请求体的类型
    }

}
