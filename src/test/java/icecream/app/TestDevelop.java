package icecream.app;

import com.jalladex.annotation.ext.Develop;
import com.jalladex.core.IceBean;
import com.jalladex.spi.DevelopProvider;

import java.util.Set;

@Develop(level = 1)
public class TestDevelop implements DevelopProvider {
	public static int classes;

	@Override
	public void develop(Set<Class<?>> all, IceBean iceBean, Set<Object> beans) {
		// Records how many classes were scanned.
		classes = all.size();
		// One Extra instance goes both to iceBean and into beans.
		Extra extra = new Extra();
		iceBean.setBean(extra);
		beans.add(extra);
	}
}
