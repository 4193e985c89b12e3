/*
 * Request to a fixed order-submit path; its chained setters fill in the scenic, project, coupon
 * record, previous coupon, type and order number, and each returns this, so they can be combined
 * in any order.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class SubmitOrderApi implements RequestApi {

    @ParamName("scenic_id")
    private String scenicId;

    @ParamName("project_id")
    private String projectId;

    /**
     * couponRecordId and oldCouponId are Strings, so int ids taken from CouponEntity need
     * converting; for example, String.valueOf(7) gives "7".
     */
    @ParamName("coupon_record_id")
    private String couponRecordId;

    @ParamName("old_coupon_id")
    private String oldCouponId;

    /**
     * type is a boxed Integer and stays null until setType is called, whereas an int would default
     * to 0.
     */
    private Integer type;

    @ParamName("order_number")
    private String orderNumber;

    @NonNull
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
