package com.renrifen.uav.entity;

import g9.c_2;

/**
 * Order summary shown before paying. The money fields mix types: price and discountAmount are text
 * while realPay is a float, so arithmetic across them means parsing the text first.
 */
public class SubmitOrderEntity {
    @c_2("title")
    private String title;

    @c_2("price")
    private String price;

    @c_2("img")
    private String img;

    @c_2("coupon_id")
    private int couponId;

    @c_2("discount_amount")
    private String discountAmount;

    @c_2("real_pay")
    private float realPay;

    /**
     * This is an int here, but SubmitOrderApi and CreateOrderPayApi take couponRecordId as a
     * String. Convert it before passing it on.
     */
    @c_2("coupon_record_id")
    private int couponRecordId;

    @c_2("coupon_tips")
    private String couponTips;

    @c_2("start_time")
    private String startTime;

    @c_2("end_time")
    private String endTime;

    /**
     * Both ids are text, matching the String setters on the request classes.
     */
    @c_2("scenic_id")
    private String scenicId;

    @c_2("project_id")
    private String projectId;

    public int getCouponId() {
        return couponId;
    }

    public int getCouponRecordId() {
        return couponRecordId;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectId() {
        return projectId;
    }

    public float getRealPay() {
        return realPay;
    }

    public String getScenicId() {
        return scenicId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCouponRecordId(int couponRecordId) {
        this.couponRecordId = couponRecordId;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRealPay(float realPay) {
        this.realPay = realPay;
    }

    public void setScenicId(String scenicId) {
        this.scenicId = scenicId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
