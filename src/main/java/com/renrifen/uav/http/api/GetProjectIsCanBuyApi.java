/*
 * Describes a request to /api/yfapp/whetherPurchase from a project id and a project type, plus a
 * ResultBean that turns four int flags from the reply into booleans.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetProjectIsCanBuyApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/whetherPurchase";
    }



    @ParamName("project_id")
    private String projectId;
    /**
     * An int, so it is 0 when setProjectType is not called.
     */
    @ParamName("project_type")
    private int projectType;


    public GetProjectIsCanBuyApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }
    public GetProjectIsCanBuyApi setProjectType(int projectType) {
        this.projectType = projectType;
        return this;
    }

    /**
     * Each is* method returns true for every value except 1, so 0, 2 or a key left at its default
     * of 0 all give true, and only 1 gives false. For example, isCanBuy 1 makes isCanBuy() return
     * false.
     */
    public static class ResultBean {

        @SerializedName("scenic_spot")
        private int scenicSpot;
        private int scenic;
        @SerializedName("is_can_buy")
        private int isCanBuy;
        @SerializedName("project_status")
        private int projectStatus;

        public boolean isCanBuy() {
            return isCanBuy != 1;
        }

        public boolean isProjectStatus() {
            return projectStatus != 1;
        }

        public boolean isScenic() {
            return scenic != 1;
        }

        public boolean isScenicSpot() {
            return scenicSpot != 1;
        }

        public void setIsCanBuy(int isCanBuy) {
            this.isCanBuy = isCanBuy;
        }

        public void setProjectStatus(int projectStatus) {
            this.projectStatus = projectStatus;
        }

        public void setScenic(int scenic) {
            this.scenic = scenic;
        }

        public void setScenicSpot(int scenicSpot) {
            this.scenicSpot = scenicSpot;
        }
    }
}
