/*
 * Unchecked exception; the private constructor limits subclasses to nested ones.
 */
package com.http.exception;

public class WebException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private WebException(String msg) {
		super(msg);
	}

	public static final class WebInitException extends WebException {
		private static final long serialVersionUID = 1L;

		public WebInitException() {
			super("Web容器初始化异常！");
		}

		public WebInitException(String msg) {
			// Joins the fixed prefix, the MSG label and the given text with no separators.
			super(new StringBuilder("Web容器初始化异常！").append("MSG：").append(msg).toString());
		}
	}
}
