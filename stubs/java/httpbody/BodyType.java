package httpbody;

/** Stand-in for EasyHttp's body type (not served): how a POST request carries its fields. */
public enum BodyType {
    /** Form fields. */
    FORM,
    /** A JSON object. */
    JSON
}
