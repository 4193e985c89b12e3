package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 订单详情
 */
public class OrderDetailsApi implements d_2 {
    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/order/info";
    }

    /**
     * The only request field; stays null until setOrderNumber runs.
     */
    @c_2("order_number")
    private String orderNumber;

    public OrderDetailsApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }
}
