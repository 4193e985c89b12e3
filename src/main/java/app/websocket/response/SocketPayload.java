/*
 * Holds one value of any type; SocketManager puts the text of a message that could not be sent in
 * it.
 */
package app.websocket.response;

/**
 * The content of a message, carried by a {@link SocketSendData} that reports it.
 */
public class SocketPayload<T> {

    private T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
