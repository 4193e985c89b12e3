/*
 * Shows a live video stream for a multipoint drone shoot and drives the shoot from socket messages
 * and HTTP calls. launch passes the stream URL, a shooting flag and a countdown length. initView
 * builds the player and subscribes to SocketManager, and initData then starts playback and asks
 * the server who is operating. Socket messages either start a countdown, whose end or a button tap
 * sends the start-shooting request, or show dialogs that close the screen. isSelfShooting comes
 * from the operator reply; it decides which dialogs appear and whether onDestroy tells the server
 * that the user's own shoot is over.
 */
package com.renrifen.uav.ui.multipoint_shoot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointOperatorEntity;
import com.renrifen.uav.http.api.MultipointFinshShootApi;
import com.renrifen.uav.http.api.MultipointGetOperatorApi;
import com.renrifen.uav.http.api.MultipointStartShootingApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.MultipointSocketResponse;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import androidx.annotation.NonNull;

import request.PostRequest;

import callback.HttpCallback;

import app.common.UserSettings;

import player.VideoPlayer;

import app.websocket.SimpleWebSocketListener;
import app.websocket.WebSocketListener;
import app.websocket.SocketManager;

import base.BaseActivity;

import ui.dialog.TipsDialog;

import lifecycle.GlobalLifecycleOwner;

import timber.log.Timber;

import pd.AlbumHomeFragment;

import java.util.Locale;

/**
 * 多点拍摄直播页面
 *
 */
public class MultipointLiveActivity extends BaseActivity {

    public static final String ALIVE_URL_KEY = "key_alive_url";
    public static final String IS_SHOOTING_KEY = "is_shooting";
    public static final String COUNTDOWN_KEY = "countdown";

    public VideoPlayer player;
    public ShapeButton startShootingButton;
    public TextView tipsText, titleText, closeText;
    public ShapeView liveMarkView;
    public ShapeTextView countdownText;
    public CountDownTimer countDownTimer;
    public TextView operatorText;

    public int countdownSeconds = 60;
    public boolean isSelfShooting = false;

