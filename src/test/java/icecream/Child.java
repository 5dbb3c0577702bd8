/*
 * Launches the test app in a separate java process. Before that it copies ChildApp into the
 * temporary classes folder and writes child.properties there; the class path is that folder plus
 * target/classes. A daemon thread copies the merged stdout and stderr into out, start polls out
 * until the ready text appears or the process dies, and close kills the process.
 */
package icecream;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在另一个JVM中启动ChildApp（其classes目录只有ChildApp和测试写入的文件）
 */
final class Child implements AutoCloseable {
	final Path classes;
	/** 默认为classes目录 */
	String classPath;
	/**
	 * A StringBuffer is used because the reader thread appends to it while the test thread
	 * searches it.
	 */
	final StringBuffer out = new StringBuffer();
	private Process process;

	Child(Path dir, String properties) throws Exception {
		classes = dir.resolve("classes");
		Path app = classes.resolve("icecream/app");
		Files.createDirectories(app);
		Files.copy(Paths.get("target/test-classes/icecream/app/ChildApp.class"), app.resolve("ChildApp.class"),
				StandardCopyOption.REPLACE_EXISTING);
		Files.write(classes.resolve("child.properties"), properties.getBytes(StandardCharsets.UTF_8));
		classPath = classes.toString();
	}

	/** 启动并等待输出中出现ready */
	Child start(String ready, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				classPath + File.pathSeparator + Paths.get("target/classes").toAbsolutePath(), "icecream.app.ChildApp"));
		cmd.addAll(Arrays.asList(args));
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (InputStream in = process.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int len; (len = in.read(buf)) != -1;)
					out.append(new String(buf, 0, len, StandardCharsets.UTF_8));
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		// Polls every 100 ms for at most 600 rounds, about 60 seconds, and stops early if the
		// process exits. The check below then throws with the captured output.
		for (int i = 0; i < 600 && out.indexOf(ready) == -1 && process.isAlive(); i++)
			Thread.sleep(100);
		if (out.indexOf(ready) == -1)
			throw new IllegalStateException("child did not start:\n" + out);
		return this;
	}

	@Override
	public void close() throws Exception {
		if (process != null)
			process.destroyForcibly().waitFor();
	}
}
