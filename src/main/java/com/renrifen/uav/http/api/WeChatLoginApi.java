package com.renrifen.uav.http.api;

import db.d_2;

import e.n0_2;

/**
 * @desc: 微信Code 登录
 *
 */
public class WeChatLoginApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/wx-login";
    }

    /**
     * Same two fields as LoginApi; each stays null until its chained setter runs.
     */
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
