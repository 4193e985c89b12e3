/*
 * Builds a message for a socket connection and turns it into JSON. Callers chain setType and
 * setParams, because each setter returns this, and then call pack to serialize the whole object.
 * ParamBean holds the request fields. Its setters also chain, and its setUserId takes the id from
 * the UserSettings singleton at the time of the call.
 */
package com.renrifen.uav.entity;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.common.UserSettings;

/**
 * Socket数据构造
 */

public class SocketDataEntity implements Serializable {
    /**
     * The type is a primitive int, so it is always written to the JSON, as 0 if never set.
     */
    private int type;
    //param
    private ParamBean params;

    public int getType() {
        return type;
    }

    /**
     * Builds a new Gson on every call and returns its JSON of this object with its
     * current fields.
     */
    public String pack() {
        return new Gson().toJson(this);
    }

    public SocketDataEntity setParams(ParamBean params) {
        this.params = params;
        return this;
    }

    public SocketDataEntity setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The fields are boxed, so any field left unset stays null, and a default Gson leaves null
     * fields out of the JSON.
     */
    public static class ParamBean {
        //请求参数类型
        private Integer type;
        //用户ID
        @SerializedName(value = "user_id")
        private String userId;
        //景区ID
        @SerializedName(value = "scenic_id")
        private String scenicId;
        //项目类型
        @SerializedName(value = "project_type")
        private Integer projectType;
        //按键类型
        @SerializedName(value = "press_key_type")
        private Integer pressKeyType;
        //方向
        private Integer direction;
        //类型值
        @SerializedName(value = "type_val")
        private Object typeVal;

        public ParamBean setDirection(Integer direction) {
            this.direction = direction;
            return this;
        }

        public ParamBean setPressKeyType(Integer pressKeyType) {
            this.pressKeyType = pressKeyType;
            return this;
        }

        public ParamBean setProjectType(Integer projectType) {
            this.projectType = projectType;
            return this;
        }

        public ParamBean setScenicId(String scenicId) {
            this.scenicId = scenicId;
            return this;
        }

        public ParamBean setType(Integer type) {
            this.type = type;
            return this;
        }

        /**
         * Each setTypeVal overload replaces whatever value an earlier overload stored. A float is
         * stored as a Float, an int as an Integer, and a String as is.
         */
        public ParamBean setTypeVal(float typeVal) {
            this.typeVal = typeVal;
            return this;
        }

        public ParamBean setTypeVal(int typeVal) {
            this.typeVal = typeVal;
            return this;
        }

        public ParamBean setTypeVal(String typeVal) {
            this.typeVal = typeVal;
            return this;
        }

        /**
         * This takes no argument. It copies the id held by UserSettings at the moment of the call,
         * so a later change of user is not reflected unless it is called again.
         */
        public ParamBean setUserId() {
            this.userId = UserSettings.getInstance().getUserId();
            return this;
        }
    }
}
