/*
 * Only PostRequest reads the body type.
 */
package httpconfig;

import androidx.annotation.NonNull;

import httpbody.BodyType;

/** Stand-in for EasyHttp's server configuration (not served): the host and the body type. */
public interface HttpServer {

    @NonNull
    String getHost();

    @NonNull
    BodyType getBodyType();
}
