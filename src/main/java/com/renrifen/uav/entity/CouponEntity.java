/*
 * Holds one coupon as Gson reads it from JSON: each annotated field takes the value of the named
 * key, and the getters and setters only read and write those fields with no checks. The extra
 * isFolded flag has no @SerializedName, so Gson matches it by its own field name, and it starts
 * out true.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class CouponEntity {

    /**
     * ableStatus, useStatus and type are plain ints that pass through unchecked; a key missing
     * from the JSON leaves the field at 0.
     */
    @SerializedName("able_status")
    private int ableStatus;

    @SerializedName("coupon_record_id")
    private int couponRecordId;

    @SerializedName("coupon_id")
    private int couponId;

    @SerializedName("amount")
    private float amount;

    /**
     * dueDate stays the String as sent; nothing here parses it, so whatever format the server uses
     * is kept as is.
     */
    @SerializedName("due_date")
    private String dueDate;

    @SerializedName("tips")
    private String tips;

    @SerializedName("title")
    private String title;

    @SerializedName("use_status")
    private int useStatus;

    @SerializedName("type")
    private int type;

    /**
     * Starts true because the initializer runs in the no-argument constructor that Gson uses; a
     * JSON key isFolded would override it, and setFolded changes it afterwards.
     */
    private boolean isFolded = true;

    public int getAbleStatus() {
        return ableStatus;
    }

    public float getAmount() {
        return amount;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getCouponRecordId() {
        return couponRecordId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public boolean isFolded() {
        return isFolded;
    }

    public void setAbleStatus(int ableStatus) {
        this.ableStatus = ableStatus;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponRecordId(int couponRecordId) {
        this.couponRecordId = couponRecordId;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFolded(boolean folded) {
        isFolded = folded;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }
}
