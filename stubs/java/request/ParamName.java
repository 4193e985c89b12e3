/*
 * Runtime retention lets BaseRequest.params read the annotation by reflection.
 */
package request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for EasyHttp's field-rename annotation (not served): the wire name of a request field.
 * Fields without it go out under their Java name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamName {
    String value();
}
