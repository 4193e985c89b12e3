/*
 * Runs a paid or trial live-control session for a remote flying camera: it plays a live video
 * stream, sends flight, gimbal, zoom, speed, photo and video commands over the shared socket, and
 * settles the order when the session ends. Server socket messages drive the session. Type 6003
 * enables the controls and starts the countdown, and type 6000 ends the flight early. The
 * countdown's end either offers a paid extension to trial users or settles the order and sends the
 * user to pay. The finished flag keeps endFlight from running again in onDestroy once it has
 * already settled the order. newUserFree, charging and faulted together decide whether the order
 * is cancelled, charged or updated as a trial order.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.entity.MultipointCallPlaneEntity;
import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.http.api.FlightCancelOrderApi;
import com.renrifen.uav.http.api.FlightCheckUserApi;
import com.renrifen.uav.http.api.FlightCreateOrderApi;
import com.renrifen.uav.http.api.FlightUpdateChargeOrderApi;
import com.renrifen.uav.http.api.FlightUpdateFreeOrderApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.CommonSocketResponse;
import com.renrifen.uav.http.socket.FlightSocketResponse;
import com.renrifen.uav.ui.main_common.activity.OrderActivity;

import androidx.annotation.NonNull;

import base.BaseActivity;

import callback.HttpCallback;

import app.common.DurationFormatter;
import app.common.UserSettings;

import constant.OrderType;

import app.ui.flight.ConfirmDialogs;
import app.ui.flight.FocalPopup;
import app.ui.flight.SpeedPopup;
import app.ui.flight.TipDialogs;

import lifecycle.GlobalLifecycleOwner;

import timber.log.Timber;

import okhttp3.Call;

import player.VideoPlayer;

import request.PostRequest;

import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

import base.BaseDialog;

/**
 * Expects a live stream address, an order number and a project entity in the intent, so it should
 * be launched through start.
 */
public class FlightShootControlActivity extends BaseActivity {

    public static final String ALIVE_URL_KEY = "key_alive_url";
    public static final String PROJECT_ENTITY_KEY = "key_project_entity";
    public static final String ORDER_NUMBER_KEY = "key_order_number";

    public static final String TAG = "FlightShootControlActivity";

    public String orderNumber;
    public VideoPlayer player;
    public FlightProjectListEntity projectEntity;
    /**
     * These limits and times are fallbacks used only when the intent carries no project entity;
     * initData overwrites them from it.
     */
    public int videoLimit = 10;
    public int photoLimit = 10;
    public int projectTime = 60;
    public int freeTime = 0;
    public String price = "0";
    public int shootingTime=10;

    public RelativeLayout guideLayout;
    public ConstraintLayout controlLayout;
    public TextView angleText;
    public TextView recordTimeText;
    public TextView videoProgressText;
    public TextView photoProgressText;
    public TextView speedAdjustButton;
    public TextView focalAdjustButton;
    public ImageView focalExpandImage;
    public ImageView speedExpandImage;
    public TextView goHomeCountdownText;
    public ProgressBar goHomeProgress;
    public CountDownTimer goHomeTimer;
    public CountDownTimer recordTimer;
    public FocalPopup focalPopup;
    public SpeedPopup speedPopup;

    /**
     * Last values sent for gimbal angle, zoom and speed, kept so a reopened popup can highlight
     * the current choice.
     */
    public int angle = 0;
    public int focalType = 1;
    public int speedType = 1;

    /**
     * Set by endFlight so onDestroy does not settle the same order twice; createOrder clears it
     * again for the new order.
     */
    public boolean finished = false;
    public int newUserFreeTime = 30;
    /**
     * Stays false until the checkNewUser response arrives, so a 6003 message received before then
     * starts the full projectTime countdown.
     */
    public boolean newUserFree = false;
    /**
     * Becomes true only on socket type 6003; until then every touch on the direction buttons is
     * refused with a toast.
     */
    public boolean charging = false;
    public boolean faulted = false;

    public int videoCount = 0;
    public int photoCount = 0;

