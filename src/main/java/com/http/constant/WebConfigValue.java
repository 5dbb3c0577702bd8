/*
 * Property key names for server, request timeout, IO buffer and thread limit settings.
 */
package com.http.constant;

public interface WebConfigValue {
	String PORT = "Server.port";
	String NAME = "Server.name";
	String READTIMEOUT = "Request.timeout";
	String BUFFERSIZE = "IO.buffersize";
	String THREADMAX = "Thread.max";
	String THREADMAXTIMEOUT = "Thread.max.timeout";
	
}
