package com.jalladex.annotation.door;

import com.jalladex.ext.Cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置静态资源到相应的路径
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnableResource {

	String[] value();			// 域名路径           绝对路径 为字符串        classpath路径 为   classpath:






	Class<? extends Cache> cache() default Cache.class;			//是否需要以缓存方式映射  -- 填入的 是 池的 名字
}