    /**
     * Epoch seconds taken when the countdown starts, sent as the start time of a charged order.
     */
    public long startTimeSeconds = 0;
    /**
     * Registered in initView and removed in onDestroy, so socket messages update this screen only
     * while it exists.
     */
    public final WebSocketListener mWebSocketListener = new SimpleWebSocketListener() {
        @Override
        public  <T> void onTextMessage(String message, T msg) {

            if (msg instanceof FlightSocketResponse) {
                CommonSocketResponse response = (FlightSocketResponse) msg;
                if (response.getType() == 6000) {
                    showDialog("无人机拍摄故障！", 2);
                    if (goHomeTimer != null) goHomeTimer.cancel();
                    // The progress bar holds the remaining seconds, so projectTime minus it is the
                    // elapsed time; with projectTime 60, progress 45 and freeTime 20, elapsed is
                    // 15, which is under 20, so faulted becomes true and settleOrder cancels
                    // instead of charging.
                    int countTime=goHomeProgress.getProgress();
                    if(projectTime-countTime<freeTime) faulted=true;
                    endFlight(false);
                } else if (response.getType() == 6003) {
                    setCharging(true);
                    startCountdown(newUserFree ? newUserFreeTime : projectTime);
                }
                else if(response.getType() == 6011){
                    showDialog("无人机马上没电了,还可以飞控操作1分钟！", 5);
                }
            }
        }
    };

    public static void start(Context context, String aliveURL, String orderNumber,  FlightProjectListEntity projectEntity) {
        Intent starter = new Intent(context, FlightShootControlActivity.class);
        // A non-activity context has no task to start into, so NEW_TASK is required there.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(ALIVE_URL_KEY, aliveURL);
        starter.putExtra(ORDER_NUMBER_KEY, orderNumber);
        starter.putExtra(PROJECT_ENTITY_KEY, projectEntity);
        context.startActivity(starter);
    }

    @Override
    public void initWindow() {
        // 保持唤醒
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The system can show the bars again; each visibility change re-applies the config that
        // hides them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
    }

    @Override
    public int getLayoutId() {
        return R.layout.flight_shoot_activity_control;
    }


    /**
     * Relies on initView having already created the player and bound the progress views.
     */
    @Override
    public void initData() {

        String aliveURL = getString(ALIVE_URL_KEY);
        orderNumber=  getString(ORDER_NUMBER_KEY);
        projectEntity = (FlightProjectListEntity) getSerializable(PROJECT_ENTITY_KEY);

        if (null != projectEntity) {
            projectTime = projectEntity.getProjectTime();
            videoLimit = projectEntity.getVideoNum();
            photoLimit = projectEntity.getPhotoNum();
            freeTime = projectEntity.getFreeTime();
            newUserFreeTime = projectEntity.getNewUserFree();
            shootingTime= projectEntity.getShootingTime();
            price = projectEntity.getPrice();
        }
        // The stream is prepared here; initView's error listener calls prepare again whenever
        // playback fails.
        player.setDataSource(aliveURL);
        player.prepare();
        refreshCounters();
        checkNewUser();
        // The countdown writes remaining seconds straight into this bar, so its maximum must be
        // projectTime.
        goHomeProgress.setMax(projectTime);


    }

