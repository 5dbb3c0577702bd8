package icecream.app;

import com.jalladex.annotation.HtmlParse;
import com.jalladex.ext.HtmlParseInfo;

@HtmlParse
public class TestHtmlParse implements HtmlParseInfo {

	@Override
	public Object parse(Class<?> type, String body, String name, String contentType) {
		// Ignores type and name; e.g. "text/plain" and "hi" give "text/plain:hi".
		return contentType + ":" + body;
	}
}
