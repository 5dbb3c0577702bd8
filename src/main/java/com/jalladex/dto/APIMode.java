package com.jalladex.dto;

import java.util.LinkedList;
import java.util.List;

/**
 * Api模式类（导出的Api内容）
 */
public final class APIMode {
	/** Controller名称 */
	private String controllerName;
	/** Controller补充内容 */
	private String controllerApi;
	/** Controller请求路径 */
	private String controllerMapping;
	/** Controller路径 */
	private String url;
	/** Controller类下含有请求的方法 */
	private List<APIModeMethod> modeMethods = new LinkedList<>();

	/**
	 * 获取Controller名称
	 * 
	 * @return
	 */
	public String controllerName() {
		return controllerName;
	}

	/**
	 * 设置Controller名称
	 * 
	 * @param controllerName
	 */
	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}

	/**
	 * 获取Controller补充内容
	 * 
	 * @return
	 */
	public String controllerApi() {
		return controllerApi;
	}

	/**
	 * 设置Controller补充内容
	 * 
	 * @param controllerApi
	 */
	public void setControllerApi(String controllerApi) {
		this.controllerApi = controllerApi;
	}

	/**
	 * 获取Controller请求路径
	 * 
	 * @return
	 */
	public String controllerMapping() {
		return controllerMapping;
	}

	/**
	 * 设置Controller请求路径
	 * 
	 * @param controllerMapping
	 */
	public void setControllerMapping(String controllerMapping) {
		this.controllerMapping = controllerMapping;
	}

	/**
	 * 获取Controller路径
	 * 
	 * @return
	 */
	public String url() {
		return url;
	}

	/**
	 * 设置Controller路径
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取Controller类下含有请求的方法
	 * 
	 * @return
	 */
	public List<APIModeMethod> modeMethods() {
		return modeMethods;
	}

	/**
	 * 设置Controller类下含有请求的方法
	 * 
	 * @param modeMethods
	 */
	public void setModeMethods(List<APIModeMethod> modeMethods) {
		this.modeMethods = modeMethods;
	}

	/**
	 * Controller类下含有请求的方法类
	 */
	public static final class APIModeMethod {
		/** 方法名称 */
		private String methodName;
		/** 方法补充说明 */
		private String methodApi;
		/** 方法请求路径 */
		private String methodMapping;
		/** 请求类型(GET&POST) */
		private String methodType;
		/** 方法参数名称集合 */
		private String[] pameraNames;
		/** 方法参数类型集合 */
		private Class<?>[] methodPamera;

		/**
		 * 获取方法名称
		 * 
		 * @return
		 */
		public String methodName() {
			return methodName;
		}

		/**
		 * 设置方法名称
		 * 
		 * @param methodName
		 */
		public void setMethodName(String methodName) {
			this.methodName = methodName;
		}

		/**
		 * 获取方法补充说明
		 * 
		 * @return
		 */
		public String methodApi() {
			return methodApi;
		}

		/**
		 * 设置方法补充说明
		 * 
		 * @param methodApi
		 */
		public void setMethodApi(String methodApi) {
			this.methodApi = methodApi;
		}

		/**
		 * 获取方法请求路径
		 * 
		 * @return
		 */
		public String methodMapping() {
			return methodMapping;
		}

		/**
		 * 设置方法请求路径
		 * 
		 * @param methodMapping
		 */
		public void setMethodMapping(String methodMapping) {
			this.methodMapping = methodMapping;
		}

		/**
		 * 获取请求类型(GET&POST)
		 * 
		 * @return
		 */
		public String methodType() {
			return methodType;
		}

		/**
		 * 设置请求类型(GET&POST)
		 * 
		 * @param methodType
		 */
		public void setMethodType(String methodType) {
			this.methodType = methodType;
		}

		/**
		 * 获取方法参数名称集合
		 * 
		 * @return
		 */
		public String[] pameraNames() {
			return pameraNames;
		}

		/**
		 * 设置方法参数名称集合
		 * 
		 * @param pameraNames
		 */
		public void setPameraNames(String[] pameraNames) {
			this.pameraNames = pameraNames;
		}

		/**
		 * 获取方法参数类型集合
		 * 
		 * @return
		 */
		public Class<?>[] methodPamera() {
			return methodPamera;
		}

		/**
		 * 设置方法参数类型集合
		 * 
		 * @param methodPamera
		 */
		public void setMethodPamera(Class<?>[] methodPamera) {
			this.methodPamera = methodPamera;
		}
	}
}
