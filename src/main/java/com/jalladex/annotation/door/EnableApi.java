/*
 * Marks a class with one required path string, kept at runtime so it can be read from the class by
 * reflection.
 */
package com.jalladex.annotation.door;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 将此接口暴露成 http接口  -- 要标记在 路径参数配置 类上
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnableApi {
	String value( );		// 域名路径       可以使用占位符 ${api.version}
}
