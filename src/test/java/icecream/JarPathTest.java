/*
 * Builds controller jars on the fly and checks which ones the child app scans. source writes a
 * controller with one method under src/<name>. compile runs the system Java compiler with
 * target/classes on its class path, and jar packs a folder into a jar. One case lists two jar
 * folders, flagged true and false, in Jar.path. The other packs the whole classes folder, ChildApp
 * included, into a jar that becomes the child's class path.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarPathTest {
	static final int PORT = 18183;

	// 一个GET /name/hello 回答 "from name" 的Controller源文件
	static Path source(Path dir, String name) throws Exception {
		// The name serves as the package, the controller path and the reply text, so /on/hello
		// answers "from on".
		Path src = dir.resolve("src/" + name + "/JarController.java");
		Files.createDirectories(src.getParent());
		Files.write(src, ("package " + name + ";\n"
				+ "import com.jalladex.annotation.controller.*;\nimport com.http.core.HttpResponse;\n"
				+ "@Controller(\"/" + name + "\")\npublic class JarController {\n"
				+ "  @GetMapping(\"/hello\")\n  public String hello(HttpResponse response) throws Exception {\n"
				+ "    response.writeHead(\"HTTP/1.0 200 OK\", false);\n"
				+ "    response.getHttpWrite().write(\"from " + name + "\".getBytes());\n    return null;\n  }\n}\n")
				.getBytes(StandardCharsets.UTF_8));
		return src;
	}

	// 编译该Controller到out目录
	static void compile(Path dir, String name, Path out) throws Exception {
		// run returns 0 on success; with null streams the diagnostics go to the standard streams.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				Paths.get("target/classes").toAbsolutePath().toString(), "-d", out.toString(),
				source(dir, name).toString()));
	}

	// 把目录下的文件打成jar
	static Path jar(Path from, Path jar) throws Exception {
		Files.createDirectories(jar.getParent());
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
				Stream<Path> walk = Files.walk(from)) {
			List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files) {
				// Entry names are relative to the folder and use forward slashes, as jar paths
				// need, whatever the platform separator.
				out.putNextEntry(new JarEntry(from.relativize(file).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(file));
			}
		}
		return jar;
	}

	@Test
	void jarsMarkedTrueAreScannedForControllers(@TempDir Path dir) throws Exception {
		for (String name : new String[] { "on", "off" }) {
			compile(dir, name, dir.resolve("out/" + name));
			jar(dir.resolve("out/" + name), dir.resolve(name + "/" + name + ".jar"));
		}
		// Each path ends in ?true or ?false. Only the controller from the true folder should be
		// routed; the other one must give 404.
		try (Child child = new Child(dir, "Server.port=" + PORT + "\nJar.path=../on?true;../off?false\n")
				.start("项目服务成功启动！")) {
			String on = new String(Http.send(PORT, "GET /on/hello HTTP/1.0\r\n\r\n".getBytes()), StandardCharsets.UTF_8);
			assertEquals("from on", Http.body(on));
			String off = new String(Http.send(PORT, "GET /off/hello HTTP/1.0\r\n\r\n".getBytes()), StandardCharsets.UTF_8);
			assertTrue(off.startsWith("HTTP/1.0 404"), off);
		}
	}

	@Test
	void aMainClassInAJarScansThatJar(@TempDir Path dir) throws Exception {
		Child child = new Child(dir, "Server.port=" + PORT + "\n");
		// The controller is compiled straight into the classes folder, so the jar holds both it
		// and ChildApp.
		compile(dir, "packed", child.classes);
		child.classPath = jar(child.classes, dir.resolve("app/app.jar")).toString();
		try (Child started = child.start("项目服务成功启动！")) {
			String packed = new String(Http.send(PORT, "GET /packed/hello HTTP/1.0\r\n\r\n".getBytes()),
					StandardCharsets.UTF_8);
			assertEquals("from packed", Http.body(packed));
		}
	}
}
