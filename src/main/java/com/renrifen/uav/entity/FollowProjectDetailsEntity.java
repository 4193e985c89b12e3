/*
 * Holds the detail view of a follow project as Gson decodes it from JSON. Each top-level field
 * maps a snake_case key through @SerializedName. Nested static classes hold the location, the
 * scenic-spot contact, the per-point image and video lists, the buy-guide entries, the shooting
 * features and the sample pieces. Neither this class nor any nested class implements Serializable,
 * so instances are meant for Gson and direct use, not for Java serialization. The accessors only
 * store and return fields.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A missing key leaves String, List and bean fields null and int fields 0. Every nested list must
 * therefore be null-checked before it is iterated.
 */
public class FollowProjectDetailsEntity {

    @SerializedName("name")
    private String name;
    /**
     * discount, price and originalPrice are kept as text. No arithmetic is done here, and a caller
     * comparing them must parse each one and handle null.
     */
    @SerializedName("discount")
    private String discount;
    @SerializedName("price")
    private String price;
    @SerializedName("original_price")
    private String originalPrice;
    @SerializedName("scenic_area_id")
    private String scenicAreaId;
    /**
     * This decodes through the nested LocationBean, which reads lng and lat. It is a different
     * class from FollowProjectListEntity.LocationBean, even though the JSON keys match.
     */
    @SerializedName("location")
    private LocationBean location;
    @SerializedName("description")
    private String description;
    @SerializedName("sold")
    private int sold;
    /**
     * This is an int flag. Gson does not turn a JSON true or false into an int, so a boolean under
     * this key makes the decode fail.
     */
    @SerializedName("is_can_buy")
    private int isCanBuy;
    @SerializedName("status")
    private int status;
    /**
     * This is the nested AdoptScenicSpotBean of this class, not the one in
     * FlightProjectListEntity, so it exposes title, location and tel.
     */
    @SerializedName("adopt_scenic_spot")
    private AdoptScenicSpotBean adoptScenicSpot;
    @SerializedName("project_id")
    private String projectId;
    /**
     * This single object wraps two lists that share one element type, described on
     * ProjectAirPointContentBean.
     */
    @SerializedName("project_air_point_content")
    private ProjectAirPointContentBean projectAirPointContent;
    /**
     * Gson fills these with its own list instances, and the getters return those same lists.
     * Changes a caller makes through the getter show up in this entity.
     */
    @SerializedName("notice")
    private List<String> notice;
    @SerializedName("label")
    private List<String> label;
    @SerializedName("buy_guide")
    private List<BuyGuideBean> buyGuide;
    @SerializedName("shooting_features")
    private List<ShootingFeaturesBean> shootingFeatures;
    @SerializedName("sample_info")
    private List<SampleInfoBean> sampleInfo;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getScenicAreaId() {
        return scenicAreaId;
    }

    public void setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdoptScenicSpotBean getAdoptScenicSpot() {
        return adoptScenicSpot;
    }

    public void setAdoptScenicSpot(AdoptScenicSpotBean adoptScenicSpot) {
        this.adoptScenicSpot = adoptScenicSpot;
    }

    public ProjectAirPointContentBean getProjectAirPointContent() {
        return projectAirPointContent;
    }

    public void setProjectAirPointContent(ProjectAirPointContentBean projectAirPointContent) {
        this.projectAirPointContent = projectAirPointContent;
    }

    public List<String> getNotice() {
        return notice;
    }

    public void setNotice(List<String> notice) {
        this.notice = notice;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public List<BuyGuideBean> getBuyGuide() {
        return buyGuide;
    }

    public void setBuyGuide(List<BuyGuideBean> buyGuide) {
        this.buyGuide = buyGuide;
    }

    public List<ShootingFeaturesBean> getShootingFeatures() {
        return shootingFeatures;
    }

    public void setShootingFeatures(List<ShootingFeaturesBean> shootingFeatures) {
        this.shootingFeatures = shootingFeatures;
    }

    public List<SampleInfoBean> getSampleInfo() {
        return sampleInfo;
    }

    public void setSampleInfo(List<SampleInfoBean> sampleInfo) {
        this.sampleInfo = sampleInfo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Missing coordinates stay 0.0. A caller cannot tell them from a real position at 0,0 without
     * checking the JSON.
     */
    public static class LocationBean {

        @SerializedName("lng")
        private double lng;
        @SerializedName("lat")
        private double lat;
        @SerializedName("address")
        private String address;

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Here location is a String. The outer class's location field, by contrast, is a LocationBean
     * object.
     */
    public static class AdoptScenicSpotBean {

        @SerializedName("title")
        private String title;
        @SerializedName("location")
        private String location;
        @SerializedName("tel")
        private String tel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    /**
     * image and video both hold ProjectAirPointContentTypeBean, so one list adapter can render
     * either list. Either list is null when its key is absent.
     */
    public static class ProjectAirPointContentBean {
        @SerializedName("image")
        private List<ProjectAirPointContentTypeBean> image;
        @SerializedName("video")
        private List<ProjectAirPointContentTypeBean> video;

        public List<ProjectAirPointContentTypeBean> getImage() {
            return image;
        }

        public void setImage(List<ProjectAirPointContentTypeBean> image) {
            this.image = image;
        }

        public List<ProjectAirPointContentTypeBean> getVideo() {
            return video;
        }

        public void setVideo(List<ProjectAirPointContentTypeBean> video) {
            this.video = video;
        }
    }

    /**
     * A fractional airPointDuration in the JSON makes Gson's decode fail, because the field is an
     * int.
     */
    public static class ProjectAirPointContentTypeBean {

        @SerializedName("air_point_name")
        private String airPointName;
        @SerializedName("air_point_duration")
        private int airPointDuration;

        public String getAirPointName() {
            return airPointName;
        }

        public void setAirPointName(String airPointName) {
            this.airPointName = airPointName;
        }

        public int getAirPointDuration() {
            return airPointDuration;
        }

        public void setAirPointDuration(int airPointDuration) {
            this.airPointDuration = airPointDuration;
        }
    }

    /**
     * The id is an int, while the other ids in these entities are Strings. Gson still accepts a
     * quoted number such as "12" here, but non-numeric text fails the decode.
     */
    public static class BuyGuideBean {

        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Each entry pairs a style with its detail text. Either may be null if its key is absent.
     */
    public static class ShootingFeaturesBean {

        @SerializedName("style")
        private String style;
        @SerializedName("style_detail")
        private String styleDetail;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getStyleDetail() {
            return styleDetail;
        }

        public void setStyleDetail(String styleDetail) {
            this.styleDetail = styleDetail;
        }
    }

    /**
     * This has the same keys and fields as FollowProjectListEntity.SampleInfoBean, but it is a
     * distinct, non-Serializable type. Moving data between the two needs a field-by-field copy.
     */
    public static class SampleInfoBean {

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
}
