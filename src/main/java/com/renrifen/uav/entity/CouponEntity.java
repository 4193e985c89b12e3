package com.renrifen.uav.entity;

import g9.c_2;

/**
 * One coupon from a user's list. Numeric fields stay 0 and text fields null until set, so 0 can
 * mean "absent" as well as a real value.
 */
public class CouponEntity {

    @c_2("able_status")
    private int ableStatus;

    @c_2("coupon_record_id")
    private int couponRecordId;

    @c_2("coupon_id")
    private int couponId;

    @c_2("amount")
    private float amount;

    @c_2("due_date")
    private String dueDate;

    @c_2("tips")
    private String tips;

    @c_2("title")
    private String title;

    @c_2("use_status")
    private int useStatus;

    @c_2("type")
    private int type;

    /**
     * This is display state with no key beside it. Every new instance starts folded (true).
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

    /**
     * Flips one entry between expanded and folded without touching the others.
     */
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
