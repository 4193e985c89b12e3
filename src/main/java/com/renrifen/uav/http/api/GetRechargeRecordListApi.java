/*
 * Describes a paged request to /api/yfapp/claw-app/charge-record. Page and pageSize are boxed
 * Integers that stay null until their chaining setters run, and only pageSize has a @ParamName
 * key.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetRechargeRecordListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/charge-record";
    }

    private Integer page;
    @ParamName("page_size")
    private Integer pageSize;

    public GetRechargeRecordListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public GetRechargeRecordListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
