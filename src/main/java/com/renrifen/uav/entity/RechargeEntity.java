/*
 * Describes one recharge option read by Gson: the charged amount as a string, an id and name keyed
 * by their field names, and int counts for the total received and the amount given extra.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class RechargeEntity {

    @SerializedName("charge_amount")
    private String chargeAmount; // 充值金额
    /**
     * The field is named getTotal, which is why its accessors read getGetTotal and setGetTotal.
     */
    @SerializedName("get_total")
    private int getTotal; // 可获得的总数
    private String id; // 充值ID
    private String name; // 充值项名称
    @SerializedName("send_total")
    private int sendTotal; // 赠送数量

    public String getChargeAmount() {
        return chargeAmount;
    }

    public int getGetTotal() {
        return getTotal;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSendTotal() {
        return sendTotal;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setGetTotal(int getTotal) {
        this.getTotal = getTotal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSendTotal(int sendTotal) {
        this.sendTotal = sendTotal;
    }
}
