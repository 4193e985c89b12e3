/*
 * Handles WebSocket events. Once connected, if a user id is stored, it sends a type-1 message with
 * the user id. onMessage parses each JSON message, picks a CommonSocketResponse subclass from code
 * and data.type, and passes it to socket.dispatch, while some types only update UAVStatusEntity.
 * Bad JSON and unexpected codes go through onSendDataError, which sets a message from the error
 * type, logs it and reports it to the connection.
 */
package com.renrifen.uav.http.socket;

import android.text.TextUtils;

import app.common.LogUtils;
import app.common.UserSettings;

import app.websocket.SocketManager;
import app.websocket.WebSocketEventAdapter;
import app.websocket.connection.SocketConnection;
import app.websocket.response.SocketPayload;
import app.websocket.response.SocketSendData;
import app.websocket.response.SocketSendDataFactory;

import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.entity.UAVStatusEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppResponseDispatcher extends WebSocketEventAdapter {
    private final String TAG = "WebSocket";
    /**
     * JSON_ERROR and CODE_ERROR are the error types this class sets on SocketSendData;
     * onSendDataError turns them into messages.
     */
    public static final int JSON_ERROR = 11;
    public static final int CODE_ERROR = 12;

    @Override
    public void onConnectFailed(Throwable e, SocketConnection socket) {
        LogUtils.logDebugFormat(TAG, "WS连接错误！错误信息：%s", e.getMessage());
    }

    @Override
    public void onConnected(SocketConnection socket) {
        super.onConnected(socket);
        // TextUtils.isEmpty treats both null and "" as empty, so without a stored user id nothing
        // is sent.
        if (!(TextUtils.isEmpty(UserSettings.getInstance().getUserId()))) {
            SocketDataEntity.ParamBean connBean = new SocketDataEntity.ParamBean();
            connBean.setUserId();
            String connStr = new SocketDataEntity()
                    .setType(1)
                    .setParams(connBean)
                    .pack();
            LogUtils.logDebugFormat(TAG, "发送消息：%s", connStr);
            SocketManager.INSTANCE.send(connStr);
        }
    }

    @Override
    public void onDisconnect(SocketConnection socket) {
        LogUtils.logDebug(TAG, "WS连接关闭！");
    }

    @Override
    public void onMessage(String message, SocketConnection socket) {
        // The plain-text "Opened" message is not JSON, so it returns here before it could take the
        // JSONException path.
        if ("Opened".equals(message)) {
            LogUtils.logDebug("Socket", "Socket连接成功");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing code reads as 0, which falls to the final else and is reported as
            // CODE_ERROR.
            int code = jsonObject.optInt("code", 0);
            if (code == 300000) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    int type = data.optInt("type", 0);
                    // A missing type_val reads as -1.
                    int typeValue = data.optInt("type_val", -1);
                    CommonSocketResponse response = null;
                    // Example: type 4000 with type_val 2 gives a ClawDollSocketResponse with
                    // status 2. Types 4001 to 4003 leave status null.
                    if (type >= 4000 && type <= 4003) {
                        response = new ClawDollSocketResponse(type);
                        if (type == 4000) ((ClawDollSocketResponse) response).setStatus(typeValue);
                    } else if ((type >= 5000 && type <= 5003)) {
                        response = new MultipointSocketResponse(type);
                    } else if (type == 6000 || type == 6002 || type == 6003 || type == 6004 || type == 6011) {
                        response = new FlightSocketResponse(type);
                    } else if (type == 5004) {
                        UAVStatusEntity.getInstance().setMultipointStateCode(typeValue);
                        return;
                    } else if (type == 6001) {
                        UAVStatusEntity.getInstance().setFlightShootStateCode(typeValue);
                        return;
                    } else if (type == 4004 || type == 4005) {
                        // Type 4004 is passed as a success and 4005 as a failure, each with
                        // type_val.
                        response = new PayResultSocketResponse(type, type == 4004, typeValue);
                    } else if (type == 7000) {
                        response = new ChatOnlineSocketResponse(type);
                    } else if (type == 3000) {
                        response = new AlbumSocketResponse(type);
                    } else {
                        LogUtils.logDebug(TAG, "未知类型的Socket消息");
                        return;
                    }
                    socket.dispatch(message, response);

                } else {
                    SocketSendData error = SocketSendDataFactory.createSendData();
                    SocketPayload<String> payload = SocketSendDataFactory.createPayload();
                    payload.setContent(message);
                    error.setPayload(payload);
                    error.setErrorType(JSON_ERROR);
                    error.setException(new JSONException("数据格式异常"));
                    onSendDataError(error, socket);

                }

            } else if (code == 100000) {
                LogUtils.logDebug("Socket", "Socket数据发送成功");

            } else if (code == 100100) {
                socket.dispatch(message, new FlightSocketResponse(6000));
            } else {
                SocketSendData error = SocketSendDataFactory.createSendData();
                error.setErrorType(CODE_ERROR);
                SocketPayload<String> payload = SocketSendDataFactory.createPayload();
                payload.setContent(message);
                error.setPayload(payload);
                error.setResponseCode(code);
                onSendDataError(error, socket);
            }

        } catch (JSONException e) {
            SocketSendData error = SocketSendDataFactory.createSendData();
            SocketPayload<String> payload = SocketSendDataFactory.createPayload();
            payload.setContent(message);
            error.setPayload(payload);
            error.setErrorType(JSON_ERROR);
            error.setException(e);
            onSendDataError(error, socket);
        }
    }

    @Override
    public void onSendDataError(final SocketSendData errorEvent, SocketConnection socket) {
        // Only the listed error types get a message. For other types the event keeps whatever
        // message it already had.
        switch (errorEvent.getErrorType()) {
            case 1:
                errorEvent.setMessage("未知错误");
                break;
            case SocketSendData.ERROR_UN_INIT:
                errorEvent.setMessage("连接未初始化");
                break;
            case SocketSendData.ERROR_NO_CONNECT:
                errorEvent.setMessage("网络错误");
                break;
            case JSON_ERROR:
                errorEvent.setMessage("数据格式异常");
                break;
            case CODE_ERROR:
                errorEvent.setMessage("响应码错误");
                break;
            default:
                break;
        }
        LogUtils.logDebug(TAG, "Socket接收失败-->" + errorEvent.getDetail());
        // After logging, the event goes to the connection's reportError.
        socket.reportError(errorEvent);
    }

}
