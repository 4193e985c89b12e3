package app.websocket;

import request.Socket;
import response.Message;

/**
 * Connection-state and message callbacks. onFailure reports each failed send together with its
 * running failure count.
 */
public interface SocketStatusListener {

    /**
     * 连接已开始。
     */
    void onStart();

    /**
     * 连接已关闭。
     */
    void onStop();

    /**
     * 发生错误的回调。
     */
    void onError(Throwable t);

    /**
     * 收到消息的回调。
     */
    void onMessage(Message message);

    /**
     * 消息发送失败。
     *
     * @param socket  发送失败的Socket实例。
     * @param failNum 第N次失败。
     */
    void onFailure(Socket socket, int failNum, Throwable t);
}
