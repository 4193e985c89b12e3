package standin;

/** A failure envelope of the stand-in backend: the request is answered with this code and message and no data. */
public final class Fail extends Exception {

    public final int code;

    public Fail(String message) {
        this(400, message);
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
