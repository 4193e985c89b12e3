/*
 * Models the detail response for one project as Gson reads it: top-level text fields plus a scenic
 * spot bean and lists of sample, shooting-feature and video content beans, all declared as inner
 * classes of this type. The lists are typed as ArrayList, so Gson fills them with ArrayList
 * instances, and any absent key leaves its field null. MultipointProjectDetailsListEntity reuses
 * AdoptScenicSpotBean and VideoContentBean, so changing their fields also changes what that class
 * carries.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MultipointProjectDetailsEntity {

    @SerializedName("adopt_scenic_spot")
    private AdoptScenicSpotBean adoptScenicSpot;
    private String description;
    @SerializedName("guide_imgs")
    private ArrayList<String> guideImgs;
    private String name;
    /**
     * Kept as text, so the price stays in whatever form the server sent, decimals included.
     */
    private String price;
    /**
     * A String here, whereas GameRecordEntity reads the same project_id key as an int.
     */
    @SerializedName("project_id")
    private String projectId;
    @SerializedName("sample_info")
    private ArrayList<SampleInfoBean> sampleInfo;
    /**
     * The field name differs from the key shooting_features; the annotation keeps the binding.
     */
    @SerializedName("shooting_features")
    private ArrayList<ShootingFeaturesBean> shootingFeaturesList;
    @SerializedName("video_content")
    private ArrayList<VideoContentBean> videoContentList;

    public AdoptScenicSpotBean getAdoptScenicSpot() {
        return adoptScenicSpot;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held list itself, not a copy; list getters in this class share that behaviour.
     */
    public ArrayList<String> getGuideImgs() {
        return guideImgs;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectId() {
        return projectId;
    }

    public ArrayList<SampleInfoBean> getSampleInfo() {
        return sampleInfo;
    }

    public ArrayList<ShootingFeaturesBean> getShootingFeaturesList() {
        return shootingFeaturesList;
    }

    public ArrayList<VideoContentBean> getVideoContentList() {
        return videoContentList;
    }

    public void setAdoptScenicSpot(AdoptScenicSpotBean adoptScenicSpot) {
        this.adoptScenicSpot = adoptScenicSpot;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuideImgs(ArrayList<String> guideImgs) {
        this.guideImgs = guideImgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSampleInfo(ArrayList<SampleInfoBean> sampleInfo) {
        this.sampleInfo = sampleInfo;
    }

    public void setShootingFeaturesList(ArrayList<ShootingFeaturesBean> shootingFeaturesList) {
        this.shootingFeaturesList = shootingFeaturesList;
    }

    public void setVideoContentList(ArrayList<VideoContentBean> videoContentList) {
        this.videoContentList = videoContentList;
    }

    /**
     * A non-static inner class, so in Java each instance belongs to an enclosing
     * MultipointProjectDetailsEntity and code outside must create one as outer.new
     * AdoptScenicSpotBean().
     */
    public final class AdoptScenicSpotBean {

        @SerializedName("location")
        private String location;
        @SerializedName("tel")
        private String tel;
        @SerializedName("title")
        private String title;

        public String getLocation() {
            return location;
        }

        public String getTel() {
            return tel;
        }

        public String getTitle() {
            return title;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Shares the sample_piece_file key with MultipointProjectListEntity.SampleInfoBean but reads
     * the cover from sample_piece_cover and the type from type, so the two beans can't parse each
     * other's JSON.
     */
    public final class SampleInfoBean {

        @SerializedName("sample_piece_cover")
        private String coverImg;
        @SerializedName("sample_piece_file")
        private String samplePieceFile;
        @SerializedName("type")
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

    /**
     * Has fields but no getters or setters, so style and styleDetail are reachable only by
     * reflection, as Gson does, or by code inside this file.
     */
    public final class ShootingFeaturesBean {

        @SerializedName("style")
        private String style;
        @SerializedName("style_detail")
        private String styleDetail;
    }

    public final class VideoContentBean {

        /**
         * The duration arrives as a String here, whereas OrderDetailsEntity reads
         * air_point_duration as an int.
         */
        @SerializedName("air_point_duration")
        private String airPointDuratin;
        @SerializedName("air_point_id")
        private String airPointId;
        @SerializedName("air_point_name")
        private String airPointName;
        @SerializedName("point_type")
        private int pointType;

        public String getAirPointDuratin() {
            return airPointDuratin;
        }

        public String getAirPointId() {
            return airPointId;
        }

        public String getAirPointName() {
            return airPointName;
        }

        public int getPointType() {
            return pointType;
        }

        public void setAirPointDuratin(String airPointDuratin) {
            this.airPointDuratin = airPointDuratin;
        }

        public void setAirPointId(String airPointId) {
            this.airPointId = airPointId;
        }

        public void setAirPointName(String airPointName) {
            this.airPointName = airPointName;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }
    }
}
