/*
 * Entry point whose class annotations name a properties file and a resource path before it calls
 * IceApplication.scan().
 */
package example;

import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.annotation.door.EnableResource;
import com.jalladex.core.IceApplication;

/**
 * 示例入口：读取example.properties，扫描本类所在的classes目录并启动服务
 */
@ConfigPath("example.properties")
@EnableResource("/page")
public class ExampleApp {

	public static void main(String[] args) {
		IceApplication.scan();
	}
}
