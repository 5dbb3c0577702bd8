package com.jalladex.ext;

/**
 * 上传接口
 */
public interface UploadLimitBytes {
	/**
	 * 上传数据接口
	 * 
	 * @param data
	 *            上传数据
	 * @throws Exception
	 */
	void read(byte[] data) throws Exception;
}
