/*
 * Request to a fixed pay-URL path, built from an order number and a pay type through chained
 * setters.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class OrderNumPayApi implements RequestApi {

    @ParamName("order_number")
    private String orderNumber;

    /**
     * channel is always 1, since it has an initializer and no setter.
     */
    private int channel = 1;

    /**
     * payType stays 0 until setPayType is called.
     */
    @ParamName("pay_type")
    private int payType;

    @NonNull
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
