/*
 * Runs as a JVM shutdown hook. It marks the shared pool closed, wakes each worker from a snapshot
 * of the list, then joins the workers one by one against a single deadline of waitTime
 * milliseconds shared by all of them.
 */
package com.task;

import java.util.ArrayList;
import java.util.List;

/**
 * JVM关闭钩子：标记线程池关闭，并等待运行中的任务结束
 */
final class JvmCloseHandler extends Thread {
	private final DataCenter dataCenter;
	private final long waitTime;

	JvmCloseHandler(DataCenter dataCenter, long waitTime) {
		this.dataCenter = dataCenter;
		this.waitTime = waitTime;
	}

	@Override
	public void run() {
		dataCenter.isClose = true;
		List<Run> runs;
		synchronized (dataCenter.RUNS) {
			runs = new ArrayList<Run>(dataCenter.RUNS);
		}
		for (Run run : runs)
			run.Notify();
		long end = System.currentTimeMillis() + waitTime;
		try {
			for (Run run : runs) {
				long time = end - System.currentTimeMillis();
				if (time <= 0)
					return;
				run.join(time);
			}
		} catch (InterruptedException e) {
		}
	}
}
