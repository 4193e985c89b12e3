/*
 * Marks methods with a single long value for code that inspects the annotation at runtime.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /**
     * Kept at runtime for reflective lookup; the value defaults to 1000 when it is omitted.
     */
    long value() default 1000L;
}
