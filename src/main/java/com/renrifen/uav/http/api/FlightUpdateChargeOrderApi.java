/*
 * Describes a request to /api/yfapp/update-charge-order that carries an order number, a project
 * id, a scenic id and a start and end time, all as strings. Each of the five setters stores its
 * value and returns this, so they can be chained in any order.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class FlightUpdateChargeOrderApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/update-charge-order";
    }

    /**
     * Times are kept exactly as the caller passes them; nothing here checks or converts their
     * format.
     */
    @ParamName("end_time")
    private String endTime;
    @ParamName("order_number")
    private String orderNumber;
    @ParamName("project_id")
    private String projectId;
    @ParamName("scenic_id")
    private String scenicId;
    @ParamName("start_time")
    private String startTime;

    public FlightUpdateChargeOrderApi setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public FlightUpdateChargeOrderApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public FlightUpdateChargeOrderApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public FlightUpdateChargeOrderApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public FlightUpdateChargeOrderApi setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }
}