    /**
     * Binds the views and wires every control; onClick then dispatches taps by view id.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initControls() {
        TouchHandler touchHandler = new TouchHandler();
        guideLayout = findViewById(R.id.rl_guide);
        controlLayout = findViewById(R.id.cl_control);

        angleText = findViewById(R.id.tv_angle);
        recordTimeText = findViewById(R.id.tv_record_time);
        videoProgressText = findViewById(R.id.tv_video_progress);
        photoProgressText = findViewById(R.id.tv_photo_progress);
        speedAdjustButton = findViewById(R.id.btn_speed_adjust);
        focalAdjustButton = findViewById(R.id.btn_focal_adjust);
        focalExpandImage = findViewById(R.id.img_focal_expand);
        speedExpandImage = findViewById(R.id.img_speed_expand);
        goHomeCountdownText = findViewById(R.id.tv_gohome_countdown);
        goHomeProgress = findViewById(R.id.progress_gohome);

        SeekBar gimbalAngleSeekBar = findViewById(R.id.skbar_gimbal_angle);
        gimbalAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only when the drag ends, so one drag produces one command; the value is
                // negated, so progress 30 is sent as -30 and shown as "-30°".
                angle = -gimbalAngleSeekBar.getProgress();
                sendCommand(6005, angle);
            }
        });

        TextView btnUp = findViewById(R.id.btn_up);
        TextView btnDown = findViewById(R.id.btn_down);
        TextView btnLeft = findViewById(R.id.btn_left);
        TextView btnRight = findViewById(R.id.btn_right);
        TextView btnTurnLeft = findViewById(R.id.btn_turn_left);
        TextView btnTurnRight = findViewById(R.id.btn_turn_right);
        TextView btnAfter = findViewById(R.id.btn_after);
        TextView btnFront = findViewById(R.id.btn_front);
        // Each direction button gets the TouchHandler for press and release, which send separate
        // commands, rather than a single click.
        btnUp.setOnTouchListener(touchHandler);
        btnUp.setOnClickListener(touchHandler);
        btnDown.setOnTouchListener(touchHandler);
        btnDown.setOnClickListener(touchHandler);
        btnLeft.setOnTouchListener(touchHandler);
        btnLeft.setOnClickListener(touchHandler);
        btnRight.setOnTouchListener(touchHandler);
        btnRight.setOnClickListener(touchHandler);
        btnTurnLeft.setOnTouchListener(touchHandler);
        btnTurnLeft.setOnClickListener(touchHandler);
        btnTurnRight.setOnTouchListener(touchHandler);
        btnTurnRight.setOnClickListener(touchHandler);
        btnAfter.setOnTouchListener(touchHandler);
        btnAfter.setOnClickListener(touchHandler);
        btnFront.setOnTouchListener(touchHandler);
        btnFront.setOnClickListener(touchHandler);

        setOnClickListener(
                R.id.btn_front,
                R.id.btn_after,
                R.id.btn_left,
                R.id.btn_right,
                R.id.btn_up,
                R.id.btn_down,
                R.id.btn_turn_left,
                R.id.btn_turn_right,
                R.id.btn_guide,
                R.id.btn_close,
                R.id.btn_focal_adjust,
                R.id.btn_speed_adjust,
                R.id.btn_video,
                R.id.btn_photo,
                R.id.rl_guide
        );
    }

    /**
     * recordTimeText's visibility serves as the recording flag: visible means a recording is
     * running.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_guide) {
            guideLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.rl_guide) {
            guideLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_close) {
            showDialog("退出后将结束订单！", 4);
        } else if (view.getId() == R.id.btn_focal_adjust) {
            showPopup(1);
        } else if (view.getId() == R.id.btn_speed_adjust) {
            showPopup(2);
        } else if (view.getId() == R.id.btn_video) {
            if (newUserFree) {
                toast("新用户试飞订单无拍照权限！");
                return;
            }
            // A second tap while recording stops the recording at once and cancels its timer
            // before the timer's own stop would fire.
            if (recordTimeText.getVisibility()==View.VISIBLE) {
                recordTimeText.setVisibility(View.GONE);
                if (recordTimer != null) recordTimer.cancel();
                sendCommand(6007, 2);
            } else if (recordTimeText.getVisibility()==View.GONE) {
                if (videoCount < videoLimit) {
                    sendCommand(6007, 1);
                } else {
                    toast("已达到最大录制数量");
                }
            }

        } else if (view.getId() == R.id.btn_photo) {
            if (newUserFree) {
                toast("新用户试飞订单无拍照权限！");
                return;
            }
            // Photos are refused while a recording is running, whatever the photo count.
            if (recordTimeText.getVisibility()==View.VISIBLE) {
                toast("请先结束录像后尝试拍照！");
                return;
            }
            if (photoCount < photoLimit) {
                sendCommand(6008, 1);
            }else {
                toast("已达到最大拍照数量");
            }
        }
    }

    /**
     * Type 1 toggles the zoom popup and type 2 the speed popup; each is created once and reused.
     */
    public final void showPopup(int popupType) {
        if (popupType == 1) {
            if (focalPopup == null) {
                focalPopup = new FocalPopup(this);
            }
            int xOffset = (int) getResources().getDimension(R.dimen.dp_60);
            int yOffset = (int) -getResources().getDimension(R.dimen.dp_56);
            if (focalPopup.isShowing()) {
                focalPopup.dismiss();
            } else {
                focalPopup.showAsDropDown(focalAdjustButton, xOffset, yOffset);
                focalExpandImage.setVisibility(View.GONE);
            }
            // The highlight and listener are set on every call, including calls that only dismiss,
            // so a reopened popup reflects the last value sent.
            focalPopup.highlightOption(focalType);
            focalPopup.setListener(selected -> {
                focalType = selected;
                sendCommand(6004, selected);
            });
            // The expand arrow is hidden while the popup is open and shown again however the popup
            // is dismissed.
            focalPopup.setOnDismissListener(() -> focalExpandImage.setVisibility(View.VISIBLE));
        } else if (popupType == 2) {
            if (speedPopup == null) {
                speedPopup = new SpeedPopup(this);
            }
            int xOffset = (int) -getResources().getDimension(R.dimen.dp_187);
            int yOffset = (int) -getResources().getDimension(R.dimen.dp_56);
            if (speedPopup.isShowing()) {
                speedPopup.dismiss();
            } else {
                speedPopup.showAsDropDown(speedAdjustButton, xOffset, yOffset);
                speedExpandImage.setVisibility(View.GONE);
            }
            speedPopup.highlightOption(speedType);
            speedPopup.setListener(selected -> {
                speedType = selected;
                sendCommand(6003, selected);
            });
            speedPopup.setOnDismissListener(() -> speedExpandImage.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Each call replaces goHomeTimer with a new timer, and the start time is reset to now for
     * billing.
     */
    public final void startCountdown(int seconds) {
        startTimeSeconds=System.currentTimeMillis()/1000;
        goHomeTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms remaining shows as 59.
                int second = (int) (millisUntilFinished / 1000);
                goHomeCountdownText.setText(second + "");
                goHomeProgress.setProgress(second);
            }

            @Override
            public void onFinish() {
                // Trial users get the extend-or-exit dialog (type 0); others have the order
                // settled first and are then asked to go pay.
                if(newUserFree) showDialog("", 0);
                else {
                    endFlight(false);
                    showDialog("您的飞控时间已到，请去订单页支付！", 1);
                }
            }
        };
        goHomeTimer.start();
    }


    @Override
    public void initView() {
        player = new VideoPlayer(this);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The player draws only while a surface exists, so the holder is attached on
                // creation and detached on destruction.
                getPlayer().setSurface(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                getPlayer().updateSurfaceSize();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                getPlayer().setSurface(null);
            }
        });
        player.setPlayerListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onFirstFrameRender() {
            }

