package com.elmefen.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the target of an XML element. With strict = false, child elements that no
 * field names are skipped instead of failing the parse.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Root {

    String name() default "";

    boolean strict() default true;
}
