/*
 * Gson data holder for one album order record. Each private field is filled from the JSON key
 * named in its @SerializedName, and the camelCase getters and setters only read and write those
 * fields without conversion. The order's media lists are kept as lists of AlbumSliceBean. No
 * method validates or normalizes a value, so whatever the JSON carried, including null or missing
 * keys, is what callers get back.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListEntity {

    @SerializedName("project_id")
    private String project_id;
    @SerializedName("order_number")
    private String order_number;
    /**
     * int fields stay 0 when their key is missing from the JSON, so a 0 cannot be told apart from
     * an absent value.
     */
    @SerializedName("order_type")
    private int order_type;
    @SerializedName("sample_type")
    private int sample_type;
    /**
     * Money values are kept as String. Gson also accepts a JSON number here and stores its text,
     * so 12.5 becomes "12.5", and nothing in this class parses it back into a number.
     */
    @SerializedName("price")
    private String price;
    /**
     * The timestamp is kept as the raw server string, with no date parsing in this class.
     */
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("order_status")
    private int order_status;
    @SerializedName("queue_status")
    private int queue_status;
    @SerializedName("queue_status_display")
    private String queue_status_display;
    @SerializedName("project_img")
    private String project_img;
    @SerializedName("project_name")
    private String project_name;
    /**
     * Read through getInDiscount. Like is_effective, it is an int with no range check, so any
     * integer the server sends is stored as is.
     */
    @SerializedName("in_discount")
    private int in_discount;
    @SerializedName("limited_price")
    private String limited_price;
    @SerializedName("scenic_area_id")
    private String scenic_area_id;
    @SerializedName("limited_discount")
    private String limited_discount;
    @SerializedName("limited_minute")
    private int limited_minute;
    @SerializedName("effective_min")
    private int effective_min;
    @SerializedName("is_effective")
    private int is_effective;
    /**
     * null when the key is absent or JSON null. Unlike DollHomePageEntity.getImg, getSuccessSlice
     * does not replace null with an empty list, so callers must check for null.
     */
    @SerializedName("success_slice")
    private List<AlbumSliceBean> success_slice;
    @SerializedName("bottom_slice")
    private List<AlbumSliceBean> bottom_slice;

    public int getInDiscount() {
        return in_discount;
    }

    public void setInDiscount(int in_discount) {
        this.in_discount = in_discount;
    }

    public String getLimitedPrice() {
        return limited_price;
    }

    public void setLimitedPrice(String limited_price) {
        this.limited_price = limited_price;
    }

    public String getScenicAreaId() {
        return scenic_area_id;
    }

    public void setScenicAreaId(String scenic_area_id) {
        this.scenic_area_id = scenic_area_id;
    }

    public String getLimitedDiscount() {
        return limited_discount;
    }

    public void setLimitedDiscount(String limited_discount) {
        this.limited_discount = limited_discount;
    }

    public int getLimitedMinute() {
        return limited_minute;
    }

    public void setLimitedMinute(int limited_minute) {
        this.limited_minute = limited_minute;
    }

    public int getEffectiveMin() {
        return effective_min;
    }

    public void setEffectiveMin(int effective_min) {
        this.effective_min = effective_min;
    }

    public int getIsEffective() {
        return is_effective;
    }

    public void setIsEffective(int is_effective) {
        this.is_effective = is_effective;
    }

    public String getProjectId() {
        return project_id;
    }

    public void setProjectId(String project_id) {
        this.project_id = project_id;
    }

    public String getOrderNumber() {
        return order_number;
    }

    public void setOrderNumber(String order_number) {
        this.order_number = order_number;
    }

    public int getOrderType() {
        return order_type;
    }

    public void setOrderType(int order_type) {
        this.order_type = order_type;
    }

    public int getSampleType() {
        return sample_type;
    }

    public void setSampleType(int sample_type) {
        this.sample_type = sample_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String created_at) {
        this.created_at = created_at;
    }

    public int getOrderStatus() {
        return order_status;
    }

    public void setOrderStatus(int order_status) {
        this.order_status = order_status;
    }

    public int getQueueStatus() {
        return queue_status;
    }

    public void setQueueStatus(int queue_status) {
        this.queue_status = queue_status;
    }

    public String getQueueStatusDisplay() {
        return queue_status_display;
    }

    public void setQueueStatusDisplay(String queue_status_display) {
        this.queue_status_display = queue_status_display;
    }

    public String getProjectImg() {
        return project_img;
    }

    public void setProjectImg(String project_img) {
        this.project_img = project_img;
    }

    public String getProjectName() {
        return project_name;
    }

    public void setProjectName(String project_name) {
        this.project_name = project_name;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this entity.
     */
    public List<AlbumSliceBean> getSuccessSlice() {
        return success_slice;
    }

    public void setSuccessSlice(List<AlbumSliceBean> success_slice) {
        this.success_slice = success_slice;
    }

    public List<AlbumSliceBean> getBottomSlice() {
        return bottom_slice;
    }

    public void setBottomSlice(List<AlbumSliceBean> bottom_slice) {
        this.bottom_slice = bottom_slice;
    }
}
