/*
 * An immutable value object: both fields are set once in the constructor and only read afterwards,
 * so a posted event cannot change on its way to subscribers.
 */
package id;

/**
 * The WeChat app's answer to a pay request (its PayResp), as WXPayEntryActivity relays it to the
 * pay screen: paid on the client side or not, and the words for a failure.
 */
public class PayMessageEvent {

    private final boolean success;
    private final String message;

    public PayMessageEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
