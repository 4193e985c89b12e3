/*
 * Describes a paged request to /api/yfapp/user/order-list with a page, a page size and a user id.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

import app.common.UserSettings;

public class GetMyAlbumListApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/user/order-list";
    }

    private Integer page;

    @ParamName("page_size")
    private Integer pageSize;


    @ParamName("user_id")
    private String userId;

    public GetMyAlbumListApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public GetMyAlbumListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Takes no argument and copies the user id from UserSettings at the time of the call; if it is
     * never called, userId stays null.
     */
    public GetMyAlbumListApi setUserId() {
        this.userId = UserSettings.getInstance().getUserId();
        return this;
    }
}
