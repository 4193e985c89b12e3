package app.websocket;

import java.nio.ByteBuffer;

import org.java_websocket.framing.Framedata;
import app.websocket.response.SocketSendData;

/**
 * Callbacks for one connection's lifecycle and traffic. The text and binary callbacks carry a
 * generic attachment, which the event adapter passes as null for binary messages.
 */
public interface WebSocketListener {

    void onOpen();

    void onClose();

    void onSendDataError(SocketSendData error);

    /***
     * Invoked when a text message is received.
     *
     * @param message  a text message received from the server
     * @param attachment an attachment passed along with the message
     */
    <T> void onTextMessage(String message, T attachment);

    /***
     * Invoked when binary data is received.
     *
     * @param bytes a binary message received from the server
     * @param attachment an attachment passed along with the message
     */
    <T> void onBinaryMessage(ByteBuffer bytes, T attachment);

    /***
     * @param frame a ping frame received from the server
     */
    void onPing(Framedata frame);

    /***
     * @param frame a pong frame received from the server
     */
    void onPong(Framedata frame);

    /***
     * Invoked when an error occurred.
     *
     * @param t Throwable that has the cause
     */
    void onError(Throwable t);
}
