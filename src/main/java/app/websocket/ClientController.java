/*
 * Lifecycle contract for a connection client: connect, query state, report errors, close,
 * reconnect and destroy, plus a listener for open and close events.
 */
package app.websocket;

public interface ClientController {

    interface StateListener{
        void onOpen();
        void onClose();
    }

    /**
     * 建立连接。
     */
    void connect();

    /**
     * 客户端是否处于连接状态。
     */
    boolean isConnected();

    /**
     * 当连接出现异常的回调。
     */
    void onError(Throwable t);

    /**
     * 关闭连接。
     */
    void close();

    /**
     * 销毁本Controller。
     */
    void destroy();

    /**
     * 重新连接。
     */
    void reconnect();
}
