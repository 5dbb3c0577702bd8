/*
 * Replaces the byte-stream load of java.util.Properties so that input is decoded as UTF-8 rather
 * than ISO-8859-1.
 */
package com.http.dto;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 配置属性，按UTF-8读取
 */
public final class Properties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		// Hands the stream to the Reader overload, which parses the same format from the decoded
		// characters.
		load(new InputStreamReader(inStream, StandardCharsets.UTF_8));
	}
}
