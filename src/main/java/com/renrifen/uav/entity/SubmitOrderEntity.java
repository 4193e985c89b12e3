/*
 * Carries the fields of one order summary as Gson fills them from JSON, with getters and setters
 * that pass values straight through. Money shows up in two forms: price and discountAmount are
 * kept as strings exactly as sent, while realPay is parsed into a float, so arithmetic across them
 * needs a conversion first. The coupon, scenic and project keys use the same names as the request
 * fields of SubmitOrderApi, though nothing here links the two.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class SubmitOrderEntity {
    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private String price;

    @SerializedName("img")
    private String img;

    /**
     * couponId and couponRecordId are ints that default to 0 when the JSON omits them, which
     * cannot be told apart here from a real 0.
     */
    @SerializedName("coupon_id")
    private int couponId;

    @SerializedName("discount_amount")
    private String discountAmount;

    @SerializedName("real_pay")
    private float realPay;

    @SerializedName("coupon_record_id")
    private int couponRecordId;

    @SerializedName("coupon_tips")
    private String couponTips;

    /**
     * startTime and endTime are unparsed strings; no ordering between them is checked.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * scenicId and projectId are Strings, so Gson reads a bare numeric JSON value into its text
     * form; for example, 7 becomes "7".
     */
    @SerializedName("scenic_id")
    private String scenicId;

    @SerializedName("project_id")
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
