/*
 * Property keys naming the jar, builder, resource and main-server settings.
 */
package com.jalladex.constant;

public interface WebConfigValue {

	String JARPATH = "Jar.path";

	String BUILDERPATH = "Builder.path";

	String BUILDERSIZE = "Builder.size";

	String RESOURCE = "Resource.path";

	String MAIN = "Server.main";

}
