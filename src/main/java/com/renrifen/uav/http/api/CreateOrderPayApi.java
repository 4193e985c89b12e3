/*
 * Request to a fixed order-creation path; the setters fill in the project, scenic area, coupon
 * record and pay type, and each returns this for chaining.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class CreateOrderPayApi implements RequestApi {

    @ParamName("project_id")
    private String projectId;

    @ParamName("scenic_area_id")
    private String scenicAreaId;

    /**
     * couponRecordId is a String here, although CouponEntity holds it as an int, so a caller
     * converts it first; for example, 42 becomes "42".
     */
    @ParamName("coupon_record_id")
    private String couponRecordId;

    @ParamName("pay_type")
    private int payType;

    /**
     * channel is fixed at 1 and has no setter.
     */
    private int channel = 1;

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/order/create";
    }

    public CreateOrderPayApi setCouponRecordId(String couponRecordId) {
        this.couponRecordId = couponRecordId;
        return this;
    }

    public CreateOrderPayApi setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public CreateOrderPayApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public CreateOrderPayApi setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
        return this;
    }
}
