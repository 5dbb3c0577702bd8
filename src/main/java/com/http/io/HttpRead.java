package com.http.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * BufferRead底层的输入流
 */
public final class HttpRead extends FilterInputStream {

	HttpRead(InputStream inputStream) {
		super(inputStream);
	}
}
