/*
 * Sends a mobile number and a password to staff-login. Both setters return the instance so they
 * chain, and a field left unset stays null.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 测试用户账号密码登录
 *
 */
public class LoginTestApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/staff-login";
    }

    private String mobile;
    private String password;

    public LoginTestApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginTestApi setPassword(String password) {
        this.password = password;
        return this;
    }

}
