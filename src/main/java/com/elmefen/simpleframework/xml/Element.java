package com.elmefen.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the child element of the same name (or of name, when given). A required
 * element that is absent fails the parse; an optional one leaves the field's initial value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Element {

    String name() default "";

    boolean required() default true;
}
