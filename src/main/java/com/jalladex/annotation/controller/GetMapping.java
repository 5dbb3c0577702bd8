/*
 * Runtime annotation on a method. The route path must be given, while decode and api default to
 * the empty string.
 */
package com.jalladex.annotation.controller;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GetMapping {
	/**
	 * 路由路径
	 * @return
	 */
	public String value();
	/**
	 * 解码
	 * @return
	 */
	public String decode() default "";
	/**
	 * 访问的用户权限码
	 * @return
	 */
	public String api() default "";
}
