/*
 * Maps request prefixes to backend address pools, replacement prefixes and selectors; set
 * registers entries and entrySet exposes them in registration order, with a shared round-robin
 * selector as the default.
 */
package com.jalladex.config;

import com.http.core.HttpRequest;
import com.jalladex.ext.AddressSelect;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GateWayConfig {

	public GateWayConfig() {
	}

	/**
	 * Insertion-ordered, so setting an existing prefix again replaces its config but keeps its
	 * original position.
	 */
	private final Map<String, Config> configs = new LinkedHashMap<String, Config>();

	public Set<Map.Entry<String, Config>> entrySet() {
		return configs.entrySet();
	}

	private final AddressSelect ROUND_ROBIN = new AddressSelect() {

		// Per-thread cursor shared by every prefix using this selector, so each thread cycles on
		// its own.
		private final ThreadLocal<Integer> INDEX = new ThreadLocal<Integer>();

		@Override
		public InetSocketAddress select(String prefix, HttpRequest httpRequest, InetSocketAddress[] addresses) {
			Integer idx = INDEX.get();
			if (idx == null) {
				idx = 0;
			}
			// Wraps at the end: with three addresses, index 2 returns the third address and stores
			// 3, and the next call resets to 0.
			if (idx >= addresses.length) {
				idx = 0;
			}
			try {
				return addresses[idx++];
			} finally {
				INDEX.set(idx);
			}
		}
	};

	public void set(String prefix, String replacePreFix, InetSocketAddress[] address, AddressSelect addressSelect) {
		if (prefix == null || address == null) {
			throw new NullPointerException("前缀或地址池不能为空！");
		}
		// A null selector falls back to round-robin; replacePreFix is not checked and may be null.
		addressSelect = addressSelect == null ? ROUND_ROBIN : addressSelect;
		configs.put(prefix, new Config(address, replacePreFix, addressSelect));
	}

	public static class Config {
		private final InetSocketAddress[] address;
		private final String replacePreFix;
		private final AddressSelect addressSelect;

		Config(InetSocketAddress[] address, String replacePreFix, AddressSelect addressSelect) {
			this.address = address;
			this.replacePreFix = replacePreFix;
			this.addressSelect = addressSelect;
		}

		public InetSocketAddress[] address() {
			return address;
		}

		public String replacePreFix() {
			return replacePreFix;
		}

		public AddressSelect addressSelect() {
			return addressSelect;
		}
	}
}
