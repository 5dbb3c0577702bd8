/*
 * Component that exercises field injection by type, by qualifier, as a list and from a property
 * placeholder; its init hook exposes the injected container to tests.
 */
package icecream.app;

import com.jalladex.annotation.Value;
import com.jalladex.annotation.ext.Init;
import com.jalladex.annotation.ioc.Autowired;
import com.jalladex.annotation.ioc.Compont;
import com.jalladex.core.IceBean;

import java.util.List;

@Compont(level = 1)
public class Wired {
	/** 测试从这里取得IOC容器 */
	public static IceBean BEANS;
	@Autowired
	IceBean iceBean;
	/**
	 * Selects the Greeter bean named polite rather than matching by type alone.
	 */
	@Autowired("polite")
	public Greeter polite;
	@Autowired
	public List<Greeter> greeters;
	@Autowired
	public Counter counter;
	@Autowired
	public ImportedBean imported;
	@Autowired
	public AppConfig config;
	@Autowired
	public Extra extra;
	@Value("${greeting}")
	public String greeting;

	@Init
	void init() {
		BEANS = iceBean;
	}
}
