/*
 * Shows one flight-shoot project: its price, name, description, address, billing text and an image
 * banner. It also offers calling the drone, dialing the scenic spot manager, and sharing a link.
 * The project arrives either as a serialized entity in the launch intent, which is shown at once,
 * or only as an id. With only an id, `loadProjectDetails` fetches the project and calls
 * `showDetails` once the request ends, whatever its outcome. `showDetails` either fills the views
 * or, when no project is available, switches to an error state. Each click action checks for a
 * project before acting.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.entity.FlightProjectListEntity.AdoptScenicSpotBean;
import com.renrifen.uav.http.api.FlightProjectDetailsApi;
import com.renrifen.uav.http.model.HttpData;

import java.util.List;

import okhttp3.Call;

import base.BaseActivity;
import callback.HttpCallback;
import app.flight.FlightShootHelper;
import com.bumptech.glide.Glide;
import constant.OrderType;
import request.PostRequest;
import app.common.UserSettings;
import app.common.WeChatShareHelper;

public class FlightProjectDetailsActivity extends BaseActivity {

    public static final String KEY_PROJECT_ID = "key_project_id";
    public static final String KEY_PROJECT_ENTITY = "key_project_entity";

    /**
     * Used only to fetch details when no entity was passed in.
     */
    public String projectId;

    /**
     * Set from the launch extras or from the detail response; while it is null the error state is
     * shown and every click action stops with a toast.
     */
    public FlightProjectListEntity project;

    public BGABanner banner;
    public TextView priceView;
    public TextView nameView;
    public TextView introView;
    public TextView addressView;
    public TextView billingView;
    public TextView introductionView;
    public ShapeButton callButton;
    public AppCompatImageView errorView;

    @Override
    public int getLayoutId() {
        return R.layout.flight_shoot_activity_project_details;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initView() {
        projectId = getString(KEY_PROJECT_ID);
        // A null entity makes `initData` fetch the project by `projectId`.
        project = (FlightProjectListEntity) getSerializable(KEY_PROJECT_ENTITY);
        banner = findViewById(R.id.project_details_banner);
        priceView = findViewById(R.id.tv_project_price);
        nameView = findViewById(R.id.tv_project_name);
        introView = findViewById(R.id.tv_project_intro);
        addressView = findViewById(R.id.tv_address);
        billingView = findViewById(R.id.tv_billing_standard);
        introductionView = findViewById(R.id.tv_project_introduction);
        callButton = findViewById(R.id.btn_call_drone);
        errorView = findViewById(R.id.iv_error);

        setOnClickListener(R.id.btn_call_drone, R.id.ll_call,R.id.iv_share);

        // Each banner item is an image URL string bound to an `ImageView` by `loadBannerImage`.
        banner.setAdapter((BGABanner.Adapter<ImageView, String>)this::loadBannerImage);

    }



    @Override
    public void initData() {

        if (this.project == null) {
            loadProjectDetails();
        } else {
            // 直接显示产品详情
            showDetails();
        }
    }

    private void loadBannerImage(BGABanner banner, ImageView modelView, String model, int position) {

        // Glide crops the image to fill the view, shows a loading image meanwhile and a failure
        // image on error, and skips the fade animation.
        Glide.with(this).load(model)
                .centerCrop()
                .placeholder(R.mipmap.main_common_img_loading_big)
                .error(R.mipmap.main_common_img_load_failed_big)
                .dontAnimate()
                .into(modelView);
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_call_drone) {
            if (project == null) {
                toast("获取详情失败");
                return;
            }
            FlightShootHelper.callUav(project, this);
        } else if (view.getId() == R.id.ll_call) {
            if (project == null) {
                toast("获取详情失败");
                return;
            }
            AdoptScenicSpotBean spotBean = project.getAdoptScenicSpot();
            // A missing scenic spot or an empty manager phone stops here, so the dialer is never
            // opened with a blank number.
            if (spotBean == null || TextUtils.isEmpty(spotBean.getManagerPhone())) {
                toast("获取联系电话失败");
                return;
            }
            // 打开拨号界面
            Intent phoneIntent = new Intent();
            // `ACTION_DIAL` opens the dialer with the number filled in and leaves placing the call
            // to the user.
            phoneIntent.setAction(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse("tel:" + spotBean.getManagerPhone()));
            startActivity(phoneIntent);
        } else if (view.getId() == R.id.iv_share) {
            if (project == null) {
                toast("获取详情失败");
                return;
            }

            // Shares using the flight order type together with the project's id and name.
            WeChatShareHelper.shareProjectLink(this, OrderType.FLIGHT.getType(),project.getId(),project.getProjectName());
        }
    }

    public final void loadProjectDetails() {

        // 请求详情
        new PostRequest(this)
                .api(new FlightProjectDetailsApi()
                        .setProjectId(projectId)
                        .setUserId(UserSettings.getInstance().getUserId())
                        .setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<FlightProjectListEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<FlightProjectListEntity> result) {
                        // An empty response leaves `project` unchanged; since this request only
                        // runs when it is null, `showDetails` then shows the error state.
                        if (result != null && result.getData() != null) {
                            FlightProjectDetailsActivity.this.project = result.getData();
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Placed in `onEnd` so the views are updated after both success and
                        // failure.
                        showDetails();
                    }
                });
    }

    public final void showDetails() {

        if (this.project == null) {
            toast("获取详情失败");
            // Error state: the call button is disabled and the error image replaces the banner.
            callButton.setEnabled(false);
            errorView.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            return;
        }

        // The price is prefixed with the currency sign, so a price of "99" shows as "￥99".
        priceView.setText(String.format("￥%s", this.project.getPrice()));
        nameView.setText(this.project.getProjectName());
        introView.setText(this.project.getProjectContent());
        AdoptScenicSpotBean spotBean = this.project.getAdoptScenicSpot();
        if (spotBean != null) {
            FlightProjectListEntity.RegionBean region = spotBean.getRegion();
            // The address is set only when both the scenic spot and its region are present;
            // otherwise the view keeps its layout text.
            if (region != null) {
                addressView.setText(region.getAddress());
            }
        }
        billingView.setText(this.project.getPriceContent());
        // Gets the same project content as `introView`.
        introductionView.setText(this.project.getProjectContent());
        List<String> images = project.getProjectImage();
        // With at least one image the banner is shown without auto-play; with a null or empty list
        // the error image is shown instead.
        if (images != null && images.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            banner.setAutoPlayAble(false);
            banner.setData(images, null);
        } else {
            banner.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public static void launch(BaseActivity activity, String projectId, FlightProjectListEntity projectListEntity) {

        Intent intent = new Intent(activity, FlightProjectDetailsActivity.class);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        // The entity may be null, in which case the details page loads the project by `projectId`.
        intent.putExtra(KEY_PROJECT_ENTITY, projectListEntity);
        activity.startActivity(intent);
    }
}
