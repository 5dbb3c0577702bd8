/*
 * An extension point for a list of API modes: init builds bytes from them, and export handles them
 * against an HTTP response.
 */
package com.jalladex.ext;

import com.http.core.HttpResponse;
import com.jalladex.dto.APIMode;

import java.util.List;

public interface ApiInfo {
	void export(HttpResponse response, List<APIMode> modes) throws Throwable;

	byte[] init(List<APIMode> modes) throws Throwable;
}
