/*
 * Describes a request to /api/yfapp/update-free-order built from an order number, a scenic id and
 * a boolean type, each set by a chaining setter.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightUpdateFreeOrderApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/update-free-order";
    }

    @ParamName("order_number")
    private String orderNumber;
    @ParamName("scenic_id")
    private String scenicId;
    private boolean type;

    public FlightUpdateFreeOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public FlightUpdateFreeOrderApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightUpdateFreeOrderApi setType(boolean type) {
        this.type = type;
        return this;
    }
}
