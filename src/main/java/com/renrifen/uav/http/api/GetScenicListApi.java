package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

/**
 * @desc: 获取景区列表
 */
public class GetScenicListApi implements d_2 {

    @n0_2
    @Override
    public String getApi() {
        return "/api/yfapp/index/sceniclistv2";
    }

    /**
     * Fields are boxed, so any value never set stays null rather than 0; for lat and lng this
     * keeps "not given" apart from a real 0.0 coordinate.
     */
    private Integer page;
    @c_2("page_size")
    private Integer pageSize;
    private String search;
    private Double lat;
    private Double lng;

    /**
     * Returns void, unlike setPage and setPageSize, so it cannot sit in a setter chain.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * Returns this so page and page size can be set in one chain.
     */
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
