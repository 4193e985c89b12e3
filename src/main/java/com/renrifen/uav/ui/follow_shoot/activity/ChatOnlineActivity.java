/*
 * Runs an outgoing voice-only call. initView reads the room auth entity and scenic id and sets up
 * the RTC engine to publish and subscribe audio only; initData then joins the channel. A
 * successful join sends a call request over the shared socket, loops a ring tone and schedules a
 * 30-second no-answer check, and a remote user coming online switches the screen to the in-call
 * state. Hanging up, a peer hang-up socket message, the remote user going offline, a bad network,
 * two engine error codes, a failed join and the timeout all lead to playEndTone, which acts once
 * and closes the page when the tone ends. The minimize button sends the task to the back and binds
 * a float service, and coming back to the front unbinds it.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.http.socket.ChatOnlineSocketResponse;
import com.renrifen.uav.service.ChatOnlineFloatService;

import java.util.List;

import base.BaseActivity;
import constant.OrderType;
import permission.PermissionRequest;
import app.common.LogUtils;
import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

/**
 * 语音聊天页面
 *
 */
public class ChatOnlineActivity extends BaseActivity {

    /**
     * Tag for the debug logs written when the join result arrives.
     */
    public static final String LOG_TAG = "ChatOnlineActivity";

    //////////////////////////////////////////////////////////////////// Constant ////////////////////////////////////////////////////////////////////

    public static final String EXTRA_CHAT_TOKEN_ENTITY = "chat_token_entity";
    // 景区id
    public static final String EXTRA_SCENIC_ID = "key_in_order_scenic_id";

    //////////////////////////////////////////////////////////////////// Variable ////////////////////////////////////////////////////////////////////

