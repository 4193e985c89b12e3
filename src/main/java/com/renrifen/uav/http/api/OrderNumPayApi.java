package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Pays by order number alone. channel is fixed at 1 with no setter.
 */
public class OrderNumPayApi implements d_2 {

    @c_2("order_number")
    private String orderNumber;

    private int channel = 1;

    @c_2("pay_type")
    private int payType;

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/get-alipay-url";
    }

    public OrderNumPayApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public OrderNumPayApi setPayType(int payType) {
        this.payType = payType;
        return this;
    }
}
