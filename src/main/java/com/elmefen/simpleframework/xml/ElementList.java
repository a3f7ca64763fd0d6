package com.elmefen.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a list field. Inline lists take every direct child element called name; otherwise name
 * is a wrapper element whose children are the entries. Each entry is bound as type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementList {

    String name() default "";

    boolean required() default true;

    boolean inline() default false;

    Class<?> type() default void.class;
}
