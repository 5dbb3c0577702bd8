/*
 * Compiles Java source trees with javac in parallel. Each source root is copied to the output
 * directory and scanned into groups, one per directory that holds .java files. Jars found under
 * the jar paths, followed by the JVM class path, form the class path. One javac process per group
 * runs on a Task pool, and each one bumps the shared taskSum counter. Meanwhile the calling thread
 * waits on this object's monitor until the count reaches the number of groups.
 */
package com.util;

import com.task.Task;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

public final class JDKBuilder {
	private final String SUFFIX_JAR = ".jar";
	private final String SUFFIX_JAVA = ".java";
	private final String JVM_CLASSPATH = System.getProperty("java.class.path");
	private final String FH = File.pathSeparator;
	private final String NULLSTR = "";
	private final String BUILDER_FG = "*******************************************************************************************************************";

	@SneakyThrows
	public void builder(String outClassPath, String[] inJavaPaths, String encode, int threadSize, String... inJarPaths) {
		// The counter belongs to the instance, so it is reset before each build.
		taskSum = 0;
		StringBuilder bufferInJava = new StringBuilder(inJavaPaths.length);
		List<List<String>> javaPaths = new LinkedList<>();
		try {
			for (String inJavaPath : inJavaPaths) {
				MyUtil.copyDir(inJavaPath, outClassPath, SUFFIX_JAVA);
				builderClass(new File(inJavaPath), javaPaths);
				// Source roots are joined with the platform path separator, leaving a trailing
				// separator.
				bufferInJava.append(inJavaPath + FH);
			}
		} catch (Exception err) {
		}
		final StringBuilder builderInJar = new StringBuilder();
		if (inJarPaths != null && inJarPaths.length > 0)
			for (String inJarPath : inJarPaths)
				setJarPath(builderInJar, new File(inJarPath));
		// The JVM class path goes last, so jars found under inJarPaths are searched first.
		builderInJar.append(JVM_CLASSPATH == null ? NULLSTR : JVM_CLASSPATH);
		// 参数逐个传给javac，路径中可有空格
		final List<String> cmd = new LinkedList<>(
				Arrays.asList("javac", "-encoding", encode, "-sourcepath", bufferInJava.toString()));
		if (builderInJar.length() > 0)
			cmd.addAll(Arrays.asList("-classpath", builderInJar.toString()));
		cmd.addAll(Arrays.asList("-d", outClassPath));
		final int maxSize = javaPaths.size();
		// The Task is closed when this block exits, which happens only after the wait below ends.
		try (Task task = new Task(1, threadSize, Short.MAX_VALUE, Short.MAX_VALUE)) {
			System.out.println(BUILDER_FG);
			System.out.println(
					"编译线程数[" + threadSize + "]，请保证物理内存充足，如果编译未生成class文件请减少-Xms和-Xmx的设置大小或减少编译线程数！");
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException err) {
			}
			System.out.println("\r\n开始编译JAVA源代码》》》 " + maxSize + "个任务");
			System.out.println("如果出现一直编译请手动关闭该程序重新编译！");
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException err) {
			}
			System.out.println("\r\n输出路径》》》 " + outClassPath);
			System.out.println(BUILDER_FG);
			long currentTimeMillis = System.currentTimeMillis();
			String builderPath = "编译路径》 ";
			for (List<String> javaPath : javaPaths)
				System.out.println(builderPath + String.join(" ", javaPath));
			for (final List<String> javaPath : javaPaths)
				try {
					task.PutTask(new com.task.Runnable() {
						public void run() throws Throwable {
							// Each task copies the shared base command before appending its own
							// files, so cmd itself is never changed while tasks run.
							List<String> args = new LinkedList<>(cmd);
							args.addAll(javaPath);
							int code = -1;
							try {
								// 编译器输出直接写到控制台，管道不会写满
								code = new ProcessBuilder(args).inheritIO().start().waitFor();
							} catch (Exception err) {
							}
							// 失败也计数，否则主线程一直等待
							if (code != 0)
								System.err.println("编译" + javaPath + "下的java文件失败！");
							synchronized (JDKBuilder.class) {
								taskSum++;
								// Starts a new console line after every 20 finished groups.
								if (taskSum % 20 == 0)
									System.out.println();
								// Integer percent of groups done, padded to two digits: 3 of 8
								// gives 37 and prints 》37%, while 1 of 20 gives 5 and prints 》05%.
								int percent = taskSum * 100 / maxSize;
								System.out.print("》" + (percent < 10 ? "0" + percent : percent) + "% ");
							}
							if (taskSum == maxSize) {
								System.out.println();
								// Wakes the builder thread, which waits on the same instance
								// monitor below.
								synchronized (JDKBuilder.this) {
									JDKBuilder.this.notifyAll();
								}
							}
						}
					});
				} catch (Exception err) {
					System.err.println("编译" + javaPath + "下的java文件失败！");
				}
			// The loop re-checks the count, so spurious wakeups and a count that finished before
			// waiting are both handled; with zero groups no wait happens.
			synchronized (this) {
				try {
					// 没有任务或任务已先结束时不再等待
					while (taskSum < maxSize)
						wait();
				} catch (InterruptedException err) {
				}
			}
			System.out.println(BUILDER_FG);
			System.out.println("编译结束》》》 " + ((System.currentTimeMillis() - currentTimeMillis) / 1000L) + "秒\r\n");
		}
	}

	private int taskSum = 0;

	/**
	 * Recursively appends every .jar file under the path, each followed by the path separator.
	 */
	private void setJarPath(StringBuilder builder, File inJarFile) {
		if (inJarFile.isDirectory()) {
			for (File child : inJarFile.listFiles())
				setJarPath(builder, child);
		} else if (inJarFile.getName().endsWith(SUFFIX_JAR))
			builder.append(inJarFile.getAbsolutePath() + FH);
	}

	/**
	 * Adds one group per directory that holds .java files, and returns true only for a .java file.
	 * In a directory, once a child .java file has added the group, later files are skipped but
	 * subdirectories are still scanned. The directory itself returns false so its parent keeps
	 * going. Example: src with A.java, B.java and sub/C.java yields [src/A.java, src/B.java] and
	 * [src/sub/C.java].
	 */
	private boolean builderClass(File file, List<List<String>> javaPaths) {
		if (file.isDirectory()) {
			boolean isContinue = false;
			for (File child : file.listFiles()) {
				if (isContinue) {
					if (!child.isFile()) {
						builderClass(child, javaPaths);
					}
				} else {
					isContinue = builderClass(child, javaPaths);
				}
			}
			return false;
		} else if (file.getName().endsWith(SUFFIX_JAVA)) {
			List<String> javaFiles = new LinkedList<>();
			for (File child : file.getParentFile().listFiles())
				if (child.getName().endsWith(SUFFIX_JAVA))
					javaFiles.add(child.getPath());
			javaPaths.add(javaFiles);
			return true;
		}
		return false;
	}
}
