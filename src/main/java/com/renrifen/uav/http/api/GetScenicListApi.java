/*
 * Builds one paged, searchable request to the sceniclistv2 endpoint, optionally carrying the
 * caller's coordinates. All five fields are boxed types, so any field left unset stays null rather
 * than zero.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 获取景区列表
 */
public class GetScenicListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/index/sceniclistv2";
    }

    private Integer page;
    @ParamName("page_size")
    private Integer pageSize;
    private String search;
    private Double lat;
    private Double lng;

    /**
     * setLat, setLng and setSearch return void, so unlike setPage and setPageSize they cannot be
     * chained and must be called as separate statements.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public GetScenicListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public GetScenicListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
