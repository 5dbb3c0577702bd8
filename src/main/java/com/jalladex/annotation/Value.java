/*
 * Runtime field annotation with one required element; since it is named value, it can be set
 * without writing its name.
 */
package com.jalladex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 属性注入
 */
public @interface Value {
	/**
	 * 获取注入的参数值
	 * @return
	 */
	public String value();
}
