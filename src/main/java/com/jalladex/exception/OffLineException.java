/*
 * An unchecked exception for a connection that dropped or timed out, carrying the error message
 * and the socket address where it happened.
 */
package com.jalladex.exception;

import java.net.InetSocketAddress;

/**
 * 超时或者掉线异常类
 */
public final class OffLineException extends RuntimeException {
	private static final long serialVersionUID = 1;
	/**
	 * Set only once, in the constructor, so the getter returns exactly the address passed in,
	 * including null.
	 */
	private final InetSocketAddress socketAddress;

	/**
	 * 获取出现掉线或超时的IP地址
	 * 
	 * @return
	 */
	public InetSocketAddress getSocketAddress() {
		return socketAddress;
	}

	/**
	 * 构造方法
	 * 
	 * @param msg
	 *            错误信息
	 * @param socketAddress
	 *            出现掉线或超时的IP地址
	 */
	public OffLineException(String msg, InetSocketAddress socketAddress) {
		super(msg);
		this.socketAddress = socketAddress;
	}
}
