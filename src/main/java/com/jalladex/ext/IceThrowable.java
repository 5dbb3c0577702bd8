package com.jalladex.ext;

/**
 * 全局异常接口
 */
public interface IceThrowable {
	/**
	 * 异常接口
	 * @param e
	 */
	void throwable(Throwable e);
}
