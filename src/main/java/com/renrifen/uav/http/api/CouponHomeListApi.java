package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

/**
 * Takes no parameters. The same path fetches the home list every time.
 */
public class CouponHomeListApi implements d_2 {

    @Override
    public @n0_2 String getApi() {
        return "/api/yfapp/coupon/indexCouponList";
    }
}
