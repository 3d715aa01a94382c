package net.minecraft;

/** Stand-in for Minecraft's GameTest annotation (class_6302): marks a game test method taking a class_4516. */

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface class_6302 {

    /** templateName: the structure the test runs in, e.g. {@code ns:path}. */
    String method_35936() default "";

    /** tickLimit: the ticks the test may take before it fails. */
    int method_35932() default 100;
}
