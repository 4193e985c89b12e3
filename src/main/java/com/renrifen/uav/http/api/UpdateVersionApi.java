/*
 * Requests the latest version from /api/version/latest, with type fixed at 4 and no setter to
 * change it.
 */
package com.renrifen.uav.http.api;

import db.RequestApi;

import androidx.annotation.NonNull;

public class UpdateVersionApi implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/api/version/latest";
    }

    private int type = 4;
}
