/*
 * Request to a fixed coupon path that holds a list of integer ids; setIds stores the given list
 * reference as is, so later changes to that list are seen here.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import java.util.List;

public class GetCouponApi implements RequestApi {

    private List<Integer> ids;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/coupon/setUserCoupon";
    }

    public GetCouponApi setIds(List<Integer> ids) {
        this.ids = ids;
        return this;
    }
}
