/*
 * Fans each socket event out to every listener: each public method wraps its arguments in an
 * Event, and deliver posts one runnable to the main looper that calls it on all listeners in
 * registration order.
 */
package app.websocket.connection;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.websocket.WebSocketListener;
import app.websocket.response.SocketSendData;
import org.java_websocket.framing.Framedata;

/**
 * The app's side of the socket: hands what the dispatcher makes of each event to every registered
 * listener, on the main thread, so that screens may update their views.
 */
public class SocketConnection {

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a delivery loops
     * over them.
     */
    private final List<WebSocketListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(WebSocketListener listener) {
        // Adding the same listener twice is ignored, so it gets each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WebSocketListener listener) {
        listeners.remove(listener);
    }

    public void onOpen() {
        deliver(WebSocketListener::onOpen);
    }

    public void onClose() {
        deliver(WebSocketListener::onClose);
    }

    public void onError(Throwable t) {
        deliver(listener -> listener.onError(t));
    }

    public void onPing(Framedata frame) {
        deliver(listener -> listener.onPing(frame));
    }

    public void onPong(Framedata frame) {
        deliver(listener -> listener.onPong(frame));
    }

    public <T> void onBinaryMessage(ByteBuffer bytes, T attachment) {
        deliver(listener -> listener.onBinaryMessage(bytes, attachment));
    }

    /**
     * A text message with the typed response that the dispatcher read from it.
     */
    public <T> void dispatch(String message, T response) {
        deliver(listener -> listener.onTextMessage(message, response));
    }

    public void reportError(SocketSendData error) {
        deliver(listener -> listener.onSendDataError(error));
    }

    private interface Event {
        void to(WebSocketListener listener);
    }

    private void deliver(Event event) {
        // Runnables posted to the main looper run in posting order, so listeners see events in the
        // order they came. The list is read only when the runnable runs, so a listener removed
        // before then misses the event.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (WebSocketListener listener : listeners) {
                event.to(listener);
            }
        });
    }
}
