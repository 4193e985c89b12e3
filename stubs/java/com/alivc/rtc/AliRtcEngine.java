package com.alivc.rtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Alibaba RTC's engine (the RTC service and its media engine are not served). It
 * keeps the publish, subscribe, capture and volume settings, and answers a join on its own thread:
 * result 0 when the credentials name an app, a channel, a user and a token, else an error code.
 * No remote user is on the other side, so none comes online.
 */
public class AliRtcEngine {

    public enum AliRtcAudioTrack {
        NONE, MIC
    }

    public enum AliRtcVideoTrack {
        NONE, CAMERA
    }

    public enum AliRtcUserOfflineReason {
        QUIT, DROPPED
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkGood, AliRtcNetworkUnknow, AliRtcNetworkDisconnected
    }

    /** Error of a join whose credentials are incomplete. */
    private static final int ERROR_INVALID_AUTH = 0x0102;

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;

    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private boolean previewing = true;
    private boolean publishAudio;
    private boolean publishVideo;
    private boolean subscribeAudio = true;
    private boolean subscribeVideo = true;
    private boolean capturingAudio;
    private int playoutVolume = 100;
    private String channel;

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void publishLocalAudioStream(boolean enable) {
        publishAudio = enable;
    }

    public void publishLocalVideoStream(boolean enable) {
        publishVideo = enable;
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean enable) {
        subscribeAudio = enable;
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean enable) {
        subscribeVideo = enable;
    }

    public void startAudioCapture() {
        capturingAudio = true;
    }

    public void stopAudioCapture() {
        capturingAudio = false;
    }

    /** Sets the playout volume, 0 to 400; returns 0 on success. */
    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        playoutVolume = volume;
        return 0;
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        boolean complete = !isEmpty(authInfo.appId) && !isEmpty(authInfo.channelId)
                && !isEmpty(authInfo.userId) && !isEmpty(authInfo.token);
        if (complete) {
            channel = authInfo.channelId;
            capturingAudio = publishAudio;
        }
        AliRtcEngineEventListener listener = eventListener;
        engineThread.execute(() -> {
            if (listener != null) {
                listener.onJoinChannelResult(complete ? 0 : ERROR_INVALID_AUTH, authInfo.channelId, authInfo.userId, 0);
            }
        });
    }

    public void leaveChannel() {
        channel = null;
        capturingAudio = false;
    }

    /** Frees what the channel held; the stand-in holds nothing beyond the channel's name. */
    public void destroyChannel() {
        channel = null;
    }

    public void destroy() {
        leaveChannel();
        eventListener = null;
        engineNotify = null;
        engineThread.shutdown();
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
