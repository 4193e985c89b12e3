/*
 * Gson data holder for one doll entry and its details, filled from the JSON keys in its
 * @SerializedName annotations. Most accessors just read and write fields, but two getters
 * normalize on read and store the result back: getImg never returns null, and getDefaultScenicId
 * turns a missing or "0" value into an empty string. lat, longX, heights and radius are Strings,
 * while id, fl_id, scenic_spot_id, price, sold and status are ints that default to 0 when absent.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DollHomePageEntity {

    @SerializedName("id")
    private int id;
    /**
     * countdown is a plain int copied from the JSON, and nothing in this class decrements it.
     */
    @SerializedName("countdown")
    private int countdown;
    @SerializedName("fl_id")
    private int fl_id;
    @SerializedName("status")
    private int status;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("play_url")
    private String play_url;
    /**
     * Unlike AlbumListEntity's price, this one is an int, so Gson rejects a fractional JSON value
     * such as 9.5 here.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("sold")
    private int sold;
    /**
     * Height limits and radius are stored as Strings with no unit or range check.
     */
    @SerializedName("min_height")
    private String min_height;
    @SerializedName("max_height")
    private String max_height;
    @SerializedName("radius")
    private String radius;
    /**
     * lat and longX are Strings, so callers must parse them before doing any arithmetic; a null
     * value stays null.
     */
    @SerializedName("lat")
    private String lat;
    /**
     * Mapped from the JSON key "long", which cannot be used as a Java field name because long is a
     * keyword.
     */
    @SerializedName("long")
    private String longX;
    @SerializedName("creator")
    private String creator;
    @SerializedName("manager")
    private String manager;
    @SerializedName("manager_phone")
    private String manager_phone;
    @SerializedName("default_scenic_id")
    private String default_scenic_id;
    @SerializedName("default_scenic_name")
    private String default_scenic_name;
    @SerializedName("pause_reason")
    private String pause_reason;
    @SerializedName("pause_time")
    private String pause_time;
    @SerializedName("scenic_spot_id")
    private int scenic_spot_id;
    //娃娃详情里边的图片数组
    @SerializedName("img")
    private List<String> img;

    /**
     * Replaces a null list with a new ArrayList stored in the field, whether the null came from a
     * missing or null "img" key or from setImg(null). Every later call returns that same list, so
     * additions to it persist.
     */
    public List<String> getImg() {
        if (img == null) {
            img = new ArrayList<>();
        }
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getPauseReason() {
        return pause_reason;
    }

    public void setPauseReason(String pause_reason) {
        this.pause_reason = pause_reason;
    }

    public String getPauseTime() {
        return pause_time;
    }

    public void setPauseTime(String pause_time) {
        this.pause_time = pause_time;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManagerPhone() {
        return manager_phone;
    }

    public void setManagerPhone(String manager_phone) {
        this.manager_phone = manager_phone;
    }

    public String getDefaultScenicId() {
        // Only null or exactly "0" becomes "", and the change is written back to the field. Values
        // such as "00" or " 0" pass through unchanged, so getDefaultScenicId().isEmpty() is the
        // check for an unset id.
        if (default_scenic_id == null || default_scenic_id.equals("0")) {
            default_scenic_id = "";
        }
        return default_scenic_id;
    }

    public void setDefaultScenicId(String default_scenic_id) {
        this.default_scenic_id = default_scenic_id;
    }

    public String getDefaultScenicName() {
        return default_scenic_name;
    }

    public void setDefaultScenicName(String default_scenic_name) {
        this.default_scenic_name = default_scenic_name;
    }

    public int getScenicSpotId() {
        return scenic_spot_id;
    }

    public void setScenicSpotId(int scenic_spot_id) {
        this.scenic_spot_id = scenic_spot_id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongX() {
        return longX;
    }

    public void setLongX(String longX) {
        this.longX = longX;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getFlId() {
        return fl_id;
    }

    public void setFlId(int fl_id) {
        this.fl_id = fl_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlayUrl() {
        return play_url;
    }

    public void setPlayUrl(String play_url) {
        this.play_url = play_url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getMinHeight() {
        return min_height;
    }

    public void setMinHeight(String min_height) {
        this.min_height = min_height;
    }

    public String getMaxHeight() {
        return max_height;
    }

    public void setMaxHeight(String max_height) {
        this.max_height = max_height;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
