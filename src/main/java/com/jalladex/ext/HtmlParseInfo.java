package com.jalladex.ext;

/**
 * HTML（入参模型）解析器
 */
public interface HtmlParseInfo {
	/**
	 * html解析器
	 * 
	 * @param type
	 *            Type参数（class）
	 * @param pamera
	 *            请求参数（请求体）
	 * @param pameraName
	 *            参数名称
	 * @param contentType
	 *            请求的Content-Type
	 * @return
	 * @throws Throwable
	 */
	Object parse(Class<?> type, String pamera, String pameraName, String contentType) throws Throwable;
}
