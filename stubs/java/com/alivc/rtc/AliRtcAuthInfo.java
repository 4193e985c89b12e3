package com.alivc.rtc;

/** Stand-in for Alibaba RTC's channel credentials (the RTC SDK is not served). */
public class AliRtcAuthInfo {

    String appId;
    String nonce;
    String[] gslb;
    long timestamp;
    String token;
    String channelId;
    String userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
