/*
 * Starts a child JVM whose Builder.path points at a source folder and checks that startup compiles
 * it. The compiled controller must answer over HTTP, and both its class and a properties file
 * placed next to the source must appear under the classes folder. A second case checks that an
 * empty source folder still lets the server start and finish compiling.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuilderPathTest {
	static final int PORT = 18184;

	@Test
	void sourcesAreCompiledIntoTheClassesFolderAtStart(@TempDir Path dir) throws Exception {
		// 路径中有空格
		Path app = dir.resolve("my app");
		Path src = JarPathTest.source(app, "built");
		Files.write(src.resolveSibling("built.properties"), "k=v\n".getBytes(StandardCharsets.UTF_8));
		try (Child child = new Child(app, "Server.port=" + PORT + "\nBuilder.path=UTF-8?../src\nBuilder.size=2\n")
				.start("项目服务成功启动！")) {
			assertTrue(child.out.indexOf("编译结束") != -1);
			String built = new String(Http.send(PORT, "GET /built/hello HTTP/1.0\r\n\r\n".getBytes()),
					StandardCharsets.UTF_8);
			assertEquals("from built", Http.body(built));
			assertTrue(Files.exists(child.classes.resolve("built/JarController.class")));
			assertTrue(Files.exists(child.classes.resolve("built/built.properties")));
		}
	}

	@Test
	void aFolderWithoutSourcesStillStarts(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("empty"));
		try (Child child = new Child(dir, "Server.port=18186\nBuilder.path=UTF-8?../empty\n")
				.start("项目服务成功启动！")) {
			assertTrue(child.out.indexOf("编译结束") != -1);
		}
	}
}
