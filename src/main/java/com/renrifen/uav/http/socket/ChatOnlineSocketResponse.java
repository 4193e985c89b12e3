/*
 * AppResponseDispatcher creates this for type 7000 messages. It carries only the type.
 */
package com.renrifen.uav.http.socket;

public class ChatOnlineSocketResponse extends CommonSocketResponse {

    public ChatOnlineSocketResponse(int type) {
        super(type);
    }
}
