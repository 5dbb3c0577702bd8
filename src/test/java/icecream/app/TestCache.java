package icecream.app;

import com.jalladex.ext.Cache;

import java.nio.charset.StandardCharsets;

public class TestCache implements Cache {

	@Override
	public byte[] get(String path) {
		// Only "/static/cached.txt" yields bytes; every other path gets null.
		return "/static/cached.txt".equals(path) ? "from cache".getBytes(StandardCharsets.UTF_8) : null;
	}

	@Override
	public long expires(String path) {
		return 60000;
	}
}
