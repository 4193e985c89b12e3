/*
 * A POST download sends an empty body.
 */
package request;

/** Stand-in for EasyHttp's request method (not served). */
public enum HttpMethod {
    GET,
    POST
}
