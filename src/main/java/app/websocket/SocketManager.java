/*
 * Owns the single client to the server and the one SocketConnection that outlives every client, so
 * listeners stay registered across reconnects. The client field is guarded by this object's lock:
 * connect, send and the current check all take it. Every event of a client is passed to the
 * dispatcher only while that client is still the field's value. init must come before connect,
 * which does nothing while the address is unset.
 */
package app.websocket;

import java.net.URI;
import java.nio.ByteBuffer;

import app.common.WifiConnector;
import app.core.AppInstance;
import app.websocket.connection.SocketConnection;
import app.websocket.response.SocketPayload;
import app.websocket.response.SocketSendData;
import app.websocket.response.SocketSendDataFactory;
import dispatch.Listener;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The app's one WebSocket to the server. The app sets its address and dispatcher at the start;
 * screens register listeners here and send text through it. Each event of the socket goes to the
 * dispatcher, which hands what it reads to the listeners through the connection.
 */
public final class SocketManager {

    public static final SocketManager INSTANCE = new SocketManager();

    private final SocketConnection connection = new SocketConnection();
    private String url;
    private Listener dispatcher;
    private WebSocketClient client;

    private SocketManager() {
    }

    /**
     * Sets the server's address and the dispatcher of the socket's events; the next connect uses them.
     */
    public synchronized void init(String url, Listener dispatcher) {
        this.url = url;
        this.dispatcher = dispatcher;
    }

    public void addListener(WebSocketListener listener) {
        connection.addListener(listener);
    }

    public void removeListener(WebSocketListener listener) {
        connection.removeListener(listener);
    }

    public synchronized boolean isConnected() {
        return client != null && client.isOpen();
    }

    /**
     * Opens the socket, unless it is open or opening.
     */
    public synchronized void connect() {
        // A client that is closing or closed is replaced; one that is opening or open is left
        // alone, so repeated calls make at most one socket.
        if (url == null || (client != null
                && (client.getReadyState() == ReadyState.NOT_YET_CONNECTED || client.isOpen()))) {
            return;
        }
        // Captured once, so a later init changes the dispatcher only for clients created after it.
        final Listener events = dispatcher;
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (current(this)) {
                    events.onConnected(connection);
                }
            }

            @Override
            public void onMessage(String message) {
                if (current(this)) {
                    events.onMessage(message, connection);
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (current(this)) {
                    events.onMessage(bytes, connection);
                }
            }

            @Override
            public void onWebsocketPing(WebSocket socket, Framedata frame) {
                // The superclass call runs before the current check, so the library's reply to the
                // ping goes out even for a replaced client.
                super.onWebsocketPing(socket, frame);
                if (current(this)) {
                    events.onPing(frame, connection);
                }
            }

            @Override
            public void onWebsocketPong(WebSocket socket, Framedata frame) {
                if (current(this)) {
                    events.onPong(frame, connection);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (current(this)) {
                    events.onDisconnect(connection);
                }
            }

            @Override
            public void onError(Exception e) {
                if (current(this)) {
                    events.onConnectFailed(e, connection);
                }
            }
        };
        // Starts the client's own thread and returns at once; the outcome arrives later through
        // onOpen or onError.
        client.connect();
    }

    /** Whether a client is the one in use: a client replaced by a later connect reports nothing. */
    private synchronized boolean current(WebSocketClient candidate) {
        // Takes the manager's lock, so a callback waits while connect or send runs and then sees
        // the latest client.
        return candidate == client;
    }

    /**
     * Sends a text message; one that cannot go out is reported to the dispatcher.
     */
    public synchronized void send(String text) {
        try {
            if (client == null) {
                // No client exists yet because nothing was ever connected; this is reported as
                // ERROR_UN_INIT.
                sendError(text, SocketSendData.ERROR_UN_INIT, null);
            } else {
                // The library throws WebsocketNotConnectedException when the client is not open,
                // and that becomes ERROR_NO_CONNECT.
                client.send(text);
            }
        } catch (WebsocketNotConnectedException e) {
            sendError(text, SocketSendData.ERROR_NO_CONNECT, e);
        }
    }

    private void sendError(String text, int errorType, Throwable cause) {
        SocketSendData error = SocketSendDataFactory.createSendData();
        SocketPayload<String> payload = SocketSendDataFactory.createPayload();
        payload.setContent(text);
        error.setPayload(payload);
        error.setErrorType(errorType);
        error.setException(cause);
        // Without a dispatcher, which only init sets, the report goes nowhere.
        if (dispatcher != null) {
            dispatcher.onSendDataError(error, connection);
        }
    }

    /**
     * Closes the socket; connect opens it again.
     */
    public void disconnect() {
        WebSocketClient closing;
        synchronized (this) {
            closing = client;
        }
        // closed outside the lock, which the client's read thread takes to tell whether it is current
        if (closing != null) {
            // close is asynchronous; the field still holds the client, and its closing state lets
            // the next connect replace it.
            closing.close();
        }
    }

    /**
     * Lets go of the camera's hotspot, which the Wi-Fi transfer joined: the app is on its own network
     * again, and the socket, closed or gone with the last network, is opened again there.
     */
    public void release() {
        // The process is unbound first, so the socket that connect opens below goes over the
        // default network rather than the hotspot.
        WifiConnector.getInstance(AppInstance.getInstance().context).release();
        disconnect();
        synchronized (this) {
            // a client still opening is not taken for the new one
            client = null;
        }
        connect();
    }
}
