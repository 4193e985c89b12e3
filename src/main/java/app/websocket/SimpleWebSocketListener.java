/*
 * No-op base for WebSocketListener, where every callback has an empty body, so a subclass
 * overrides only the events it cares about and silently ignores the others.
 */
package app.websocket;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;
import app.websocket.response.SocketSendData;

public abstract class SimpleWebSocketListener implements WebSocketListener {

    public final String TAG = "SimpleListener";

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onSendDataError(SocketSendData error) {

    }

    @Override
    public <T> void onTextMessage(String message, T attachment) {

    }

    @Override
    public <T> void onBinaryMessage(ByteBuffer bytes, T attachment) {

    }

    @Override
    public void onPing(Framedata frame) {

    }

    @Override
    public void onPong(Framedata frame) {

    }

    @Override
    public void onError(Throwable t) {

    }
}
