package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

public class CouponExchangeApi implements d_2 {

    private String code;

    /**
     * Fixed at 3 for every exchange request; no setter changes it.
     */
    @c_2("receive_type")
    private Integer receiveType = 3;

    public CouponExchangeApi setCode(String code) {
        this.code = code;
        return this;
    }

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/coupon/receivecoupon";
    }
}
