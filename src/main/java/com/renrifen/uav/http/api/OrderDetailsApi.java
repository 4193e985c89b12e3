/*
 * Builds the order/info request for one order, sent only as orderNumber under the key
 * order_number; the setter returns the instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 订单详情
 */
public class OrderDetailsApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/order/info";
    }

    @ParamName("order_number")
    private String orderNumber;

    public OrderDetailsApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }
}