    /**
     * RTC
     */
    public AliRtcEngine rtcEngine;
    /**
     * 房间鉴权信息
     */
    public ChatOnlineRoomEntity roomEntity;
    // 景区id
    public String scenicId;
    /**
     * 移动到后台显示聊天窗口的服务
     */
    public ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((ChatOnlineFloatService.FloatServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * 服务是否绑定
     */
    public boolean serviceBound;
    /**
     * 频道id
     */
    public String channelId;
    /**
     * 麦克风状态
     */
    public boolean micMuted = false;
    /**
     * 扬声器状态
     */
    public boolean speakerMuted = false;
    /**
     * 麦克风 | 扬声器 | 结束聊天 | 状态栏
     */
    public AppCompatImageView microphoneView, loudspeakerView, finishView;
    /**
     * Shows the call state and is set to the in-call text by updateCallConnected.
     */
    public TextView statusView;
    /**
     * 远程是否接听
     */
    public boolean remoteAnswered = false;

    /**
     * 无应答超时计时
     */
    public Handler handler = new Handler();

    /**
     * 铃声
     */
    public MediaPlayer ringPlayer;

    /**
     * 结束铃已开始播放
     */
    public boolean callEnding = false;

    //////////////////////////////////////////////////////////////////// Method ////////////////////////////////////////////////////////////////////

    public static void launch(BaseActivity activity, ChatOnlineRoomEntity chatTokenEntity, String scenicId) {
        // The room entity travels as a Serializable extra and is read back by initView through
        // getSerializable.
        Intent intent = new Intent(activity, ChatOnlineActivity.class);
        intent.putExtra(EXTRA_CHAT_TOKEN_ENTITY, chatTokenEntity);
        intent.putExtra(EXTRA_SCENIC_ID, scenicId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_chat_online;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // joinChannel reads this entity without a null check, so the extra has to be present.
        roomEntity = (ChatOnlineRoomEntity) getSerializable(EXTRA_CHAT_TOKEN_ENTITY);
        scenicId = getString(EXTRA_SCENIC_ID);
        // 麦克风 | 扬声器 | 结束聊天 | 状态栏
        microphoneView = findViewById(R.id.iv_microphone);
        loudspeakerView = findViewById(R.id.iv_loudspeaker);
        statusView = findViewById(R.id.tv_status);
        finishView = findViewById(R.id.iv_finish);
        // The engine is created here, before initData's joinChannel, which returns early when
        // rtcEngine is null.
        initRtcEngine();
        setOnClickListener(R.id.iv_finish, R.id.iv_stop, R.id.iv_microphone, R.id.iv_loudspeaker);
        // Listens for peer hang-up messages for as long as the page lives; onDestroy removes the
        // listener.
        SocketManager.INSTANCE.addListener(socketListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        joinChannel(roomEntity);
    }

    @Override
    public void onClick(View v) {
        // Minimize: the overlay permission is requested, and its callback moves the task to the
        // back and binds the float service.
        if (v.getId() == R.id.iv_finish) {
            // 缩小到后台
            new PermissionRequest(this).permission("android.permission.SYSTEM_ALERT_WINDOW").request(this::onPermissionGranted);
        }
        // 挂断
        else if (v.getId() == R.id.iv_stop) {
            // Releasing and nulling the ring here means playEndTone finds nothing left to stop.
            if (ringPlayer != null) ringPlayer.release();
            ringPlayer = null;
            // The hang-up signal is sent only while the call is still ringing. Once the call is
            // connected, the end tone path leaves the channel itself.
            if (remoteAnswered) {
                // 已经通话中
            } else {
                // 挂断信号
                sendHangupRequest();
            }
            playEndTone();
        }
        // 切换麦克风状态
        else if (v.getId() == R.id.iv_microphone) {
            // The icon and the flag change even when the engine is null, and only the audio
            // capture call is skipped.
            if (micMuted) {
                // 打开麦克风
                microphoneView.setImageResource(R.mipmap.follow_shoot_icon_chat_microphone_on);
                micMuted = false;
                // （游客）开启音频采集
                if (rtcEngine != null) rtcEngine.startAudioCapture();
            } else {
                // 关闭麦克风
                microphoneView.setImageResource(R.mipmap.follow_shoot_icon_chat_microphone_off);
                micMuted = true;
                if (rtcEngine != null) rtcEngine.stopAudioCapture();
            }
        }
        // 切换扬声器状态
        else if (v.getId() == R.id.iv_loudspeaker) {
            if (speakerMuted) {
                // 打开扬声器
                if (rtcEngine == null) return;
                // A result of 0 means the playout volume was set. On any other result the icon and
                // the flag stay unchanged, so the next tap tries the same change again.
                int result = rtcEngine.setPlayoutVolume(100);
                if (result == 0) {
                    // 放音音量设置成功
                    loudspeakerView.setImageResource(R.mipmap.follow_shoot_icon_chat_loudspeaker_on);
                    speakerMuted = false;
                } else {
                    // 放音音量设置失败
                    toast("开启扬声器失败");
                }
            } else {
                // 关闭扬声器
                if (rtcEngine == null) return;
                // Volume 0 silences remote audio without unsubscribing from it.
                int result = rtcEngine.setPlayoutVolume(0);
                if (result == 0) {
                    loudspeakerView.setImageResource(R.mipmap.follow_shoot_icon_chat_loudspeaker_off);
                    speakerMuted = true;
                } else {
                    toast("关闭扬声器失败");
                }
            }
        }
    }

    /**
     * The back key is swallowed, so the page closes only through hang-up, an end event or
     * minimizing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only when bindService reported success, and the connection is dropped
        // afterwards because the page is going away.
        if (serviceBound) {
            // 解绑服务
            unbindService(floatServiceConnection);
            serviceBound = false;
            floatServiceConnection = null;
        }
        // 结束并销毁Rtc Engine
        if (rtcEngine != null) rtcEngine.destroy();
        // Callbacks that were already posted are not removed here. onRemoteNoAnswer therefore
        // returns early when the page is finishing or destroyed.
        handler = null;
        SocketManager.INSTANCE.removeListener(socketListener);
    }

    @Override
    public void onRestart() {
        // Coming back to the front removes the float binding but keeps the connection object, so a
        // later minimize can bind again.
        super.onRestart();
        // 解绑服务
        if (serviceBound) {
            unbindService(floatServiceConnection);
            serviceBound = false;
        }
    }

    // ==================== start 视频拨号 ====================

    /**
     * 加入频道
     */
    public final void joinChannel(ChatOnlineRoomEntity roomEntity) {
        // Returns without a call when engine creation failed in initRtcEngine.
        if (rtcEngine == null) return;

        // 设置鉴权信息,必须为AliRtcAuthInfo类型
        AliRtcAuthInfo userInfo = new AliRtcAuthInfo();
        userInfo.setAppId(roomEntity.getAppid());
        userInfo.setNonce(roomEntity.getNonce());
        // The SDK takes the gslb server list as an array.
        userInfo.setGslb(roomEntity.getGslb().toArray(new String[]{}));
        userInfo.setTimestamp(roomEntity.getTimestamp());
        userInfo.setToken(roomEntity.getToken());
        userInfo.setChannelId(roomEntity.getChannel());
        userInfo.setUserId(roomEntity.getUserid());

        // Kept so that both the call request and the hang-up signal carry the channel as typeVal.
        channelId = roomEntity.getChannel();
        // SDK层面，加入频道，建立音视频传输通路,开启订阅
        rtcEngine.joinChannel(userInfo, "游客" + roomEntity.getUserid());
    }

    /**
     * 压到后台悬浮窗
     */
    public final void minimizeAndBindFloat() {
        // 后台运行本Activity
        moveTaskToBack(true);
        // 绑定悬浮窗服务
        Intent intent = new Intent(ChatOnlineActivity.this, ChatOnlineFloatService.class);
        // bindService's return value becomes the bound flag, so onDestroy and onRestart skip
        // unbinding when binding failed.
        serviceBound = bindService(intent, floatServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // ==================== end 视频通话 ====================

    // ==================== start 音视频信号传输 ====================

    /**
     * 对方挂断
     */
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String rawText, T entity) {
            // Only call-related socket responses are handled, and every other entity is ignored.
            if (!(entity instanceof ChatOnlineSocketResponse)) return;
            ChatOnlineSocketResponse response = (ChatOnlineSocketResponse) entity;
            switch (response.getType()) {
                // Type 7000 is the peer hang-up message. The handler is posted to the UI thread
                // because it shows a toast and plays audio.
                case 7000:
                    // 对方挂断消息
                    runOnUiThread(ChatOnlineActivity.this::onPeerHangUp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 对方挂断
     */
    private void onPeerHangUp() {
        // Peer hang-up via the socket, handled the same way as the remote user going offline in
        // the RTC callback.
        toast("对方已挂断");
        playEndTone();
    }

    /**
     * 播放结束铃响后退出页面
     */
    public void playEndTone() {
        // The end tone plays once, however many exit paths report the end of the call.
        if (callEnding) return;
        // The flag is set before any work, so a second end event, such as offline plus socket
        // hang-up, returns at once.
        callEnding = true;
        // ringPlayer is cleared wherever it is released; an exception from stopping it is
        // swallowed here.
        try {
            // 未接通，停止上一个发声，播放挂断铃音
            if (!remoteAnswered && ringPlayer != null) {
                // Before the call is answered the ring may still be looping and is stopped here.
                // After an answer, updateCallConnected has already cleared it.
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Exception e) {
            // Do nothing
        }
        // 铃声
        MediaPlayer endPlayer = MediaPlayer.create(this, R.raw.playend);
        // MediaPlayer.create returns null when the resource cannot be prepared, so this raw
        // resource must be playable.
        endPlayer.start();

        // Leaving and destroying the channel waits for the tone to finish, and only then does the
        // page close. The engine itself is destroyed in onDestroy.
        endPlayer.setOnCompletionListener(mediaPlayer -> {
            // 释放资源
            endPlayer.release();
            // 离开频道
            rtcEngine.leaveChannel();
            // 销毁当前通道资源
            rtcEngine.destroyChannel();
            finish();
        });

    }

    /**
     * 发送通话申请信号
     */
    public final void sendCallRequest() {
        // The envelope type 100 wraps a follow-project parameter of type 7000 with the scenic id
        // and channel id. It is sent only after a successful join, so channelId is already set.
        SocketManager.INSTANCE.send(new SocketDataEntity()
                .setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.FOLLOW.getType())
                        .setType(7000)
                        .setScenicId(scenicId)
                        .setTypeVal(channelId))
                .pack());
    }

    /**
     * 发送挂断信号
     */
    public final void sendHangupRequest() {
        // The envelope matches the call request, but the parameter type is 7001.
        SocketManager.INSTANCE.send(new SocketDataEntity()
                .setType(100)
                .setParams(new SocketDataEntity.ParamBean()
                        .setProjectType(OrderType.FOLLOW.getType())
                        // 客户端挂断音视频通话
                        .setType(7001)
                        .setScenicId(scenicId)
                        .setTypeVal(channelId))
                .pack());
    }

    // ==================== end 音视频信号传输 ====================

    // ==================== start rtc回调 ====================

    /**
     * 初始化Rtc 引擎
     */
    public final void initRtcEngine() {
        // The compatible mode is set before the engine instance is created.
        AliRtcEngine.setH5CompatibleMode(0);
        try {
            // The engine is created once. Any exception during setup shows a toast and closes the
            // page, which leaves rtcEngine possibly null.
            if (rtcEngine == null) {
                // 创建SDK实例，各个端需要传入Android上下文对象。
                rtcEngine = AliRtcEngine.getInstance(this);
                // 设置各数据回调监听器
                rtcEngine.setRtcEngineEventListener(rtcEventListener);
                // 设置引擎回调
                rtcEngine.setRtcEngineNotify(rtcEngineNotify);
                // 停止本地预览
                rtcEngine.stopPreview();
                // 设置发布音频流
                rtcEngine.publishLocalAudioStream(true);
                // 设置发布视频流
                rtcEngine.publishLocalVideoStream(false);
                // 设置默认声音订阅
                rtcEngine.setDefaultSubscribeAllRemoteAudioStreams(true);
                // 设置默认视频订阅
                rtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
            }
        } catch (Exception e) {
            toast("语音初始化失败");
            finish();
        }


    }

    /**
     * 音视频引擎回调
     */
    public final AliRtcEngineNotify rtcEngineNotify = new AliRtcEngineNotify() {

        /**
         * 远端订阅成功音视频流回调。SDK对接收到的媒体流进行数据处理后，通过此回调上报订阅成功后生成的音视频Track。
         */
        @Override
        public void onRemoteTrackAvailableNotify(String uid,
                                                 AliRtcEngine.AliRtcAudioTrack audioTrack,
                                                 AliRtcEngine.AliRtcVideoTrack videoTrack) {
            // Nothing is done beyond the SDK default. The call is treated as connected in
            // onRemoteUserOnLineNotify instead.
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);

        }

        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            // Any offline reason from the remote user ends the call the same way a hang-up does.
            super.onRemoteUserOffLineNotify(uid, reason);
            // 对方挂断
            toast("对方已挂断");
            // 1、播放挂断铃声语音，2、释放resource
            playEndTone();
        }

        /**
         * 当有远端用户加入会议的时候回调此方法
         */
        @Override
        public void onRemoteUserOnLineNotify(String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            // Posted to the UI thread because updateCallConnected touches views.
            runOnUiThread(this::updateCallConnected);

        }

        /**
         * 更改页面，切换为通话中
         */
        private void updateCallConnected() {
            // The ring stops on answer. Setting remoteAnswered stops the timeout from ending the
            // call and stops the hang-up button from sending the hang-up signal.
            if (ringPlayer != null) {
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
            statusView.setText("正在通话中");
            toast("对方已接听");
            remoteAnswered = true;
            microphoneView.setVisibility(View.VISIBLE);
            loudspeakerView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * AliRtcEngineEventListener rtc 回调,页面加载后，监听回调
     */
    public final AliRtcEngineEventListener rtcEventListener = new AliRtcEngineEventListener() {

        /**
         * 当错误回调时，调用此方法
         */
        @Override
        public void onOccurError(int error, String msg) {
            // handleErrorCode shows a dialog only for two specific codes and ignores the rest.
            super.onOccurError(error, msg);
            handleErrorCode(error);
        }

        /**
         * 加入频道，回调需要处理
         */
        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            // The join result is handled on the UI thread because it plays audio and shows toasts.
            runOnUiThread(() -> onJoinResult(result));
        }

        /**
         * 加入频道结果
         */
        private void onJoinResult(int result) {
            // A result of 0 is success. Any other value is logged as an error code, and the call
            // is ended.
            if (result == 0) {
                // 加入频道成功
                // 1、发送语音申请信号，2、播放拨号音
                sendCallRequest();
                // The ring loops until the remote user answers or the call ends.
                playRingtone();
                LogUtils.logDebug(LOG_TAG, "加入频道成功");
                // 30秒无应答 自动结束
                handler.postDelayed(this::checkNoAnswerTimeout, 30000);
            } else {
                // 加入频道失败
                LogUtils.logDebug(LOG_TAG, "加入频道失败 错误码: " + result);
                toast("发起语音聊天失败");
                playEndTone();
            }
        }

        /**
         * 远端无应答
         */
        private void onRemoteNoAnswer() {
            // The delayed timeout can fire after the page has closed, so nothing is done then.
            if (isFinishing() || isDestroyed()) return;
            toast("对方未接听");
            sendHangupRequest();
            playEndTone();
        }

        /**
         * 30秒无应答 自动结束
         */
        private void checkNoAnswerTimeout() {
            // remoteAnswered is checked when the timer fires. For example, if the remote user
            // answered at 12 s, the check at 30 s does nothing.
            if (!remoteAnswered) runOnUiThread(this::onRemoteNoAnswer);
        }

        /**
         * 网络状态变化回调（注意app应该在整个链接过程中一直监听此回调）
         */
        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            // An empty uid reports the local network, and any other uid reports the remote user.
            String title = TextUtils.isEmpty(uid) ? "当前网络" : "对方网络";
            updateNetworkQuality(title, upQuality, downQuality);
        }
    };

    public final void updateNetworkQuality(String title, AliRtcEngine.AliRtcNetworkQuality upQuality, AliRtcEngine.AliRtcNetworkQuality downQuality) {
        // Disconnected in either direction ends the call at once, and the quality is not checked
        // any further.
        if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected || downQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected) {
            // UI显示网络中断

            toast(title + "中断");

            // 播放挂断铃声\结束聊天室
            playEndTone();
            return;
        }
        // Unknown quality in either direction also ends the call. For example, with a good
        // upstream and an unknown downstream, the title is shown with the abnormal text and the
        // end tone plays.
        if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkUnknow || downQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkUnknow) {


            toast(title + "异常");

            // 播放挂断铃声\结束聊天室
            playEndTone();
        }
    }

    // ==================== end rtc回调 ====================

    /**
     * 启动铃声
     */
    public final void playRingtone() {
        // The ring repeats by restarting itself each time it completes, until it is stopped and
        // released.
        ringPlayer = MediaPlayer.create(this, R.raw.phonering);
        ringPlayer.start();
        ringPlayer.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.start();
        });
    }

    /**
     * 处理错误码
     */
    public final void handleErrorCode(int error) {
        // Only these two codes show the blocking dialog.
        if (error == 16908812) {
            showErrorDialogOnUi(error);
        } else if (error == 33620229) {
            showErrorDialogOnUi(error);
        }
    }

    /**
     * ui线程弹窗
     *
     * @param error 错误码
     */
    public final void showErrorDialogOnUi(int error) {
        // Engine errors may arrive off the UI thread, so the dialog is posted to it.
        runOnUiThread(() -> showErrorDialog(error));
    }

    private void showErrorDialog(int error) {
        // The dialog has only a confirm button, and confirming ends the call.
        new AlertDialog.Builder(this)
                .setTitle("ErrorCode : " + error)
                .setMessage("发生错误，请退出房间")
                .setPositiveButton("确定", this::onErrorDialogConfirm)
                .create()
                .show();
    }

    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        playEndTone();
    }

    /**
     * The permission callback always minimizes and does not look at allGranted.
     */
    private void onPermissionGranted(List<String> permissions, boolean allGranted) {
        minimizeAndBindFloat();
    }

}
