/*
 * Keeps per-thread values keyed by exact runtime class, so get finds a value only under that same
 * class, not under a supertype or interface.
 */
package com.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程变量，按类型保存当前线程的值
 */
public final class ThreadValue {
	private final ThreadLocal<Map<Class<?>, Object>> VALUES = new ThreadLocal<Map<Class<?>, Object>>() {
		@Override
		protected Map<Class<?>, Object> initialValue() {
			return new HashMap<Class<?>, Object>();
		}
	};

	public void set(Object value) {
		// A later value of the same class replaces the earlier one in this thread's map, and a
		// null value throws.
		VALUES.get().put(value.getClass(), value);
	}

	public <T> T get(Class<T> type) {
		return type.cast(VALUES.get().get(type));
	}
}
