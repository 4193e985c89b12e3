/*
 * Holds one scenic spot that Gson maps from JSON, with cover_img and short_name renamed and every
 * other field mapped under its own name. The coordinates and address can also be packed as a JSON
 * string in location. When getAddress, getLat or getLng find their own field unset, they parse
 * that string and fill all three fields at once. getShortName falls back to the full name. A
 * malformed or incomplete location string is silently ignored.
 */
package com.renrifen.uav.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点数据构造体
 */
public class ScenicEntity implements Serializable{
    private String id;
    private String name;
    private String location;
    private String address;
    private double lng;
    private double lat;
    private String region;
    @SerializedName(value = "cover_img")
    private String coverImg;
    /**
     * Distance is never derived here; it stays at 0 unless the JSON or a caller supplies it.
     */
    private double distance; //距离
    @SerializedName(value = "short_name")
    private String shortName;

    /**
     * The address is filled only when it is empty and location has text. For location
     * {"lng":120.1,"lat":30.2,"address":"A"}, the call stores all three values and returns "A". A
     * missing key throws partway through, so the fields set before that key keep their new values.
     */
    public String getAddress() {
        if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(location)) {
            try {
                JSONObject jsonObject = new JSONObject(location);
                setLng(jsonObject.getDouble("lng"));
                setLat(jsonObject.getDouble("lat"));
                setAddress(jsonObject.getString("address"));
            } catch (JSONException e) {
            }
        }
        return address;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public double getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        // A stored latitude of zero or below counts as unset, so for such a value the location
        // string is parsed again on every call.
        if (lat <= 0 && !TextUtils.isEmpty(location)) {
            try {
                JSONObject jsonObject = new JSONObject(location);
                setLng(jsonObject.getDouble("lng"));
                setLat(jsonObject.getDouble("lat"));
                setAddress(jsonObject.getString("address"));
            } catch (JSONException e) {
            }
        }
        return lat;
    }

    public double getLng() {
        // This is the same lazy parse as in getLat, triggered when the longitude is zero or below.
        if (lng <= 0 && !TextUtils.isEmpty(location)) {
            try {
                JSONObject jsonObject = new JSONObject(location);
                setLng(jsonObject.getDouble("lng"));
                setLat(jsonObject.getDouble("lat"));
                setAddress(jsonObject.getString("address"));
            } catch (JSONException e) {
            }
        }
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getShortName() {
        // This returns the full name when shortName is null or empty.
        return TextUtils.isEmpty(shortName) ? name : shortName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
