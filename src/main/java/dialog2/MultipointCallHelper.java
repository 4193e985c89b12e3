/*
 * Static helpers that decide, from a project's status and two server checks, whether a user may
 * summon a drone for a multipoint shoot. Depending on the outcome they open the live view, a tips
 * dialog, map navigation or the phone dialer. checkAndCallPlane screens the project locally first,
 * then chains the plane check and the call check, so the second request starts from the first
 * one's end callback. The plane check can write a UAV state into the UAVStatusEntity singleton,
 * and the call check's success path reads it. Here callPlane is reached from the guide dialog's
 * confirm button; showLocationPicker and dialPhone back the other dialog buttons.
 */
package dialog2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import base.BaseActivity;

import com.renrifen.uav.entity.MultipointCallPlaneEntity;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.http.api.MultipointCallCheckApi;
import com.renrifen.uav.http.api.MultipointCallPlaneApi;
import com.renrifen.uav.http.api.MultipointCheckPlaneApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.ui.multipoint_shoot.activity.MultipointLiveActivity;

import app.common.GeoUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;

import ui.dialog.GuideDialog;
import ui.dialog.MapSelectDialog;
import ui.dialog.TipsDialog;

import androidx.annotation.NonNull;

import app.home.DismissListener;
import callback.HttpCallback;

import request.PostRequest;

import app.support.PermissionCallback;

import okhttp3.Call;

import java.util.List;

public class MultipointCallHelper {

