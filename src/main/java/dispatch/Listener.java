/*
 * Callback contract between the socket manager and the app's message handling. It covers the
 * connection lifecycle (connected, failed, disconnected), incoming text and binary messages, ping
 * and pong frames, and errors. Every method also receives the connection, which is how an
 * implementation reaches the listeners it reports to.
 */
package dispatch;

import java.nio.ByteBuffer;

import app.websocket.connection.SocketConnection;
import app.websocket.response.SocketSendData;
import org.java_websocket.framing.Framedata;

/**
 * Decides what each event of the transport means to the app, and hands the result to the
 * listeners through the connection. The socket manager calls it on the socket's own thread.
 */
public interface Listener {

    void onConnected(SocketConnection connection);

    void onConnectFailed(Throwable cause, SocketConnection connection);

    void onDisconnect(SocketConnection connection);

    void onMessage(String message, SocketConnection connection);

    void onMessage(ByteBuffer bytes, SocketConnection connection);

    void onPing(Framedata frame, SocketConnection connection);

    void onPong(Framedata frame, SocketConnection connection);

    /**
     * A message that could not be sent, or a received one that could not be read.
     */
    void onSendDataError(SocketSendData error, SocketConnection connection);
}
