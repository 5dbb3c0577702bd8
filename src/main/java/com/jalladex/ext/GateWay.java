/*
 * An extension point whose single method receives a gateway configuration object.
 */
package com.jalladex.ext;

import com.jalladex.config.GateWayConfig;

/**
 * 网关接口
 */
public interface GateWay {
	void config(GateWayConfig config);
}
