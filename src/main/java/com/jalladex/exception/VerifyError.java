/*
 * An immutable record of one failed validation, holding the message, field name, class path and
 * annotation name. All four are set in the constructor and joined by toString into one readable
 * line.
 */
package com.jalladex.exception;

/**
 * 验证错误实体对象类
 */
public final class VerifyError {
    private final String msg;
    private final String fieldName;
    private final String className;
    private final String verifyName;

    /**
     * Arguments come in the order message, field, class, annotation, which differs from the order
     * toString prints them.
     */
    public VerifyError(String msg, String fieldName, String className, String verifyName) {
        this.msg = msg;
        this.fieldName = fieldName;
        this.className = className;
        this.verifyName = verifyName;
    }

    /**
     * 获取错误信息
     *
     * @return
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 获取字段名称
     *
     * @return
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 获取类路径
     *
     * @return
     */
    public String getClassName() {
        return className;
    }

    /**
     * 获取验证注解名称
     *
     * @return
     */
    public String getVerifyName() {
        return verifyName;
    }

    /**
     * 错误信息
     */
    @Override
    public String toString() {
        // For example, class a.B, field name, annotation NotNull and message empty give
        // 类路径[a.B]，字段名[name]，注解名[NotNull] 》》》 empty. A null field prints as null.
        return new StringBuilder()
                .append("类路径[")
                .append(className)
                .append("]，")
                .append("字段名[")
                .append(fieldName)
                .append("]，")
                .append("注解名[")
                .append(verifyName)
                .append("] 》》》 ")
                .append(msg)
                .toString();
    }
}
