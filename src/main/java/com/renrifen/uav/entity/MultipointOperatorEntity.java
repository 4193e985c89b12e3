/*
 * Holds a lock flag, an is-me flag and an operator name read by Gson, each behind a plain getter
 * and setter.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

public class MultipointOperatorEntity {

    @SerializedName("is_lock")
    private int isLock; // 是否锁定
    /**
     * An int rather than a boolean, so the JSON must send a number here; a JSON true or false
     * fails to parse into it.
     */
    @SerializedName("is_me")
    private int isMe; // 是否是自己操作
    @SerializedName("operator_name")
    private String operatorName; // 操作者姓名

    public int getIsLock() {
        return isLock;
    }

    public int getIsMe() {
        return isMe;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
