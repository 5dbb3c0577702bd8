package com.http.core;

import com.http.dto.Properties;
import com.http.spi.HttpHandler;
import com.task.Task;
import com.task.ThreadValue;

import java.nio.charset.Charset;

/***
 * WEB内部数据中心
 *
 */
public final class DataCenter {

	/**
	 * Holder for shared constants and package-wide state; the private constructor keeps it from
	 * being instantiated. The non-final statics such as PORT, BUFFERSIZE, httpHandler and TASK can
	 * be reassigned by any class in com.http.core. Readers pick them up through static import, so
	 * each later read sees the new value. BUFFERSIZE is a short used as the byte-array length for
	 * every stream copy in this package. Doubled, it also sets the client socket buffers (256
	 * gives 512). PORT is kept as text and parsed with Integer.parseInt when a server socket is
	 * created, so a non-numeric value fails at that point, not here. The charsets are looked up
	 * once at class initialization. An unsupported name would therefore fail the whole class load,
	 * not a single call.
	 */
	private DataCenter() {
	}

	// 配置属性
	/* port */
	static String PORT = "80";
	/* name */
	static String NAME = "web";
	/* READTIMEOUT */
	static int READTIMEOUT = 60000;
	/* BUFFERSIZE */
	static short BUFFERSIZE = 256;
	/* THREADMAX */
	static short THREADMAX = 40;
	/* THREADMAXTIMEOUT */
	static long THREADMAXTIMEOUT = 60000;

