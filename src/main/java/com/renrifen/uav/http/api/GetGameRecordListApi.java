/*
 * Describes a paged request to /api/yfapp/claw-app/claw-list. Page and page size are boxed
 * Integers that stay null until their chaining setters are called.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetGameRecordListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/claw-list";
    }

    private Integer page;
    @ParamName("page_size")
    private Integer pageSize;

    public GetGameRecordListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public GetGameRecordListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
