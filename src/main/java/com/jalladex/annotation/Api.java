/*
 * Runtime-retained marker annotation for types; it has no elements, so its presence alone is the
 * signal.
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
 * 注册到API中，生成文档
 */
public @interface Api {

}
