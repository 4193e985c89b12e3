/*
 * Selects a project's marker once a camera pan to that project ends, looking the marker up by
 * project id in the fragment's markers.
 */
package flight.home;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.renrifen.uav.entity.FlightProjectListEntity;

public class SelectMarkerCallback implements AMap.CancelableCallback {

    private final FlightHomeFragment fragment;
    private final FlightProjectListEntity entity;

    public SelectMarkerCallback(FlightHomeFragment fragment, FlightProjectListEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }


    /**
     * A cancelled pan leaves the selection unchanged.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        final Marker marker = fragment.markers.get(entity.getId());
        // When no marker exists for the id, nothing is selected.
        if (marker == null) {
            return;
        }
        fragment.selectMarker(marker, entity);
    }
}
