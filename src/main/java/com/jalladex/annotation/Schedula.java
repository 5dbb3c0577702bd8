/*
 * Runtime method annotation holding a timer's settings: a required id and interval, an optional
 * base time and first-run flag.
 */
package com.jalladex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 定时器注解
 */
public @interface Schedula {

	/**
	 * Required, having no default.
	 */
	public String id();
	/** 定时器基准时间 */
	public String baseTime() default "";
	/** 定时器间隔 */
	public long timeout();
	/** 是否立刻执行一次 */
	public boolean isFrist() default true;
}
