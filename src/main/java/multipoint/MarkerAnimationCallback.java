/*
 * Selects a project's map marker once a camera animation toward that project ends. onFinish looks
 * up the marker in the fragment's markerMap by project id and passes it to selectMarker. A missing
 * marker or a cancelled animation changes nothing.
 */
package multipoint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.renrifen.uav.entity.MultipointProjectListEntity;

public class MarkerAnimationCallback implements AMap.CancelableCallback {
        public final MultipointHomeFragment fragment;
        public final MultipointProjectListEntity entity;

        public MarkerAnimationCallback(final MultipointHomeFragment fragment, MultipointProjectListEntity entity) {
            this.fragment = fragment;
            this.entity = entity;
        }

        @Override
        public void onFinish() {
            Marker marker = fragment.markerMap.get(entity.getId());
            if (marker == null) {
                return;
            }
            fragment.selectMarker(marker, entity);
        }

        @Override
        public void onCancel() {
        }
    }
