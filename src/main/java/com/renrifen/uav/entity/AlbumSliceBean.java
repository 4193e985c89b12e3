/*
 * Gson data holder for one media item inside an album order, read from the JSON keys in its
 * @SerializedName annotations and exposed through plain getters and setters.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java computes one from the class shape.
 * Adding or removing fields changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class AlbumSliceBean implements Serializable {

    @SerializedName("source_type")
    private int source_type;
    @SerializedName("cover_img")
    private String cover_img;
    /**
     * The length arrives as a String and is returned unparsed.
     */
    @SerializedName("source_length")
    private String source_length;
    @SerializedName("download_address")
    private String download_address;
    @SerializedName("result_address")
    private String result_address;

    public int getSourceType() {
        return source_type;
    }

    public void setSourceType(int source_type) {
        this.source_type = source_type;
    }

    public String getCoverImg() {
        return cover_img;
    }

    public void setCoverImg(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getSourceLength() {
        return source_length;
    }

    public void setSourceLength(String source_length) {
        this.source_length = source_length;
    }

    public String getDownloadAddress() {
        return download_address;
    }

    public void setDownloadAddress(String download_address) {
        this.download_address = download_address;
    }

    public String getResultAddress() {
        return result_address;
    }

    public void setResultAddress(String result_address) {
        this.result_address = result_address;
    }
}
