package com.jalladex.annotation.ioc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解  标注的类 无需 填写配置信息  -- 如果 值未填写时用类名  -- 如果dev 下的类不想参与 生产编译   则 值填写内容为 dev
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Config {
    String value() default "";
}
