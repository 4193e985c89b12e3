/*
 * Describes a paged order-list request at /api/yfapp/order/list with an order type and an optional
 * order status, set through chaining setters.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetOrderListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/order/list";
    }

    @ParamName("order_type")
    private Integer orderType;
    private Integer page;
    @ParamName("page_size")
    private Integer pageSize;

    @ParamName("order_status")
    private Integer orderStatus;

    /**
     * A null argument is unboxed for the comparison and throws NullPointerException. Passing -1
     * after an earlier value keeps that value, so setOrderStatus(2).setOrderStatus(-1) leaves 2.
     */
    public GetOrderListApi setOrderStatus(Integer orderStatus) {
        // -1 leaves the status filter unset
        if (orderStatus != -1)
            this.orderStatus = orderStatus;
        return this;
    }

    public GetOrderListApi setOrderType(Integer orderType) {
        this.orderType = orderType;
        return this;
    }

    public GetOrderListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public GetOrderListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }


}
