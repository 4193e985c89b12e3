package com.alivc.rtc;

/**
 * Stand-in for Alibaba RTC's remote-user callbacks (not served): empty steps to override; they
 * arrive on the engine's own thread.
 */
public abstract class AliRtcEngineNotify {

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
    }

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }
}
