/*
 * Interface for any source that supplies an SSLContext to the server.
 */
package com.http.adapter;

import javax.net.ssl.SSLContext;

/***
 * ssl处理接口
 */
public interface SSLAdapter {
	SSLContext getSSLContext();
}
