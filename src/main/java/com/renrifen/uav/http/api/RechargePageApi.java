/*
 * Fetches the charge-page list; it sends no parameters, only the endpoint path.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 充值列表
 */
public class RechargePageApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/charge-page";
    }

}
