package httpconfig;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's response handler (not served): the app turns a response into the type
 * its callback asks for, and decides what a failure becomes.
 */
public interface RequestHandler {

    /** Reads the response as {@code type}; throws when the response is a failure. */
    Object requestSucceed(Response response, Type type) throws Exception;

    /** The exception that the callback's onFail receives for {@code e}. */
    Exception requestFail(Exception e);
}
