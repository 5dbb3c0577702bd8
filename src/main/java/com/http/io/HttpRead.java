/*
 * Wraps a stream and reports end of stream once the byte budget from setMaxSize is used up, even
 * if the underlying stream has more.
 */
package com.http.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * BufferRead底层的输入流，读到请求体末尾时结束
 */
public final class HttpRead extends FilterInputStream {
	/* 还能读取的字节数 */
	private long maxSize = Long.MAX_VALUE;

	HttpRead(InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * 设置还能读取的字节数
	 */
	void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public int read() throws IOException {
		if (maxSize <= 0)
			return -1;
		int b = super.read();
		if (b != -1)
			maxSize--;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (maxSize <= 0)
			return -1;
		// Capping the request at maxSize keeps a bulk read within the budget; for example, len
		// 8192 with 10 left asks for only 10 bytes.
		int read = super.read(b, off, (int) Math.min(len, maxSize));
		if (read > 0)
			maxSize -= read;
		return read;
	}
}
