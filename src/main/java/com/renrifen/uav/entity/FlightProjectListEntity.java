/*
 * Holds one flight project as Gson decodes it from JSON. Every field of the outer class carries
 * @SerializedName, which maps a snake_case key onto a camelCase field. Three nested static classes
 * hold the nested objects: the center point, the adopted scenic spot, and that spot's region. The
 * outer class and all nested classes implement Serializable, so a whole instance graph can be
 * written with Java serialization. The accessors only read and write fields; toString builds a
 * debug string.
 */
package com.renrifen.uav.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * When a key is absent or JSON null, String, List and bean fields stay null and int fields stay 0.
 * A caller therefore cannot tell a missing count from a real zero.
 */
public class FlightProjectListEntity implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("project_name")
    private String projectName;
    @SerializedName("scenic_area_id")
    private String scenicAreaId;
    @SerializedName("scenic_spot_id")
    private String scenicSpotId;
    /**
     * The time and count fields are int. Gson rejects a JSON number with a fraction, such as 1.5,
     * for an int field, so the whole decode fails instead of rounding.
     */
    @SerializedName("project_time")
    private int projectTime;
    @SerializedName("charge_time")
    private int chargeTime;
    /**
     * The price is kept as text, so no decimal digits are lost in decoding. Callers that need a
     * number must parse it themselves and handle null or non-numeric text.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("free_time")
    private int freeTime;
    @SerializedName("shooting_time")
    private int shootingTime;
    @SerializedName("video_num")
    private int videoNum;
    @SerializedName("photo_num")
    private int photoNum;
    /**
     * This is null when the key is missing. Reading getCenterPoint().getLat() without a null check
     * then throws.
     */
    @SerializedName("center_point")
    private CenterPointBean centerPoint;
    @SerializedName("radius")
    private int radius;
    @SerializedName("height")
    private int height;
    @SerializedName("low_degree")
    private int lowDegree;
    @SerializedName("fl_id")
    private String flId;
    @SerializedName("project_content")
    private String projectContent;
    @SerializedName("price_content")
    private String priceContent;
    @SerializedName("status")
    private int status;
    @SerializedName("untrue_sold")
    private int untrueSold;
    @SerializedName("new_user_free")
    private int newUserFree;
    @SerializedName("sold")
    private int sold;
    @SerializedName("sort")
    private int sort;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("adopt_scenic_spot")
    private AdoptScenicSpotBean adoptScenicSpot;
    /**
     * Gson's default List here is an ArrayList, which is Serializable. A list passed to
     * setProjectImage must also be Serializable, or writing this object throws
     * NotSerializableException. The getter hands back the same list, so a caller's edits change
     * this entity.
     */
    @SerializedName("project_image")
    private List<String> projectImage;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getScenicAreaId() {
        return scenicAreaId;
    }

    public void setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
    }

    public String getScenicSpotId() {
        return scenicSpotId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        this.scenicSpotId = scenicSpotId;
    }

    public int getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(int projectTime) {
        this.projectTime = projectTime;
    }

    public int getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(int chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(int shootingTime) {
        this.shootingTime = shootingTime;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public CenterPointBean getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(CenterPointBean centerPoint) {
        this.centerPoint = centerPoint;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLowDegree() {
        return lowDegree;
    }

    public void setLowDegree(int lowDegree) {
        this.lowDegree = lowDegree;
    }

    public String getFlId() {
        return flId;
    }

    public void setFlId(String flId) {
        this.flId = flId;
    }

    public String getProjectContent() {
        return projectContent;
    }

    public void setProjectContent(String projectContent) {
        this.projectContent = projectContent;
    }

    public String getPriceContent() {
        return priceContent;
    }

    public void setPriceContent(String priceContent) {
        this.priceContent = priceContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUntrueSold() {
        return untrueSold;
    }

    public void setUntrueSold(int untrueSold) {
        this.untrueSold = untrueSold;
    }

    public int getNewUserFree() {
        return newUserFree;
    }

    public void setNewUserFree(int newUserFree) {
        this.newUserFree = newUserFree;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public AdoptScenicSpotBean getAdoptScenicSpot() {
        return adoptScenicSpot;
    }

    public void setAdoptScenicSpot(AdoptScenicSpotBean adoptScenicSpot) {
        this.adoptScenicSpot = adoptScenicSpot;
    }

    public List<String> getProjectImage() {
        return projectImage;
    }

    public void setProjectImage(List<String> projectImage) {
        this.projectImage = projectImage;
    }

    /**
     * The longitude is read from the key lon, while both LocationBean classes in the follow
     * entities read lng. A JSON object of one shape therefore leaves the other class's longitude
     * at 0.0. Missing coordinates also stay 0.0, which is a valid position and not a marker of
     * absence.
     */
    public static class CenterPointBean implements Serializable {

        @SerializedName("lat")
        private double lat;
        @SerializedName("lon")
        private double lon;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }

    /**
     * This is a separate type from FollowProjectDetailsEntity.AdoptScenicSpotBean, which has
     * title, location and tel instead. Code that imports either class must pick the right outer
     * class.
     */
    public static class AdoptScenicSpotBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("status")
        private int status;
        @SerializedName("manager_phone")
        private String managerPhone;
        /**
         * This is null when the spot has no region key. Its fields decode as described on
         * RegionBean.
         */
        @SerializedName("region")
        private RegionBean region;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getManagerPhone() {
            return managerPhone;
        }

        public void setManagerPhone(String managerPhone) {
            this.managerPhone = managerPhone;
        }

        public RegionBean getRegion() {
            return region;
        }

        public void setRegion(RegionBean region) {
            this.region = region;
        }
    }

    public static class RegionBean implements Serializable{

        private String address;
        private double lat;
        /**
         * The value comes from the key lot, not lon or lng as in the other coordinate classes.
         */
        private double lot;
        @SerializedName("scenic_spot_str")
        private String scenicSpotStr;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLot() {
            return lot;
        }

        public void setLot(double lot) {
            this.lot = lot;
        }

        public String getScenicSpotStr() {
            return scenicSpotStr;
        }

        public void setScenicSpotStr(String scenicSpotStr) {
            this.scenicSpotStr = scenicSpotStr;
        }
    }

    /**
     * The string is built by plain concatenation, so null fields print as "null". centerPoint and
     * adoptScenicSpot print through Object's default toString, because neither nested class
     * overrides it. They show a class name and hash code, not their values. projectImage is
     * printed after flId, out of declaration order, and newUserFree is not printed.
     */
    @NonNull
    @Override
    public String toString() {
        return "FlightProjectListEntity{" +
                "id='" + id + '\'' +
                ", projectName='" + projectName + '\'' +
                ", scenicAreaId='" + scenicAreaId + '\'' +
                ", scenicSpotId='" + scenicSpotId + '\'' +
                ", projectTime=" + projectTime +
                ", chargeTime=" + chargeTime +
                ", price='" + price + '\'' +
                ", freeTime=" + freeTime +
                ", shootingTime=" + shootingTime +
                ", videoNum=" + videoNum +
                ", photoNum=" + photoNum +
                ", centerPoint=" + centerPoint +
                ", radius=" + radius +
                ", height=" + height +
                ", lowDegree=" + lowDegree +
                ", flId='" + flId + '\'' +
                ", projectImage=" + projectImage +
                ", projectContent='" + projectContent + '\'' +
                ", priceContent='" + priceContent + '\'' +
                ", status=" + status +
                ", untrueSold=" + untrueSold +
                ", sold=" + sold +
                ", sort=" + sort +
                ", createdAt='" + createdAt + '\'' +
                ", adoptScenicSpot=" + adoptScenicSpot +
                '}';
    }
}
