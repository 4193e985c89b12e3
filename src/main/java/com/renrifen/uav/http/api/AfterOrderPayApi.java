package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Pays an existing order by its number. Setters return this so calls can be chained.
 */
public class AfterOrderPayApi implements d_2 {

    @c_2("scenic_area_id")
    private String scenicId;
    @c_2("order_number")
    private String orderNumber;
    @c_2("project_id")
    private String projectId;

    /**
     * Always 1. There is no setter, so every request carries the same channel.
     */
    private int channel = 1;

    @c_2("pay_type")
    private int payType;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/pay-order";
    }

    public AfterOrderPayApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public AfterOrderPayApi setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public AfterOrderPayApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public AfterOrderPayApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
