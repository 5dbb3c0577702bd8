/*
 * Runtime-retained type marker, readable by reflection, that carries one proxy flag.
 */
package com.jalladex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
/**
 * AOP 声明代理模式
 */
public @interface AOP {

	/**
	 * Defaults to true when omitted.
	 */
	public boolean isProx() default true;
}
