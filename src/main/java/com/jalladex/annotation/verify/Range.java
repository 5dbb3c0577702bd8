/*
 * Field annotation kept at run time, holding a numeric lower and upper bound and a message.
 */
package com.jalladex.annotation.verify;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 范围校验
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Range {
	//最小值
	double min();		//最大值
	/**
	 * Neither min nor max has a default, so both must be written; msg may be omitted.
	 */
	double max();
	//提示信息
	String msg() default "参数不在范围中！";
}
