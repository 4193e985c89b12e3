/*
 * Request to a fixed zero-order path that carries only an order number, set through a setter that
 * returns this; until that call, orderNumber is null.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class ZeroOrderApi implements RequestApi {

    @ParamName("order_number")
    private String orderNumber;

    @Override
    public @NonNull String getApi() {
        return "/api/yfapp/order/zeroOrder";
    }

    public ZeroOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }
}
