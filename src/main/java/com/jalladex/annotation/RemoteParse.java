/*
 * Element-free marker annotation for types, kept at runtime so reflection can detect it on a
 * class.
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
 * 远程参数拦截器，对请求入参参数进行拦截
 */
public @interface RemoteParse {

}
