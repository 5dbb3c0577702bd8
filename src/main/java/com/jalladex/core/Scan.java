package com.jalladex.core;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Collects classes from the main class's own location and from jars marked as IOC.
 */
final class Scan {

	/**
	 * isIOC decides whether a jar's classes are scanned; every jar is still put on the loader's
	 * path.
	 */
	static final class JarFileInfo {
		File file;
		boolean isIOC;

		private JarFileInfo() {
		}
	}

	private final String SUFFIX_JAR = ".jar";
	private final String FILE = "file";
	private final String POINT = ".";
	private final String SUFFIX_CLASS = ".class";
	private final String PATH = "/";
	private final String MY = "$";
	private final String NULLSTR = "";
	/* jar包地址，由jar包类加载器加载 */
	private final List<URL> jarUrls = new ArrayList<>();
	private ClassLoader jarLoader = null;

	Set<Class<?>> scan(Class<?> mainClass, JarFileInfo... jarFileInfos) throws Exception {

		Set<Class<?>> classes = new HashSet<>();

		LinkedList<File> files = new LinkedList<>();
		for (JarFileInfo jarFileInfo : jarFileInfos) {
			if (jarFileInfo != null && jarFileInfo.file != null && jarFileInfo.file.exists()) {
				add(jarFileInfo.file, jarFileInfo.isIOC, files);
			}
		}

		// The loader must exist before jar entries are loaded. All jars found go on its path, with
		// this class's loader as parent.
		jarLoader = new URLClassLoader(jarUrls.toArray(new URL[0]), getClass().getClassLoader());
		for (File file : files) {
			try (JarFile jarFile = new JarFile(file)) {
				addClass(jarFile, classes);
			}
		}

		setClasses(mainClass, classes);

		return classes;
	}

	JarFileInfo getJarFileInfo(File file, boolean isIOC) {
		JarFileInfo jarFileInfo = new JarFileInfo();
		jarFileInfo.file = file;
		jarFileInfo.isIOC = isIOC;
		return jarFileInfo;
	}

	private void setClasses(Class<?> mainClass, Set<Class<?>> classes) throws Exception {

		String name = mainClass.getName().replace(POINT, PATH);
		// E.g. "file:/x/classes/com/a/Main.class" is cut to "file:/x/classes/", and
		// "jar:file:/x/app.jar!/com/a/Main.class" to "file:/x/app.jar".
		String path = mainClass.getResource(PATH + name + SUFFIX_CLASS).toString();

		if (!path.contains(SUFFIX_JAR)) {
			path = path.substring(0, path.indexOf(name));
			for (File file : new File(new URI(path)).listFiles()) {
				addClass(NULLSTR, file, classes);
			}
			return;
		}

		path = path.substring(path.indexOf(FILE), path.indexOf(SUFFIX_JAR) + SUFFIX_JAR.length());
		try (JarFile jarFile = new JarFile(new File(new URI(path)))) {
			addClass(jarFile, classes);
		}
	}

	private void addClass(JarFile jarFile, Set<Class<?>> classes) throws Exception {

		Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			String name = entry.getName();
			// Names containing "$" are skipped. Classes load without initialization, so static
			// initializers do not run.
			if (!name.contains(MY) && name.endsWith(SUFFIX_CLASS)) {
				classes.add(Class.forName(name.substring(0, name.length() - SUFFIX_CLASS.length()).replace(PATH, POINT), false,
						jarLoader));
			}
		}

	}

	private void addClass(String path, File file, Set<Class<?>> classes) throws Exception {

		if (file.isDirectory()) {
			// Directory names build up the package, e.g. com/a/B.class becomes "com.a.B".
			path = path + file.getName() + POINT;
			for (File f : file.listFiles()) {
				addClass(path, f, classes);
			}
			return;
		}
		if (!file.getName().contains(MY) && file.getName().endsWith(SUFFIX_CLASS)) {
			// Classes from a directory load through this class's loader, not jarLoader.
			classes.add(Class.forName(path + file.getName().replace(SUFFIX_CLASS, NULLSTR), false,
					getClass().getClassLoader()));
		}

	}

	private void add(File file, boolean isIOC, List<File> files) throws Exception {

		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				add(f, isIOC, files);
			}
			return;
		}

		if (file.getName().endsWith(SUFFIX_JAR)) {
			addJar(file.toURI().toURL());
			if (isIOC) {
				files.add(file);
			}
		}
	}

	private void addJar(URL url) throws Exception {

		jarUrls.add(url);
	}

}
