/*
 * Keeps an in-process registry of objects keyed by their exact class name and found either by that
 * class or by a direct supertype, optionally narrowed by an alias. Registration creates one entry
 * per class, instantiating the class when no object is given, and records the supertype names used
 * for matching. Every lookup, proxy update and removal goes through one resolver that scans
 * entries in insertion order. An exact-class match yields the stored instance itself; a supertype
 * match yields the replaceable proxy object, which starts out as that same instance.
 */
package com.jalladex.core;

import com.util.MyUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class BeanDatas {
	/**
	 * Scanned front to back on every call, so among entries the order of registration decides
	 * which exact match is seen first.
	 */
	private List<Bean> beanDatas = new LinkedList<>();

	/**
	 * classPath is the exact lookup key; curBean is the registered instance; proxBean starts equal
	 * to curBean and changes only through setProxBean.
	 */
	class Bean {
		private String classPath;
		private String classAliasName;
		private List<String> parentClassPath = new LinkedList<>();
		private Object curBean;
		private Object proxBean;
	}

	/**
	 * A null proxy is ignored, and so is a class that resolves to no entry.
	 */
	void setProxBean(Class<?> beanClass, Object proxBean) {
		if (proxBean == null) {
			return;
		}
		BeanData localBean = getBeanPri(beanClass, null);
		if (localBean != null) {
			localBean.bean.proxBean = proxBean;
		}
	}

	void setProxBean(Class<?> beanClass, String aliasName, Object proxBean) {
		if (proxBean == null) {
			return;
		}
		BeanData localBean = getBeanPri(beanClass, aliasName);
		if (localBean != null) {
			localBean.bean.proxBean = proxBean;
		}
	}

	<T> T getProxBean(Class<T> beanClass) {
		BeanData beanPri = getBeanPri(beanClass, null);
		// isCur is true only for an exact class match, so asking by the concrete class returns the
		// instance even after a proxy was set, while asking by a supertype returns the proxy.
		return (beanPri == null) ? null : (beanPri.isCur ? (T) beanPri.bean.curBean : (T) beanPri.bean.proxBean);
	}

	<T> T getProxBean(Class<T> beanClass, String aliasName) {
		BeanData beanPri = getBeanPri(beanClass, aliasName);
		return (beanPri == null) ? null : (beanPri.isCur ? (T) beanPri.bean.curBean : (T) beanPri.bean.proxBean);
	}

	<T> T getBean(Class<T> beanClass) {
		BeanData beanPri = getBeanPri(beanClass, null);
		return (beanPri == null) ? null : (T) beanPri.bean.curBean;
	}

	<T> T getBean(Class<T> beanClass, String aliasName) {
		BeanData beanPri = getBeanPri(beanClass, aliasName);
		return (beanPri == null) ? null : (T) beanPri.bean.curBean;
	}

	/** 精确类名匹配优先；否则按父类/接口匹配，多个匹配时抛出异常 */
	private <T> BeanData getBeanPri(Class<T> beanClass, String aliasName) {
		if (beanClass == null) {
			return null;
		}
		BeanData curBean = null;
		try {
			for (Bean bean : beanDatas) {
				// An exact class match wins at once and ignores the alias.
				if (beanClass.getName().equals(bean.classPath)) {
					return BeanData.current(bean);
				}
				if (!bean.parentClassPath.contains(beanClass.getName())) {
					continue;
				}
				// With a non-blank alias, supertype matches with another alias are skipped instead
				// of counting as duplicates.
				if (MyUtil.isNotBlank(aliasName)) {
					if (aliasName.equals(bean.classAliasName))
						curBean = pickBean(curBean, bean);
					continue;
				}
				curBean = pickBean(curBean, bean);
			}
		} catch (Throwable e) {
			// A second supertype match throws in pickBean and lands here; the default handler in
			// DataCenter does nothing, so the caller then gets the first match found.
			DataCenter.iceThrowable.throwable(e);
		}
		return curBean;
	}

	/**
	 * Takes the first supertype match as a proxy result and rejects any second one.
	 */
	private BeanData pickBean(BeanData curBean, Bean bean) {
		if (curBean == null) {
			return BeanData.proxy(bean);
		}
		throw new RuntimeException(new StringBuilder("出现重复Bean实现！已使用[").append(curBean.bean.classPath).append("]，重复[")
				.append(bean.classPath).append("]").toString());
	}

	<T> List<T> getProxBeans(Class<T> beanClass) {
		if (beanClass == null) {
			return null;
		}
		List<T> vals = new ArrayList<>();
		try {
			for (Bean bean : beanDatas) {
				// An exact match ends the scan; the list keeps any earlier supertype proxies plus
				// this instance.
				if (beanClass.getName().equals(bean.classPath)) {
					vals.add((T) bean.curBean);
					return vals;
				}
				if (bean.parentClassPath.contains(beanClass.getName())) {
					vals.add((T) bean.proxBean);
				}
			}
		} catch (Exception e) {
			DataCenter.iceThrowable.throwable(e);
		}
		return vals;
	}

	/**
	 * Pairs an entry with whether it was matched by exact class, which decides whether curBean or
	 * proxBean is returned.
	 */
	private static class BeanData {
		private final Bean bean;
		private final boolean isCur;

		private static BeanData current(Bean bean) {
			return new BeanData(bean, true);
		}

		private static BeanData proxy(Bean bean) {
			return new BeanData(bean, false);
		}

		public BeanData(Bean bean, boolean isCur) {
			this.bean = bean;
			this.isCur = isCur;
		}

	}

	<T> void setBean(Class<T> beanClass) {
		setBeanPri(beanClass, null, null);
	}

	<T> void setBean(Class<T> beanClass, String aliasName) {
		setBeanPri(beanClass, aliasName, null);
	}

	<T> void setBean(T t, String aliasName) {
		setBeanPri(t.getClass(), aliasName, t);
	}

	<T> void setBean(T t) {
		setBeanPri(t.getClass(), null, t);
	}

	private boolean hasBean(String classPath) {
		for (Bean bean : beanDatas) {
			if (classPath.equals(bean.classPath)) {
				return true;
			}
		}
		return false;
	}

	private <T> void setBeanPri(Class<?> beanClass, String aliasName, T t) {
		if (beanClass == null) {
			return;
		}
		// A class already present is skipped, even with a different alias or instance.
		if (hasBean(beanClass.getName()))
			return;
		try {
			Bean bean = new Bean();
			// For C extends B implements I, where B implements J, parentClassPath becomes [B, J,
			// I]; grandparents and their interfaces are not recorded.
			Class<?> superclass = beanClass.getSuperclass();
			if (Object.class != superclass) {
				bean.parentClassPath.add(superclass.getName());
				for (Class<?> sitfc : superclass.getInterfaces()) {
					bean.parentClassPath.add(sitfc.getName());
				}
			}
			for (Class<?> itfc : beanClass.getInterfaces()) {
				bean.parentClassPath.add(itfc.getName());
			}
			bean.classPath = beanClass.getName();
			bean.classAliasName = aliasName;
			if (t == null) {
				bean.curBean = beanClass.newInstance();
			} else {
				bean.curBean = t;
			}
			bean.proxBean = bean.curBean;
			beanDatas.add(bean);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}

	}

	<T> void removeBean(Class<T> beanClass) {
		removeBeanPri(beanClass, null);
	}

	<T> void removeBean(Class<T> beanClass, String aliasName) {
		removeBeanPri(beanClass, aliasName);
	}

	private <T> void removeBeanPri(Class<T> beanClass, String aliasName) {
		if (beanClass == null) {
			return;
		}
		try {
			BeanData beanData = getBeanPri(beanClass, aliasName);
			if (beanData != null) {
				// LinkedList.remove compares with equals, which Bean does not override, so this
				// removes exactly the resolved entry.
				beanDatas.remove(beanData.bean);
			}
		} catch (Throwable e) {
			DataCenter.iceThrowable.throwable(e);
		}

	}
}
