/*
 * Builds the wx-login request with a code and a mobile number. Unlike WeChatBindPhoneApi it sends
 * no unionid, and both setters return the instance for chaining.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 微信Code 登录
 *
 */
public class WeChatLoginApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/wx-login";
    }

    private String mobile;
    private String code;

    public WeChatLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public WeChatLoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
