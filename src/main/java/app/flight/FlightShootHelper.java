/*
 * Static helpers that take a user from a chosen flight-shoot project to the drone control screen.
 * callUav is the guarded path: it stops at a dialog if the spot is closed, starts a separate
 * signal check, then asks the server whether the call may go ahead, and creates an order only
 * after the unpaid, lock, offline and stored drone-state checks all pass. startFlightShoot goes
 * straight to order creation without those checks. The signal check and the call check share state
 * through the UAVStatusEntity singleton: the first may store a failure state that the second
 * reads. Every request takes the scenic and user ids from UserSettings.
 */
package app.flight;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.entity.MultipointCallPlaneEntity;
import com.renrifen.uav.entity.UAVStatusEntity;
import com.renrifen.uav.http.api.FlightCallCheckApi;
import com.renrifen.uav.http.api.FlightCheckPlaneApi;
import com.renrifen.uav.http.api.FlightCreateOrderApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.ui.flight_shoot.activity.FlightShootControlActivity;
import com.renrifen.uav.ui.flight_shoot.activity.FlightShootLookActivity;

import base.BaseActivity;

import callback.HttpCallback;

import request.PostRequest;

import app.common.UserSettings;

import ui.dialog.TipsDialog;

import okhttp3.Call;

/**
 * 无人机计次拍摄类项目 工具类（生成订单，开始拍摄）
 */
public class FlightShootHelper {

    /**
     * 拨打电话方法
     */
    public static void dialPhone(BaseActivity context, String phoneNumber){
        // Delegates unchanged, so an empty or null number shows the failure toast instead of
        // opening the dialer.
        dialPhoneNumber(context, phoneNumber);
    }


    /**
     * 无人机计费拍摄类项目 拍摄方法
     */
    public static void startFlightShoot(FlightProjectListEntity entity, BaseActivity context){
        // Goes straight to order creation, skipping the closed-spot, unpaid, lock, offline and
        // drone-state checks that callUav performs first.
        createOrderAndOpenControl(entity, context);
    }



    /**
     * 创建订单并跳转操控界面
     */
    public static void createOrderAndOpenControl(FlightProjectListEntity entity, BaseActivity context) {
        // Built from the same activity that the callback and the next screen use; the ids are read
        // from UserSettings when the request is built.
        PostRequest request = new PostRequest(context);
        request.api(new FlightCreateOrderApi()
                .setProjectId(entity.getId())
                .setScenicId(UserSettings.getInstance().getLastScenicId())//景区id
                .setUserId(UserSettings.getInstance().getUserId())//用户id
                .setType(false))
                .request(new HttpCallback<HttpData<MultipointCallPlaneEntity>>(context) {
                    // Only success is handled here; a failed request is left to HttpCallback's own
                    // handling.
                    @Override
                    public void onSucceed(HttpData<MultipointCallPlaneEntity> data) {
                        // When the response carries no data, nothing happens: no screen opens and
                        // no message is shown from this callback.
                        MultipointCallPlaneEntity multipointCallPlaneEntity = data.getData();
                        if (multipointCallPlaneEntity != null) {
                            String playUrl = multipointCallPlaneEntity.getPlayUrl();
                            // The control screen gets the play address and order number from the
                            // server reply, plus the original project entity.
                            FlightShootControlActivity.start(context, playUrl, multipointCallPlaneEntity.getOrderNumber(), entity);
                        }
                    }
                });
    }

