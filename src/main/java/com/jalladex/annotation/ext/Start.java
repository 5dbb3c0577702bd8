/*
 * Type annotation kept at run time, so reflection can read its single int.
 */
package com.jalladex.annotation.ext;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记启动类
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Start {
	/**
	 * There is no default, so each annotated type must give a level.
	 */
	int level();
}
