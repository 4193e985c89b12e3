/*
 * Runs one remote claw game round: it plays a live video stream, sends control commands over the
 * shared SocketManager websocket, and uses HTTP calls to check the lock, start a game and leave
 * the machine. The start button sends socket command 4000 and waits up to 10 seconds for a
 * matching 4000 reply. If that reply reports status 0, startGame calls StartGameApi, sets
 * gameState to 1 and starts the round countdown. While gameState is 1, the control pad, radio
 * groups, seek bar and claw button send commands. The round ends by timeout, a three-second long
 * press or a 4002/4003 result message, and requestDeplane returns the screen to state 0.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.http.api.DeplaneApi;
import com.renrifen.uav.http.api.GetOperotarApi;
import com.renrifen.uav.http.api.StartGameApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.ClawDollSocketResponse;

import androidx.annotation.NonNull;

import app.model.FlagCountHolder;

import request.PostRequest;

import java.util.Locale;

import app.common.VibrationHelper;

import player.VideoPlayer;

import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;
import app.common.LogUtils;
import app.common.UserSettings;
import text.BalanceTextFormatter;
import strings.PlayAgainTextFormatter;
import callback.HttpCallback;
import constant.OrderType;
import base.BaseDialog;
import dialog3.CountDownDialogs;
import dialog3.GameTipsDialogs;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import androidx.core.content.ContextCompat;
import base.BaseActivity;

public class GameActivity extends BaseActivity{
    public static final String TAG = "GameActivity";
    /**
     * These four extra keys are written by launch and read back by the same names in initData, so
     * both sides must change together.
     */
    public static final String KEY_ALIVE_URL = "key_alive_url";
    public static final String KEY_PROJECT_ID = "key_project_id";
    public static final String KEY_PROJECT_PRICE = "key_project_price";
    public static final String KEY_PROJECT_LIMITED_TIME = "key_project_limited_time";

    public VideoPlayer player;
    public RelativeLayout controlView;
    public TextView countdownText;
    public ImageView clawImage;
    public TextView pitchText;

    public ShapeLinearLayout startButton;
    public ShapeTextView playerButton;
    public ImageView refreshImage;
    public TextView speciesText;
    public TextView pressTimeText;
    public TextView priceText;
    public RelativeLayout guideLayout;
    public ProgressBar goHomeProgress; // 剩余游戏时间
    public ShapeTextView purchaseButton;// 此处是充值按钮，点击跳钱包

    public int gameState = 0; // 0 去开始游戏阶段  1游戏中  2游戏结束阶段
    public int lockState = 0; // 1是锁住状态  0是解锁状态

    public int coinBalance = 0; //金币余额
    public int coinPrice = 0; //每局价格
    public String projectId = ""; //项目ID
    public int limitedTime = 0; //时长

    /**
     * Only 4000 socket replies set this flag, and startGame refuses to call StartGameApi while it
     * is true.
     */
    public boolean droneNotReady = false; // 无人机是否未准备好  true-未准备好
    /**
     * Holds the negated seek bar progress once the user has moved the bar during a game; -90 is
     * only the starting value.
     */
    public int gimbalAngle = -90; // 云台角度

    // 系统UI变化时重新应用状态栏设置
    private void onUiVisibilityChanged(int visibility) {
        // Rebuilding the ImmersionBar config hides the status bar again, as createStatusBarConfig
        // requires, whenever a system UI visibility change shows it.
        getStatusBarConfig().init();
    }

    /**
     * Starting point for this screen: callers pass the stream URL, project id, price per round and
     * round length in seconds, and initData reads them back.
     */
    public static void launch(Context context, String aliveUrl, String projectId, int price, int limitedTime) {

        Intent intent = new Intent(context, GameActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from an application or
        // service context, so the flag is added only for non-Activity callers.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ALIVE_URL, aliveUrl);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_PROJECT_PRICE, price);
        intent.putExtra(KEY_PROJECT_LIMITED_TIME, limitedTime);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.claw_doll_activity_game;
    }

    @Override
    public void initView() {
        // The player must exist before the surface callback is added, because the surface can be
        // created later and its callbacks use this field.
        player = new VideoPlayer(this);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                // The player renders only while a surface exists; surfaceDestroyed hands it null
                // so it stops drawing into a released surface.
                player.setSurface(surfaceHolder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
                player.updateSurfaceSize();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                player.setSurface(null);
            }
        });
        player.setPlayerListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onFirstFrameRender() {

            }

            @Override
            public void onPlayerStateChanged(String tag, int state, boolean playWhenReady) {
            }

            @Override
            public void onPlayerError(String message, int code) {
                // Playback errors are only logged; the refresh image is the user's way to call
                // prepare again.
                Timber.e("onPlayerError: %s  ---  %d",message,code);
            }
        });


        initViews();
        // The listener registered here is removed in onDestroy, so socket messages stop reaching a
        // destroyed screen.
        SocketManager.INSTANCE.addListener(socketListener);

    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {

        // One listener instance serves all eight pad images, and it tells them apart by view id in
        // onTouch.
        ControlPadListener controlPadListener = new ControlPadListener();

        guideLayout = findViewById(R.id.rl_guide);

        controlView = findViewById(R.id.game_rl_controlview);
        ImageView riseImage = findViewById(R.id.game_img_rise);
        ImageView declineImage = findViewById(R.id.game_img_decline);
        ImageView agoImage = findViewById(R.id.game_img_ago);
        ImageView afterImage = findViewById(R.id.game_img_after);
        ImageView leftImage = findViewById(R.id.game_img_left);
        ImageView rightImage = findViewById(R.id.game_img_right);
        ImageView leftTurnImage = findViewById(R.id.game_img_turn_left);
        ImageView rightTurnImage = findViewById(R.id.game_img_turn_right);
        clawImage = findViewById(R.id.game_img_claw);
        countdownText = findViewById(R.id.game_tv_countdown);
        goHomeProgress = findViewById(R.id.game_progress_gohome);
        pitchText = findViewById(R.id.game_tv_pitch_val);
        RelativeLayout goHomeLayout=findViewById(R.id.game_rl_gohome);
        pressTimeText = findViewById(R.id.game_tv_press_time);
        playerButton = findViewById(R.id.game_btn_player);
        startButton = findViewById(R.id.game_btn_start);
        speciesText = findViewById(R.id.game_tv_species);
        purchaseButton = findViewById(R.id.game_btn_purchase);
        refreshImage = findViewById(R.id.game_img_refresh);
        priceText = findViewById(R.id.game_tv_price);

        // Setting a click listener makes each image clickable, so the view takes ACTION_DOWN
        // itself and the release still reaches onTouch even though onTouch returns false.
        riseImage.setOnTouchListener(controlPadListener);
        riseImage.setOnClickListener(controlPadListener);

        declineImage.setOnTouchListener(controlPadListener);
        declineImage.setOnClickListener(controlPadListener);

        agoImage.setOnTouchListener(controlPadListener);
        agoImage.setOnClickListener(controlPadListener);

        afterImage.setOnTouchListener(controlPadListener);
        afterImage.setOnClickListener(controlPadListener);

        leftImage.setOnTouchListener(controlPadListener);
        leftImage.setOnClickListener(controlPadListener);

        rightImage.setOnTouchListener(controlPadListener);
        rightImage.setOnClickListener(controlPadListener);

        leftTurnImage.setOnTouchListener(controlPadListener);
        leftTurnImage.setOnClickListener(controlPadListener);

        rightTurnImage.setOnTouchListener(controlPadListener);
        rightTurnImage.setOnClickListener(controlPadListener);

        //设置
        RadioGroup speedRadio= findViewById(R.id.rg_speed);
        RadioGroup cameraRadio= findViewById(R.id.rg_camera);
        SeekBar seekBar=  findViewById(R.id.skbar_gimbal_angle);

        // The base-class helper routes clicks on these ids to onClick below.
        setOnClickListener(R.id.game_ly_exit, R.id.game_ly_guide, R.id.game_img_refresh,R.id.game_btn_start


                ,R.id.game_rl_gohome,R.id.rl_guide,R.id.game_img_claw,R.id.game_btn_purchase
        );

        speedRadio.setOnCheckedChangeListener((group, checkedId) -> {
            // Settings are sent only during a game; outside gameState 1 the radio selection
            // changes on screen but no command goes out.
            if (gameState != 1) return;
            // Fast maps to 1, middle to 2 and slow to 3, and they are sent as setting type 4004;
            // an unknown id returns without sending.
            int speed=-1;
            if(checkedId==R.id.rb_speed_fast){
                speed=1;
            }else if(checkedId==R.id.rb_speed_middle){
                speed=2;
            }else if(checkedId==R.id.rb_speed_slow){
                speed=3;
            }else return;
            sendSettingCommand(4004,speed);
        });

        cameraRadio.setOnCheckedChangeListener((group, checkedId) -> {
            if (gameState != 1) return;
            int cameraMagnification=-1;
            // The 1x, 3x and 7x buttons send 1, 3 and 7 as setting type 4005.
            if(checkedId==R.id.rb_camera_1x){
                cameraMagnification=1;
            }else if(checkedId==R.id.rb_camera_3x){
                cameraMagnification=3;
            }else if(checkedId==R.id.rb_camera_7x){
                cameraMagnification=7;
            }else return;

            sendSettingCommand(4005,cameraMagnification);


        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (gameState != 1) return;
                // The bar's progress is negated, so progress 45 stores -45, and sendSettingCommand
                // shows "-45°" before sending type 4006.
                gimbalAngle=-seekBar.getProgress();
                sendSettingCommand(4006,gimbalAngle);
            }
        });

        // A three-second hold timer for the go-home area: releasing early cancels it, and letting
        // it finish ends the round.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time falls just below whole seconds, for example 2999 ms gives 2,
                // so adding 1 makes the label count 3, 2, 1.
                int seconds=(int)(millisUntilFinished/1000);
                pressTimeText.setText(String.valueOf(seconds+1));
            }

            @Override
            public void onFinish() {
                pressTimeText.setVisibility(View.GONE);
                // Reaching the end of the hold ends the round early through the same path as the
                // round timer.
                sendFinishCommand();


            }
        };


        //触屏监听
        goHomeLayout.setOnTouchListener((view, motionEvent) -> {
            // Progress 0 means no round time is left, since sendFinishCommand and showResult both
            // zero it, so the long press is ignored.
            if(goHomeProgress.getProgress()==0){
                pressTimeText.setVisibility(View.GONE);
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                pressTimeText.setVisibility(View.VISIBLE);
                // Each new press starts the same timer again from three seconds.
                countDownTimer.start();

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                pressTimeText.setVisibility(View.GONE);
                countDownTimer.cancel();
            }
            return false;
        });
    }


    /**
     * Time the last start command was sent; 0 means no start command is waiting for a reply, and
     * the 4000 handler depends on that.
     */
    public long commandSentTime = 0;
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String message, T attachment) {
            // Only messages whose attachment is a ClawDollSocketResponse are handled; any other
            // message is ignored.
            if(attachment instanceof ClawDollSocketResponse){
                ClawDollSocketResponse response = (ClawDollSocketResponse) attachment;

                // A 4001 message only triggers a new lock and balance query.
                if(response.getType() == 4001){
                    refreshOperator();
                }else if (response.getType() == 4002) {

                    // The 4002 and 4003 messages differ only in title and icon; both open the
                    // replay dialog showing the current coinBalance.
                    showResult("恭喜你抓到了",new StringBuilder("还有")
                                    .append(coinBalance)
                                    .append("币，是否再来一局？")
                                    .toString(),
                            ContextCompat.getDrawable(GameActivity.this, R.mipmap.claw_doll_icon_catch));

                }else if (response.getType() == 4003) {
                    showResult("差一点点就抓到了",
                            new StringBuilder("还有").append(coinBalance)
                                    .append("币，是否再来一局？")
                                    .toString(),
                            ContextCompat.getDrawable(GameActivity.this, R.mipmap.claw_doll_icon_not_catch));


                }else if (response.getType() == 4000){
                    long commandResponseTime = System.currentTimeMillis();
                    // A reply within 10 seconds of sendStartCommand answers that command. Because
                    // commandSentTime is reset to 0 after a reply or timeout, later 4000 messages
                    // fall into the else branch as plain status updates.
                    if (commandResponseTime - commandSentTime <= 10000) {
                        // 在10秒内收到指令，取消超时任务
                        hideDialog();
                        getHandler().removeCallbacks(timeoutTask);
                        commandSentTime = 0;
                          // Only status 0 continues to startGame; status 2 and every other status
                          // leave the game not started.
                          if (response.getStatus() == 0) {
                            // status = 0, 进入游戏流程
                            droneNotReady = false;
                            startGame();
                        } else if (response.getStatus() == 2) {
                            // status = 2, 无人机未起飞
                            droneNotReady = true;
                            toast( "无人机未起飞");
                        } else {
                            // 其他情况，无人机存在异常
                            toast( "无人机状态异常");
                        }
                    } else {
                        // 超过10秒后收到指令
                        int status = response.getStatus();
                        if (status == 0) {
                            // 无人机已准备好的逻辑
                            droneNotReady = false;
                        } else if (status == 2) {
                            // 无人机未起飞的逻辑
                            droneNotReady = true;
                            toast("无人机未起飞");
                        } else {
                            // 无人机存在问题的逻辑
                            droneNotReady = true;
                            //当在游戏中，并且无人机出现故障，弹窗提示，确认后下机
                            if(gameState==1){
                                CountDownDialogs.CountDownDialog countDownDialog =new CountDownDialogs.CountDownDialog(getActivity());
                                countDownDialog.titleView.setText("无人机故障了");
                                countDownDialog.messageView.setText("");
                                countDownDialog.iconView.setImageDrawable(ContextCompat.getDrawable(GameActivity.this, R.mipmap.claw_doll_icon_fault));
                                countDownDialog.confirmButton.setText("我知道了");
                                countDownDialog.setCancelText("");
                                countDownDialog.listener = new CountDownDialogs.CountDownListener() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        requestDeplane(false);
                                        dialog.dismiss();

                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {

                                    }
                                };
                                countDownDialog.create().show();
                            }
                        }
                    }

                }

            }
        }
    };
    /**
     * Kept as a field so removeCallbacks receives the same Runnable instance that postDelayed
     * scheduled.
     */
    public final Runnable timeoutTask = this::onCommandTimeout;


    //command
    public long lastClawToggleTime = 0; // 上次切换爪子的时间
    /**
     * Starts true; toggleClaw flips it after each accepted toggle, and onClick passes it back in
     * as the current state.
     */
    public boolean clawGrab=true;//爪子当前是否为抓取状态

    /**
     * Sends a pad press (type 1) or release (type 2) for one of the eight directions, wrapped in a
     * type-100 envelope with setting type 4002 and the last scenic spot id.
     */
    public final void sendMoveCommand(int dir,int type){
        LogUtils.logDebug(TAG,"pressKeyType:"+type+"     direction  :"+dir);
        SocketDataEntity socketDataEntity = new SocketDataEntity().setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.CATCH.getType())
                        .setType(4002)
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                        .setDirection(dir)
                        .setPressKeyType(type)
                );

        SocketManager.INSTANCE.send(socketDataEntity.pack());
    }

    /**
     * Generic setting sender; for type 4006 it first writes the value to the pitch label, so the
     * label updates even if the send fails.
     */
    public final void sendSettingCommand(int type,int val){
        if(type==4006){
            pitchText.setText(val+"°");
        }
        SocketDataEntity socketDataEntity = new SocketDataEntity().setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.CATCH.getType())
                        .setType(type)
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                        .setTypeVal(val)
                );

        SocketManager.INSTANCE.send(socketDataEntity.pack());
    }

    /**
     * 结束游戏，发送结束指令
     */
    public final void sendFinishCommand(){
        // Zeroing the progress here also turns off the control pad and the long press, since both
        // check for progress 0.
        countdownText.setText("0s");
        goHomeProgress.setProgress(0);
        if(goHomeTimer!=null) {
            goHomeTimer.cancel();
        }

        // Moving to state 2 stops the speed, camera, gimbal and claw commands; updateUiByState has
        // no branch for 2, so the layout stays as it was.
        gameState=2;
        SocketDataEntity socketDataEntity = new SocketDataEntity().setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.CATCH.getType())
                        .setType(4003)
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                );

        SocketManager.INSTANCE.send(socketDataEntity.pack());
    }
    /**
     * 开始游戏
     */
    public final void sendStartCommand(){

        // The start request carries no game data; the drone's status comes back in a 4000 socket
        // message.
        SocketDataEntity socketDataEntity = new SocketDataEntity().setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.CATCH.getType())
                        .setType(4000)
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                );

        SocketManager.INSTANCE.send(socketDataEntity.pack());
        // The send time is recorded after sending and before the timeout is posted, so the reply
        // handler can measure it against the 10-second window.
        commandSentTime = System.currentTimeMillis();
        showDialog();
        // If no reply clears it first, onCommandTimeout runs after 10 seconds and hides the
        // waiting dialog.
        getHandler().postDelayed(timeoutTask, 10000); // 10秒超时


    }

    /**
     * 开始指令超时未响应
     */
    private void onCommandTimeout() {
        // Resetting commandSentTime makes any late 4000 reply count as a status update instead of
        // starting the game.
        toast("无人机状态异常");
        hideDialog();
        commandSentTime = 0;
    }

    @Override
    public void onClick(View v) {
        // Before a game starts the screen closes at once; otherwise the user must confirm, and
        // leaving calls requestDeplane with true before finishing.
        if (v.getId() == R.id.game_ly_exit) {
            if (gameState == 0) finish();
            else {
                GameTipsDialogs.GameTipsDialog gameTipsDialog = new GameTipsDialogs.GameTipsDialog(this);
                gameTipsDialog.messageView.setText("是否退出，退出将视为本次\n游戏结束");
                gameTipsDialog.setCancelButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).setConfirmButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    requestDeplane(true);
                    finish();

                }).show();
            }

        } else if (v.getId() == R.id.game_ly_guide) {
            guideLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.game_img_refresh) {
            // Refresh re-reads the lock state and balance and re-prepares the video stream.
            refreshOperator();
            player.prepare();
        } else if (v.getId() == R.id.game_btn_start) {
            // While another operator holds the lock, the start button does nothing.
            if(lockState==1) return;
            sendStartCommand();
        }
        else if (v.getId() == R.id.rl_guide) {
            guideLayout.setVisibility(View.GONE);
        }
        else if(v.getId() == R.id.game_img_claw){
            // The claw image passes the current claw state, so each accepted tap flips it.
            toggleClaw(clawGrab);
    }else if(v.getId()==R.id.game_btn_purchase){
            // Opening the wallet also releases the machine with requestDeplane(false).
            startActivity(MyWalletActivity.class);
            requestDeplane(false);
        }
    }

    /**
     * 对抓爪(抓取/松开)开启间隔一秒才能进行切换。
     * @param isGrab true为抓取状态 false为松开状态
     */
    public final void toggleClaw(boolean isGrab) {
        // Toggles are accepted only during a game and at least 1000 ms apart. For example, after a
        // toggle at 10000 ms a tap at 10600 ms is refused, and one at 11000 ms is accepted.
        if (gameState != 1) return;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClawToggleTime < 1000) {
            toast("小于1秒");            return;
        }

        lastClawToggleTime = currentTime;

        // From grab state it shows the loosen icon and sends 4007 with value 1; from loosen state
        // it shows the grab icon and sends value 2.
        if (isGrab) {
            clawImage.setImageDrawable(ContextCompat.getDrawable(GameActivity.this, R.mipmap.claw_doll_icon_loosen));//松开状态图片
            clawGrab = false;//跟着切换状态
            sendSettingCommand(4007,1);
        } else {
            clawImage.setImageDrawable(ContextCompat.getDrawable(GameActivity.this, R.mipmap.claw_doll_icon_grab));//抓状态图片
            clawGrab = true;//跟着切换状态
            sendSettingCommand(4007,2);
        }
    }

    /**
     * 请求下机
     */
    public final void requestDeplane(boolean isDropout){
        // Releases the machine through DeplaneApi; isDropout is true only when the player quits
        // from the exit dialog.
        new PostRequest(this)
                .api(new DeplaneApi()
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                        .setIsDropout(isDropout)
                )
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        // Only a successful reply returns the screen to state 0; a failure keeps
                        // the current state and is handled by the base callback.
                        gameState=0;
                        updateUiByState();
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    /**
     * 刷新无人机操作状态
     *  1.未上锁，可上机使用，更新界面状态为“去开始游戏”
     *  2.已上锁，有人正在使用，更新显示状态为“xx正在操作”
     *  3.查询余额
     */
    public final void refreshOperator() {
        // Reads the lock holder and balance for the last scenic spot. A null payload or a failed
        // request leaves every field and view unchanged.
        new PostRequest(this)
                .api(new GetOperotarApi()
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                )
                .request(new HttpCallback<HttpData<GetOperotarApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetOperotarApi.Bean> data) {
                        if(data.getData()!=null){
                            GetOperotarApi.Bean bean=data.getData();

                            //1.未上锁，可上机使用，更新界面状态为“去开始游戏”
                            if(bean.getIsLock()==0) {
                                playerButton.setText("当前无人操作(上机)");
                                ShapeDrawableBuilder style = startButton.getShapeDrawableBuilder();
                                style.setSolidColor(0xFFFF7723);
                                style.clearSolidGradientColors();
                                style.intoBackground();
                            }
                            //2.已上锁，有人正在使用，更新显示状态为“xx正在操作”
                            else if(bean.getIsLock()==1){
                                playerButton.setText(String.format("%s正在操作", bean.getOperatorName()));
                                ShapeDrawableBuilder style = startButton.getShapeDrawableBuilder();
                                style.setSolidColor(0xFFC0C0C0);
                                style.clearSolidGradientColors();
                                style.intoBackground();
                            }
                            // lockState here is what the start button checks, and coinBalance is
                            // what startGame compares against the price.
                            lockState=bean.getIsLock();
                            coinBalance=bean.getBalance();
                            showCoinCount(String.valueOf(bean.getBalance()));

                        }
                    }



                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 开始游戏，请求接口判断是否可以抓
     * 余额不足或无人机未准备好时弹Toast
     */
    public final void startGame(){
        // The balance check comes first. For example, a balance of 5 against a price of 10 resets
        // to state 0 and shows a toast without calling the server.
        if(coinBalance<coinPrice){
            gameState=0;
            updateUiByState();
            toast("金币余额不足!");
        }else if(droneNotReady){
            toast("无人机未准备好!");
        }

        else {
            // Cancelling an earlier round timer keeps it from firing sendFinishCommand during the
            // new round.
            if(goHomeTimer!=null) {
                goHomeTimer.cancel();
            }
            // Only a successful StartGameApi reply moves the game into state 1; a failure shows
            // the error and resets to state 0.
            new PostRequest(this)
                            .api(new StartGameApi()
                                    .setScenicId(UserSettings.getInstance().getLastScenicSpotId())
                                    .setProjectId(projectId))
                    .request(new HttpCallback<HttpData<Object>>(this) {
                        @Override
                        public void onSucceed(HttpData<Object> data) {
                            // updateUiByState sets the progress maximum to limitedTime, so it runs
                            // before startCountdown begins writing progress.
                            gameState = 1;
                            updateUiByState();
                            startCountdown(limitedTime);//启动倒计时
                            // This posts a FlagCountHolder with count 1, the same count that
                            // onMessageEvent reacts to with refreshOperator.
                            EventBus.getDefault().post(new FlagCountHolder(true, 1));
                            // Only the shown number drops, for example 50 minus 10 shows 40;
                            // coinBalance itself stays as refreshOperator last set it.
                            showCoinCount(String.valueOf(coinBalance-coinPrice)); // 减少币的数量

                        }

                        @Override
                        public void onFail(Exception e) {
                            toast(e.getMessage());
                            gameState = 0;
                            updateUiByState();
                        }
                    });
        }
    }

    /**
     * 开始游戏倒计时，倒计时结束后发送结束指令
     */

    public CountDownTimer goHomeTimer;

    public final void startCountdown(int limitTime) {
        // limitTime is multiplied by a long so large values cannot overflow int; 90 seconds gives
        // a 90000 ms timer with one tick per second.
        goHomeTimer = new CountDownTimer(limitTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                countdownText.setText(String.format(Locale.getDefault(), "%ds", seconds));
                // Progress counts down in whole seconds against the maximum limitedTime, and
                // reaching the end calls sendFinishCommand.
                goHomeProgress.setProgress(seconds);
            }

            @Override
            public void onFinish() {
                sendFinishCommand();
            }
        };
        goHomeTimer.start();
    }

    /**
     * 结束游戏弹窗，是否再来一局
     */
    public final void showResult(String title, String content,Drawable drawable) {
        // The round timer is stopped when a result arrives, so sendFinishCommand is not sent again
        // for a round that already ended.
        if(goHomeTimer!=null) {
            goHomeTimer.cancel();
        }
        goHomeProgress.setProgress(0);
        CountDownDialogs.CountDownDialog countDownDialog =new CountDownDialogs.CountDownDialog(getActivity());
        countDownDialog.titleView.setText(title);
        countDownDialog.messageView.setText(content);
        // The balance number inside the message is highlighted by matching its text against
        // coinBalance.
        countDownDialog.highlightMessage(coinBalance+"");
        countDownDialog.iconView.setImageDrawable(drawable);
        countDownDialog.confirmButton.setText(PlayAgainTextFormatter.format(new StringBuilder().append("再来一局"), coinPrice, "金币"));
        countDownDialog.listener = new CountDownDialogs.CountDownListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                startGame(); // 再来一局
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();//销毁dialog
                requestDeplane(false);
            }
        };

        // The dialog counts down 30 seconds. Confirming calls startGame again, and cancelling
        // releases the machine.
        countDownDialog.startCountDown(30); // 设置倒计时为30秒
        countDownDialog.create().show();
    }

    /**
     * 显示金币数量
     */
    public final void showCoinCount(String count){
        // 创建带有颜色的SpannableString
        String text = BalanceTextFormatter.format("我的金币\n剩余", count, "币");
        // The colour range assumes the formatted text starts with the same prefix followed
        // directly by the count. With a 7-character prefix and count "120", characters 7 to 10 are
        // coloured.
        SpannableString spannableString = new SpannableString(text);

        // 设置数字的颜色
        int start = "我的金币\n剩余".length();
        int end = start + count.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF7723);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置修改后的文本
        speciesText.setText(spannableString);
    }

    /**
     * 供gameState判断状态，刷新界面
     */
    public final void updateUiByState() {
        // State 0 shows the lobby controls and stops any round timer; state 1 shows only the
        // control view. Other states change nothing.
        if (gameState == 0) {
            controlView.setVisibility(View.INVISIBLE);
            playerButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            speciesText.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.VISIBLE);
            if(goHomeTimer!=null) {
                goHomeTimer.cancel();
            }
        } else if (gameState == 1) {
            controlView.setVisibility(View.VISIBLE);
            // The bar's maximum matches limitedTime, so a full round starts at the right end of
            // the bar and ticks down to zero.
            goHomeProgress.setMax(limitedTime);
            playerButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.INVISIBLE);
            speciesText.setVisibility(View.GONE);
            refreshImage.setVisibility(View.GONE);
        }
    }

    /**
     * Turns pad touches into press and release commands; onClick is empty and exists only so the
     * images can be registered as clickable.
     */
    public class ControlPadListener implements View.OnClickListener, View.OnTouchListener {
        public int direction;

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no round time left, touches only stop the press animation and send nothing.
            if (goHomeProgress.getProgress() == 0) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 松开
                    v.clearAnimation();
                }
                return false;
            }

            // On release or cancel the direction is worked out again from the view id, from 1 for
            // game_img_ago to 8 for game_img_turn_right, and sent with key type 2.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 松开
                v.clearAnimation();
                if (v.getId() == R.id.game_img_ago) direction = 1;
                else if (v.getId() == R.id.game_img_after) direction = 2;
                else if (v.getId() == R.id.game_img_left) direction = 3;
                else if (v.getId() == R.id.game_img_right) direction = 4;
                else if (v.getId() == R.id.game_img_rise) direction = 5;
                else if (v.getId() == R.id.game_img_decline) direction = 6;
                else if (v.getId() == R.id.game_img_turn_left) direction = 7;
                else if (v.getId() == R.id.game_img_turn_right) direction = 8;
                sendMoveCommand(direction,2);

            }
            // A press plays the scale-down animation, vibrates for 200 ms and sends the same
            // direction with key type 1.
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
                v.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.but_scale_down));
                VibrationHelper.vibrate(GameActivity.this, 200L);
                if (v.getId() == R.id.game_img_ago) direction = 1;
                else if (v.getId() == R.id.game_img_after) direction = 2;
                else if (v.getId() == R.id.game_img_left) direction = 3;
                else if (v.getId() == R.id.game_img_right) direction = 4;
                else if (v.getId() == R.id.game_img_rise) direction = 5;
                else if (v.getId() == R.id.game_img_decline) direction = 6;
                else if (v.getId() == R.id.game_img_turn_left) direction = 7;
                else if (v.getId() == R.id.game_img_turn_right) direction = 8;
                sendMoveCommand(direction,1);
            }
            // Returning false lets the view's own click handling still see the event.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The orientation is set to portrait before the base teardown runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }
        super.onDestroy();
        // The player is paused and released, the round timer cancelled and the socket listener
        // removed, so no callbacks reach this screen after it is destroyed.
        if(player!=null){
            player.pause();
            player.release();

        }

        if (goHomeTimer != null) {
            goHomeTimer.cancel();
        }
        SocketManager.INSTANCE.removeListener(socketListener);


    }

    @Override
    public void initData() {
        // Relies on initView having already created the player and bound priceText.
        String aliveUrl = getString(KEY_ALIVE_URL);
        projectId = getString(KEY_PROJECT_ID);
        coinPrice = getInt(KEY_PROJECT_PRICE);
        limitedTime = getInt(KEY_PROJECT_LIMITED_TIME);
        priceText.setText(String.format(Locale.getDefault(),"%d币/次",coinPrice));

        // The stream starts from the launch URL, then the lock and balance are fetched, and the UI
        // starts in state 0.
        player.setDataSource(aliveUrl);
        player.prepare();
        refreshOperator();

        updateUiByState();
    }

    @Override
    public void initWindow() {
        // Keeps the screen on for the whole session, and the visibility listener keeps the status
        // bar hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 保持屏幕常亮

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this::onUiVisibilityChanged);
    }

    /**
     * 支付完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        // Only count 1 events are handled here; they lead to a fresh lock and balance query.
        if (event.getCount() == 1) { // 支付结果推送
            LogUtils.logDebug("支付", "抓娃娃游戏页支付结果推送");
            refreshOperator(); // 支付完成后刷新无人机操作状态
        }
    }
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume and stop mirror each other: playback pauses only when it is playing and resumes
        // only from the paused state.
        if (player != null && player.getState() == VideoPlayer.STATE_PAUSED) {
            player.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null && player.getState() == VideoPlayer.STATE_PLAYING) {
            player.pause();
        }
    }
    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // Builds on the base bar configuration and hides the status bar, and onUiVisibilityChanged
        // applies it again.
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
    }
}
