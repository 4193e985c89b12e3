package db;

import androidx.annotation.NonNull;

/**
 * Stand-in for EasyHttp's request api interface (not served): a request object names its path, and
 * its fields are the request parameters.
 */
public interface RequestApi {

    /** Path of the request, appended to the server host. */
    @NonNull
    String getApi();
}
