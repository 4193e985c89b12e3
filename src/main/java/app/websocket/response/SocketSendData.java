/*
 * A plain holder that is filled through setters and read back mainly through getDetail; fields
 * that were never set stay null or 0.
 */
package app.websocket.response;

/**
 * A message that could not be sent, or a received one that could not be read: its kind, a
 * readable message, the response code and the exception where there is one.
 */
public class SocketSendData {

    /** Sent while the socket was not open. */
    public static final int ERROR_NO_CONNECT = 0;
    /** Sent before the socket was ever connected. */
    public static final int ERROR_UN_INIT = 2;

    /**
     * Holds the text that was to be sent.
     */
    private SocketPayload<String> payload;
    private int errorType;
    private int responseCode;
    private String message;
    private Throwable exception;

    public void setPayload(SocketPayload<String> payload) {
        this.payload = payload;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * Everything known about the error, in one line for the log.
     */
    public String getDetail() {
        // For example, message "closed", type 0, code 0, payload "hi" and no exception give
        // "closed [type 0, code 0] hi".
        return message + " [type " + errorType + ", code " + responseCode + "] "
                + (payload == null ? "" : payload.getContent())
                + (exception == null ? "" : " " + exception);
    }
}
