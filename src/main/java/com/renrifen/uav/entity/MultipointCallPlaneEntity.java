/*
 * Holds the status flags, order number and stream address that Gson reads for one response, with
 * the flags kept as ints. No constructor or logic is defined, so a field whose key is missing
 * stays 0 or null.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class MultipointCallPlaneEntity {

    @SerializedName("is_lock")
    private int isLock; // 是否锁定
    @SerializedName("is_offline")
    private int isOffline; // 是否离线
    @SerializedName("is_shooting")
    private int isShooting; // 是否正在拍摄
    @SerializedName("order_number")
    private String orderNumber; // 订单号
    @SerializedName("play_url")
    private String playUrl; // 流地址
    @SerializedName("unpaid")
    private int unpaId; // 是否有未支付的订单

    public int getIsLock() {
        return isLock;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public int getIsShooting() {
        return isShooting;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getUnpaId() {
        return unpaId;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public void setIsShooting(int isShooting) {
        this.isShooting = isShooting;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setUnpaId(int unpaId) {
        this.unpaId = unpaId;
    }
}
