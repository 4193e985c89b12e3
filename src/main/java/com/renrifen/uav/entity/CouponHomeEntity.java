/*
 * Holds one coupon entry as Gson maps it from a JSON object, one field per key named in
 * @SerializedName. The accessors only read and write the fields; nothing validates or derives
 * values, so total and publishCnt, for example, are kept side by side with no relation enforced
 * between them. Keys missing from the JSON leave numbers at 0 and strings at null.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class CouponHomeEntity {

    /**
     * id is an int that the getter and setter pass straight through; a JSON value beyond the int
     * range makes Gson fail the parse rather than wrap around.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    /**
     * amount is read as a float; Gson also accepts a quoted numeric string such as "10.5" here,
     * while a non-numeric string fails the parse.
     */
    @SerializedName("amount")
    private float amount;
    @SerializedName("total")
    private int total;
    @SerializedName("publish_type")
    private int publishType;
    @SerializedName("status")
    private int status;
    @SerializedName("period_days")
    private int periodDays;
    /**
     * publishStime, publishEtime and createdAt are kept as raw strings; no date parsing happens
     * here, so any comparison between them is left to the caller.
     */
    @SerializedName("publish_stime")
    private String publishStime;
    @SerializedName("publish_etime")
    private String publishEtime;
    @SerializedName("publish_cnt")
    private int publishCnt;
    /**
     * useCondition and useScenics are also raw strings, stored without splitting or decoding.
     */
    @SerializedName("use_condition")
    private String useCondition;
    @SerializedName("use_scenics")
    private String useScenics;
    @SerializedName("remark")
    private String remark;
    @SerializedName("created_at")
    private String createdAt;

    public float getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public int getPeriodDays() {
        return periodDays;
    }

    public int getPublishCnt() {
        return publishCnt;
    }

    public String getPublishEtime() {
        return publishEtime;
    }

    public String getPublishStime() {
        return publishStime;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public String getUseScenics() {
        return useScenics;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    public void setPublishCnt(int publishCnt) {
        this.publishCnt = publishCnt;
    }

    public void setPublishEtime(String publishEtime) {
        this.publishEtime = publishEtime;
    }

    public void setPublishStime(String publishStime) {
        this.publishStime = publishStime;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public void setUseScenics(String useScenics) {
        this.useScenics = useScenics;
    }
}
