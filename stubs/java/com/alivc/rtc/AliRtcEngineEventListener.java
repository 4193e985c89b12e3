package com.alivc.rtc;

/**
 * Stand-in for Alibaba RTC's engine callbacks (not served): empty steps to override; they arrive
 * on the engine's own thread.
 */
public abstract class AliRtcEngineEventListener {

    public void onOccurError(int error, String message) {
    }

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                        AliRtcEngine.AliRtcNetworkQuality downQuality) {
    }
}
