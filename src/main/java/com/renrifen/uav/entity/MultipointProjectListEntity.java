/*
 * Describes one project in a project list as Gson reads it, including a location bean and sample
 * beans held as inner classes. The class and both inner classes implement Serializable, so an
 * entry with its location and samples can go through Java serialization; because the inner classes
 * are non-static, serializing one of them alone also writes its enclosing entry. markerId is the
 * one field flagged to be left out of JSON in both directions.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MultipointProjectListEntity implements Serializable {

    @SerializedName("check_position")
    private int checkPosition;
    @SerializedName("countdown")
    private int countdown;
    private String description;
    @SerializedName("guide_imgs")
    private ArrayList<String> guideImgs;
    /**
     * A String id, while GameRecordEntity and OrderListEntity each give their own ids their own
     * types; compare ids only within the same entity type.
     */
    private String id;
    /**
     * An int flag, so a JSON boolean fails to parse here and a missing key reads as 0.
     */
    @SerializedName("is_can_buy")
    private int isCanBuy;
    @SerializedName("location")
    private LocationBean location;
    @Expose(deserialize = false, serialize = false)
    private String markerId;
    private String name;
    @SerializedName("sample_info")
    private ArrayList<SampleInfoBean> sampleInfo;
    @SerializedName("scenic_area_id")
    private String scenicAreaId;
    @SerializedName("scenic_spot_id")
    private String scenicSpotId;
    @SerializedName("scenic_spot_status")
    private int scenicSpotStatus;
    /**
     * Kept as a String even though it is named as a flag, so comparisons against it are text
     * comparisons.
     */
    @SerializedName("shoot_num_flag")
    private String shootNumFlag;
    private int sold;
    @SerializedName("tel")
    private String tel;
    /**
     * 项目类型, compared with ProjectType and sent back as project_type.
     */
    @SerializedName("type")
    private int type;

    public int getCheckPosition() {
        return checkPosition;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getGuideImgs() {
        return guideImgs;
    }

    public String getId() {
        return id;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    /**
     * Null when the response has no location key.
     */
    public LocationBean getLocation() {
        return location;
    }

    public String getMarkerId() {
        return markerId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SampleInfoBean> getSampleInfo() {
        return sampleInfo;
    }

    public String getScenicAreaId() {
        return scenicAreaId;
    }

    public String getScenicSpotId() {
        return scenicSpotId;
    }

    public int getScenicSpotStatus() {
        return scenicSpotStatus;
    }

    public String getShootNumFlag() {
        return shootNumFlag;
    }

    public int getSold() {
        return sold;
    }

    public int getType() {
        return type;
    }

    public String getTel() {
        return tel;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuideImgs(ArrayList<String> guideImgs) {
        this.guideImgs = guideImgs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSampleInfo(ArrayList<SampleInfoBean> sampleInfo) {
        this.sampleInfo = sampleInfo;
    }

    public void setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        this.scenicSpotId = scenicSpotId;
    }

    public void setScenicSpotStatus(int scenicSpotStatus) {
        this.scenicSpotStatus = scenicSpotStatus;
    }

    public void setShootNumFlag(String shootNumFlag) {
        this.shootNumFlag = shootNumFlag;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Latitude is read from lat and longitude from the key lot, the same keys
     * OrderDetailsEntity.ScenicSpotRegionBean uses; both default to 0.0 when absent, so a missing
     * location reads as the point 0,0.
     */
    public final class LocationBean implements Serializable {

        @SerializedName("address")
        private String address;
        @SerializedName("lat")
        private double latitude;
        @SerializedName("lot")
        private double longitude;

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Implements Serializable so that the ArrayList of these inside an entry can be serialized
     * with it; a non-serializable element would make writing the whole entry fail.
     */
    public final class SampleInfoBean implements Serializable{

        @SerializedName("cover_img")
        private String coverImg;
        @SerializedName("sample_piece_file")
        private String samplePieceFile;
        @SerializedName("sample_piece_type")
        private int samplePieceType;

        public String getCoverImg() {
            return coverImg;
        }

        public String getSamplePieceFile() {
            return samplePieceFile;
        }

        public int getSamplePieceType() {
            return samplePieceType;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public void setSamplePieceFile(String samplePieceFile) {
            this.samplePieceFile = samplePieceFile;
        }

        public void setSamplePieceType(int samplePieceType) {
            this.samplePieceType = samplePieceType;
        }
    }
}
