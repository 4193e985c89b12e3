/*
 * Carries one game order record as Gson fills it from JSON, with each field bound to a snake_case
 * key by @SerializedName and reached through a plain getter and setter pair. Amounts, statuses and
 * ids arrive as ints, times and the phone number as strings, and the project images as a list.
 * Implementing Serializable lets a record go through Java serialization, which also writes the
 * list held in projectImgs.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏订单列表
 */
public class GameRecordEntity implements Serializable {

    /**
     * A key missing from the JSON leaves an int field such as this at 0, the same value an
     * explicit 0 gives, so the two cases can't be told apart from this object.
     */
    @SerializedName("claw_result")
    private int clawResult; // 是否中爪
    /**
     * Kept as the server's text; no date parsing happens in this class, so any formatting or
     * comparison is up to the reader.
     */
    @SerializedName("created_at")
    private String createdAt; // 创建时间
    @SerializedName("id")
    private int id; // 订单id
    /**
     * Held as an int, unlike OrderListEntity where the same order_amount key is a String; a JSON
     * value with a fractional part such as 12.5 fails to parse into this field.
     */
    @SerializedName("order_amount")
    private int orderAmount; // 订单总额
    @SerializedName("order_number")
    private String orderNumber; // 订单号
    @SerializedName("order_status")
    private int orderStatus; // 订单状态
    @SerializedName("project_id")
    private int projectId; // 游戏id
    /**
     * Null when the key is absent; when present, Gson fills this List field with an ArrayList.
     */
    @SerializedName("project_imgs")
    private List<String> projectImgs; // 项目图片
    @SerializedName("project_name")
    private String projectName; // 项目名称
    @SerializedName("refund_amount")
    private int refundAmount; // 退款金额
    @SerializedName("refund_reason")
    private String refundReason; // 退款原因
    /**
     * A numeric code kept beside the free-text refundReason; the two are filled independently and
     * nothing here keeps them consistent.
     */
    @SerializedName("refund_reason_type")
    private int refundReasonType; // 退款原因类型
    @SerializedName("refund_time")
    private String refundTime; // 退款时间
    @SerializedName("scenic_id")
    private int scenicId; // 景区ID
    @SerializedName("user_id")
    private int userId; // 下单人ID
    @SerializedName("user_phone")
    private String userPhone; // 下单人号码

    public int getClawResult() {
        return clawResult;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * Returns the held list itself rather than a copy, so changes a caller makes to it show up in
     * this record.
     */
    public List<String> getProjectImgs() {
        return projectImgs;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public int getRefundReasonType() {
        return refundReasonType;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public int getScenicId() {
        return scenicId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    /**
     * Setters only store the value; nothing checks ranges or keeps related fields in step, such as
     * refundAmount against orderAmount.
     */
    public void setClawResult(int clawResult) {
        this.clawResult = clawResult;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setProjectImgs(List<String> projectImgs) {
        this.projectImgs = projectImgs;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundReasonType(int refundReasonType) {
        this.refundReasonType = refundReasonType;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
