/*
 * Carries a phone number and verification code to /api/yfapp/login, and defines Bean, the login
 * result that Gson reads back. The request fields are set through chained setters. Bean's fields
 * use Java-style names, and SerializedName ties each one to its snake_case or lowercase JSON key.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import com.google.gson.annotations.SerializedName;

/**
 * @desc: 验证码登录
 */
public final class LoginApi implements RequestApi {

    @Override
    public String getApi() {
        return "/api/yfapp/login";
    }

    /**
     * 手机号
     */
    private String mobile;
    /**
     * 验证码
     */
    private String code;

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * Gson fills these fields from their SerializedName keys; token and avatar have no annotation,
     * so they match JSON keys of the same name.
     */
    public static final class Bean
    {
        @SerializedName("user_id")
        private String userId;
        private String token;
        /**
         * Both int fields stay 0 when their keys are absent from the response, because Gson leaves
         * unmatched fields at their defaults.
         */
        private @SerializedName("binding_status") int bindingStatus;
        private String avatar;
        @SerializedName("unionid")
        private String unionId;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("user_type")
        private int userType;

        public String getAvatar() {
            return avatar;
        }

        public int getBindingStatus() {
            return bindingStatus;
        }

        public String getNickName() {
            return nickName;
        }

        public String getToken() {
            return token;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        /**
         * These setters let a caller change a Bean after it has been parsed; nothing in this class
         * sends the changes back to the server.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBindingStatus(int bindingStatus) {
            this.bindingStatus = bindingStatus;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
