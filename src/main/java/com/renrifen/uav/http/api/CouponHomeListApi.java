/*
 * A request with no fields whose only content is its fixed path, so any two instances are
 * interchangeable.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

public class CouponHomeListApi implements RequestApi {

    @Override
    public @NonNull String getApi() {
        return "/api/yfapp/coupon/indexCouponList";
    }
}
