package com.http.spi;

/**
 * 文件上传进度接口，实现方法拦截请求流进行进度条的逻辑
 *
 */
public interface FileProgress {

	/**
	 * 上传实时进度逻辑，可以写业务逻辑
	 * @param fileName 上传的文件名
	 * @param fileSize 文件当次递增长度
	 */
	public void progress(String fileName,long fileSize);
}
