/*
 * Describes a request to one fixed path, holding scenic, order, project and pay-type values set
 * through chained setters that each return this.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class AfterOrderPayApi implements RequestApi {

    @ParamName("scenic_area_id")
    private String scenicId;
    @ParamName("order_number")
    private String orderNumber;
    @ParamName("project_id")
    private String projectId;

    private int channel = 1;

    /**
     * payType is an int, so it stays 0 until setPayType is called.
     */
    @ParamName("pay_type")
    private int payType;

    @NonNull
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
