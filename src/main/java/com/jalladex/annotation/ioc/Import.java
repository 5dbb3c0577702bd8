package com.jalladex.annotation.ioc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* 例如 将类注解 Compont Config Configuration DoFilter EnableApi EnableResource Resource 等的类 统一管理加木 只需要导入一个类
*     所有的注解类 导入 和这个类一个 注入注解，无关使用
*/
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Import {
    /**
     *    在此路径下 加载  加以区分作用 ---
     *
     */
    String value( )  default "";
}
