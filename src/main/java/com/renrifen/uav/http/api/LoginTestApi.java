package com.renrifen.uav.http.api;

import db.d_2;

import e.n0_2;

/**
 * @desc: 测试用户账号密码登录
 *
 */
public class LoginTestApi implements d_2 {
    /**
     * Staff login by mobile and password, apart from the code-based LoginApi.
     */
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/staff-login";
    }

    /**
     * Both fields stay null until their chained setters run.
     */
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
