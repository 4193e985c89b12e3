/*
 * Asks the getplanemapinfo endpoint for a scenic area's drone position, with scenicId paired with
 * the key scenic_id through ParamName. LocationBean describes the coordinates that come back.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetScenicPlaneLocationApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/map/getplanemapinfo";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public GetScenicPlaneLocationApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    /**
     * Position of the crew with the drone in the scenic area.
     */
    public static final class LocationBean {
        /**
         * LocationBean has only getters and no setters, so nothing in this class assigns these
         * primitive doubles; a missing value reads as 0.0.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

}
