package app.websocket;

import java.nio.ByteBuffer;

import dispatch.Listener;
import dispatch.WebSocket;
import framing.PingPongFrame;

/**
 * Forwards each transport event to the matching WebSocket callback. Binary messages are passed
 * with a null attachment.
 */
public abstract class WebSocketEventAdapter implements Listener {

    @Override public void onPing(PingPongFrame pongFrame, WebSocket websocket) {
        websocket.onPing(pongFrame);
    }

    @Override public void onPong(PingPongFrame pongFrame, WebSocket websocket) {
        websocket.onPong(pongFrame);
    }

    @Override
    public void onMessage(ByteBuffer message, WebSocket objSocket) {
        objSocket.onBinaryMessage(message, null);
    }

    @Override public void onConnected(WebSocket websocket) {
        websocket.onOpen();
    }

    @Override public void onConnectFailed(Throwable t, WebSocket webSocket) {
        webSocket.onError(t);
    }

    @Override public void onDisconnect(WebSocket webSocket) {
        webSocket.onClose();
    }
}