            @Override
            public void onPlayerError(String message, int code) {
                Timber.e("onPlayerError: %s  ---  %d", message, code);
                // Any player error triggers a fresh prepare, so a dropped stream retries with no
                // limit.
                getPlayer().prepare();
            }

            @Override
            public void onPlayerStateChanged(String tag, int state, boolean playWhenReady) {

            }
        });
        this.initControls();
        SocketManager.INSTANCE.addListener(mWebSocketListener);
    }


    /**
     * Shows "taken / limit" for videos and photos; it must be re-run after each count change.
     */
    public final void refreshCounters() {
        videoProgressText.setText("已拍:\n" + videoCount + "/" + videoLimit);
        photoProgressText.setText("已拍:\n" + photoCount + "/" + photoLimit);
    }

    /**
     * pressKeyType is 1 on finger down and 2 on finger up, so the aircraft moves for as long as a
     * button is held.
     */
    public final void sendControl(int direction, int pressKeyType) {
        SocketDataEntity.ParamBean params = new SocketDataEntity.ParamBean()
                .setProjectType(OrderType.FLIGHT.getType())
                .setType(6002)
                .setDirection(direction)
                .setPressKeyType(pressKeyType)
                .setScenicId(UserSettings.getInstance().getLastScenicId());
        SocketDataEntity entity = new SocketDataEntity().setType(100).setParams(params);
        SocketManager.INSTANCE.send(entity.pack());
    }

    /**
     * Shared by video starts and photos, so a photo within a second of a video start is also
     * dropped.
     */
    public long lastCommandTime = 0;

    /**
     * Wraps type and value in a type-100 socket packet with the current scenic id, then updates
     * local UI state without waiting for a reply.
     */
    public final void sendCommand(int type, int typeValue) {
        // video starts and photos are throttled to one per second; a video stop always goes out
        if ((type == 6007 && typeValue == 1) || type == 6008) {
            if (System.currentTimeMillis() - lastCommandTime < 1000) {
                return;
            }
            lastCommandTime = System.currentTimeMillis();
        }

        SocketDataEntity.ParamBean params = new SocketDataEntity.ParamBean()
                .setProjectType(OrderType.FLIGHT.getType())
                .setType(type)
                .setTypeVal(typeValue)
                .setScenicId(UserSettings.getInstance().getLastScenicId());
        SocketDataEntity entity = new SocketDataEntity().setType(100).setParams(params);
        SocketManager.INSTANCE.send(entity.pack());

        // Two photo taps 400 ms apart send one command and raise photoCount once, because the
        // throttle returns before this point.
        if (type == 6005) {
            angleText.setText(typeValue + "°");
        } else if (type == 6008) {
            photoCount++;
            refreshCounters();
        } else if (type == 6007 && typeValue == 1) {
            videoCount++;
            recordTimeText.setVisibility(View.VISIBLE);
            startRecordTimer(shootingTime);
            refreshCounters();
        }
    }

    /**
     * Stops the recording itself after the given number of seconds; the user can stop it earlier
     * from onClick.
     */
    public final void startRecordTimer(int second) {
        recordTimer = new CountDownTimer(1000L * second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (millisUntilFinished / 1000);
                // Shows elapsed time: with second 10 and 7,000 ms remaining, sec is 7 and the text
                // reads "00:3".
                recordTimeText.setText("正在录制 00:" + (second - sec));
            }

            @Override
            public void onFinish() {
                // Hiding the text marks the recording as stopped for onClick; the stop command is
                // never throttled.
                recordTimeText.setVisibility(View.GONE);
                //录拍停止
                sendCommand(6007, 2);
            }
        };
        recordTimer.start();
    }

    /**
     * The trial is granted only if the server returns true and the project's trial length is
     * non-zero; type 3 dialog buttons only dismiss.
     */
    public final void checkNewUser() {
        FlightCheckUserApi api = new FlightCheckUserApi()
                .setUserId(UserSettings.getInstance().getUserId());
        new PostRequest(this)
                .api(api)
                .request(new HttpCallback<HttpData<Boolean>>(this) {

                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        setNewUserFree(result.getData()&& getNewUserFreeTime()!=0);
                        if (newUserFree) {
                            showDialog("新用户可免费体验" + DurationFormatter.formatDuration(newUserFreeTime), 3);
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    /**
     * Called when a trial user chooses to continue; it opens a charged order for the project.
     */
    public final void createOrder() {
        FlightCreateOrderApi api = new FlightCreateOrderApi()
                .setProjectId(projectEntity.getId())
                .setScenicId(UserSettings.getInstance().getLastScenicId())
                .setUserId(UserSettings.getInstance().getUserId())
                .setType(true);
        new PostRequest(this)
                .api(api)
                .request(new HttpCallback<HttpData<MultipointCallPlaneEntity>>(this) {

                    @Override
                    public void onSucceed(HttpData<MultipointCallPlaneEntity> data) {
                        MultipointCallPlaneEntity entity = data.getData();
                        if (entity != null) {
                            setOrderNumber(entity.getOrderNumber());
                            // Only a non-null order starts the full-length countdown; clearing
                            // newUserFree and finished makes later ending and onDestroy settle
                            // this paid order.
                            startCountdown(projectTime);
                            setNewUserFree(false);
                            setFinished(false);
                        }
                    }
                });
    }

    /**
     * Type 0 builds a trial-expiry dialog; every other type builds a confirm dialog whose buttons
     * depend on the type.
     */
    public final void showDialog(String message, int actionType) {
        BaseDialog.Builder<?> builder = null;
        if (actionType == 0) {
            // The tip dialog counts down from 10 and quotes the per-minute price from the project
            // entity.
            TipDialogs.TipDialogBuilder tipDialogBuilder = new TipDialogs.TipDialogBuilder(this).startCountdown(10);
            tipDialogBuilder.messageView.setText("您的体验时长已到，每分钟" + price + "元是否继续？");
            builder = tipDialogBuilder
                    .setNegativeAction("退出", (dialog, which) -> {
                        endFlight(false);
                        dialog.dismiss();
                        finish();
                    })
                    .setPositiveAction("继续", (dialog, which) -> {
                        // endFlight runs while newUserFree is still true, so the trial order is
                        // updated with true before createOrder's reply switches the session to the
                        // paid order.
                        endFlight(true);
                        createOrder();
                        dialog.dismiss();
                    });
        } else {
            ConfirmDialogs.ConfirmDialogBuilder dialogBuilder = new ConfirmDialogs.ConfirmDialogBuilder(this);
            dialogBuilder.titleView.setText("提示");
            dialogBuilder.messageView.setText(message);
            builder = dialogBuilder.setPositiveAction("确认", (dialog, which) -> {
                dialog.dismiss();
                // Confirm opens the order page and closes this screen for type 1, closes it for
                // types 2 and 4, and only dismisses for the rest.
                if (actionType == 1) startActivity(OrderActivity.class);
                else if (actionType != 2 && actionType != 4) {
                    return;
                }
                FlightShootControlActivity.this.finish();
            }).setNegativeAction("取消", (dialog, which) -> {
                dialog.dismiss();
                // Cancel closes the screen only for types 1 and 2, so cancelling the exit prompt
                // (type 4) keeps the session running.
                if (actionType == 2|| actionType == 1) {
                    FlightShootControlActivity.this.finish();
                }
            });
        }
        builder.show();
    }

    /**
     * Closing the screen is the usual way an order ends: if endFlight has not already run, it runs
     * here after the timers are cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
        }
        if (goHomeTimer != null) goHomeTimer.cancel();
        if (recordTimer != null) recordTimer.cancel();
        if (!finished) endFlight(false);
        SocketManager.INSTANCE.removeListener(mWebSocketListener);
    }

    /**
     * Marks the session finished, then updates the trial order for trial users or settles the paid
     * order for everyone else.
     */
    public final void endFlight(boolean toCreateNewOrder) {
        finished = true;
        if (newUserFree) {
            cancelFreeOrder(toCreateNewOrder);
        } else {
            settleOrder();
        }
    }

    /**
     * Without the project entity there is no project id, so nothing is sent and only a toast
     * appears.
     */
    public final void settleOrder() {
        if (projectEntity == null) {
            toast("获取项目信息错误！");
            return;
        }
        // A charge is sent only if type 6003 arrived and no early fault fell within the free time;
        // in every other case the order is cancelled.
        if (charging && !faulted) {
            long endTimeLong = System.currentTimeMillis() / 1000;
            String endTime = endTimeLong + "";
            String startTime = startTimeSeconds + "";
            FlightUpdateChargeOrderApi api = new FlightUpdateChargeOrderApi()
                    .setScenicId(UserSettings.getInstance().getLastScenicId())
                    .setOrderNumber(orderNumber)
                    .setProjectId(projectEntity.getId())
                    .setEndTime(endTime)
                    .setStartTime(startTime);
            // The request is tied to the global lifecycle owner, not this activity, because this
            // can run from onDestroy; the empty callback ignores the result.
            GlobalLifecycleOwner owner = GlobalLifecycleOwner.getInstance();
            new PostRequest(owner)
                    .api(api)
                    .request(new HttpCallback<HttpData<Object>>(null) {});
        } else {
            FlightCancelOrderApi api = new FlightCancelOrderApi()
                    .setScenicId(UserSettings.getInstance().getLastScenicId())
                    .setOrderNumber(orderNumber);
            GlobalLifecycleOwner owner = GlobalLifecycleOwner.getInstance();
            new PostRequest(owner)
                    .api(api)
                    .request(new HttpCallback<HttpData<Object>>(null) {});
        }
    }

    /**
     * The flag tells the server whether the trial is followed by a new paid order.
     */
    public final void cancelFreeOrder(boolean toCreateNewOrder) {
        FlightUpdateFreeOrderApi api = new FlightUpdateFreeOrderApi()
                .setScenicId(UserSettings.getInstance().getLastScenicId())
                .setOrderNumber(orderNumber)
                .setType(toCreateNewOrder);
        GlobalLifecycleOwner owner = GlobalLifecycleOwner.getInstance();
        new PostRequest(owner)
                .api(api)
                .request(new HttpCallback<HttpData<Object>>(null) {});
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        getStatusBarConfig().init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a paused player is resumed; other states are left as they are.
        if (null != player && player.getState() == VideoPlayer.STATE_PAUSED) {
            player.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * One instance serves all eight direction buttons, mapping each view id to a direction code
     * from 1 to 8.
     */
    public class TouchHandler implements View.OnClickListener, View.OnTouchListener {
        public int direction;

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before type 6003 arrives, every touch event shows the toast and sends nothing.
            if(!charging) {
                toast("无人机正飞往飞控点！");
                return false;
            }
            // Release sends press type 2 for the same direction so the movement stops.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.btn_front) {
                    direction = 1;
                } else if (v.getId() == R.id.btn_after) {
                    direction = 2;
                } else if (v.getId() == R.id.btn_left) {
                    direction = 3;
                } else if (v.getId() == R.id.btn_right) {
                    direction = 4;
                } else if (v.getId() == R.id.btn_up) {
                    direction = 5;
                } else if (v.getId() == R.id.btn_down) {
                    direction = 6;
                } else if (v.getId() == R.id.btn_turn_left) {
                    direction = 7;
                } else if (v.getId() == R.id.btn_turn_right) {
                    direction = 8;
                }
                sendControl(direction, 2);
            }
            // Press sends press type 1 for the button's direction.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v.getId() == R.id.btn_front) {
                    direction = 1;
                } else if (v.getId() == R.id.btn_after) {
                    direction = 2;
                } else if (v.getId() == R.id.btn_left) {
                    direction = 3;
                } else if (v.getId() == R.id.btn_right) {
                    direction = 4;
                } else if (v.getId() == R.id.btn_up) {
                    direction = 5;
                } else if (v.getId() == R.id.btn_down) {
                    direction = 6;
                } else if (v.getId() == R.id.btn_turn_left) {
                    direction = 7;
                } else if (v.getId() == R.id.btn_turn_right) {
                    direction = 8;
                }
                sendControl(direction, 1);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // click listener still run.
            return false;
        }
    }


    private VideoPlayer getPlayer() {
        return player;
    }

    private void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    private void setCharging(boolean charging) {
        this.charging = charging;
    }

    private void setNewUserFree(boolean newUserFree) {
        this.newUserFree = newUserFree;
    }

    private int getNewUserFreeTime() {
        return newUserFreeTime;
    }

    /**
     * Used by createOrder so the paid order is settled again in onDestroy.
     */
    private void setFinished(boolean finished) { this.finished = finished; }
}
