/*
 * Holds one order in an order list as Gson reads it, exposing every value as a public field with
 * no accessors. It repeats most OrderDetailsEntity keys with the same types, and adds coupon,
 * payment, refund and ownership fields.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonElement;

public class OrderListEntity {

    @SerializedName("coupon_record_id")
    public String couponRecordId; // 优惠券记录id
    @SerializedName("created_at")
    public String createdAt; // 创建时间
    @SerializedName("discount_amount")
    public String discountAmount; // 折扣金额
    @SerializedName("effective_min")
    public int effectiveMin; // 生效时间持续X分钟
    @SerializedName("effective_time")
    public String effectiveTime; // 生效时间
    /**
     * A String order id, while GameRecordEntity reads its id as an int.
     */
    @SerializedName("id")
    public String id; // 订单id
    @SerializedName("in_discount")
    public int inDiscount; // 是否处于限时折扣
    @SerializedName("limited_discount")
    public String limitedDiscount; // 限时折扣
    @SerializedName("limited_minute")
    public int limitedMinute; // 限时折扣时间
    @SerializedName("limited_price")
    public String limitedPrice; // 限时折扣价格
    @SerializedName("nickname")
    public String nickname; // 昵称
    @SerializedName("order_amount")
    public String orderAmount; // 订单金额
    @SerializedName("order_completion_time")
    public String orderCompletionTime; // 完成时间
    @SerializedName("order_number")
    public String orderNumber; // 订单号
    /**
     * The key here is order_origin_amount, while OrderDetailsEntity reads the pre-discount amount
     * from origin_order_amount, so the two fields are not filled from the same key.
     */
    @SerializedName("order_origin_amount")
    public String orderOriginAmount; // 优惠前的订单金额
    @SerializedName("order_status")
    public int orderStatus; // 订单状态
    @SerializedName("order_status_display")
    public String orderStatusDisplay;
    @SerializedName("order_type")
    public int orderType; // 订单类型
    /**
     * Kept apart from orderNumber; both are plain strings, and nothing here links them.
     */
    @SerializedName("pay_order_number")
    public String payOrderNumber;
    @SerializedName("pay_time")
    public String payTime; // 支付时间
    @SerializedName("pay_type")
    public int payType; // 支付方式
    @SerializedName("phone")
    public String phone; // 预留手机号
    @SerializedName("price")
    public String price; // 商品价格
    @SerializedName("project_description")
    public String projectDescription; // 项目描述
    @SerializedName("project_id")
    public String projectId; // 项目id
    /**
     * Raw JsonElement like OrderDetailsEntity.projectImg, so the same kind check applies before
     * reading images.
     */
    @SerializedName("project_img")
    public JsonElement projectImg; // 项目图片
    @SerializedName("project_name")
    public String projectName; // 项目名称
    /**
     * A String here, whereas GameRecordEntity reads refund_amount as an int.
     */
    @SerializedName("refund_amount")
    public String refundAmount; // 退款金额
    @SerializedName("scenic_area_id")
    public String scenicAreaId; // 景区id
    @SerializedName("scenic_spot_name")
    public String scenicSpotName; // 推广商名称
    /**
     * An int flag, so a JSON boolean fails to parse and a missing key reads as 0.
     */
    @SerializedName("self_order")
    public int selfOrder; // 是否是自己的订单

}
