/*
 * Holds one follow project as Gson decodes it from a list response. All but one field map a
 * snake_case key through @SerializedName, and manager is matched by its own name. The sample
 * pieces and location are decoded into the nested classes SampleInfoBean and LocationBean. The
 * outer class and both nested classes implement Serializable, so an instance can be written whole
 * with Java serialization. The accessors only store and return fields.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A missing key leaves String, List, Object and bean fields null and int fields 0.
 */
public class FollowProjectListEntity implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * type, status, checkPosition, isCanBuy and shootProcessType are stored as raw ints. Nothing
     * here checks their range.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("img")
    private String img;
    @SerializedName("original_price")
    private String originalPrice;
    @SerializedName("price")
    private String price;
    @SerializedName("shoot_process_type")
    private int shootProcessType;
    @SerializedName("discount")
    private String discount;
    @SerializedName("shoot_num_flag")
    private String shootNumFlag;
    /**
     * holidayPrice and dailyPrice are ints, while price and originalPrice are Strings. A
     * fractional JSON value such as 9.9 for either int field makes Gson's decode fail.
     */
    @SerializedName("holiday_price")
    private int holidayPrice;
    @SerializedName("daily_price")
    private int dailyPrice;
    @SerializedName("is_can_buy")
    private int isCanBuy;
    @SerializedName("check_position")
    private int checkPosition;
    /**
     * sampleIds and buyGuideIds are kept as single Strings. Nothing in this class splits them into
     * separate ids.
     */
    @SerializedName("sample_ids")
    private String sampleIds;
    @SerializedName("scenic_spot_id")
    private String scenicSpotId;
    /**
     * The start and end times are kept as the raw strings from the JSON and are never parsed here.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("status")
    private int status;
    @SerializedName("sort")
    private int sort;
    @SerializedName("sold")
    private int sold;
    @SerializedName("countdown")
    private int countdown;
    @SerializedName("manager_phone")
    private String managerPhone;
    @SerializedName("label")
    private List<String> label;
    @SerializedName("pause_reason")
    private String pauseReason;
    /**
     * Because the type is Object, Gson picks the Java type from the JSON token. It gives null, a
     * String, a Double for any number, a Boolean, a List or a Map. Callers must check with
     * instanceof before casting. A value stored through setPauseTime must be Serializable, or
     * writing the entity throws NotSerializableException.
     */
    @SerializedName("pause_time")
    private Object pauseTime;
    @SerializedName("sample_info")
    private List<SampleInfoBean> sampleInfo;
    /**
     * This is null when location is absent. Its keys lat and lng are renamed on LocationBean.
     */
    @SerializedName("location")
    private LocationBean location;
    @SerializedName("buy_guide_ids")
    private String buyGuideIds;
    /**
     * limitedDiscount is text, while limitedMinute is an int and shares the same fraction rule as
     * the other int fields.
     */
    @SerializedName("limited_discount")
    private String limitedDiscount;
    @SerializedName("limited_minute")
    private int limitedMinute;


    private String manager;
    @SerializedName("description")
    private String description;
    @SerializedName("scenic_area_id")
    private String scenicAreaId;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getShootProcessType() {
        return shootProcessType;
    }

    public void setShootProcessType(int shootProcessType) {
        this.shootProcessType = shootProcessType;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getShootNumFlag() {
        return shootNumFlag;
    }

    public void setShootNumFlag(String shootNumFlag) {
        this.shootNumFlag = shootNumFlag;
    }

    public int getHolidayPrice() {
        return holidayPrice;
    }

    public void setHolidayPrice(int holidayPrice) {
        this.holidayPrice = holidayPrice;
    }

    public int getDailyPrice() {
        return dailyPrice;
    }

    public void setDailyPrice(int dailyPrice) {
        this.dailyPrice = dailyPrice;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public String getSampleIds() {
        return sampleIds;
    }

    public void setSampleIds(String sampleIds) {
        this.sampleIds = sampleIds;
    }

    public String getScenicSpotId() {
        return scenicSpotId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        this.scenicSpotId = scenicSpotId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public Object getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(Object pauseTime) {
        this.pauseTime = pauseTime;
    }

    public List<SampleInfoBean> getSampleInfo() {
        return sampleInfo;
    }

    public void setSampleInfo(List<SampleInfoBean> sampleInfo) {
        this.sampleInfo = sampleInfo;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public String getBuyGuideIds() {
        return buyGuideIds;
    }

    public void setBuyGuideIds(String buyGuideIds) {
        this.buyGuideIds = buyGuideIds;
    }

    public String getLimitedDiscount() {
        return limitedDiscount;
    }

    public void setLimitedDiscount(String limitedDiscount) {
        this.limitedDiscount = limitedDiscount;
    }

    public int getLimitedMinute() {
        return limitedMinute;
    }

    public void setLimitedMinute(int limitedMinute) {
        this.limitedMinute = limitedMinute;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScenicAreaId() {
        return scenicAreaId;
    }

    public void setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
    }

    /**
     * This implements Serializable so that the sampleInfo list can be written along with the
     * entity. The list itself must also be Serializable, as Gson's default ArrayList is.
     */
    public static class SampleInfoBean implements Serializable {

        @SerializedName("type")
        private int type;
        @SerializedName("sample_piece_cover")
        private String samplePieceCover;
        @SerializedName("sample_piece_file")
        private String samplePieceFile;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSamplePieceCover() {
            return samplePieceCover;
        }

        public void setSamplePieceCover(String samplePieceCover) {
            this.samplePieceCover = samplePieceCover;
        }

        public String getSamplePieceFile() {
            return samplePieceFile;
        }

        public void setSamplePieceFile(String samplePieceFile) {
            this.samplePieceFile = samplePieceFile;
        }
    }

    public static class LocationBean implements Serializable {

        @SerializedName("lat")
        private double latitude;
        @SerializedName("lng")
        private double longitude;
        @SerializedName("address")
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
