/*
 * Describes a request to /api/yfapp/operate-plan that holds a scenic id and two ints, type and
 * typeVal, set in any order through chaining setters.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightOperateGimbalApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/operate-plan";
    }


    @ParamName("scenic_id")
    private String scenicId;
    private int type;
    @ParamName("type_val")
    private int typeVal;

    public FlightOperateGimbalApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightOperateGimbalApi setType(int type) {
        this.type = type;
        return this;
    }

    public FlightOperateGimbalApi setTypeVal(int typeVal) {
        this.typeVal = typeVal;
        return this;
    }
}
