/*
 * Bottom-anchored, cancelable sheet that offers three map apps for going to a stored location. The
 * constructor checks each app by package name and marks missing ones in their labels. setLocation
 * must be called before a map entry is tapped, since onClick reads the address and coordinates
 * from it. Every tap, cancel included, then dismisses the dialog.
 */
package ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;

import base.BaseDialog;

import app.common.GeoUtils;

public class MapSelectDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public final TextView baiduView;
        public final TextView gaodeView;
        public final TextView tencentView;
        public final TextView cancelView;


        public MultipointProjectListEntity.LocationBean location;

        public Builder(Activity activity) {
            super(activity);

            setContentView(R.layout.multipoint_dialog_mapselect);
            setGravity(Gravity.BOTTOM);
            setCancelable(true);

            baiduView = findViewById(R.id.dialog_tv_map_baidu);
            gaodeView = findViewById(R.id.dialog_tv_map_gaode);
            tencentView = findViewById(R.id.dialog_tv_map_tencent);
            cancelView = findViewById(R.id.dialog_tv_cancel);

            // 检查地图是否安装
            if (!GeoUtils.isAppInstalled(getContext(), "com.tencent.map")) {
                tencentView.setText("腾讯地图（未安装）");
            }
            if (!GeoUtils.isAppInstalled(getContext(), "com.autonavi.minimap")) {
                gaodeView.setText("高德地图（未安装）");
            }
            if (!GeoUtils.isAppInstalled(getContext(), "com.baidu.BaiduMap")) {
                baiduView.setText("百度地图（未安装）");
            }

            setOnClickListener(this, baiduView, gaodeView, tencentView, cancelView);
        }

        public Builder setLocation(MultipointProjectListEntity.LocationBean location) {
            this.location = location;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == baiduView) {
                // Coordinates are passed longitude first, then latitude, after the address.
                GeoUtils.openBaiduMap(getContext(), location.getAddress(), location.getLongitude(), location.getLatitude());
            } else if (v == gaodeView) {
                GeoUtils.openGaodeMap(getContext(), location.getAddress(), location.getLongitude(), location.getLatitude());
            } else if (v == tencentView) {
                GeoUtils.openTencentMap(getContext(), location.getAddress(), location.getLongitude(), location.getLatitude());
            }
            // Runs after every branch, so cancelView, which has no branch of its own, just closes
            // the dialog.
            dismiss();
        }
    }
}
