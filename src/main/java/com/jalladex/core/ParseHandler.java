/*
 * Handles each HTTP request by running it through a chain of stages: registered filters, then the
 * API page and its export, then the root page, then static resources under configured prefixes,
 * and finally a controller method found by exact URI in DataCenter.CONTROLLER_DATA. Each stage
 * returns false once it has answered or rejected the request, which stops the chain. Controller
 * arguments are built from parameter types alone when the request carries no parameter string, and
 * by parseMethod otherwise. Any throwable is passed through Util.getRealExcept, reported to
 * DataCenter.iceThrowable and rethrown.
 */
package com.jalladex.core;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.http.spi.HttpHandler;
import com.jalladex.annotation.verify.Verify;
import com.jalladex.dto.ControllerData;
import com.jalladex.exception.DisableException;
import com.jalladex.exception.VerifyError;
import com.jalladex.io.MutiPart;
import com.jalladex.spi.DoFilterProvider;
import com.jalladex.util.Util;
import com.util.ListUtil;
import com.util.MyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ParseHandler implements HttpHandler {

	@Override
	public void doHandler(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {

		try {
			String uri = httpRequest.getURI();
			// The && chain short-circuits, so a rejecting filter also blocks the API page and
			// static resources; true from a stage means "not handled, continue".
			if (doFilter(uri, httpRequest, httpResponse) && loadIndexHtml(uri, httpRequest, httpResponse)
					&& loadResource(uri, httpRequest, httpResponse)) {
				ControllerData controllerData = DataCenter.CONTROLLER_DATA.get(uri);
				if (controllerData != null) {
					if (controllerData.isDisable()) {
						throw new DisableException("本地接口已被禁用！", controllerData.bean().getClass().getName(),
								controllerData.method().getName());
					}
					Object[] methodPamera = new Object[controllerData.pamera().length];
					// With no parameter string, the request or response is injected by type, a
					// MutiPart is built for multipart requests, and an unnamed parameter gets a
					// fresh instance; any slot still null falls back to Util.parseType(type,
					// null).
					if (httpRequest.getPamera() == null) {
						int index = 0;
						for (Class<?> type : controllerData.pamera()) {
							if (HttpRequest.class == type) {
								methodPamera[index] = httpRequest;
							} else if (HttpResponse.class == type) {
								methodPamera[index] = httpResponse;
							} else if (httpRequest.isMutipart()) {
								if (MutiPart.class == type) {
									methodPamera[index] = new MutiPart(httpRequest, controllerData.decode());
								}
							} else if (controllerData.pameraNames()[index] == null) {
								// newInstance needs an accessible no-argument constructor; any
								// exception it throws reaches the outer catch.
								methodPamera[index] = type.newInstance();
								if (type.getDeclaredAnnotation(Verify.class) != null) {
									// The loop throws on the first VerifyError, so only that one
									// is reported.
									for (VerifyError error : Util.verify(methodPamera[index])) {
										throw new RuntimeException(error.toString());
									}
								}
							}
							// This covers named parameters, and non-MutiPart parameters of
							// multipart requests.
							if (methodPamera[index] == null) {
								methodPamera[index] = Util.parseType(type, null);
							}
							index++;
						}
					} else {
						methodPamera = parseMethod(httpRequest, httpResponse, controllerData);
					}
					// A GET to a controller whose type is not 1, or a POST to one whose type is
					// not 2, ends here with nothing written by this handler.
					if ("GET".equalsIgnoreCase(httpRequest.getRequestType())) {
						if (controllerData.type() == 1) {
							responseByte(httpRequest, httpResponse, controllerData, methodPamera);
						}
						return;
					} else if ("POST".equalsIgnoreCase(httpRequest.getRequestType())) {
						if (controllerData.type() == 2) {
							responseText(httpRequest, httpResponse, controllerData, methodPamera);
							return;
						}
					}
				}
			}
		} catch (Throwable e) {
			e = Util.getRealExcept(e);
			DataCenter.iceThrowable.throwable(e);
			throw e;
		}
	}

	/**
	 * For each provider only the first matching path prefix counts, so a provider runs at most
	 * once per request; the first provider that returns false stops the whole request.
	 */
	private boolean doFilter(String uri, HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		for (Map.Entry<DoFilterProvider, Set<String>> data : DataCenter.DOFILTER_PATH.entrySet()) {
			for (String path : data.getValue()) {
				if (uri.startsWith(path)) {
					if (!data.getKey().doFilter(httpRequest, httpResponse)) {
						return false;
					} else {
						break;
					}
				}
			}
		}
		return true;
	}

	private boolean loadIndexHtml(String uri, HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		// The API page and its export are served only when apiPath is set, and the page throws if
		// apiData was never built.
		if (DataCenter.apiPath != null) {
			if (uri.equals(DataCenter.apiPath)) {
				if (DataCenter.apiData == null) {
					throw new NullPointerException("Api页面载入失败，请先使用Api注解实现ApiIn接口来初始化页面！");
				}
				httpResponse.writeHead("HTTP/1.0 200 OK", false);
				httpResponse.getHttpWrite().write(DataCenter.apiData);
				return false;
			} else if (uri.equals(DataCenter.apiPath + DataCenter.EXPORT)) {
				DataCenter.apiInfo.export(httpResponse, DataCenter.API_MODES);
				return false;
			}
		}
		// "/" is answered from the cache first and from the classpath second; the chain stops even
		// if neither has WEB_MAIN.
		if (uri.equals("/") && DataCenter.WEB_MAIN != null) {
			if (!writeCache(httpResponse, DataCenter.WEB_MAIN, false)) {
				writeResource(httpResponse, DataCenter.WEB_MAIN, false);
			}
			return false;
		}
		return true;
	}

	private boolean loadResource(String uri, HttpRequest httpRequest, HttpResponse httpResponse) throws Exception {
		if ("GET".equalsIgnoreCase(httpRequest.getRequestType())) {
			boolean isPass = false;
			// Prefix match, e.g. with prefix "/static" the URI "/static/a.js" matches; a matched
			// GET ends the chain even when no cached or classpath content exists.
			for (String resource : DataCenter.RESOURCE) {
				if (uri.startsWith(resource)) {
					isPass = true;
					break;
				}
			}
			if (isPass) {
				if (!writeCache(httpResponse, uri, false)) {
					writeResource(httpResponse, uri, false);
				}
				return false;
			}
		}
		return true;
	}

	private boolean writeCache(HttpResponse httpResponse, String uri, boolean isWriteHead) throws Exception {

		// Expires is set only when the caller passes false and the cache reports a positive value
		// for this key.
		if (!isWriteHead) {
			long expires = DataCenter.CACHE.expires(uri);
			if (expires > 0) {
				httpResponse.setExpires(expires);
			}
		}

		byte[] bs = DataCenter.CACHE.get(uri);
		if (bs != null) {
			httpResponse.writeHead("HTTP/1.0 200 OK", isWriteHead);
			httpResponse.getHttpWrite().write(bs);
		}
		// True only when cached bytes existed and were written, letting callers fall back to
		// writeResource.
		return bs != null;
	}

	private boolean writeResource(HttpResponse httpResponse, String uri, boolean isWriteHead) throws Exception {
		// The path is resolved through DataCenter.RESOURCE_CLASS; a missing resource returns false
		// with nothing written, and try-with-resources closes the stream.
		try (InputStream inputStream = DataCenter.RESOURCE_CLASS.getResourceAsStream(uri)) {
			if (inputStream == null) {
				return false;
			}
			httpResponse.writeHead("HTTP/1.0 200 OK", isWriteHead);
			httpResponse.write(inputStream, null, null);
			return true;
		}
	}

	private void responseByte(HttpRequest httpRequest, HttpResponse httpResponse, ControllerData controllerData,
			Object[] methodPamera) throws Throwable {
		Object obj = controllerData.method().invoke(controllerData.bean(), methodPamera);
		// A String result starting with "/" becomes a classpath path, e.g. "/a.html" becomes
		// RE_PATH + "/a.html"; any other String is a file path whose cache key is its absolute
		// path.
		if (obj instanceof String) {
			String str = (String) obj;
			if (str.startsWith("/")) {
				str = DataCenter.RE_PATH + str;
				if (!writeCache(httpResponse, str, true)) {
					writeResource(httpResponse, str, true);
				}
			} else {
				File file = new File(str);
				// A file that does not exist leaves the response without a head or body.
				if (file.exists() && !writeCache(httpResponse, file.getAbsolutePath(), true)) {
					try (InputStream inputStream = new FileInputStream(file)) {
						httpResponse.writeHead("HTTP/1.0 200 OK", true);
						httpResponse.write(inputStream, null, null);
					}
				}
			}
		} else if (obj != null) {
			throw new RuntimeException("请求GetMapping接口返回值非String类型！");
		} else {
			httpResponse.writeHead("HTTP/1.0 200 OK", false);
		}
	}

	private void responseText(HttpRequest httpRequest, HttpResponse httpResponse, ControllerData controllerData,
			Object[] methodPamera) throws Throwable {
		// Checked before invoking, so the method never runs when no response converter is
		// configured.
		if (controllerData.msg() == null) {
			throw new RuntimeException(String.format("方法[%s]未找到注解设置的响应类型》》》", controllerData.method().toGenericString()));
		}
		Object obj = controllerData.method().invoke(controllerData.bean(), methodPamera);
		if (obj != null) {
			// Content type and length are set before the head is written so they go out with it.
			byte[] bs = controllerData.msg().getData(obj, controllerData.isSecurityMsg());
			httpResponse.setContentType(controllerData.msg().getContentType());
			httpResponse.setContentLength(bs.length);
			httpResponse.writeHead("HTTP/1.0 200 OK", false);
			httpResponse.getHttpWrite().write(bs);
		}
		httpResponse.writeHead("HTTP/1.0 200 OK", false);
	}

	private Object[] parseMethod(HttpRequest httpRequest, HttpResponse httpResponse, ControllerData controllerData)
			throws Throwable {
		Class<?>[] methodPameraTypes = controllerData.pamera();
		Object[] methodPamera = new Object[methodPameraTypes.length];
		String contentType = httpRequest.getContentType();
		// 解析charset
		Charset decode = null;
		// The charset named in Content-Type wins; without one the controller's configured charset
		// is used.
		String decodestr = Util.getContentTypeCharset(contentType);
		if (decodestr == null) {
			decode = controllerData.decode();
		} else {
			decode = Charset.forName(decodestr);
		}
		// A request without a content type is treated as form-encoded.
		if (contentType == null || contentType.toLowerCase().contains("application/x-www-form-urlencoded")) {
			Map<String, List<String>> query = httpRequest.getPameraMap(decode.displayName());

			int index = 0;
			for (Class<?> type : methodPameraTypes) {
				if (HttpRequest.class == type) {
					methodPamera[index] = httpRequest;
				} else if (HttpResponse.class == type) {
					methodPamera[index] = httpResponse;
				} else {
					// An unnamed parameter is bound as a whole object from all query fields; a
					// named one takes every value sent under its name.
					if (controllerData.pameraNames()[index] == null) {
						methodPamera[index] = setObj(type, query);
						if (type.getDeclaredAnnotation(Verify.class) != null) {
							for (VerifyError error : Util.verify(methodPamera[index])) {
								throw new RuntimeException(error.toString());
							}
						}
					} else {
						methodPamera[index] = Util
								.parsteTypes(type, ListUtil.listToArray(query.get(controllerData.pameraNames()[index])));
					}
				}
				index++;
			}
		} else {
			int index = 0;
			for (Class<?> type : methodPameraTypes) {
				if (HttpRequest.class == type) {
					methodPamera[index] = httpRequest;
				} else if (HttpResponse.class == type) {
					methodPamera[index] = httpResponse;
				} else {
					// The parameter string is turned back into bytes with the reader's charset and
					// decoded with the request charset, and this is repeated for each remaining
					// parameter.
					String requestPamera = new String(
							httpRequest.getPamera().getBytes(httpRequest.getBufferRead().getCharset()), decode);
					// The parser receives the content type and parameter name, which may be null
					// for unnamed parameters.
					methodPamera[index] = DataCenter.htmlParseInfo.parse(type, requestPamera,
							controllerData.pameraNames()[index], contentType);
					if (type.getDeclaredAnnotation(Verify.class) != null) {
						for (VerifyError error : Util.verify(methodPamera[index])) {
							throw new RuntimeException(error.toString());
						}
					}
				}
				index++;
			}
		}
		return methodPamera;
	}

	/**
	 * Sets each field returned by MyUtil.getAllField that has non-blank values under its own name;
	 * on any failure the error is reported and null is returned instead of thrown.
	 */
	private Object setObj(Class<?> type, Map<String, List<String>> pamera) {
		Object obj = null;
		try {
			obj = type.newInstance();
			List<Field> fields = MyUtil.getAllField(type);
			for (Field field : fields) {
				field.setAccessible(true);
				List<String> vals = pamera.get(field.getName());
				if (MyUtil.isNotBlank(vals)) {
					field.set(obj, Util.parsteTypes(field.getType(), ListUtil.listToArray(vals)));
				}
			}
		} catch (Exception e) {
			DataCenter.iceThrowable.throwable(new Exception("解析成对象错误！如果为基本类型，请查看是否有@PameraName注解！", e));
			return null;
		}
		return obj;
	}

}