    /**
     * Screening order matters: a closed spot is tested before the not-purchasable case, and both
     * stop before any request is sent. Example: status 2 with isCanBuy 2 shows only the
     * closed-spot dialog with the dial-phone option.
     */
    public static void checkAndCallPlane(MultipointProjectListEntity item, double currentLongitude, double currentLatitude, BaseActivity context) {
        if (item.getScenicSpotStatus() == 2) {  // 当前景点未营业，不允许叫机
            TipsDialog.Builder builder = new TipsDialog.Builder(context);
            builder.titleView.setText("提示");
            builder.messageView.setText("该景点暂未运营，如有疑问请联系工作人员!");
            builder.setPositiveButton("取消", DismissListener.INSTANCE)
                    .setNegativeButton("拨打电话", (dialog, which) -> {
                        // Dials before dismissing; with no phone number dialPhone shows a toast
                        // instead, and the dialog still closes.
                        dialPhone(context, item.getTel());
                        dialog.dismiss();
                    })
                    .show();
        } else if (item.getIsCanBuy() == 2) {
            TipsDialog.Builder builder = new TipsDialog.Builder(context);
            builder.titleView.setText("提示");
            builder.messageView.setText("项目暂未上线，敬请期待!");
            builder.setPositiveButton("我知道了", DismissListener.INSTANCE)
                    .setNegativeButton("", DismissListener.INSTANCE)
                    .show();
        } else {
            // The call check goes out once the plane check has ended, so the UAV state read
            // further down is the one that check reported.
            MultipointCallCheckApi checkCallPlaneRequest = new MultipointCallCheckApi().setProjectId(item.getId()).setScenicId(UserSettings.getInstance().getLastScenicId());
            // The call-check request is built before the plane check starts, so its scenic id is
            // read from UserSettings at that moment, not after the check.
            checkPlane(context, () -> new PostRequest(context).api(checkCallPlaneRequest)
                .request(new HttpCallback<HttpData<MultipointCallPlaneEntity>>(context) {
                    @Override
                    public void onSucceed(HttpData<MultipointCallPlaneEntity> result) {
                        MultipointCallPlaneEntity entity = result.getData();
                        // Null data ends the flow without any dialog or launch.
                        if (entity != null) {
                            int unpaId = entity.getUnpaId();
                            String videoUrl = entity.getPlayUrl();
                            int lockStatus = entity.getIsLock();
                            int shootingStatus = entity.getIsShooting();
                            int offlineStatus = entity.getIsOffline();
                            // The flags are tested in a fixed priority: unpaid order, shooting,
                            // locked, offline, then UAV state. Example: unpaId 0 with isShooting 1
                            // and isLock 1 opens the live view with true, because shooting is
                            // tested first.
                            if (unpaId != 0) {
                                //有未支付的订单，需要先支付
                                TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                builder.titleView.setText("提示");
                                builder.messageView.setText("检测到您有未支付订单，请支付完后再进行召唤无人机！");
                                builder.setPositiveButton("确认", DismissListener.INSTANCE)
                                        .setNegativeButton("取消", DismissListener.INSTANCE)
                                        .show();
                            } else if (shootingStatus == 1) {
                                //直接进入直播
                                MultipointLiveActivity.launch(context, videoUrl, true, item.getCountdown());
                            } else if (lockStatus == 1) {
                                // Locked but not shooting opens the same live view with false, as
                                // callPlane does.
                                MultipointLiveActivity.launch(context, videoUrl, false, item.getCountdown());
                            } else if (offlineStatus == 1) {
                                TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                builder.titleView.setText("提示");
                                builder.messageView.setText("景区内该类型项目没有无人机在线!");
                                builder.setPositiveButton("我知道了", DismissListener.INSTANCE)
                                        .setNegativeButton("", DismissListener.INSTANCE)
                                        .show();
                            } else {
                                // Reads the state the preceding plane check may have stored. That
                                // check writes it only when its failure message matches one exact
                                // text, so any other outcome leaves the earlier stored value in
                                // place.
                                UAVStatusEntity.UAVStatusEnum uavStatusEnum = UAVStatusEntity.getInstance().getMultipointUAVState();
                                // Code "0" is the only value that lets the flow continue; any
                                // other code shows that state's cause text.
                                if (!"0".equals(uavStatusEnum.getCode())) {
                                    TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                    builder.titleView.setText("提示");
                                    builder.messageView.setText(uavStatusEnum.getCause());
                                    builder.setPositiveButton("确认", DismissListener.INSTANCE)
                                            .setNegativeButton("取消", DismissListener.INSTANCE)
                                            .show();
                                } else {
                                    // Argument order differs from this method's parameters: the
                                    // spot's latitude and longitude come first, then the user's
                                    // latitude and longitude, although the method receives
                                    // longitude before latitude.
                                    double distance = GeoUtils.getDistance(
                                        item.getLocation().getLatitude(), item.getLocation().getLongitude(),
                                        currentLatitude, currentLongitude,
                                        2);
                                    // A checkPosition of 0 skips the distance test; otherwise the
                                    // distance must be at most 1. Example: checkPosition 1 with
                                    // distance 0.8 shows the guide dialog, while distance 1.5
                                    // shows the prompt offering navigation.
                                    if (item.getCheckPosition() == 0 || distance <= 1) {
                                        //需要校验距离，在1km内只直接提示
                                        GuideDialog.Builder builder = new GuideDialog.Builder(context);
                                        builder.messageView.setText("请确保您已到达拍摄位置，到达后点击【确定】召唤无人机");
                                        builder.setNegativeButton("取消", DismissListener.INSTANCE)
                                                .setPositiveButton("确认", (dialog, which) -> {
                                                    dialog.dismiss();
                                                    callPlane(item, context);
                                                })
                                                .setBannerData(item.getGuideImgs())
                                                .show();
                                    } else {
                                        //不在位置范围内，提示距离
                                        TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                        builder.titleView.setText("提示");
                                        builder.messageView.setText("检测到您所在的位置未在景区周边，当前景点距您" + distance + "km，是否前往？");
                                        // Confirm opens the map picker rather than calling the
                                        // plane, so no call request is sent from this branch.
                                        builder.setPositiveButton("确认", (dialog, which) -> {
                                                    showLocationPicker(item, context);
                                                    dialog.dismiss();
                                                })
                                                .setNegativeButton("取消", DismissListener.INSTANCE)
                                                .show();
                                    }
                                }
                            }
                        }
                    }

                    // A failed check is shown as the screen shows request failures.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                }));
        }
    }


    public static void checkPlane(BaseActivity context) {
        // Runs the plane check with no follow-up, so only its possible write to the shared UAV
        // state has any effect.
        checkPlane(context, null);
    }

    /** As checkPlane(context); once the check has ended, either way, runs afterCheck unless it is null. */
    public static void checkPlane(BaseActivity context, Runnable afterCheck) {
        MultipointCheckPlaneApi request = new MultipointCheckPlaneApi().setScenicId(UserSettings.getInstance().getLastScenicId());
        new PostRequest(context).api(request)
            .request(new HttpCallback<HttpData<Object>>(context) {
                @Override
                public void onSucceed(HttpData<Object> result) {}

                @Override
                public void onFail(Exception e) {
                    // The message must match this exact text; any other failure leaves the state
                    // unchanged. Unlike callPlane, this onFail does not call super.onFail.
                    if ("无人机无信号".equals(e.getMessage())) {
                        UAVStatusEntity.getInstance().setMultipointUAVState(UAVStatusEntity.UAVStatusEnum.FAIL_CODE_10008);
                    }
                }

                @Override
                public void onStart(Call call) {}

                @Override
                public void onEnd(Call call) {
                    // The follow-up runs from onEnd rather than onSucceed, so even a failed plane
                    // check still proceeds to the call check.
                    if (afterCheck != null) {
                        afterCheck.run();
                    }
                }
            });
    }

    /**
     * Always opens the live view with false. Null data or a failed request opens nothing; a failure
     * is shown as the screen shows request failures.
     */
    public static void callPlane(MultipointProjectListEntity entity, BaseActivity context) {
        // The project id comes from the entity and the scenic id from the last one stored in
        // UserSettings, as in the call check.
        MultipointCallPlaneApi request = new MultipointCallPlaneApi().setProjectId(entity.getId()).setScenicId(UserSettings.getInstance().getLastScenicId());
        new PostRequest(context).api(request).request(new HttpCallback<HttpData<MultipointCallPlaneEntity>>(context) {
            @Override
            public void onSucceed(HttpData<MultipointCallPlaneEntity> result) {
                MultipointCallPlaneEntity data = result.getData();
                if (data != null) {
                    String videoUrl = data.getPlayUrl();
                    MultipointLiveActivity.launch(context, videoUrl, false, entity.getCountdown());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    public static void showLocationPicker(MultipointProjectListEntity item, BaseActivity context) {
        // Once permitted, let the user pick a map app to navigate to the spot
        PermissionRequests.requestInstalledApps(context, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                // The picker opens only inside onGranted. The spot's location is set on the
                // builder before show, so the picker receives it.
                MapSelectDialog.Builder builder = new MapSelectDialog.Builder(context);
                builder.location = item.getLocation();
                builder.show();
            }
        });
    }

    public static void dialPhone(BaseActivity context, String phone) {
        // TextUtils.isEmpty treats null and "" alike, so both get the toast.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "获取联系电话失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself. Example: phone 12345 gives the URI tel:12345.
            intent.setData(Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }
    }
}