	/**
	 * Captured when DataCenter is first initialized, which is the first time any member of this
	 * class is touched. That is not necessarily the moment a server starts listening.
	 */
	static final long START_TIME = System.currentTimeMillis();
	/* ISO-8859-1 CHARSET */
	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
	/* GBK */
	public static final Charset GBK = Charset.forName("GBK");
	/* UTF8 */
	public static final Charset UTF8 = Charset.forName("UTF-8");
	/** constant值 */
	public final static String NULLSTR = "";
	/* 空格 */
	public final static String SPACE = " ";
	/*class*/
	public final static String CLASS = "class";
	/* 冒号 */
	public final static String MH = ":";
	/* 分号 */
	public final static String FH = ";";
	/** 逗号 */
	public final static String DH = ",";
	/** & */
	public final static String YU = "&";
	/** - */
	public final static String JIH = "-";
	/** + */
	public final static String JAH = "+";
	/** = */
	public final static String EQUAL = "=";
	/** ? */
	public final static String WHY = "?";
	/** . */
	public final static String POINT = ".";
	/** \" */
	public final static String YH = "\"";
	/* \\ */
	public final static String ZY = "\\";
	/* '  */
	public final static String DYH = "'";
	/* / */
	public final static String PATH_SPLITE = "/";
	/* [] */
	public final static String ARRAY = "[]";
	/* HTTP POST */
	public final static String POST = "POST";
	/* HTTP GET */
	public final static String GET = "GET";
	/* HTTP Host */
	public final static String HOST = "Host";
	/* HTTP CONNECTION */
	public final static String CONNECTION = "Connection";
	/* HTTP CLOSE */
	public final static String CLOSE = "close";
	// referer
	public final static String REFERER = "Referer";
	/* HTTP CHARSET */
	public final static String CHARSET = "charset";
	/* HTTP 换行 */
	public final static String ENTER = "\r\n";
	/* HTTP1.0 */
	public final static String HTTP_1 = "HTTP/1.0";
	/* HTTP STATE OK */
	public final static String AGREE_OK = "HTTP/1.0 200 OK";
	/* HTTP STATE ERRO */
	public final static String AGREE_ERRO = "HTTP/1.0 404 ERRO";
	/* HTTP STATE REDICT */
	public final static String AGREE_REDIRECT = "HTTP/1.0 302 OK";
	/* HTTP STATE MODIFIED */
	public final static String AGREE_MODIFIED = "HTTP/1.0 304 Not Modified";
	/* HTTP content type */
	public final static String JSON = "application/json";
	/* HTTP content type */
	public final static String JSON_UTF8 = "application/json;charset=UTF-8";
	/* HTTP content type */
	public final static String TEXT = "text/plain";
	/* HTTP content type */
	public final static String URLENCODED = "application/x-www-form-urlencoded";
	/* HTTP content disposition */
	public final static String FILE = "attachment; filename=";
	/* HTTP content type */
	public final static String A_HTML = "html";
	/* HTTP content type */
	public final static String A_IMG = "image";
	/* HTTP content type */
	public final static String CONTENT_TYPE = "Content-Type";
	/* HTTP CONTENT_LENGTH */
	public final static String CONTENT_LENGTH = "Content-Length";
	/* HTTP content-encoding */
	public final static String CONTENT_ENCODING = "Content-Encoding";
	/* HTTP CONTENT-DISPOSITION */
	public final static String CONTENT_DISPOSITION = "Content-Disposition";
	/* HTTP Accept */
	public final static String ACCEPT = "Accept";
	/* HTTP accept-encoding */
	public final static String ACCEPT_ENCODING = "Accept-Encoding";
	/* < */
	public final static String LT_ = "<";
	/* > */
	public final static String GT_ = ">";
	/* &lt; */
	public final static String LT = "&lt;";
	/* &gt; */
	public final static String GT = "&gt;";
	/* COOKIE */
	public final static String COOKIE = "Cookie";
	/* SET-COOKIE */
	public final static String SET_COOKIE = "Set-Cookie";
	/* Access-Control-Allow-Origin */
	public final static String ACCESS_CONTROL_ALLOW_ORIGIN = "Access-Control-Allow-Origin";
	/* Access-Control-Allow-Methods */
	public final static String ACCESS_CONTROL_ALLOW_METHODS = "Access-Control-Allow-Methods";
	/* Access-Control-Allow-Headers */
	public final static String ACCESS_CONTROL_ALLOW_HEADERS = "Access-Control-Allow-Headers";
	/* COOKIE-PATH */
	public final static String COOKIE_PATH = "path";
	/* COOKIE-EXPIRE */
	public final static String COOKIE_EXPIRE = "expires";
	/* COOKIE-DOMAIN */
	public final static String COOKIE_DOMAIN = "domain";
	/* COOKIE-SECURE */
	public final static String COOKIE_SECURE = "secure";
	/* COOKIE-httponly */
	public final static String COOKIE_HTTPONLY = "httponly";
	/* COOKIE-samesite */
	public final static String COOKIE_SAMESITE = "samesite";
	/* lastModified */
	public final static String LAST_MODIFIED = "Last-Modified";
	/* IfModifiedSince */
	public final static String IF_MODIFIED_SINCE = "If-Modified-Since";
	/* Cache-Control */
	public final static String CACHE_CONTROL = "Cache-Control";
	/* Public-Control */
	public final static String CACHE_CONTROL_PUBLIC = "public, max-age=";
	/* script声明状态 */
	final static String HTML_PAMERA_START = "<script type='text/javascript'>";
	/* script声明状态 */
	final static String HTML_PAMERA_END = "</script>\r\n";
	/* ICE对象 */
	final static String HTML_PAMERA_CONTENT = "var ICE = new Object();";
	/* ICE */
	final static String ICE = "ICE.";
	/* require ACCEPT_REP_ALL */
	public final static String ACCEPT_REP_ALL = "Accept: */*";
	/* require Content-Type */
	public final static String REQUEST_MULTIPART = "multipart/form-data";
	/* RESPONSE_LOCATION */
	public final static String LOCATION = "Location";

	// handler
	static HttpHandler httpHandler = null;
	// 全局配置
	static Properties CONFIG_ALL = null;
	// 任务线程池
	static Task TASK = null;
	// server
	static Object server = null;
	// 线程变量
	static ThreadValue TV=null;
}
