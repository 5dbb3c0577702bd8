/*
 * Starts a web application from the class at the bottom of the calling thread's stack. It reads
 * the properties file named by that class's ConfigPath annotation and, when a builder path is
 * configured, compiles the listed Java sources once and restarts the scan. It then registers core
 * beans, runs the IOC scan, starts the HTTP or SSL server and runs the registered init callbacks
 * in ascending level. Startup state is shared through DataCenter and the static fields mainClass,
 * isBuilder and init. Afterwards it toggles local and remote endpoint disable flags, and acts as a
 * gateway that forwards the current thread's request to an upstream chosen by URI prefix and
 * copies the reply back.
 */
package com.jalladex.core;

import com.http.adapter.SSLAdapter;
import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.http.core.HttpUtil;
import com.http.core.Web;
import com.http.dto.Properties;
import com.http.io.BufferRead;
import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.annotation.door.EnableApi;
import com.jalladex.annotation.door.EnableResource;
import com.jalladex.config.GateWayConfig;
import com.jalladex.constant.WebConfigValue;
import com.jalladex.dto.ControllerData;
import com.jalladex.dto.Msg;
import com.jalladex.ext.GateWay;
import com.jalladex.ext.IceThrowable;
import com.jalladex.ext.ResponseDataHandler;
import com.jalladex.util.Util;
import com.util.JDKBuilder;
import com.util.MyUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * 项目启动类
 */
public final class IceApplication {

	private IceApplication() {

	}

	/**
	 * 上一级路径
	 */
	private final static String UPINDEX = "../";

	/**
	 * 加载类
	 */
	private static Class<?> mainClass = null;

	/**
	 * 是否编译
	 */
	private static boolean isBuilder = true;

	/**
	 * 从调用栈底部获取入口类
	 * 
	 */
	private static void setMainClass() throws ClassNotFoundException {
		// The last element is the outermost frame of the current thread, so scan must be called on
		// the thread whose entry point belongs to the annotated startup class.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		mainClass = Class.forName(stack[stack.length - 1].getClassName());
	}

	/**
	 * 初始化集合
	 */
	private static List<Init> init = new ArrayList<>();

