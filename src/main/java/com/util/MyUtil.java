package com.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具类
 */
public final class MyUtil {
	private MyUtil() {
	}

	/**
	 * 是否非空：null、空字符串、空数组、空集合、空Map为空
	 */
	public static boolean isNotBlank(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof CharSequence)
			return ((CharSequence) obj).length() > 0;
		if (obj instanceof Collection)
			return !((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return !((Map<?, ?>) obj).isEmpty();
		if (obj.getClass().isArray())
			return Array.getLength(obj) > 0;
		// Any other object, including the number 0 or false, counts as not blank.
		return true;
	}

	/**
	 * 获取类及其父类的全部非静态字段
	 */
	public static List<Field> getAllField(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		// Subclass fields come first, then those of each superclass; Object and interfaces are not
		// read.
		for (Class<?> cur = type; cur != null && cur != Object.class; cur = cur.getSuperclass())
			for (Field field : cur.getDeclaredFields())
				if (!Modifier.isStatic(field.getModifiers()))
					fields.add(field);
		return fields;
	}

	/**
	 * 获取占位符，如 ${key} -> key
	 */
	public static Map<String, String> getContainValue(String start, String end, String text) {
		// Keeps first-seen order; a repeated placeholder appears once. Example: start "${", end
		// "}", text "a${x}b${y}" gives {"${x}"="x", "${y}"="y"}. Null text gives an empty map.
		Map<String, String> values = new LinkedHashMap<>();
		int index = text == null ? -1 : text.indexOf(start);
		while (index != -1) {
			// The end is searched after the start marker, so equal markers work: "%a%" with "%"
			// and "%" gives "a".
			int endIndex = text.indexOf(end, index + start.length());
			if (endIndex == -1)
				break;
			values.put(text.substring(index, endIndex + end.length()), text.substring(index + start.length(), endIndex));
			index = text.indexOf(start, endIndex + end.length());
		}
		return values;
	}

	/**
	 * 字符串出现的次数
	 */
	public static int indexSum(String text, String part) {
		int sum = 0;
		// Counts non-overlapping matches: "aaaa" with "aa" gives 2, not 3.
		for (int index = text.indexOf(part); index != -1; index = text.indexOf(part, index + part.length()))
			sum++;
		return sum;
	}

	/**
	 * 复制目录，跳过指定后缀的文件
	 */
	public static void copyDir(String from, String to, String suffix) throws IOException {
		File[] files = new File(from).listFiles();
		// A source that is missing or not a directory copies nothing and creates no target.
		if (files == null)
			return;
		new File(to).mkdirs();
		for (File file : files) {
			File target = new File(to, file.getName());
			if (file.isDirectory())
				copyDir(file.getPath(), target.getPath(), suffix);
			else if (!file.getName().endsWith(suffix))
				Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * 去掉末尾残留的分割字符串
	 */
	public static String replaceAllStr(String text, String split) {
		// Strips the split minus its last character. Example: split ", " gives ",", so "a,b,"
		// becomes "a,b". A one-character split strips nothing.
		String rest = split.substring(0, Math.max(split.length() - 1, 0));
		return text.endsWith(rest) ? text.substring(0, text.length() - rest.length()) : text;
	}
}
