/*
 * Describes a request to /api/yfapp/claw-app/release-lock that carries a scenic id and a dropout
 * flag.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class DeplaneApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/release-lock";
    }

    @ParamName("is_dropout")
    private int isDropout;
    @ParamName("scenic_id")
    private String scenicId;

    /**
     * Stores the flag as an int: true becomes 1 and false becomes 0, which is also the value if
     * this setter is never called.
     */
    public DeplaneApi setIsDropout(boolean isDropout) {
        this.isDropout = isDropout ? 1 : 0;
        return this;
    }

    public DeplaneApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }
}
