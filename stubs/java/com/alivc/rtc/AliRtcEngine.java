package com.alivc.rtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Alibaba RTC's engine (the RTC service and its media engine are not served). It
 * answers a join on its own thread: result 0 when the credentials name an app, a channel, a user
 * and a token, else an error code. No media flows, so the publish, subscribe, capture and volume
 * settings change nothing; no remote user is on the other side, so none comes online.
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

    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private AliRtcEngineEventListener eventListener;

    public static void setH5CompatibleMode(int mode) {
    }

    /**
     * The context is ignored here. The real engine is built with it.
     */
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
    }

    public void stopPreview() {
    }

    public void publishLocalAudioStream(boolean enable) {
    }

    public void publishLocalVideoStream(boolean enable) {
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean enable) {
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean enable) {
    }

    public void startAudioCapture() {
    }

    public void stopAudioCapture() {
    }

    /** Sets the playout volume, 0 to 400; returns 0 on success. */
    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        return 0;
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        // The credentials only have to be non-empty here, and the token is never checked. The real
        // service authenticates them before the join succeeds.
        boolean complete = !isEmpty(authInfo.appId) && !isEmpty(authInfo.channelId)
                && !isEmpty(authInfo.userId) && !isEmpty(authInfo.token);
        AliRtcEngineEventListener listener = eventListener;
        engineThread.execute(() -> {
            if (listener != null) {
                listener.onJoinChannelResult(complete ? 0 : ERROR_INVALID_AUTH, authInfo.channelId, authInfo.userId, 0);
            }
        });
    }

    public void leaveChannel() {
    }

    /** Frees what the channel held; the stand-in holds nothing. */
    public void destroyChannel() {
    }

    public void destroy() {
        eventListener = null;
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
