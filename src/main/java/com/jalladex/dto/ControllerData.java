package com.jalladex.dto;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

/**
 * Controller方法(元素)解析数据类
 */
public final class ControllerData {
	/** Controller名称（自定义） */
	private String value;
	/** 拦截请求类型（默认0） */
	private byte type = 0;
	/**
	 * 是否关闭Controller
	 * <p>true:关闭
	 * <p>false:开启（默认）
	 */
	private boolean isDisable = false;
	/** 解码器 */
	private Charset decode;
	/** 对应Controller实例对象 */
	private Object bean;
	/** 对应Controller实例Controller方法对象 */
	private Method method;
	/** 对应Controller实例Controller方法需要的参数类型 */
	private Class<?>[] pamera;
	/** 对应Controller实例Controller方法需要的参数名称 */
	private String[] pameraNames;
	/** 封装返回的Msg对象 */
	private Msg msg;
	/** 是否开启安全信息（过滤“<”和“>”） */
	private boolean isSecurityMsg;

	/**
	 * 获取Controller名称（自定义）
	 * 
	 * @return
	 */
	public String value() {
		return value;
	}

	/**
	 * 设置Controller名称（自定义）
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 获取拦截请求类型
	 * 
	 * @return
	 */
	public byte type() {
		return type;
	}

	/**
	 * 设置拦截请求类型
	 * 
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 获取对应Controller实例Controller方法需要的参数名称
	 * 
	 * @return
	 */
	public String[] pameraNames() {
		return pameraNames;
	}

	/**
	 * 设置对应Controller实例Controller方法需要的参数名称
	 * 
	 * @param pameraNames
	 */
	public void setPameraNames(String[] pameraNames) {
		this.pameraNames = pameraNames;
	}

	/**
	 * 获取解码器
	 * 
	 * @return
	 */
	public Charset decode() {
		return decode;
	}

	/**
	 * 设置解码器
	 * 
	 * @param decode
	 */
	public void setDecode(Charset decode) {
		this.decode = decode;
	}

	/**
	 * 获取封装返回的Msg对象
	 * 
	 * @return
	 */
	public Msg msg() {
		return msg;
	}

	/**
	 * 设置封装返回的Msg对象
	 * 
	 * @param msg
	 */
	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	/**
	 * 获取是否开启安全信息（过滤“<”和“>”）
	 * 
	 * @return
	 */
	public boolean isSecurityMsg() {
		return isSecurityMsg;
	}

	/**
	 * 设置是否开启安全信息（过滤“<”和“>”）
	 * 
	 * @param isSecurityMsg
	 */
	public void setIsSecurityMsg(boolean isSecurityMsg) {
		this.isSecurityMsg = isSecurityMsg;
	}

	/**
	 * 获取是否关闭Controller
	 * 
	 * @return
	 */
	public boolean isDisable() {
		return isDisable;
	}

	/**
	 * 设置是否关闭Controller
	 * 
	 * @param isDisable
	 */
	public void setIsDisable(boolean isDisable) {
		this.isDisable = isDisable;
	}

	/**
	 * 获取对应Controller实例Controller方法需要的参数类型
	 * 
	 * @return
	 */
	public Class<?>[] pamera() {
		return pamera;
	}

	/**
	 * 设置对应Controller实例Controller方法需要的参数类型
	 * 
	 * @param pamera
	 */
	public void setPamera(Class<?>[] pamera) {
		this.pamera = pamera;
	}

	/**
	 * 获取对应Controller实例对象
	 * 
	 * @return
	 */
	public Object bean() {
		return bean;
	}

	/**
	 * 设置对应Controller实例对象
	 * 
	 * @param bean
	 */
	public void setBean(Object bean) {
		this.bean = bean;
	}

	/**
	 * 获取对应Controller实例Controller方法对象
	 * 
	 * @return
	 */
	public Method method() {
		return method;
	}

	/**
	 * 设置对应Controller实例Controller方法对象
	 * 
	 * @param method
	 */
	public void setMethod(Method method) {
		this.method = method;
	}
}
