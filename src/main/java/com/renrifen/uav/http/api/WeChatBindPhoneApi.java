/*
 * Builds the binding-mobile request, which joins a phone number and its verification code to a
 * unionid, the key that ParamName gives unionId. LoginApi.Bean also reads a value under the
 * unionid key. All three setters chain.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 微信绑定手机号
 */
public class WeChatBindPhoneApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/binding-mobile";
    }

    private String mobile;
    private String code;
    @ParamName("unionid")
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
