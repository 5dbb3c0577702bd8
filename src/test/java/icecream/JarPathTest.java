package icecream;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarPathTest {
	static final int PORT = 18183;

	// 一个GET /name/hello 回答 "from name" 的Controller源文件
	static Path source(Path dir, String name) throws Exception {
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

	// 编译并打成jar
	static void jar(Path dir, String name) throws Exception {
		Path src = source(dir, name);
		Path out = dir.resolve("out");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				Paths.get("target/classes").toAbsolutePath().toString(), "-d", out.toString(), src.toString()));
		Files.createDirectories(dir.resolve(name));
		try (JarOutputStream jar = new JarOutputStream(
				Files.newOutputStream(dir.resolve(name + "/" + name + ".jar")))) {
			jar.putNextEntry(new JarEntry(name + "/JarController.class"));
			jar.write(Files.readAllBytes(out.resolve(name + "/JarController.class")));
		}
	}

	@Test
	void jarsMarkedTrueAreScannedForControllers(@TempDir Path dir) throws Exception {
		jar(dir, "on");
		jar(dir, "off");
		try (Child child = new Child(dir, "Server.port=" + PORT + "\nJar.path=../on?true;../off?false\n")
				.start("项目服务成功启动！")) {
			String on = new String(Http.send(PORT, "GET /on/hello HTTP/1.0\r\n\r\n".getBytes()), StandardCharsets.UTF_8);
			assertTrue(on.startsWith("HTTP/1.0 200 OK"));
			assertEquals("from on", Http.body(on));
			String off = new String(Http.send(PORT, "GET /off/hello HTTP/1.0\r\n\r\n".getBytes()), StandardCharsets.UTF_8);
			assertTrue(off.startsWith("HTTP/1.0 404"), off);
		}
	}
}