    /**
     * The stream URL, shooting flag and countdown seconds travel as extras. A context that is not
     * an Activity, such as the application context, has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void launch(Context context, String url, boolean isShooting, int countdown) {
        Intent intent = new Intent(context, MultipointLiveActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ALIVE_URL_KEY, url);
        intent.putExtra(IS_SHOOTING_KEY, isShooting);
        intent.putExtra(COUNTDOWN_KEY, countdown);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multipoint_activity_live;
    }

    @Override
    public void initWindow() {
        // 设置界面保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getStatusBarConfig().init() runs on every system UI visibility change; the new visibility
        // value is ignored.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onUiVisibilityChanged);
    }

    private void onUiVisibilityChanged(int visibility) {
        getStatusBarConfig().init();
    }

    @Override
    @NonNull
    public ImmersionBar createStatusBarConfig() {
        // FLAG_HIDE_BAR hides both the status and navigation bars for a full-screen view.
        // onUiVisibilityChanged reapplies this config whenever the system changes bar visibility.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void initView() {
        // The player is created before the surface callback is registered because each callback
        // hands the surface to it. surfaceDestroyed clears it with null.
        player = new VideoPlayer(this);
        ((SurfaceView) findViewById(R.id.multipoint_live_surface_view)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                player.setSurface(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                player.updateSurfaceSize();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                player.setSurface(null);
            }
        });

        player.setPlayerListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onFirstFrameRender() {
            }

            @Override
            public void onPlayerError(String error, int errorCode) {
                // Each player error is logged and the same data source is prepared again, so
                // playback retries without any user action.
                Timber.e("onPlayerError: %s  ---  %d", error, errorCode);
                player.prepare();
            }

            @Override
            public void onPlayerStateChanged(String tag, int errorCode, boolean playWhenReady) {

            }
        });

        bindViews();

        // The listener is removed again in onDestroy. Its handlers use the views found by
        // bindViews, which is why bindViews runs first.
        SocketManager.INSTANCE.addListener(socketListener);

    }

    @Override
    public void initData() {
        // These are the values launch stored under the same keys. The countdown extra replaces the
        // default of 60 that the socket listener later passes to startCountdown.
        String url = getString(ALIVE_URL_KEY);
        boolean isShooting = getBoolean(IS_SHOOTING_KEY);
        countdownSeconds = getInt(COUNTDOWN_KEY);

        player.setDataSource(url);
        player.prepare();

        loadOperator();

        // When the screen is opened during a shoot, it starts in the shooting state, with the
        // close option, live mark and shooting title shown.
        if (isShooting) {
            closeText.setVisibility(View.VISIBLE);
            liveMarkView.setVisibility(View.VISIBLE);
            titleText.setText("无人机正在拍摄中");
        }

    }

    public final void bindViews() {
        startShootingButton = findViewById(R.id.btn_start_shooting);
        tipsText = findViewById(R.id.multipoint_live_tv_tips);
        titleText = findViewById(R.id.multipoint_live_tv_title);
        liveMarkView = findViewById(R.id.view_live_mark);
        countdownText = findViewById(R.id.tv_shoot_countdown);
        closeText = findViewById(R.id.multipoint_live_tv_close);
        operatorText = findViewById(R.id.multipoint_live_tv_operator);

        setOnClickListener(R.id.btn_start_shooting, R.id.multipoint_live_tv_operator, R.id.multipoint_live_tv_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_shooting) {
            startShooting();
        } else if (v.getId() == R.id.multipoint_live_tv_close) {
            finish();
        }
    }

    /**
     * The countdown is cancelled first so that its onFinish cannot call this method a second time
     * after a button tap.
     */
    public final void startShooting() {
        countDownTimer.cancel();
        startShootingButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        liveMarkView.setVisibility(View.VISIBLE);
        titleText.setText("无人机正在拍摄中");

        // The UI has already switched to the shooting state; a failed request is shown as the
        // screen shows request failures.
        new PostRequest(this).api(new MultipointStartShootingApi().setScenicId(UserSettings.getInstance().getLastScenicId())).request(new HttpCallback<HttpData<Object>>(this) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<Object> result) {

            }
        });
    }

    public final void startCountdown(int countdown) {
        // Long multiplication keeps large counts from overflowing int. For example, 60 seconds
        // gives 60000 ms with a 1000 ms tick.
        // A countdown still running is replaced, so it cannot start the shoot a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countdown * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4500 ms remaining is shown as 4.
                int number = (int) (millisUntilFinished / 1000);
                countdownText.setText(String.format(Locale.getDefault(), "%d", number));
            }

            @Override
            public void onFinish() {
                // When the countdown runs out without a tap, the shoot starts exactly as if the
                // button had been pressed.
                startShooting();
            }
        };

        countDownTimer.start();
    }

    /**
     * 加载操作人
     */
    public final void loadOperator() {
        // A failed request is ignored, which leaves the operator text unchanged and isSelfShooting
        // false.
        new PostRequest(this).api(new MultipointGetOperatorApi().setScenicId(UserSettings.getInstance().getLastScenicId())).request(new HttpCallback<HttpData<MultipointOperatorEntity>>(this) {
            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onSucceed(HttpData<MultipointOperatorEntity> result) {
                MultipointOperatorEntity entity = result.getData();
                if (entity != null) {
                    operatorText.setText(entity.getOperatorName() + "正在拍摄");
                    // isSelfShooting becomes true only when getIsMe() returns exactly 1. It later
                    // gates finishShoot and decides which socket messages show a dialog.
                    isSelfShooting = entity.getIsMe() == 1;

                    // Another user is operating, so the screen becomes a watch-only view with a
                    // close option.
                    if (!isSelfShooting) {
                        titleText.setText("无人机正在拍摄中");
                        closeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a paused player is resumed here, and onStop only pauses a playing one. A player in
        // any other state is left alone.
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The countdown is cancelled so its onFinish cannot start a shoot after destruction. The
        // listener is removed last so socket messages no longer reach this screen's views.
        if (player != null) {
            player.pause();
            player.release();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        finishShoot();

        SocketManager.INSTANCE.removeListener(socketListener);

    }

    /**
     * 用户自己拍摄，如果退出界面，需要告诉后台
     */
    public final void finishShoot() {
        // Only the user's own shoot is reported; watching someone else's shoot sends nothing.
        if (!isSelfShooting) return;

        // The request is bound to GlobalLifecycleOwner rather than this activity, which is already
        // being destroyed when onDestroy calls this. The callback gets a null owner and ignores
        // failures.
        new PostRequest(GlobalLifecycleOwner.getInstance())
                .api(new MultipointFinshShootApi().setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<Object>>(null) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Type 1 opens HomeActivity on AlbumHomeFragment when confirmed. Types 2 and 3 just close the
     * screen. Cancelling closes the screen for all three types; any other type only dismisses the
     * dialog.
     */
    public final void showDialog(String message, int type) {
        TipsDialog.Builder builder = new TipsDialog.Builder(this);
        builder.titleView.setText("提示");
        builder.messageView.setText(message);
        builder.setPositiveButton("确认", (dialog, which) -> {
            dialog.dismiss();
            if (type == 1) {
                HomeActivity.startWithFragment(this, AlbumHomeFragment.class);
                finish();
            } else if (type == 2 || type == 3) {
                finish();
            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            if (type == 1 || type == 2 || type == 3) {
                finish();
            }
        });

        builder.show();
    }

    /**
     * Only attachments of type MultipointSocketResponse are handled, and unknown message types are
     * ignored. 5001 shows a dialog only to watchers, 5003 only to the user whose own shoot it was,
     * and 5000 to everyone.
     */
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String message, T attachment) {
            if (attachment instanceof MultipointSocketResponse) {
                MultipointSocketResponse response = (MultipointSocketResponse) attachment;
                if (response.getType() == 5002) {
                    // Uses the countdown length from launch, shows the start button, countdown and
                    // close option, and prepares the player again.
                    startCountdown(countdownSeconds);
                    startShootingButton.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    closeText.setVisibility(View.VISIBLE);

                    player.prepare();
                } else if (response.getType() == 5001) {
                    if (!isSelfShooting) {
                        showDialog("当前直播已结束！", 2);
                    }
                } else if (response.getType() == 5003) {
                    if (isSelfShooting) {
                        showDialog("拍摄已经结束，请到相册中查看您的视频！", 1);
                    }
                } else if (response.getType() == 5000) {
                    showDialog("无人机拍摄故障！", 3);
                }
            }
        }
    };
}
