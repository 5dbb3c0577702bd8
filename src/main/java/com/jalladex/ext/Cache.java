package com.jalladex.ext;

/**
 * Http缓存接口
 */
public interface Cache {
	/**
	 * 获取缓存对象
	 * 
	 * @param path 请求路径
	 * @return 缓存数据
	 * @throws Exception
	 */
	default byte[] get(String path) throws Exception {
		return null;
	}
	/**
	 * 获取上次更新时间
	 * 
	 * @param path 请求路径
	 * @return 上次更新时间
	 * @throws Exception
	 */
	default long expires(String path) throws Exception {
		return 0;
	}
}
