/*
 * Element-free field annotation kept at runtime, so reflective code can find marked fields to
 * check.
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
 * 校验注解，用于结合AOP切面处理参数校验规则，非法请求
 */
public @interface Verify {

}
