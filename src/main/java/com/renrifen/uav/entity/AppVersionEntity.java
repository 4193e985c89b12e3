/*
 * Gson fills the fields from a version update reply, mapping the snake_case keys through
 * SerializedName; description has no annotation, so its key must match the field name.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新信息
 */
public class AppVersionEntity {

    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    /**
     * 1 = 强制更新
     */
    @SerializedName("is_force_update")
    private int isForceUpdate;
    private String description;
    @SerializedName("apk_url")
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Returns the raw int flag; no boolean is derived here, so callers compare it with 1.
     */
    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
