/*
 * Request object for a fixed coupon path that carries a code and a receive type.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class CouponExchangeApi implements RequestApi {

    private String code;

    /**
     * receiveType starts at 3 and has no setter, so each instance carries 3.
     */
    @ParamName("receive_type")
    private Integer receiveType = 3;

    public CouponExchangeApi setCode(String code) {
        this.code = code;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/coupon/receivecoupon";
    }
}
