/*
 * Holds the app id, user signature and room id as one Java-serializable object whose fields are
 * all primitives or Strings. Only userSig has a @SerializedName, so Gson maps sdkAppId and
 * strRoomId by their own field names and uses UserSig as the key for the signature.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TencentPushRoomEntity implements Serializable {

    // 腾讯给的appid
    private int sdkAppId;
    @SerializedName("UserSig")
    private String userSig;
    // 房间号
    private String strRoomId;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getStrRoomId() {
        return strRoomId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setStrRoomId(String strRoomId) {
        this.strRoomId = strRoomId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
