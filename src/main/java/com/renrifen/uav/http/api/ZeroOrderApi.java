package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Sends only the order number, with no pay type or channel.
 */
public class ZeroOrderApi implements d_2 {

    @c_2("order_number")
    private String orderNumber;

    @Override
    public @n0_2 String getApi() {
        return "/api/yfapp/order/zeroOrder";
    }

    public ZeroOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }
}
