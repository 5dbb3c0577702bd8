/*
 * Type annotation kept at run time, so reflection can read its single required string.
 */
package com.jalladex.annotation.door;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记域名路径 和 参数获取使用 @EnablePath配置
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ConfigPath {
	/**
	 * There is no default, so every annotated type must supply this path string.
	 */
	String value( );		//域名子路径  --  可以使用占位符 ${api.version}
}
