package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Creates an order for a project. couponRecordId is text here, unlike the int on CouponEntity.
 */
public class CreateOrderPayApi implements d_2 {

    @c_2("project_id")
    private String projectId;

    @c_2("scenic_area_id")
    private String scenicAreaId;

    @c_2("coupon_record_id")
    private String couponRecordId;

    @c_2("pay_type")
    private int payType;

    /**
     * Always 1, with no setter, as in the other pay requests.
     */
    private int channel = 1;

    @n0_2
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
