/*
 * Describes a request to /api/yfapp/claw-app/my-coin that declares no fields of its own.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetDollCoinApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/my-coin";
    }
}
