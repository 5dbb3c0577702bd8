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
	 * @param name
	 *            字段名称
	 * @param value
	 *            字段值
	 * @param charset
	 *            表单字符集编码
	 * @return
	 * @throws Throwable
	 */
	Object parse(Class<?> type, String name, String value, String charset) throws Throwable;
}
