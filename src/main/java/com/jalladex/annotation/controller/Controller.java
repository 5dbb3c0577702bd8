/*
 * Runtime annotation on a type carrying a name and an access code. Both default to the empty
 * string.
 */
package com.jalladex.annotation.controller;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Controller {
	/**
	 * 控制器名称，默认采用类名
	 * @return
	 */
	public String value() default "";
	/**
	 * 访问的用户权限码
	 * @return
	 */
	public String api() default "";
}
