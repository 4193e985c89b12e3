package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 微信绑定手机号
 */
public class WeChatBindPhoneApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/binding-mobile";
    }

    /**
     * Mobile and code as in LoginApi, plus the union id that LoginApi.Bean returns.
     */
    private String mobile;
    private String code;
    @c_2("unionid")
    private String unionId;

    public WeChatBindPhoneApi setCode(String code) {
        this.code = code;
        return this;
    }

    public WeChatBindPhoneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public WeChatBindPhoneApi setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }
}