    /**
     * 呼叫无人机
     */
    public static void callUav(FlightProjectListEntity entity, BaseActivity context) {
        //判断景点是否营业
        if (entity.getAdoptScenicSpot() != null && entity.getAdoptScenicSpot().getStatus() == 2){
            //景点没有营业 弹窗拨打景点工作人员电话
            TipsDialog.Builder builder = new TipsDialog.Builder(context);
            // The check needs both a non-null spot and status 2; a null spot falls through to the
            // normal call path.
            builder.titleView.setText("提示");//标题
            builder.messageView.setText("该景点暂未运营，如有疑问请联系工作人员!");
            // The positive button only closes the dialog. The negative button dials the spot
            // manager's number, which may itself be empty and then gives a toast.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialPhoneNumber(context, entity.getAdoptScenicSpot().getManagerPhone());
                    dialog.dismiss();
                }
            }).show();
            // Returning here means neither the signal check nor the server call check is sent for
            // a closed spot.
            return;
        }

        // 上部检测无人机信号，不是0不影响后面正常操作
        checkPlaneSignal(context);

        // checkPlaneSignal is started just before this and is not waited on, so the drone state
        // read further down is whatever the singleton holds when this reply is handled.
        PostRequest request = new PostRequest(context);
        request.api(new FlightCallCheckApi()
                .setProjectId(entity.getId())
                .setScenicId(UserSettings.getInstance().getLastScenicId())//景区id
                .setUserId(UserSettings.getInstance().getUserId())//用户id
                .setType(false))
                .request(new HttpCallback<HttpData<MultipointCallPlaneEntity>>(context) {
                    @Override
                    public void onSucceed(HttpData<MultipointCallPlaneEntity> data) {
                        // The checks below are tried in order and the first match wins: unpaid
                        // order, locked project, no drone online, then stored drone state. An
                        // order is created only when all of them pass. Example: unpaId 5 with
                        // isLock 1 still shows the unpaid dialog and never opens the viewing
                        // screen.
                        MultipointCallPlaneEntity multipointCallPlaneEntity = data.getData();
                        if (multipointCallPlaneEntity != null) {
                            int unpaId = multipointCallPlaneEntity.getUnpaId();
                            String playUrl = multipointCallPlaneEntity.getPlayUrl();
                            String orderNumber = multipointCallPlaneEntity.getOrderNumber();
                            int isLock = multipointCallPlaneEntity.getIsLock();
                            int isOffLine = multipointCallPlaneEntity.getIsOffline();
                            // Any non-zero unpaId blocks the call; both dialog buttons only
                            // dismiss it.
                            if (unpaId != 0) {
                                TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                builder.titleView.setText("提示");//标题
                                builder.messageView.setText("检测到您有未支付订单，请支付完后再进行召唤无人机！");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else if (isLock == 1) {
                                //项目被上锁，进入查看界面
                                FlightShootLookActivity.start(context, playUrl);
                            } else if (isOffLine == 1) {
                                //该项目当前在景区没有可用无人机
                                TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                builder.titleView.setText("提示");//标题
                                builder.messageView.setText("景区内该类型项目没有无人机在线！");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                // The state comes from the UAVStatusEntity singleton, which
                                // checkPlaneSignal sets to FAIL_CODE_10008 when the signal check
                                // fails with the no-signal message.
                                UAVStatusEntity.UAVStatusEnum uavStatusEnum = UAVStatusEntity.getInstance().getFlightShootUAVState();
                                // Only code "0" lets the flow continue; any other code shows that
                                // state's cause text as the dialog message.
                                if (!"0".equals(uavStatusEnum.getCode())) {
                                    TipsDialog.Builder builder = new TipsDialog.Builder(context);
                                    builder.titleView.setText("提示");//标题
                                    String reason = uavStatusEnum.getCause();
                                    builder.messageView.setText(reason);
                                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    //生成订单并进入操控界面
                                    createOrderAndOpenControl(entity, context);
                                }
                            }
                        }
                    }
                    // Overridden with an empty body, so a failed call check opens no dialog and no
                    // screen from this method.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    /**
     * 检测无人机状态
     */
    public static void checkPlaneSignal(BaseActivity context) {
        // Used only for its side effect: a success reply is ignored, and the stored drone state
        // changes only on one specific failure.
        PostRequest request = new PostRequest(context);
        //景区与无人机状态检测
        request.api(new FlightCheckPlaneApi()
                .setScenicId(UserSettings.getInstance().getLastScenicId())//景区id
        ).request(new HttpCallback<HttpData<Object>>(context) {
            @Override
            public void onSucceed(HttpData<Object> data) {
            }

            // onStart and onEnd are overridden without calling super, so whatever the base
            // callback does at request start and end is skipped for this request.
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                // Matches the exact no-signal message text. Any other failure, or a success,
                // leaves the stored drone state unchanged, so a failure code stored earlier is not
                // cleared here.
                if ("无人机无信号".equals(e.getMessage())) {
                    //项目不可用
                    UAVStatusEntity.getInstance().setFlightShootUAVState(UAVStatusEntity.UAVStatusEnum.FAIL_CODE_10008);
                }
            }

            @Override
            public void onEnd(Call call) {
            }
        });
    }


    /**
     * 拨打电话方法
     */
    public static void dialPhoneNumber(BaseActivity context, String tel) {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one shows
        // the toast instead of starting an activity.
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(context, "获取联系电话失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is needed.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel));
            context.startActivity(intent);
        }
    }

}
