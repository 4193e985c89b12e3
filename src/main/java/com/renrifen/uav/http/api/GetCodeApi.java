/*
 * Request description: getApi gives the path of the SMS code request, and setMobile returns this
 * so calls can be chained.
 */
package com.renrifen.uav.http.api;

import androidx.annotation.NonNull;

import db.RequestApi;

/**
 * 获取短信验证码
 */
public final class GetCodeApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/send-code";
    }

    /**
     * 手机号
     */
    private String mobile;

    public GetCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * Reply of the code request; the code itself arrives by SMS.
     */
    public static final class Bean {
    }
}
