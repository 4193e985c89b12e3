/*
 * Builds a request to a fixed coupon-list path by chaining setters that each return this, so
 * filters, paging and the user id can be set in one expression. The uid is not set by default and
 * is read from UserSettings only when setUid is called.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import app.common.UserSettings;

import androidx.annotation.NonNull;

import request.ParamName;

public class CouponUserListApi implements RequestApi {

    /**
     * useStatus is a primitive int, so an instance where it was never set still holds 0.
     */
    @ParamName("use_status")
    private int useStatus;

    @ParamName("order_number")
    private String orderNumber;

    /**
     * page, pageSize and orderType are boxed Integers, so they stay null rather than 0 until set,
     * which keeps an unset value apart from an explicit zero.
     */
    private Integer page;

    @ParamName("page_size")
    private Integer pageSize;

    @ParamName("scenic_id")
    private String scenicId;

    @ParamName("project_id")
    private String projectId;

    @ParamName("order_type")
    private Integer orderType;

    /**
     * uid stays null until setUid runs.
     */
    private String uid;

    @Override
    public @NonNull String getApi() {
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
     * Reads the uid from UserSettings at the moment of the call. A later change there is not seen
     * unless this is called again.
     */
    public CouponUserListApi setUid() {
        this.uid = UserSettings.getInstance().getUserId();
        return this;
    }

    public CouponUserListApi setUseStatus(int useStatus) {
        this.useStatus = useStatus;
        return this;
    }
}
