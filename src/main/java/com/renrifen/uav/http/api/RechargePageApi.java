package com.renrifen.uav.http.api;

import db.d_2;

import e.n0_2;

/**
 * @desc: 充值列表
 */
public class RechargePageApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        // No request fields; the path alone selects the data.
        return "/api/yfapp/claw-app/charge-page";
    }

}
