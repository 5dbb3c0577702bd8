/*
 * Wraps a BeanDatas container for bean lookup and registration, and injects the fields of objects
 * created during the IOC scan. Autowired fields get a plain or proxied bean by type and alias, or
 * a list of proxied beans for List fields. Value fields get their property placeholders replaced
 * and are converted to the field's type. init then returns the first zero-argument method marked
 * Init for IOC to call later.
 */
package com.jalladex.core;

import com.jalladex.annotation.AOP;
import com.jalladex.annotation.Value;
import com.jalladex.annotation.ext.Init;
import com.jalladex.annotation.ioc.Autowired;
import com.jalladex.util.Util;
import com.util.MyUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * icecream bean操作类。
 */
@SuppressWarnings("unchecked")
public final class IceBean {

	/**
	 * Holds the beans that all the lookup and registration methods read and change.
	 */
	BeanDatas beanDatas = null;

	/**
	 * 使用指定bean数据容器构造。
	 */
	IceBean(BeanDatas beanDatas) {
		this.beanDatas = beanDatas;
	}

	/**
	 * 从ioc容器获取bean。
	 */
	public <T> T getBean(Class<T> type) {
		return beanDatas.getBean(type);
	}

	/**
	 * 从ioc容器获取bean。
	 */
	public <T> T getBean(Class<T> type, String alias) {
		return beanDatas.getBean(type, alias);
	}

	/**
	 * 从ioc容器获取AOP代理bean。
	 */
	public <T> T getProxBean(Class<T> type) {
		return beanDatas.getProxBean(type);
	}

	/**
	 * 从ioc容器获取AOP代理bean。
	 */
	public <T> T getProxBean(Class<T> type, String alias) {
		return beanDatas.getProxBean(type, alias);
	}

	/**
	 * 从ioc容器获取AOP代理beans。
	 */
	public <T> List<T> getProxBeans(Class<T> type) {
		return beanDatas.getProxBeans(type);
	}

	/**
	 * 向ioc容器设置Bean。
	 */
	public <T> void setBean(Class<T> type, String alias) {
		beanDatas.setBean(type, alias);
	}

	/**
	 * 向ioc容器设置Bean对象。
	 */
	public <T> void setBean(T t, String alias) {
		beanDatas.setBean(t, alias);
	}

	/**
	 * 向ioc容器设置Bean对象。
	 */
	public <T> void setBean(T t) {
		beanDatas.setBean(t);
	}

	/**
	 * 向ioc容器设置Bean。
	 */
	public <T> void setBean(Class<T> type) {
		beanDatas.setBean(type);
	}

	/**
	 * 向ioc容器设置AOP代理Bean。
	 */
	public <T> void setProxBean(Class<T> type, Object t) {
		beanDatas.setProxBean(type, t);
	}

	/**
	 * 向ioc容器设置AOP代理Bean。
	 */
	public <T> void setProxBean(Class<T> type, String alias, Object t) {
		beanDatas.setProxBean(type, alias, t);
	}

	/**
	 * 注入字段并返回对象的初始化方法。
	 */
	IOC.Init init(Class<?> c, Object t) throws Throwable {
		try {
			/**
			 * 解析资源注解
			 */
			Field[] fields = c.getDeclaredFields();
			for (Field field : fields) {
				Annotation[] annotations = field.getDeclaredAnnotations();
				if (annotations == null || annotations.length <= 0) {
					continue;
				}
				field.setAccessible(true);

				Set<Class<?>> annoSet = Util.annotationToClass(annotations);
				if (annoSet.contains(Autowired.class)) {
					// The element type comes from the field's generic parameter, so the field must
					// declare one; a null result leaves the field untouched.
					if (List.class.isAssignableFrom(field.getType())) {
						ParameterizedType type = (ParameterizedType) field.getGenericType();
						List<?> beans = getProxBeans((Class<Object>) type.getActualTypeArguments()[0]);
						if (beans != null) {
							field.set(t, beans);
						}
					} else {
						Autowired autowired = field.getDeclaredAnnotation(Autowired.class);
						Object bean = getBean(field.getType(), autowired.value());
						if (bean != null) {
							AOP aop = bean.getClass().getDeclaredAnnotation(AOP.class);
							// Only a bean class annotated with AOP and isProx false is injected as
							// is. Any other bean, including one without AOP, is replaced by the
							// proxy registered under the same type and alias.
							if (aop != null && !aop.isProx()) {
								field.set(t, bean);
							} else {
								field.set(t, getProxBean(field.getType(), autowired.value()));
							}
						}
					}
				} else if (annoSet.contains(Value.class)) {
					String value = field.getDeclaredAnnotation(Value.class).value();
					// Each key found between the DataCenter delimiters is replaced by the property
					// it names, or by empty text when that property is missing.
					Map<String, String> params = MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, value);
					for (Map.Entry<String, String> entry : params.entrySet()) {
						value = value.replace(entry.getKey(), DataCenter.properties.getProperty(entry.getValue(), ""));
					}
					// A blank result leaves the field at its existing value.
					if (MyUtil.isNotBlank(value)) {
						field.set(t, Util.parseType(field.getType(), value));
					}
				}
			}

			/**
			 * 获取方法
			 */
			Method[] methods = c.getDeclaredMethods();
			for (Method method : methods) {
				// Methods with parameters cannot be init hooks. getDeclaredMethods returns methods
				// in no fixed order, so with several Init methods the one returned is not
				// specified, and null is returned when there is none.
				if (method.getParameterCount() != 0) {
					continue;
				}
				Init init = method.getDeclaredAnnotation(Init.class);
				if (init != null) {
					method.setAccessible(true);
					return new IOC.Init(method, t);
				}
			}
			return null;
		} catch (Throwable e) {
			// Failures, including reflection errors, are passed through Util.getRealExcept before
			// being rethrown.
			throw Util.getRealExcept(e);
		}
	}

}
