/*
 * Scans a set of classes, sorts each annotated class into a role by its class-level annotations
 * (and, for some roles, by an interface it implements), then builds and registers beans in a fixed
 * order. All work happens in the constructor: ioc classifies each class, the import step links
 * custom annotations to classes, and parseClass runs start hooks, initialises the web layer,
 * builds remote proxies and controller route tables and registers beans. After that, initResource
 * sets up the cache bean and initClass queues and runs init callbacks and schedules component
 * methods. The stages share state through this instance's collections and through static
 * DataCenter fields that later stages read.
 */
package com.jalladex.core;

import com.http.adapter.SSLAdapter;
import com.http.core.Web;
import com.jalladex.annotation.AOP;
import com.jalladex.annotation.Api;
import com.jalladex.annotation.HtmlParse;
import com.jalladex.annotation.Remote;
import com.jalladex.annotation.RemoteParse;
import com.jalladex.annotation.Schedula;
import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;
import com.jalladex.annotation.controller.Parameter;
import com.jalladex.annotation.controller.PostMapping;
import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.annotation.door.EnableApi;
import com.jalladex.annotation.door.EnableResource;
import com.jalladex.annotation.ext.Develop;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.annotation.ext.Start;
import com.jalladex.annotation.ioc.Compont;
import com.jalladex.annotation.ioc.Config;
import com.jalladex.annotation.ioc.Import;
import com.jalladex.annotation.ioc.Service;
import com.jalladex.dto.APIMode;
import com.jalladex.dto.ControllerData;
import com.jalladex.dto.Msg;
import com.jalladex.exception.SSLFactoryConfigException;
import com.jalladex.ext.Cache;
import com.jalladex.ext.HtmlParseInfo;
import com.jalladex.ext.RemoteParseInfo;
import com.jalladex.spi.DevelopProvider;
import com.jalladex.spi.DoFilterProvider;
import com.jalladex.util.Util;
import com.util.MyUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IOC {
	
	/**
	 * Bean container supplied by the caller; every registration, lookup and init-callback request
	 * goes through it.
	 */
	private IceBean iceBean=null;
	
	
	/**
	 * Role buckets filled by ioc. The checks there form an else-if chain, so a concrete class
	 * lands in at most one of them.
	 */
	private final Set<Class<?>> aop=new HashSet<>();
	private final List<CompontInfo> compont=new ArrayList<>();
	private final Set<Class<?>> config=new HashSet<>();
	private final Set<Class<?>> controller=new HashSet<>();
	private final Set<Class<?>> service=new HashSet<>();
	
	/**
	 * Interfaces carrying Remote; they become proxies in parseClass.
	 */
	private final Set<Class<?>> remote=new HashSet<>();
	/**
	 * Every scanned type with at least one declared annotation, interfaces and annotation types
	 * included; handed to each develop provider.
	 */
	private final Set<Class<?>> all=new HashSet<>();
	
	/**
	 * Single-slot holders: if several classes qualify, the last one classified replaces the
	 * earlier one.
	 */
	private Class<?> apiInfo=null;
	private Class<?> remoteParseInfo=null;
	private Class<?> htmlParseInfo=null;
	
	/**
	 * Sorted by ascending annotation level in parseClass before use.
	 */
	private final List<StartInfo> start=new ArrayList<>();
	private final List<DevelopInfo> develop=new ArrayList<>();
	private final List<DoFilterInfo> doFilter=new ArrayList<>();
	/**
	 * Init callbacks gathered by initClass and invoked in one pass after every group has been
	 * queued.
	 */
	private final List<Init> inits=new ArrayList<>();
	
	/**
	 * Maps a class to the Import value of a custom annotation it carries; the first match found is
	 * kept.
	 */
	private final Map<Class<?>, String> importAt=new HashMap<>();
	
	
	IOC(Set<Class<?>> classes,IceBean iceBean,EnableResource resource)throws Throwable{
		this.iceBean=iceBean;
		run(classes, resource);
	}
	
	private void run(Set<Class<?>> classes,EnableResource resource)throws Throwable{
		try{
			
			// imports collects annotation types meta-annotated with Import; other collects
			// concrete annotated classes that matched no framework role.
			Set<Class<?>> imports=new HashSet<>();
			Set<Class<?>> other=new HashSet<>();
			
			for(Class<?> clazz:classes){
				ioc(clazz, imports,other);
			}
			
			// Links import annotations to classes. If annotation Foo carries Import("x") and class
			// Bar is annotated with Foo, importAt gets Bar -> "x". If Bar carries two such
			// annotations, the containsKey check keeps whichever was seen first.
			for(Class<?> importClass:imports){
				Import importAnno=importClass.getDeclaredAnnotation(Import.class);
				for(Class<?> otherClass:other){
					Set<Class<?>> annoClasses=Util.annotationToClass(otherClass.getDeclaredAnnotations());
					if(annoClasses.contains(importClass))
						if(!importAt.containsKey(otherClass))
							importAt.put(otherClass, importAnno.value());
				}
			}
			// The order matters: parseClass registers beans, initResource then adds the cache
			// bean, and initClass runs init callbacks for the registered beans. The cache's own
			// init callback runs last of all.
			parseClass();
			Init init=initResource(resource);
			initClass();
			if(init!=null)
				init.exec.invoke(init.instant);
		}catch(Throwable e){
			// Every throwable passes through Util.getRealExcept before it is rethrown, so callers
			// see what that helper returns instead of the raw reflective wrapper.
			throw Util.getRealExcept(e);
		}
	}
	
	/**
	 * Passing the Cache type itself counts as "no cache configured". Otherwise the configured
	 * class is registered, published to DataCenter.CACHE, and its Init is returned without being
	 * invoked, so run can defer it.
	 */
	private Init initResource(EnableResource resource)throws Throwable{
		Init init=null;
		if(resource!=null&&resource.cache()!=Cache.class){
			iceBean.setBean(resource.cache());
			DataCenter.CACHE=iceBean.getBean(resource.cache());
			init=iceBean.init(resource.cache(), DataCenter.CACHE);
		}
		return init;
	}
	
	/**
	 * Classifies one class. Types with no declared annotations are ignored. The order of the
	 * branches sets precedence: a class with both Start and Service goes to start only. DoFilter,
	 * Api, RemoteParse, HtmlParse and Develop classes must also implement the matching interface,
	 * or they are dropped without reaching other.
	 */
	private void ioc(Class<?> clazz,Set<Class<?>> imports,Set<Class<?>> other)throws InstantiationException, IllegalAccessException{

		Annotation[] annotations = clazz.getDeclaredAnnotations();
		if (annotations != null && annotations.length > 0) {
			all.add(clazz);
			if(!clazz.isInterface()){
				Set<Class<?>> annoSet=Util.annotationToClass(annotations);
				
				if (annoSet.contains(Start.class)) {
					start.add(new StartInfo(clazz.getDeclaredAnnotation(Start.class),clazz));
				}else if(annoSet.contains(DoFilter.class)){
					// getInterfaces lists only interfaces declared directly on this class, so an
					// interface inherited through a superclass does not satisfy this check.
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						List<Class<?>> interfacesLst=Arrays.asList(interfaces);
						if(interfacesLst.contains(DoFilterProvider.class)){
							doFilter.add(new DoFilterInfo(clazz.getDeclaredAnnotation(DoFilter.class),clazz));
						}
					}
				}else if(annoSet.contains(Api.class)){
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						List<Class<?>> interfacesLst=Arrays.asList(interfaces);
						if(interfacesLst.contains(com.jalladex.ext.ApiInfo.class)){
							apiInfo=clazz;
						}
					}
				}else if(annoSet.contains(RemoteParse.class)){
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						List<Class<?>> interfacesLst=Arrays.asList(interfaces);
						if(interfacesLst.contains(RemoteParseInfo.class)){
							remoteParseInfo=clazz;
						}
					}
				}else if(annoSet.contains(HtmlParse.class)){
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						List<Class<?>> interfacesLst=Arrays.asList(interfaces);
						if(interfacesLst.contains(HtmlParseInfo.class)){
							htmlParseInfo=clazz;
						}
					}
				}else if(annoSet.contains(Develop.class)){
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						List<Class<?>> interfacesLst=Arrays.asList(interfaces);
						if(interfacesLst.contains(DevelopProvider.class)){
							develop.add(new DevelopInfo(clazz.getDeclaredAnnotation(Develop.class),clazz));
						}
					}
				}else if(annoSet.contains(AOP.class)){
					aop.add(clazz);
				}else if(annoSet.contains(Controller.class)){
					controller.add(clazz);
				}else if(annoSet.contains(Service.class)){
					// A Service class that declares no interface is dropped.
					Class[] interfaces=clazz.getInterfaces();
					if(interfaces!=null&&interfaces.length>0){
						service.add(clazz);
					}
				}else if(annoSet.contains(Compont.class)){
					compont.add(new CompontInfo(clazz.getDeclaredAnnotation(Compont.class), clazz));
				}else if(annoSet.contains(Config.class)){
					config.add(clazz);
				}else{
					// Annotated concrete classes with no framework role; they are later matched
					// against import annotations.
					other.add(clazz);
				}
				
			}else{
				if(AOP.class==clazz||Compont.class==clazz||ConfigPath.class==clazz||
						Controller.class==clazz||Develop.class==clazz||Start.class==clazz||
						Service.class==clazz||HtmlParse.class==clazz||DoFilter.class==clazz||
						EnableResource.class==clazz||
						Remote.class==clazz||Api.class==clazz||RemoteParse.class==clazz||
						EnableApi.class==clazz||
						Config.class==clazz){
					// the framework's own annotations are skipped
				}else {
					// Annotation types that are not the framework's own are kept only if they are
					// meta-annotated with Import. Plain interfaces are kept only if they carry
					// Remote.
					if(clazz.isAnnotation()){
						if(clazz.getDeclaredAnnotation(Import.class)!=null)
							imports.add(clazz);
					}else {
						if(clazz.getDeclaredAnnotation(Remote.class)!=null)
							remote.add(clazz);
					}
				}
			}
		}
	}
	
	/**
	 * Each comparator returns -1, 0 or 1 by comparing levels instead of subtracting them, so
	 * extreme level values cannot overflow. List.sort is stable, so entries with equal levels keep
	 * their discovery order.
	 */
	private void parseClass()throws Throwable{
		start.sort(new Comparator<StartInfo>() {
			@Override
			public int compare(StartInfo o1, StartInfo o2) {
				return o1.start.level()>o2.start.level()?1:o1.start.level()==o2.start.level()?0:-1;
			}
		});
		compont.sort(new Comparator<CompontInfo>() {
			@Override
			public int compare(CompontInfo o1, CompontInfo o2) {
				return o1.compont.level()>o2.compont.level()?1:o1.compont.level()==o2.compont.level()?0:-1;
			}
		});
		develop.sort(new Comparator<DevelopInfo>() {
			@Override
			public int compare(DevelopInfo o1, DevelopInfo o2) {
				return o1.develop.level()>o2.develop.level()?1:o1.develop.level()==o2.develop.level()?0:-1;
			}
		});
		doFilter.sort(new Comparator<DoFilterInfo>() {
			@Override
			public int compare(DoFilterInfo o1, DoFilterInfo o2) {
				return o1.doFilter.level()>o2.doFilter.level()?1:
					o1.doFilter.level()==o2.doFilter.level()?0:-1;
			}
		});
		
		// Start classes are created through their no-arg constructor and their init runs at once,
		// before the web layer is initialised and before any other group is registered.
		for(StartInfo info:start){
			Init init=iceBean.init(info.cur,info.cur.newInstance());
			if(init!=null){
				init.exec.invoke(init.instant);
			}
		}
		Web.init(DataCenter.properties, new ParseHandler());
		
		if(apiInfo!=null)
			DataCenter.apiInfo=(com.jalladex.ext.ApiInfo) apiInfo.newInstance();
		if(remoteParseInfo!=null)
			DataCenter.remoteParseInfo=(RemoteParseInfo) remoteParseInfo.newInstance();
		if(htmlParseInfo!=null)
			DataCenter.htmlParseInfo=(HtmlParseInfo) htmlParseInfo.newInstance();
		
		// Filter instances are created here. Their path sets and init callbacks are handled later,
		// in initClass.
		for(DoFilterInfo doFilterInfo:doFilter){
			doFilterInfo.cur=(DoFilterProvider) doFilterInfo.curClass.newInstance();
		}
		// Shared across every remote and controller method, so each trimmed POST content type gets
		// one Msg, built from the declaring class of the first method that uses it.
		Map<String, Msg> msgs = new HashMap<String, Msg>();
		// Remote proxies are built only when a RemoteParse provider exists. Without one, the
		// Remote interfaces are never registered.
		if(DataCenter.remoteParseInfo!=null){
			DataCenter.LINK=new HashMap<>();
			DataCenter.SOCKET_DATA=new HashMap<>();
			// Health-check task with a 30000L argument. For each address it takes the first entry
			// that is offline and not disabled and tries to connect. On success it clears offline
			// on every entry for that address. The break limits it to one probe per address per
			// run, and a failed probe leaves the entry offline.
			Web.Scalude(DataCenter.TEST, new com.task.Runnable() {
				@Override
				public void run() throws Throwable {
					for(Map.Entry<InetSocketAddress, List<SocketData>> data:DataCenter.LINK.entrySet()){
						for(SocketData socketData:data.getValue()){
							if(socketData.offline&&!socketData.disable){
								try{
									try(Socket socket=socketData.factory==null?new Socket():socketData.factory.createSocket()){
										// connectTimeOut is in seconds, so a value of 3 gives a
										// 3000 ms connect timeout.
										socket.connect(data.getKey(),socketData.connectTimeOut*1000);
										for(SocketData sData:data.getValue()){
											sData.offline=false;
										}
									}
								}catch(Exception e){}
								break;
							}
						}
					}
				}
			}, null,30000L, false);
			for(Class<?> clazz:remote){
				Remote remoteAnno=clazz.getDeclaredAnnotation(Remote.class);
				
				// Each key returned by getContainValue is replaced with the property named by its
				// value, or with an empty string if that property is missing. The same is done for
				// port and value below.
				String host=remoteAnno.host();
				for(Map.Entry<String, String> data:MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, host).entrySet())
					host=host.replace(data.getKey(), DataCenter.properties.getProperty(data.getValue(), ""));
				
				String port=remoteAnno.port();
				for(Map.Entry<String, String> data:MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, port).entrySet())
					port=port.replace(data.getKey(), DataCenter.properties.getProperty(data.getValue(), ""));
				
				String value=remoteAnno.value();
				for(Map.Entry<String, String> data:MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, value).entrySet())
					value=value.replace(data.getKey(), DataCenter.properties.getProperty(data.getValue(), ""));
				
				SocketData socketData=new SocketData();
				
				// An interface type in useSSL means plain sockets. A concrete class is
				// instantiated as an SSLAdapter. If that fails, a warning is printed and the
				// factory stays null, so the probe falls back to new Socket().
				if(!remoteAnno.useSSL().isInterface()){
					try{
						socketData.factory=((SSLAdapter) remoteAnno.useSSL().newInstance()).getSSLContext().getSocketFactory();
					}catch(Exception e){
						System.err.println(new StringBuilder("[SYSTEM_WARN ] ")
								.append(remoteAnno.useSSL().getName())
								.append(": ")
								.append(new SSLFactoryConfigException().getMessage())
								.toString());
					}
				}
				
				// After substitution the port text must parse as an int; otherwise
				// NumberFormatException ends the whole run.
				InetSocketAddress socketAddress=new InetSocketAddress(host,Integer.parseInt(port));
				// The proxy implements the remote interface plus the interfaces it extends, and
				// every call goes to RemoteCallBack.
				List<Class<?>> clss=new ArrayList<>(Arrays.asList(clazz.getInterfaces()));
				clss.add(clazz);
				iceBean.setBean(Proxy.newProxyInstance(clazz.getClassLoader(),
						clss.toArray(new Class[clss.size()]),
						new RemoteCallBack(socketAddress, remoteAnno.type(), value,clazz.getName())));
				// A timeout outside 1..60 falls back to 3: 0 gives 3, 90 gives 3, 10 stays 10. A
				// threadMax below 1 also becomes 3.
				socketData.connectTimeOut=remoteAnno.connectTimeOut()<1?3:remoteAnno.connectTimeOut()>60?3:remoteAnno.connectTimeOut();
				socketData.threadMax=remoteAnno.threadMax()<1?3:remoteAnno.threadMax();
				// Remote interfaces pointing at the same address share one list, and the health
				// check probes that list once per run.
				List<SocketData> list=DataCenter.LINK.get(socketAddress);
				if(list==null){
					List<SocketData> datas=new ArrayList<>();
					datas.add(socketData);
					DataCenter.LINK.put(socketAddress, datas);
				}else{
					list.add(socketData);
				}
				
				APIMode apiMode=new APIMode();
				apiMode.setControllerMapping(socketAddress.toString());
				apiMode.setControllerApi(remoteAnno.api());
				apiMode.setControllerName(clazz.getName());
				apiMode.setUrl(new StringBuilder().append(socketAddress.getHostString()).append(":").
							append(socketAddress.getPort()).toString());
				
				Map<String, ApiInfo> apis=new HashMap<>();
				
				// Entries in apis are keyed by method name, so when a name appears more than once
				// the later method replaces the earlier.
				for(Method method:getMethods(clazz)){
					Annotation[] annotations = method.getDeclaredAnnotations();
					if(annotations != null && annotations.length > 0){
						setControllerData(method, annotations, null, new ControllerData(), null, apis, msgs);
					}
				}
				
				for(Map.Entry<String, ApiInfo> entry:apis.entrySet()){
					ApiInfo apiInfo=entry.getValue();
					socketData.parsePamera.put(entry.getKey(), apiInfo.controllerData);
					apiMode.modeMethods().add(apiInfo.apiModeMethod);
				}
				
				// Only interfaces with non-empty api text are published to API_MODES; the same
				// rule applies to controllers below.
				if(apiMode.controllerApi().length()!=0)
					DataCenter.API_MODES.add(apiMode);
				
				// An interface is stored in SOCKET_DATA, keyed by its name, only when at least one
				// of its methods has a mapping.
				if(socketData.parsePamera.size()!=0)
					DataCenter.SOCKET_DATA.put(clazz.getName(), socketData);
			}
		}
		for(Class<?> clazz:config){
			Config config=clazz.getDeclaredAnnotation(Config.class);
			iceBean.setBean(clazz,config.value());
		}
		for(Map.Entry<Class<?>, String> entry:importAt.entrySet()){
			iceBean.setBean(entry.getKey(),entry.getValue());
		}
		// Each AOP class is registered under the name read from its superclass's Service or
		// Compont annotation. The superclass is recorded so that its own controller, component or
		// service entry is dropped below, leaving the AOP bean in its place.
		List<Class<?>> aopParent=new ArrayList<>();
		for(Class<?> clazz:aop){
			iceBean.setBean(clazz, getAopName(clazz.getSuperclass()));
			aopParent.add(clazz.getSuperclass());
		}
		// For a controller that is an AOP parent, the bean returned by getBean is used for
		// routing, and the class is removed so initClass does not init it again. Any other
		// controller gets a fresh instance, which is registered.
		for(Iterator<Class<?>> ct=controller.iterator();ct.hasNext();){
			Class<?> clazz=ct.next();
			Object bean=iceBean.getBean(clazz);
			if(aopParent.contains(clazz)){
				ct.remove();
			}else{
				bean=clazz.newInstance();
				iceBean.setBean(bean);
			}
			APIMode apiMode=new APIMode();
			// The controller path is resolved here, and setControllerData appends each method
			// mapping to it, so "/user" plus "/list" gives the route "/user/list".
			String path=clazz.getDeclaredAnnotation(Controller.class).value();
			for(Map.Entry<String, String> data:MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, path).entrySet())
				path=path.replace(data.getKey(), DataCenter.properties.getProperty(data.getValue(), ""));
			apiMode.setControllerMapping(path);
			apiMode.setControllerApi(clazz.getDeclaredAnnotation(Controller.class).api());
			apiMode.setControllerName(clazz.getName());
			Map<String, ApiInfo> apis=new HashMap<>();
			for(Method method:getMethods(clazz)){
				Annotation[] annotations = method.getDeclaredAnnotations();
				if(annotations != null && annotations.length > 0)
					setControllerData(method, annotations, path, new ControllerData(), bean, apis,msgs);
			}
			for(ApiInfo apiInfo:apis.values()){
				// Keyed by full route, so a later controller with the same route replaces the
				// earlier one.
				DataCenter.CONTROLLER_DATA.put(apiInfo.path, apiInfo.controllerData);
				apiMode.modeMethods().add(apiInfo.apiModeMethod);
			}
			if(apiMode.controllerApi().length()!=0)
				DataCenter.API_MODES.add(apiMode);
		}
		
		// Components and services are registered under their annotation value unless an AOP
		// subclass has replaced them; replaced ones are removed so initClass skips them.
		for(Iterator<CompontInfo> cm=compont.iterator();cm.hasNext();){
			CompontInfo compontInfo=cm.next();
			if(aopParent.contains(compontInfo.cur))
				cm.remove();
			else
				iceBean.setBean(compontInfo.cur, compontInfo.compont.value());
		}
		for(Iterator<Class<?>> sv=service.iterator();sv.hasNext();){
			Class<?> clazz=sv.next();
			if(aopParent.contains(clazz)){
				sv.remove();
			}else{
				Service service=clazz.getDeclaredAnnotation(Service.class);
				iceBean.setBean(clazz, service.value());
			}
		}
	}
	
	/**
	 * Returns the public methods of directly declared interfaces first, then the class's own
	 * public methods, inherited ones included. Duplicates are possible, and because callers key by
	 * name, a class method replaces an interface method with the same name.
	 */
	private List<Method> getMethods(Class<?> clazz){
		List<Method> mds=new ArrayList<>();
		for(Class<?> cls:clazz.getInterfaces()){
			mds.addAll(Arrays.asList(cls.getMethods()));
		}
		mds.addAll(Arrays.asList(clazz.getMethods()));
		return mds;
	}
	
	/**
	 * Builds routing data for one method: GetMapping sets type 1 and PostMapping sets type 2. GET
	 * is checked first, so a method carrying both is treated as GET. The entry is added to apis
	 * only when the type is non-zero.
	 */
	private void setControllerData(Method method,Annotation[] annotations,String path,ControllerData controllerData,
				Object bean,Map<String, ApiInfo> apis,Map<String, Msg> msgs){
		APIMode.APIModeMethod apiModeMethod=new APIMode.APIModeMethod();
		// An empty decode attribute falls back to the JVM default charset; otherwise
		// Charset.forName is used, which throws on an unknown name.
		Charset decode = Charset.defaultCharset();
		method.setAccessible(true);
		Set<Class<?>> annoSet=Util.annotationToClass(annotations);
		if(annoSet.contains(GetMapping.class)){
			controllerData.setType((byte) 1);
			GetMapping getMapping = method.getDeclaredAnnotation(GetMapping.class);
			path += getMapping.value();
			controllerData.setValue(getMapping.value());
			controllerData.setDecode(
					getMapping.decode().length() == 0 ? decode : Charset.forName(getMapping.decode()));
			
			apiModeMethod.setMethodType("GET");
			apiModeMethod.setMethodApi(getMapping.api());
			apiModeMethod.setMethodMapping(controllerData.value());
			
		}else if(annoSet.contains(PostMapping.class)){
			controllerData.setType((byte) 2);
			PostMapping postMapping = method.getDeclaredAnnotation(PostMapping.class);
			path += postMapping.value();
			controllerData.setValue(postMapping.value());
			controllerData.setDecode(
					postMapping.decode().length() == 0 ? decode : Charset.forName(postMapping.decode()));

			controllerData.setMsg(msgs.get(postMapping.contentType().trim()));
			
			if (controllerData.msg() == null) {
				controllerData.setMsg(new Msg(postMapping.contentType().trim(), method.getDeclaringClass()));
				msgs.put(postMapping.contentType().trim(), controllerData.msg());
			}
			
			controllerData.setIsSecurityMsg(postMapping.isSecurityMsg());
			
			apiModeMethod.setMethodType("POST");
			apiModeMethod.setMethodApi(postMapping.api());
			apiModeMethod.setMethodMapping(controllerData.value());
			
		}
		
		if(controllerData.type()!=0){
			controllerData.setBean(bean);
			controllerData.setMethod(method);
			controllerData.setPamera(method.getParameterTypes());
			
			apiModeMethod.setMethodName(method.getName());
			apiModeMethod.setMethodPamera(controllerData.pamera());
			
			// The names array has one slot per parameter, and slots without Parameter stay null.
			// For example, m(@Parameter("id") int a, String b) gives ["id", null].
			Annotation[][] parameterAnnotations=method.getParameterAnnotations();
			if(parameterAnnotations!=null&&parameterAnnotations.length>0){
				int index=0;
				String[] pameraName=new String[parameterAnnotations.length];
				for(Annotation[] paramAnnotation:parameterAnnotations){
					if(paramAnnotation!=null&&paramAnnotation.length>0){
						List<Class<?>> paramAnnoClasses=new ArrayList<>(Util.annotationToClass(paramAnnotation));
						if(paramAnnoClasses.contains(Parameter.class)){
							int indexOf=paramAnnoClasses.indexOf(Parameter.class);
							pameraName[index]=((Parameter) paramAnnotation[indexOf]).value();
						}
					}
					index++;
				}
				
				controllerData.setPameraNames(pameraName);
				apiModeMethod.setPameraNames(pameraName);
			}
			apis.put(method.getName(), new ApiInfo(apiModeMethod, path, controllerData));
		}
	}
	
	/**
	 * Service is checked before Compont. A superclass with neither annotation yields an empty
	 * name.
	 */
	private String getAopName(final Class<?> superClass){
		Set<Class<?>> annoSet=Util.annotationToClass(superClass.getDeclaredAnnotations());
		if(annoSet.contains(Service.class))
			return superClass.getDeclaredAnnotation(Service.class).value();
		else if(annoSet.contains(Compont.class))
			return superClass.getDeclaredAnnotation(Compont.class).value();		
		return "";
	}

	/**
	 * Queues init callbacks group by group: config, develop output, filters, components,
	 * controllers, services, AOP, imports, then the parse and api providers. It then runs them in
	 * exactly that order, so init order follows this sequence and not level.
	 */
	private void initClass()throws Throwable{
		for(Class<?> clazz:config){
			inits.add(iceBean.init(clazz,iceBean.getBean(clazz)));
		}
		for(DevelopInfo developInfo:develop){
			Set<Object> initBean=new LinkedHashSet<>();
			// Each develop provider is instantiated and initialised at once, before its develop
			// method runs.
			Object instance=developInfo.cur.newInstance();
			Init init=iceBean.init(developInfo.cur,instance);
			if(init!=null)
				init.exec.invoke(init.instant);
			// getDeclaredMethod finds only a develop(Set, IceBean, Set) declared on the provider
			// class itself; a missing one throws NoSuchMethodException. Beans the provider adds to
			// initBean get init callbacks queued.
			Method method=developInfo.cur.getDeclaredMethod("develop", Set.class,IceBean.class,Set.class);
			method.setAccessible(true);
			method.invoke(instance, all,iceBean,initBean);
			for(Object bean:initBean){
				if(bean!=null)
					inits.add(iceBean.init(bean.getClass(),bean));
			}
		}
		for(DoFilterInfo info:doFilter){
			String[] path=info.doFilter.path();
			for(int i=0;i<path.length;i++)
				for(Map.Entry<String, String> data:MyUtil.getContainValue(DataCenter.DOLLARL, DataCenter.DOLLARR, path[i]).entrySet())
					path[i]=path[i].replace(data.getKey(), DataCenter.properties.getProperty(data.getValue(), ""));
			
			// Filter paths get the same placeholder substitution, and the resulting set is keyed
			// by the filter instance.
			DataCenter.DOFILTER_PATH.put(info.cur,new HashSet<>(Arrays.asList(path)));
			inits.add(iceBean.init(info.curClass,info.cur));
		}
		for(CompontInfo compontInfo:compont){
			inits.add(iceBean.init(compontInfo.cur,iceBean.getBean(compontInfo.cur)));
		}
		for(Class<?> clazz:controller){
			inits.add(iceBean.init(clazz, iceBean.getBean(clazz)));
		}
		for(Class<?> clazz:service){
			inits.add(iceBean.init(clazz, iceBean.getBean(clazz)));
		}
		// An AOP bean is initialised twice: once with its superclass's init, then with its own.
		for(Class<?> clazz:aop){
			Object curBean=iceBean.getBean(clazz);
			inits.add(iceBean.init(clazz.getSuperclass(), curBean));
			inits.add(iceBean.init(clazz, curBean));
		}
		for(Map.Entry<Class<?>, String> entry:importAt.entrySet()){
			inits.add(iceBean.init(entry.getKey(),iceBean.getBean(entry.getKey())));
		}
		
		inits.add(iceBean.init(DataCenter.htmlParseInfo.getClass(),DataCenter.htmlParseInfo));
		
		if(DataCenter.remoteParseInfo!=null)
			inits.add(iceBean.init(DataCenter.remoteParseInfo.getClass(),DataCenter.remoteParseInfo));
		
		if(DataCenter.apiPath!=null)
			inits.add(iceBean.init(DataCenter.apiInfo.getClass(),DataCenter.apiInfo));
		
		// Entries may be null, and those are skipped.
		for(Init init:inits){
			if(init!=null)
				init.exec.invoke(init.instant);
		}
		// The API description is built only after every init callback has run, from the modes
		// collected in parseClass.
		if(DataCenter.apiPath!=null)
			DataCenter.apiData=DataCenter.apiInfo.init(DataCenter.API_MODES);
			
		// Only zero-argument methods declared directly on component classes can be scheduled. The
		// bean is looked up on each run, so the task uses whatever bean is registered at that
		// moment.
		for(CompontInfo compontInfo:compont){
			Method[] declaredMethods=compontInfo.cur.getDeclaredMethods();
			for(Method method:declaredMethods){
				if(method.getParameterCount()==0){
					Schedula schedula=method.getDeclaredAnnotation(Schedula.class);
					if(schedula!=null){
						method.setAccessible(true);
						Web.Scalude(schedula.id(), new com.task.Runnable() {
							@Override
							public void run() throws Throwable {
								method.invoke(iceBean.getBean(compontInfo.cur));
							}
						}, schedula.baseTime(), schedula.timeout(), schedula.isFrist());
					}
				}
			}
		}
	}
	
	/**
	 * Pairs an init method with the bean it runs on; callers invoke exec on instant with no
	 * arguments.
	 */
	static class Init {
		final Method exec;
		final Object instant;
		Init(Method exec, Object instant) {
			this.exec = exec;
			this.instant = instant;
		}
	}
	
	/**
	 * Route entry for one method: its API description, full path and dispatch data. Its name hides
	 * com.jalladex.ext.ApiInfo, which is why that type is fully qualified in this class.
	 */
	private class ApiInfo{
		private final APIMode.APIModeMethod apiModeMethod;
		private final String path;
		private final ControllerData controllerData;
		private ApiInfo(APIMode.APIModeMethod apiModeMethod, String path, ControllerData controllerData) {
			this.apiModeMethod = apiModeMethod;
			this.path = path;
			this.controllerData = controllerData;
		}
	}
	
	/**
	 * Pairs a Start annotation with its class so the list can be sorted by level.
	 */
	private class StartInfo{
		private final Start start;
		private final Class<?> cur;
		private StartInfo(Start start, Class<?> cur) {
			this.start = start;
			this.cur = cur;
		}
	}
	private class CompontInfo{
		private final Compont compont;
		private final Class<?> cur;
		private CompontInfo(Compont compont, Class<?> cur) {
			this.compont = compont;
			this.cur = cur;
		}
	}
	private class DevelopInfo{
		private final Develop develop;
		private final Class<?> cur;
		private DevelopInfo(Develop develop, Class<?> cur) {
			this.develop = develop;
			this.cur = cur;
		}
	}
	/**
	 * curClass is set at classification; cur stays null until parseClass instantiates the filter.
	 */
	private class DoFilterInfo{
		private final DoFilter doFilter;
		private final Class<?> curClass;
		private DoFilterProvider cur;
		private DoFilterInfo(DoFilter doFilter, Class<?> cur) {
			this.doFilter = doFilter;
			this.curClass = cur;
		}
	}
}
