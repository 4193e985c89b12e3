/*
 * A static factory with no instances; each call returns a new, empty error report or payload.
 */
package app.websocket.response;

/**
 * Creates the error reports and their payloads.
 */
public final class SocketSendDataFactory {

    private SocketSendDataFactory() {
    }

    public static SocketSendData createSendData() {
        return new SocketSendData();
    }

    public static <T> SocketPayload<T> createPayload() {
        return new SocketPayload<>();
    }
}
