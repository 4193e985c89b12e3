package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import java.util.List;

public class GetCouponApi implements d_2 {

    private List<Integer> ids;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/coupon/setUserCoupon";
    }

    /**
     * Keeps a reference to the caller's list, not a copy.
     */
    public GetCouponApi setIds(List<Integer> ids) {
        this.ids = ids;
        return this;
    }
}
