/*
 * An unchecked exception with a fixed message, raised when an SSL request declared through the
 * Remote annotation is wrongly configured.
 */
package com.jalladex.exception;

/**
 * SSL配置错误异常（通常为ssl方法的构造方法或返回值配置问题）
 */
public class SSLFactoryConfigException extends RuntimeException {
    private static final long serialVersionUID = 1;

    /**
     * 构造方法
     */
    public SSLFactoryConfigException() {
        super("@Remote注解使用了SSL请求，但配置出现异常（请检查构造方法和方法返回值），该请求将以普通方式运行！");
    }
}
