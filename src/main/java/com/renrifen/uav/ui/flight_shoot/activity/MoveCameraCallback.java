/*
 * Runs when the camera move started by moveToMakerPosition completes. It looks up the project's
 * marker by id in markerMap and selects it. If there is no marker, or the move is cancelled, the
 * current selection stays as it is.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.renrifen.uav.entity.FlightProjectListEntity;

public class MoveCameraCallback implements AMap.CancelableCallback {
    private final FlightHomeActivity activity;
    private final FlightProjectListEntity entity;

    public MoveCameraCallback(FlightHomeActivity activity, FlightProjectListEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onFinish() {
        Marker marker = activity.markerMap.get(entity.getId());
        if (marker == null) {
            return;
        }
        activity.selectMarker(marker, entity);
    }

    @Override
    public void onCancel() {

    }
}
