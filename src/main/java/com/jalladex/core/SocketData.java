/*
 * Mutable holder of connection flags and limits, an optional SSL factory, and string-keyed
 * ControllerData entries.
 */
package com.jalladex.core;

import com.jalladex.dto.ControllerData;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

final class SocketData {

	boolean offline = false;
	byte connectTimeOut = 3;
	byte threadMax = 3;

	boolean disable = false;

	/**
	 * Starts null; nothing here assigns a factory.
	 */
	SSLSocketFactory factory = null;

	Map<String, ControllerData> parsePamera = new HashMap<>();

}
