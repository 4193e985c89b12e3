/*
 * Adapts dispatcher Listener events onto the SocketConnection they concern: each callback here
 * forwards to the matching connection method, so ping, pong, binary data, connect, connect failure
 * and disconnect reach that connection's own handlers.
 */
package app.websocket;

import java.nio.ByteBuffer;

import dispatch.Listener;
import app.websocket.connection.SocketConnection;
import org.java_websocket.framing.Framedata;

public abstract class WebSocketEventAdapter implements Listener {

    @Override public void onPing(Framedata pingFrame, SocketConnection websocket) {
        websocket.onPing(pingFrame);
    }

    @Override public void onPong(Framedata pongFrame, SocketConnection websocket) {
        websocket.onPong(pongFrame);
    }

    @Override
    public void onMessage(ByteBuffer message, SocketConnection webSocket) {
        // Binary frames carry no attachment, so null is passed.
        webSocket.onBinaryMessage(message, null);
    }

    @Override public void onConnected(SocketConnection websocket) {
        websocket.onOpen();
    }

    @Override public void onConnectFailed(Throwable t, SocketConnection webSocket) {
        webSocket.onError(t);
    }

    @Override public void onDisconnect(SocketConnection webSocket) {
        webSocket.onClose();
    }
}
