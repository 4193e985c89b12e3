/*
 * The fields have getters but no setters or constructor, so only reflective filling, such as JSON
 * parsing, sets them. Being Serializable lets the object go into an Intent extra, and the gslb
 * list's own class must then be serializable too.
 */
package com.renrifen.uav.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 语音通话房间参数 (RTC token), handed to the call screen as an extra.
 */
public class ChatOnlineRoomEntity implements Serializable {

    private String appid;
    private String nonce;
    private List<String> gslb;
    private long timestamp;
    private String token;
    private String channel;
    private String userid;

    public String getAppid() {
        return appid;
    }

    public String getNonce() {
        return nonce;
    }

    public List<String> getGslb() {
        return gslb;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserid() {
        return userid;
    }
}
