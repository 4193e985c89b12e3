/*
 * Holds one recharge record that Gson fills from a JSON object, using the snake_case key named in
 * each @SerializedName annotation. The getters and setters only read and write the matching
 * fields, with no checks or conversion. A key missing from the JSON leaves its field at the Java
 * default: 0 for the int fields and null for the String fields. Implementing Serializable lets a
 * record be passed wherever Java serialization is used.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeRecordEntity implements Serializable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "user_id")
    private int userId;
    @SerializedName(value = "scenic_id")
    private int scenicId;
    @SerializedName(value = "trade_no")
    private String tradeNo;
    /**
     * The amount is kept as the text that arrives in the JSON, so any arithmetic on it needs the
     * caller to parse it first.
     */
    @SerializedName(value = "charge_amount")
    private String chargeAmount;
    @SerializedName(value = "coin_package_id")
    private int coinPackageId;
    /**
     * Both coin counts are stored exactly as received; nothing here derives one from the other or
     * from the package id.
     */
    @SerializedName(value = "total_coin")
    private int totalCoin;
    @SerializedName(value = "give_coin")
    private int giveCoin;
    /**
     * The status is a bare int, and this class gives no meaning to its values.
     */
    @SerializedName(value = "charge_status")
    private int chargeStatus;
    /**
     * Both timestamps stay as strings, because nothing here parses or formats them.
     */
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "updated_at")
    private String updatedAt;
    /**
     * The phone and nickname are plain strings mapped from the JSON and may be null when those
     * keys are absent.
     */
    @SerializedName(value = "user_phone")
    private String userPhone;
    @SerializedName(value = "nickname")
    private String nickname;

    public String getChargeAmount() {
        return chargeAmount;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getCoinPackageId() {
        return coinPackageId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getGiveCoin() {
        return giveCoin;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScenicId() {
        return scenicId;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setCoinPackageId(int coinPackageId) {
        this.coinPackageId = coinPackageId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGiveCoin(int giveCoin) {
        this.giveCoin = giveCoin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
