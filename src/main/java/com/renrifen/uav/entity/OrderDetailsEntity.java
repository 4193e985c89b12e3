/*
 * Holds one order's details as Gson reads them, with public fields read and written directly
 * rather than through accessors. Money values arrive as strings, counts, minutes and statuses as
 * ints, and the project image as a raw JsonElement. Three static nested classes carry the scenic
 * spot region and the image and video air-point lists; being static, they can be created without
 * an enclosing order.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsEntity {

    @SerializedName("created_at")
    public String createdAt; // 创建时间
    @SerializedName("discount_amount")
    public String discountAmount; // 折扣金额
    /**
     * effectiveMin and effectiveTime come from separate keys; nothing here combines them into an
     * end time.
     */
    @SerializedName("effective_min")
    public int effectiveMin; // 生效时间持续X分钟
    @SerializedName("effective_time")
    public String effectiveTime; // 生效时间
    /**
     * An int flag; the limited-discount fields beside it are filled independently, and nothing
     * here ties their values to this flag.
     */
    @SerializedName("in_discount")
    public int inDiscount; // 是否处于限时折扣
    @SerializedName("limited_discount")
    public String limitedDiscount; // 限时折扣
    @SerializedName("limited_minute")
    public int limitedMinute; // 限时折扣时间
    @SerializedName("limited_price")
    public String limitedPrice; // 限时折扣价格
    @SerializedName("number")
    public int number; // 拍摄数量
    @SerializedName("order_amount")
    public String orderAmount; // 订单金额
    @SerializedName("order_label")
    public List<String> orderLabel; // 订单标签
    @SerializedName("order_number")
    public String orderNumber; // 订单号
    @SerializedName("order_status")
    public int orderStatus; // 订单状态
    @SerializedName("order_status_display")
    public String orderStatusDisplay; // 订单状态显示文本
    @SerializedName("origin_order_amount")
    public String originOrderAmount; // 原订单金额
    @SerializedName("phone")
    public String phone; // 预留手机号
    @SerializedName("price")
    public String price; // 商品价格
    @SerializedName("price_content")
    public String priceContent; // 项目价格内容
    @SerializedName("project_air_point_content")
    public ProjectAirPointContentBean projectAirPointContent; // 机位内容
    @SerializedName("project_content")
    public String projectContent; // 商品简介
    @SerializedName("project_id")
    public String projectId; // 项目id
    /**
     * Typed as JsonElement so any JSON value, whether string, array, object or null, parses; a
     * reader has to check its kind, for example with isJsonArray or isJsonPrimitive, before taking
     * images from it.
     */
    @SerializedName("project_img")
    public JsonElement projectImg; // 商品图片
    @SerializedName("project_name")
    public String projectName; // 项目名称
    @SerializedName("project_operate_time")
    public String projectOperateTime; // 项目营业时间
    @SerializedName("project_type")
    public int projectType; // 项目类型
    @SerializedName("scenic_area_id")
    public String scenicAreaId; // 景区id
    @SerializedName("scenic_spot_manager_phone")
    public String scenicSpotManagerPhone; // 推广商电话
    @SerializedName("scenic_spot_name")
    public String scenicSpotName; // 推广商名称
    @SerializedName("scenic_spot_region")
    public ScenicSpotRegionBean scenicSpotRegion; // 推广商区域
    @SerializedName("use_rule_message")
    public String useRuleMessage; // 使用规则说明


    public static class ScenicSpotRegionBean {

        @SerializedName("address")
        public String address; // 地址
        /**
         * Latitude comes from lat and longitude from lot; both stay 0.0 when the keys are missing.
         */
        @SerializedName("lat")
        public double lat; // 纬度
        @SerializedName("lot")
        public double lot; // 经度
        @SerializedName("scenic_spot_str")
        public String scenicSpotStr; // 景区区域

    }

    public static class ProjectAirPointContentBean {

        /**
         * Either list is null when its key is absent, so image and video content are checked
         * separately.
         */
        @SerializedName("image")
        public List<ProjectAirPointContentTypeBean> imageContent; // 图片内容
        @SerializedName("video")
        public List<ProjectAirPointContentTypeBean> videoContent; // 视频内容

    }

    public static class ProjectAirPointContentTypeBean {

        /**
         * An int here, so a fractional duration such as 1.5 fails to parse, unlike the String
         * duration in MultipointProjectDetailsEntity.VideoContentBean.
         */
        @SerializedName("air_point_duration")
        public int airPointDuration; // 机位时长
        @SerializedName("air_point_name")
        public String airPointName; // 机位名称

    }
}
