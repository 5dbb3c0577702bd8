/*
 * Runs a piece of code while holding named keys, with expiry and optional waiting. Holders are
 * kept in a map from each caller's key array to a Lock_ record, and a new call scans every entry
 * for any of its ids. If an unexpired holder is found, the caller either fails or waits and then
 * retries with the remaining time. Otherwise it registers its ids and runs the code; on every exit
 * it removes the entry and wakes waiters.
 */
package com.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public final class Lock {
	private static final class Lock_ {
		private Lock_(long timeout) {
			// Expiry is 32 times the given timeout, so 1000 ms becomes 32000 ms counted from
			// record.
			this.timeout = timeout << 5;
		}

		private boolean isWait = true;
		private long record = System.currentTimeMillis();
		private final long timeout;

		private boolean isTimeout() {
			return System.currentTimeMillis() - record > this.timeout;
		}
	}

	/**
	 * Keys are compared by the arrays' Object.toString text, which is based on identity, so arrays
	 * with equal contents are generally different keys.
	 */
	private final Map<String[], Lock_> LOCK = new TreeMap<>(new Comparator<String[]>() {
		public int compare(String[] o1, String[] o2) {
			return o1.toString().compareTo(o2.toString());
		}
	});
	
	/**
	 * 锁信息。<br>
	 * 例如申请登录流程锁，则可以每批登录过程都使用该锁方案，其中机械人登录前应该先申请该锁方案，如果该方案被其它机械人登录则可以该过程同步，也可以不同步，同步就是等待，不同步就是直接处理。
	 * 
	 * @param code 锁中使用的程序
	 * @param timeout 超时时间，毫秒值
	 * @param isWait 是否等待，true，等待；false，直接返回false
	 * @param ids 锁的key，可以多个，多个则代表都成立
	 * @return true，表示当前锁成功，false，表示当前锁失败
	 */
	public boolean TryLock(Runnable code, long timeout, boolean isWait, String... ids) {
		try {
			Lock_ sys = null;
			boolean isLock = false;
			synchronized (this) {
				if (ids == null)
					return false;
				boolean isRemove = false;
				String[] keys = null;
				// Stops at the first entry holding any requested id; an expired entry is dropped
				// and replaced by a new one under this call's ids.
				search: for (String id : ids) {
					for (Map.Entry<String[], Lock_> data : LOCK.entrySet())
						if (Arrays.asList(keys = data.getKey()).contains(id)) {
							sys = data.getValue();
							if (sys != null && !sys.isTimeout())
								isLock = true;
							else {
								isRemove = true;
								sys = null;
							}
							break search;
						}
				}
				if (isRemove) {
					remove(keys);
				}
				if (sys == null) {
					sys = new Lock_(timeout);
					LOCK.put(ids, sys);
				}
			}
			if (isLock) {
				if (isWait) {
					long curTime = System.currentTimeMillis();
					synchronized (sys) {
						if (sys.isWait) {
							try {
								sys.wait(timeout);
							} catch (InterruptedException err) {
								// 被中断：保留中断标志，加锁失败
								Thread.currentThread().interrupt();
								return false;
							}
						}
					}
					// Remaining budget: with a timeout of 500 ms and 200 ms spent waiting, the
					// retry gets 300 ms.
					long lastTime = timeout - (System.currentTimeMillis() - curTime);
					if (lastTime <= 0L)
						return false;
					return TryLock(code, lastTime, isWait, ids);
				} else {
					if (!sys.isTimeout())
						return false;
				}
			}
			code.run();
		} finally {
			// Runs on every exit, including early false returns and exceptions thrown by code.
			remove(ids);
		}
		return true;
	}

	private synchronized void remove(String[] ids) {
		Lock_ sys = LOCK.get(ids);
		LOCK.remove(ids);
		if (sys != null)
			synchronized (sys) {
				sys.record = System.currentTimeMillis();
				// Clearing isWait makes a caller that reaches the wait after release skip it.
				sys.isWait = false;
				sys.notifyAll();
			}
	}
}
