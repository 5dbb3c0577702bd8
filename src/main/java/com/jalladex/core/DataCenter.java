/*
 * Holds package-wide static state: default handlers, the controller and filter registries, API
 * export data, gateway settings and the remote connection pools. The private constructor blocks
 * instances, so everything is reached through static fields. Handler fields are not final, so
 * other code in the package can replace the defaults shown here.
 */
package com.jalladex.core;

import com.http.core.HttpResponse;
import com.http.dto.Properties;
import com.jalladex.config.GateWayConfig;
import com.jalladex.dto.APIMode;
import com.jalladex.dto.ControllerData;
import com.jalladex.dto.Msg;
import com.jalladex.ext.ApiInfo;
import com.jalladex.ext.Cache;
import com.jalladex.ext.HtmlParseInfo;
import com.jalladex.ext.IceThrowable;
import com.jalladex.ext.RemoteParseInfo;
import com.jalladex.spi.DoFilterProvider;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataCenter {
	private DataCenter() {}
	/** 映射类型，0：字符串匹配 */
	public final static byte MAPPING_TYPE = 0;
	public final static String END = "--";
	/**
	 * The default handler discards every throwable, so errors caught in BeanDatas vanish unless
	 * another handler is assigned.
	 */
	static IceThrowable iceThrowable = new IceThrowable() {
		@Override
		public void throwable(Throwable e) {
		}
		};
	/**
	 * Returns the raw parameter string whatever target type is asked for, so no conversion takes
	 * place by default.
	 */
	static HtmlParseInfo htmlParseInfo = new HtmlParseInfo() {
		@Override
		public Object parse(Class<?> type, String pamera, String pameraName, String contentType) {
			return pamera;
		}
	};
	/** Remote解析 */
	static RemoteParseInfo remoteParseInfo = null;
	static Class<?> RESOURCE_CLASS = null;
	static String RE_PATH = "";
	static final String EXPORT = "/export";
	static final String HTTP = "http";
	/**
	 * Together with DOLLARR, these are the opening and closing marks of the ${...} form.
	 */
	static final String DOLLARL = "${";
	static final String DOLLARR = "}";
	/** Jar包启动主类 */
	static String WEB_MAIN = null;
	/** 配置文件 */
	static Properties properties = null;
	/***************************DOFILTER***********************************/
	/**
	 * 【请求路径，数据】映射 -- URL串 <------> 数据
	 */
	static final Map<String, ControllerData> CONTROLLER_DATA = new HashMap<String, ControllerData>();
	/**
	 * 【DoFilterProvider，路径集合】映射
	 */
	static final Map<DoFilterProvider, Set<String>> DOFILTER_PATH = new LinkedHashMap<DoFilterProvider, Set<String>>();
	static final Set<String> RESOURCE = new HashSet<String>();
	static Cache CACHE = new Cache() {
	};
	static String apiPath = null;
	/** API导出数据 **/
	static byte[] apiData = null;
	/**
	 * By default, export writes nothing to the response and init returns an empty array.
	 */
	static ApiInfo apiInfo = new ApiInfo() {
		@Override
		public void export(HttpResponse httpResponse, List<APIMode> apiModes) {
		}
		@Override
		public byte[] init(List<APIMode> apiModes) {
			return new byte[] {};
		}
	};
	static final List<APIMode> API_MODES = new ArrayList<APIMode>();
	/** 网关配置 */
	static final GateWayConfig GATE_WAY = new GateWayConfig();
	// ********************* REMOTE *********************//
	/** 远程连接测试标识 */
	static final String TEST = "REMOTE_CONNECT_TEST";
	/** 远端链接池 */
	static Map<InetSocketAddress, List<SocketData>> LINK = null;
	/** 客户端链接池 */
	static Map<String/* uuid */, SocketData> SOCKET_DATA = null;
	/**
	 * Stays null until assigned elsewhere, like the remote fields above it.
	 */
	static Msg GATE_WAY_MSG = null;
}
