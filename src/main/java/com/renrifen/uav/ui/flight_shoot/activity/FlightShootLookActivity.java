/*
 * Full-screen live-stream viewer that plays the URL passed in the launch intent through
 * `VideoPlayer` onto a `SurfaceView`. The surface callbacks attach the player to the surface,
 * resize it, and detach it as the surface comes and goes. `initData` then sets the source and
 * prepares playback. The screen is kept on and the system bars are hidden, and that bar setup is
 * applied again whenever system UI visibility changes. A socket listener is added in `initView`
 * and removed in `onDestroy`. When a socket message of type 6004 arrives, it shows a dialog, and
 * either button closes the screen.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.renrifen.uav.R;
import com.renrifen.uav.http.socket.FlightSocketResponse;

import base.BaseActivity;
import app.ui.flight.ConfirmDialogs;
import timber.log.Timber;
import app.websocket.SimpleWebSocketListener;
import app.websocket.WebSocketListener;
import app.websocket.SocketManager;
import player.VideoPlayer;

public class FlightShootLookActivity extends BaseActivity {

    /**
     * Extra key for the stream URL, written by `start` and read in `initData`.
     */
    public static final String KEY_ALIVE_URL = "key_alive_url";

    public VideoPlayer player;

    @Override
    public void initView() {
        // Created here because the surface callbacks and `initData` both use this field.
        player = new VideoPlayer(this);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The player draws only after the surface exists, and it is given null once the
                // surface is destroyed.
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
            public void onPlayerError(String message, int code) {
                // Every player error calls prepare() again before the error is logged.
                player.prepare();
                Timber.e("onPlayerError: %s  ---  %d", message, code);
            }

            @Override
            public void onPlayerStateChanged(String tag, int state, boolean playWhenReady) {

            }

            @Override
            public void onFirstFrameRender() {

            }
        });

        setOnClickListener(R.id.btn_close);
        // Registered for the life of the activity; `onDestroy` removes the same instance.
        SocketManager.INSTANCE.addListener(socketListener);
    }

    @Override
    public void initWindow() {
        // Keeps the display awake while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onUiVisibilityChanged);
    }

    private void onUiVisibilityChanged(int visibility) {
        // Re-applies the status bar config whenever system UI visibility changes, so the bars
        // hidden by `createStatusBarConfig` are hidden again.
        getStatusBarConfig().init();
    }



    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FlightShootLookActivity.class);
        if (!(context instanceof Activity)) {
            // 非 Activity 上下文启动时添加新任务标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ALIVE_URL, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_shoot_look;
    }

    @Override
    public void initData() {
        String url = getString(KEY_ALIVE_URL);
        player.setDataSource(url);
        // The source must be set before `prepare`, which is also what the error listener calls
        // again.
        player.prepare();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 状态为 5 时恢复播放
        if (player != null && player.getState() == VideoPlayer.STATE_PAUSED) {
            // Only a paused player is resumed; any other state is left unchanged.
            player.resume();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Playback is stopped before the player's resources are released.
            player.stop();
            player.release();
        }
        // Stops socket messages from reaching this finished activity and its dialog code.
        SocketManager.INSTANCE.removeListener(socketListener);
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // Builds on the base config but hides both the status and navigation bars.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    public final WebSocketListener socketListener = new SimpleWebSocketListener() {

        @Override
        public <T> void onTextMessage(String text, T result) {
            // Only `FlightSocketResponse` results are handled, and among them only type 6004;
            // other messages are ignored.
            if (result instanceof FlightSocketResponse) {
                FlightSocketResponse response = (FlightSocketResponse) result;
                if (response.getType() == 6004) {
                    // 直播已停止
                    ConfirmDialogs.ConfirmDialogBuilder builder = new ConfirmDialogs.ConfirmDialogBuilder(FlightShootLookActivity.this);
                    builder.titleView.setText("提示");
                    builder.messageView.setText("当前直播已结束！");
                    // Both buttons dismiss the dialog and finish the activity, so either choice
                    // leaves the screen.
                    builder.setPositiveAction("确认", (dialog, which) -> {
                        onConfirm(dialog, which);
                    }).setNegativeAction("返回", (dialog, which) -> {
                        onReturn(dialog, which);
                    }).show();
                }
            }
        }

        private void onConfirm(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }

        private void onReturn(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    };
}
