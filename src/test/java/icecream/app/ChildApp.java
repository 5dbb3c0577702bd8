package icecream.app;

import com.http.core.Web;
import com.http.dto.Properties;
import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.core.IceApplication;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 另起JVM的应用：测试把本类复制到临时classes目录，并在旁边写child.properties<br>
 * 无参数：scan()；ssl 密钥库 密码：HTTPS；plain：Web.init + Web.start
 */
@ConfigPath("child.properties")
public class ChildApp {

	public static void main(String[] args) throws Throwable {
		if (args.length == 0) {
			IceApplication.scan();
		} else if ("ssl".equals(args[0])) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(args[1])) {
				keyStore.load(in, args[2].toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, args[2].toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			IceApplication.scan(() -> context, false);
		} else {
			Properties properties = new Properties();
			try (InputStream in = ChildApp.class.getResourceAsStream("/child.properties")) {
				properties.load(in);
			}
			Web.init(properties, (request, response) -> {
				response.writeHead("HTTP/1.0 200 OK", false);
				response.getHttpWrite().write(("plain " + request.getURI()).getBytes());
			});
			Web.start();
			System.out.println("plain started");
		}
	}
}
