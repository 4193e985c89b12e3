package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Submits an order, optionally with coupon ids, all given as text. type is a boxed Integer, so it
 * stays null rather than 0 until setType is called.
 */
public class SubmitOrderApi implements d_2 {

    @c_2("scenic_id")
    private String scenicId;

    @c_2("project_id")
    private String projectId;

    @c_2("coupon_record_id")
    private String couponRecordId;

    @c_2("old_coupon_id")
    private String oldCouponId;

    private Integer type;

    @c_2("order_number")
    private String orderNumber;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/order/submitorder";
    }

    public SubmitOrderApi setCouponRecordId(String couponRecordId) {
        this.couponRecordId = couponRecordId;
        return this;
    }

    public SubmitOrderApi setOldCouponId(String oldCouponId) {
        this.oldCouponId = oldCouponId;
        return this;
    }

    public SubmitOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public SubmitOrderApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public SubmitOrderApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public SubmitOrderApi setType(Integer type) {
        this.type = type;
        return this;
    }
}
