/*
 * Runtime annotation on a type describing a remote node. type, host and port must be given, and
 * the rest have defaults. connectTimeOut and threadMax are bytes, so neither can exceed 127.
 */
package com.jalladex.annotation;

import com.http.adapter.SSLAdapter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 远程节点注解，指明调用哪一个节点服务
 */
public @interface Remote {

	public String value() default "";
	/**连接类型*/
	public int type();
	/** 主机*/
	public String host();
	/** 端口 */
	public String port();
	/** SSL适配器 */
	public Class<? extends SSLAdapter> useSSL() default SSLAdapter.class;
	/** 连接超时时间 */
	public byte connectTimeOut() default 3;
	/**连接池线程上限*/
	public byte threadMax() default 3;
	/**远程路径和本地路径*/
	public String api() default "";
}
