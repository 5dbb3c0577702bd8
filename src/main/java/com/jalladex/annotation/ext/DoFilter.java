package com.jalladex.annotation.ext;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 过滤器处理路由 ---   //级别越小越先执行
 * level:  100 - -infinite     为 Filter    levle ： 1 - 99   为 系统自带Filter
 * 级别10000 以下为 系统代码的调用等级
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DoFilter {
	int level();
	String[] path();
}