	/**
	 * 扫描并启动项目
	 */
	public static synchronized void scan() {
		// Any failure during startup, including configuration errors, prints the stack trace and
		// ends the JVM with status -1.
		try {
			setMainClass();
			run(mainClass, null, false, false);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * 扫描并启动安全项目
	 */
	public static synchronized void scan(SSLAdapter sslAdapter, boolean isNeedClientAuth) {
		// Same as the plain scan, but the SSL adapter and client-auth flag are passed through so
		// the server starts in SSL mode, including after a compile-and-rescan.
		try {
			setMainClass();
			run(mainClass, sslAdapter, isNeedClientAuth, true);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * icecream项目相关配置
	 * 
	 */
	public final static class IceConfig {

		private IceConfig() {

		}

		/**
		 * 设置异常捕获回调，传入null时保留原有回调
		 */
		public static void setIceThrowable(IceThrowable iceThrowable) {
			// Passing null keeps the callback already registered.
			DataCenter.iceThrowable = iceThrowable == null ? DataCenter.iceThrowable : iceThrowable;
		}

		/**
		 * 设置网关配置回调接口
		 */
		public static void setGateWay(GateWay gateWay, String contentType) {
			// The GateWay callback fills DataCenter.GATE_WAY with prefix routes; the Msg that is
			// set afterwards is what gateWay checks to confirm that configuration happened. A null
			// gateWay throws NullPointerException here.
			gateWay.config(DataCenter.GATE_WAY);
			DataCenter.GATE_WAY_MSG = new Msg(contentType, IceConfig.class);
		}
	}

	/**
	 * 启动项目
	 * 
	 */

	private static void run(Class<?> mainClass, SSLAdapter sslAdapter, boolean isNeedClientAuth, boolean isSSL)
			throws Throwable {
		// Set first because getCurFile resolves relative paths through getResourceClass.
		DataCenter.RESOURCE_CLASS = mainClass;
		Annotation[] annotations = mainClass.getDeclaredAnnotations();
		// A class with no annotations at all returns quietly without starting anything, while
		// annotations without ConfigPath throw.
		if (annotations == null || annotations.length <= 0) {
			return;
		}

		Set<Class<?>> annoSet = Util.annotationToClass(annotations);
		if (!annoSet.contains(ConfigPath.class)) {
			throw new RuntimeException("没有ConfigPath注解！");
		}

		ConfigPath configPath = mainClass.getDeclaredAnnotation(ConfigPath.class);
		String filePath = configPath.value();
		// A leading slash makes Class.getResource search from the classpath root instead of the
		// class's package, e.g. "app.properties" becomes "/app.properties".
		filePath = filePath.startsWith("/") ? filePath : new StringBuilder("/").append(filePath).toString();

		URL url = mainClass.getResource(filePath);
		if (url == null) {
			throw new RuntimeException("ConfigPath注解值找不到该配置文件！");
		}
		Properties properties = new Properties();
		try (InputStream in = url.openStream()) {
			properties.load(in);
		}
		DataCenter.properties = properties;
		/**
		 * 扫描器
		 */
		Scan scan = new Scan();

		/**
		 * 扫描jar包
		 */
		String jarPathCfg = DataCenter.properties.getProperty(WebConfigValue.JARPATH);
		// Jars are resolved before compiling because their absolute paths are handed to
		// JDKBuilder.
		Scan.JarFileInfo[] jarFileInfos = scanJar(jarPathCfg, scan);

		String builder = DataCenter.properties.getProperty(WebConfigValue.BUILDERPATH);
		String builderSizeCfg = null;
		// Compiling happens only on the first pass, only when the classpath root resolves as a
		// resource and only when a builder path is configured.
		if (mainClass.getResource("/") != null && builder != null && isBuilder) {
			// Used when the builder size property is blank.
			int builderSize = 10;
			builderSizeCfg = DataCenter.properties.getProperty(WebConfigValue.BUILDERSIZE);
			if (MyUtil.isNotBlank(builderSizeCfg)) {
				builderSize = Integer.parseInt(builderSizeCfg);
			}
			try {
				JDKBuilder jdkBuilder = new JDKBuilder();
				// The builder value is the encoding, then "?", then source paths separated by ";",
				// e.g. "UTF-8?src/main/java;../other/src" gives encoding UTF-8 and two paths;
				// without "?" substring throws and the error is rewrapped below.
				String encoding = builder.substring(0, builder.indexOf("?"));
				String[] javaPaths = builder.substring(builder.indexOf("?") + 1).split(";");
				jdkBuilder.builder(new File(URI.create(mainClass.getResource("/").toString())).getPath(), getJavaPath(javaPaths), encoding,
						builderSize, getJarPath(jarFileInfos));
			} catch (Exception e) {
				throw new RuntimeException(
						new StringBuilder("解析java编译路径错误，请确保Builder.path配置无误！Msg：").append(e.getMessage()).toString());
			} finally {
				// Runs even when compiling fails, so isBuilder is always false afterwards; on
				// failure the exception still propagates and no rescan happens.
				System.out.println("编译结束，重新运行》》》");
				isBuilder = false;
			}
			// Re-enters through the public scan, which finds the entry class again and calls run
			// with isBuilder false, so IOC and the server start there; the return keeps this pass
			// from starting them a second time.
			if (isSSL) {
				scan(sslAdapter, isNeedClientAuth);
			} else {
				scan();
			}
			return;
		}
		if (annoSet.contains(EnableApi.class)) {
			EnableApi enableApi = mainClass.getDeclaredAnnotation(EnableApi.class);
			DataCenter.apiPath = enableApi.value();
		}

		BeanDatas beanDatas = new BeanDatas();
		IceBean iceBean = new IceBean(beanDatas);
		// The IceBean itself, HttpUtil and the loaded properties are registered so scanned classes
		// can have them injected.
		iceBean.setBean(iceBean);
		iceBean.setBean(HttpUtil.class);
		iceBean.setBean(DataCenter.properties);

		EnableResource enableResource = null;
		if (annoSet.contains(EnableResource.class)) {
			enableResource = mainClass.getDeclaredAnnotation(EnableResource.class);
			DataCenter.RESOURCE.addAll(Arrays.asList(enableResource.value()));
		}

		/**
		 * IOC
		 */
		new IOC(scan.scan(mainClass, jarFileInfos), iceBean, enableResource);

		DataCenter.WEB_MAIN = DataCenter.properties.getProperty(WebConfigValue.MAIN);
		// RE_PATH keeps its current value when the resource property is absent.
		DataCenter.RE_PATH = DataCenter.properties.getProperty(WebConfigValue.RESOURCE, DataCenter.RE_PATH);

		// The server is started before the init callbacks, so callbacks run with requests already
		// being served.
		if (isSSL) {
			Web.start(sslAdapter, isNeedClientAuth);
		} else {
			Web.start();
		}

		/**
		 * 按level升序执行注册的初始化代码
		 */
		init.sort(new Comparator<Init>() {
			@Override
			public int compare(Init o1, Init o2) {
				// Ascending by level; List.sort is stable, so callbacks with equal levels run in
				// registration order.
				return o1.level > o2.level ? 1 : o1.level == o2.level ? 0 : -1;
			}

		});

		for (Init i : init) {
			i.run.run();
		}

		// A null list marks startup as finished, and setInit then runs new callbacks at once.
		init = null;

		System.gc();

		System.out.println("项目服务成功启动！");
	}

	/**
	 * 扫描jar
	 * 
	 */
	private static Scan.JarFileInfo[] scanJar(String jarPathCfg, Scan scan) {
		// Without a Jar.path setting, an empty array is returned and no jars are scanned.
		Scan.JarFileInfo[] jarFileInfos = new Scan.JarFileInfo[0];
		if (jarPathCfg != null) {
			try {
				String[] split = jarPathCfg.split(";");
				jarFileInfos = new Scan.JarFileInfo[split.length];
				for (int i = 0; i < split.length; i++) {
					String jarPath = split[i].trim();
					// Each ";"-separated entry is "path?flag", e.g.
					// "../lib/a.jar?true;b.jar?false"; the flag is parsed with
					// Boolean.parseBoolean, so any text other than "true" (ignoring case) means
					// false, and an entry without "?" fails and is rewrapped below.
					String[] pathAndIOC = jarPath.split("\\?");
					jarFileInfos[i] = scan.getJarFileInfo(getCurFile(pathAndIOC[0]), Boolean.parseBoolean(pathAndIOC[1]));
				}
			} catch (Exception e) {
				throw new RuntimeException(
						new StringBuilder("解析jar依赖路径错误，请确保Jar.path配置无误！Msg：").append(e.getMessage()).toString());
			}
		}
		return jarFileInfos;
	}

	/**
	 * 解析jar依赖路径
	 * 
	 */
	private static String[] getJarPath(Scan.JarFileInfo[] jarFileInfos) {
		// Produces one absolute path per scanned jar, in the same order, for the compiler call in
		// run.
		String[] jarPaths = new String[jarFileInfos.length];
		for (int i = 0; i < jarFileInfos.length; i++) {
			Scan.JarFileInfo fileInfo = jarFileInfos[i];
			jarPaths[i] = fileInfo.file.getAbsolutePath();
		}
		return jarPaths;
	}

	/**
	 * 解析java编译路径
	 * 
	 */
	private static String[] getJavaPath(String[] javaPaths) {
		// Rewrites the given array in place and returns that same array.
		for (int i = 0; i < javaPaths.length; i++) {
			javaPaths[i] = getCurFile(javaPaths[i]).getAbsolutePath();
		}
		return javaPaths;
	}

	/**
	 * 获取指定相对路径的File对象
	 * 
	 */
	private static File getCurFile(String str) {
		// With no "../" the path is used as given, relative to the working directory. Otherwise it
		// starts at the classpath root directory, climbs one parent per counted "../", strips
		// every "../" and appends the rest. For example, root /app/target/classes with
		// "../../lib/x.jar" and a count of 2 gives /app/lib/x.jar.
		int sum = MyUtil.indexSum(str, IceApplication.UPINDEX);
		if (sum == 0) {
			return new File(str.trim().replace("/", File.separator));
		}
		File curFile = new File(URI.create(getResourceClass().getResource("/").toString()));
		for (int k = 0; k < sum; k++) {
			curFile = curFile.getParentFile();
		}
		String path = str.replace(IceApplication.UPINDEX, "").trim().replace("/", File.separator);
		String realPath = new StringBuilder(curFile.getAbsolutePath()).append(File.separator).append(path).toString();
		return new File(realPath);
	}

	/**
	 * 设置接口禁用”是”或”否”
	 * 
	 */
	public static void setLocalDisable(String uri, boolean isDisable) {
		ControllerData controllerData = DataCenter.CONTROLLER_DATA.get(uri);
		// An unknown URI is ignored.
		if (controllerData != null) {
			controllerData.setIsDisable(isDisable);
		}
	}

	/**
	 * 获取接口禁用状态
	 * 
	 */
	public static Boolean getLocalDisable(String uri) {
		ControllerData controllerData = DataCenter.CONTROLLER_DATA.get(uri);
		if (controllerData != null) {
			return controllerData.isDisable();
		}
		// Null tells callers the URI is unknown, which differs from false meaning enabled.
		return null;
	}

	/*
	 * 设置全部禁用标志
	 * 
	 */
	public static void setRemoteDisable(String className, boolean disable) {
		SocketData socketData = DataCenter.SOCKET_DATA.get(className);
		// This flag belongs to the whole class's SocketData, separate from the per-method flags
		// set by the three-argument overload.
		if (socketData != null) {
			socketData.disable = disable;
		}
	}

	/*
	 * 获取全部禁用标志
	 * 
	 */
	public static Boolean getRemoteDisable(String className) {
		SocketData socketData = DataCenter.SOCKET_DATA.get(className);
		if (socketData != null) {
			return socketData.disable;
		}
		return null;
	}

	/**
	 * 设置接口禁用”是”或”否”
	 * 
	 */
	public static void setRemoteDisable(String className, String method, boolean isDisable) {
		SocketData socketData = DataCenter.SOCKET_DATA.get(className);
		if (socketData != null) {
			// Methods are looked up by name in that class's parsePamera map; an unknown class or
			// method changes nothing.
			ControllerData controllerData = socketData.parsePamera.get(method);
			if (controllerData != null) {
				controllerData.setIsDisable(isDisable);
			}
		}
	}

	/**
	 * 获取接口禁用状态
	 * 
	 */
	public static Boolean getRemoteDisable(String className, String method) {
		SocketData socketData = DataCenter.SOCKET_DATA.get(className);
		if (socketData != null) {
			ControllerData controllerData = socketData.parsePamera.get(method);
			if (controllerData != null) {
				return controllerData.isDisable();
			}
		}
		// Null means the class or method is not registered.
		return null;
	}

	/**
	 * 网关转发
	 * 
	 */
	public static void gateWay(HttpUtil httpUtil, SSLContext sslContext, ResponseDataHandler responseDataHandler) throws Exception {
		// IceConfig.setGateWay must have been called first.
		if (DataCenter.GATE_WAY_MSG == null) {
			throw new RuntimeException("请先调用IceConfig.setGateWay来配置网关响应类型参数！");
		}
		Set<Map.Entry<String, GateWayConfig.Config>> entrySet = DataCenter.GATE_WAY.entrySet();
		for (Map.Entry<String, GateWayConfig.Config> data : entrySet) {
			// Request and response are bound to the serving thread, so this works only on the
			// thread that handles the request.
			HttpRequest httpRequest = Web.getTv().get(HttpRequest.class);
			HttpResponse httpResponse = Web.getTv().get(HttpResponse.class);
			if (httpRequest == null || httpResponse == null) {
				throw new RuntimeException("当前线程未设置httpRequest和httpResponse对象，请勿使用异步线程调用gateWay方法！");
			}
			String uri = httpRequest.getURI();
			// Routes are tried in map iteration order and the first prefix that matches with a
			// selected address wins. When the selector returns null the next route is tried, and
			// when none matches nothing is written.
			if (uri.startsWith(data.getKey())) {
				InetSocketAddress address = data.getValue().addressSelect().select(data.getKey(), httpRequest, data.getValue().address());
				if (address == null) {
					continue;
				}
				String pamera = httpRequest.getPamera();
				Map<String, String> heads = httpRequest.getHeads();
				if (data.getValue().replacePreFix() != null) {
					// For example, prefix "/api", replacement "/v1" and URI "/api/users" give
					// "/v1/users".
					uri = data.getValue().replacePreFix() + uri.substring(data.getKey().length());
				}
				if ("GET".equalsIgnoreCase(httpRequest.getRequestType())) {
					// GET parameters travel in the query string, so they are appended to the
					// forwarded URI.
					uri = pamera == null ? uri : new StringBuilder(uri).append("?").append(pamera).toString();
					getReq(sslContext, httpUtil, address, heads, uri, httpResponse, data.getKey(), responseDataHandler);
				} else {
					BufferRead bufferRead = httpRequest.getBufferRead();
					// Multipart bodies are streamed from the original reader after the bytes
					// already cached. Other bodies are rebuilt from the parsed parameters in the
					// request's charset.
					if (httpRequest.isMutipart()) {
						postReq(sslContext, httpUtil, address, heads, uri, httpResponse, bufferRead.getHttpRead(), bufferRead.getCacheBytes(), data.getKey(), responseDataHandler);
					} else {
						byte[] msg = pamera == null ? null : pamera.getBytes(bufferRead.getCharset());
						postReq(sslContext, httpUtil, address, heads, uri, httpResponse, null, msg, data.getKey(), responseDataHandler);
					}
				}
				// Stops after one forward, so a request reaches at most one upstream.
				break;
			}
		}
	}

	/**
	 * get网关转发
	 * 
	 */
	private static void getReq(SSLContext sslContext, HttpUtil httpUtil, InetSocketAddress address, Map<String, String> heads, String url, HttpResponse httpResponse, String prefix, ResponseDataHandler responseDataHandler) throws Exception {
		try (Socket socket = createSocket(sslContext)) {
			// Connecting to the upstream times out after 10 seconds.
			socket.connect(address, 10 * 1000);
			HttpRequest response = httpUtil.getData(socket, heads, url);
			if (responseDataHandler != null) {
				// A handler returning true has taken over the reply, so nothing from the upstream
				// is copied to the client.
				if (responseDataHandler.handler(prefix, response)) {
					return;
				}
			}
			// Headers and status are copied first, then the bytes already buffered, then the rest
			// of the upstream stream; the socket closes when the block ends.
			httpResponse.addHeads(response.getHeads());
			httpResponse.writeHead(response.getHttpState(), false);
			httpResponse.getHttpWrite().write(response.getBufferRead().getCacheBytes());
			httpResponse.write(response.getBufferRead().getHttpRead(), null, null);
		}
	}

	/**
	 * post网关转发
	 * 
	 */
	private static void postReq(SSLContext sslContext, HttpUtil httpUtil, InetSocketAddress address, Map<String, String> heads, String url, HttpResponse httpResponse, InputStream httpRead, byte[] msg, String prefix, ResponseDataHandler responseDataHandler) throws Exception {
		try (Socket socket = createSocket(sslContext)) {
			socket.connect(address, 10 * 1000);
			// Mirrors getReq except that the body is sent through postData, either as the stream
			// with the cached bytes or as the encoded parameters.
			HttpRequest response = httpUtil.postData(socket, heads, url, httpRead, msg);
			if (responseDataHandler != null) {
				if (responseDataHandler.handler(prefix, response)) {
					return;
				}
			}
			httpResponse.addHeads(response.getHeads());
			httpResponse.writeHead(response.getHttpState(), false);
			httpResponse.getHttpWrite().write(response.getBufferRead().getCacheBytes());
			httpResponse.write(response.getBufferRead().getHttpRead(), null, null);
		}
	}

	/**
	 * 创建网关连接，SSL时校验上游证书的主机名
	 * 
	 */
	private static Socket createSocket(SSLContext sslContext) throws Exception {
		// Without an SSL context the gateway uses a plain TCP socket.
		if (sslContext == null) {
			return new Socket();
		}
		SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
		SSLParameters parameters = socket.getSSLParameters();
		// Setting "HTTPS" as the endpoint identification algorithm makes the TLS handshake check
		// the upstream certificate against the host name.
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		socket.setSSLParameters(parameters);
		return socket;
	}

	/**
	 * 获取项目入口类
	 * 
	 */
	public static Class<?> getResourceClass() {
		return DataCenter.RESOURCE_CLASS;
	}

	/**
	 * 注册初始化代码，会在项目服务启动后按level升序执行。
	 * 
	 */
	public static void setInit(Runnable init, int level) {
		// After startup the callback runs at once on the caller's thread and its level is ignored.
		if (IceApplication.init == null) {
			// 项目已启动，立刻执行
			init.run();
			return;
		}
		IceApplication.init.add(new Init(level, init));
	}

	/**
	 * Pairs a callback with its level so run can sort and execute them.
	 */
	private static class Init {
		private final int level;
		private final Runnable run;

		public Init(int level, Runnable run) {
			this.level = level;
			this.run = run;
		}
	}
}
