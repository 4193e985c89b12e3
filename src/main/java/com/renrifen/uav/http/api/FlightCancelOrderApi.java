/*
 * Describes an order-cancel request at /api/yfapp/cancel-order identified by an order number and a
 * scenic id. Both setters return this, and either value stays null if its setter is skipped.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightCancelOrderApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/cancel-order";
    }

    @ParamName("order_number")
    private String orderNumber;
    @ParamName("scenic_id")
    private String scenicId;


    public FlightCancelOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public FlightCancelOrderApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
