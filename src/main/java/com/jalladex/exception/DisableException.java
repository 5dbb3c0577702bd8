package com.jalladex.exception;

/**
 * 对于禁止状态的方法调用类的异常类
 */
public final class DisableException extends RuntimeException {
    private static final long serialVersionUID = 1;
    /**
     * 类的全路径（包名.类名）
     */
    private final String className;
    /**
     * 方法名称
     */
    private final String methodName;

    /**
     * 获取className
     *
     * @return
     */
    public String getClassName() {
        return className;
    }

    /**
     * 获取methodName
     *
     * @return
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * 构造方法
     *
     * @param msg        错误信息
     * @param className  类的全路径（包名.类名）
     * @param methodName 方法名称
     */
    public DisableException(String msg, String className, String methodName) {
        super(msg);
        this.className = className;
        this.methodName = methodName;
    }
}
