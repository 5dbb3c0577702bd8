/*
 * Type annotation kept at run time, so reflection can read an optional string and an optional int.
 */
package com.jalladex.annotation.ioc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记是否 自动注入 的  --
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Compont {
    /**
     * Has a default, so it may be left out.
     */
    String value() default "";
	/**
	 * If no level is given, it reads back as 0.
	 */
	int level() default 0;
}
