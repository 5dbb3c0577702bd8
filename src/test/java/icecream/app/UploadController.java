/*
 * Accepts multipart posts to /upload/files, writes every file part into DIR and replies with a
 * plain-text list of each part's name and value.
 */
package icecream.app;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.PostMapping;
import com.jalladex.io.MutiPart;

import java.io.File;

@Controller("/upload")
public class UploadController {
	/** 测试设置的保存目录 */
	public static File DIR;

	@PostMapping(value = "/files", contentType = "text/plain;charset=UTF-8")
	public String files(MutiPart mutiPart) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (MutiPart.Data data : mutiPart) {
			if (data.isFile()) {
				data.write(new File(DIR, data.getFileName()));
				// Example: field a=1 plus a file part f holding x.txt yields a=1;f=x.txt;
				sb.append(data.getName()).append('=').append(data.getFileName()).append(';');
			} else {
				sb.append(data.getName()).append('=').append(data.getValue()).append(';');
			}
		}
		return sb.toString();
	}
}
