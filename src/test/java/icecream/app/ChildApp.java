package icecream.app;

import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.core.IceApplication;

/**
 * 另起JVM的应用：测试把本类复制到临时classes目录，并在旁边写child.properties
 */
@ConfigPath("child.properties")
public class ChildApp {

	public static void main(String[] args) {
		IceApplication.scan();
	}
}
