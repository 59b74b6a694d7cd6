/*
 * Stand-in for the core's In: marks a command's field that the core fills from the request (the
 * Detail, a table by alias, or a field by name) before it runs the command.
 */
package com.torravio.processor.bijection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface In {

    String alias() default "";

    boolean required() default false;

    String name() default "";
}
