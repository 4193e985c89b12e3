package com.renrifen.uav.http.api;

import cb.d_2;

import config.AppConfig;

import e.n0_2;

import za.c_2;

/**
 * Filters for the user's coupon list. The Integer fields stay null until set, while useStatus is
 * an int and starts at 0.
 */
public class CouponUserListApi implements d_2 {

    @c_2("use_status")
    private int useStatus;

    @c_2("order_number")
    private String orderNumber;

    private Integer page;

    @c_2("page_size")
    private Integer pageSize;

    @c_2("scenic_id")
    private String scenicId;

    @c_2("project_id")
    private String projectId;

    @c_2("order_type")
    private Integer orderType;

    private String uid;

    @Override
    public @n0_2 String getApi() {
        return "/api/yfapp/coupon/couponlist";
    }

    public CouponUserListApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public CouponUserListApi setOrderType(Integer orderType) {
        this.orderType = orderType;
        return this;
    }

    public CouponUserListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public CouponUserListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CouponUserListApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public CouponUserListApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    /**
     * Reads the uid from AppConfig at the moment of the call. A later change there is not seen
     * unless this is called again.
     */
    public CouponUserListApi setUid() {
        this.uid = AppConfig.getInstance().getUid();
        return this;
    }

    public CouponUserListApi setUseStatus(int useStatus) {
        this.useStatus = useStatus;
        return this;
    }
}
