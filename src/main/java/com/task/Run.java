/*
 * Worker thread that sleeps on its own monitor until it is notified or times out, then pulls and
 * runs tasks from its Task until none remain; close stops it.
 */
package com.task;

import java.io.Closeable;

//创建线程
class Run extends Thread implements Closeable {

	private boolean isWait = true;
	private Task taskMain = null;
	private boolean isRun = true;
	private short timeout = Short.MAX_VALUE;

	Run(Task task) {
		this.taskMain = task;
	}

	boolean isCore = false;
	boolean isCurWait = true;

	/**
	 * Clearing isWait before notifying keeps a wakeup sent while the worker is busy from being
	 * lost, so the next loop skips waiting.
	 */
	synchronized void Notify() {
		this.isWait = false;
		notifyAll();
	}

	public void close() {
		this.isRun = false;
		synchronized (this.taskMain.dataCenter.RUNS) {
			this.taskMain.dataCenter.RUNS.remove(this);
		}
		Notify();
	}

	public void run() {
		while (true) {
			if (!this.isRun)
				return;
			try {
				synchronized (this) {
					if (this.isWait) {
						this.isCurWait = true;
						// Waits at most Short.MAX_VALUE milliseconds, so an idle worker still
						// rechecks the shutdown flags now and then.
						wait(this.timeout);
					}
					this.isWait = true;
					this.isCurWait = false;
				}
				if (this.taskMain.dataCenter.isClose)
					break;
				if (!this.isRun)
					break;
				Runnable task = null;
				while (!this.isCore && (task = this.taskMain.getTask()) != null)
					try {
						task.run();
					} catch (Throwable throwable) {
					} finally {
						// Wakes any thread waiting on the task's SYS monitor, even when run threw.
						if (task.SYS != null)
							synchronized (task.SYS) {
								task.SYS.notifyAll();
							}
					}
			} catch (Throwable e) {
				try {
					if (this.isCore)
						this.taskMain.removeImport();
					this.isCore = false;
				} catch (Throwable e2) {
				}
				continue;
			}
			try {
				if (this.isCore)
					this.taskMain.removeImport();
				this.isCore = false;
			} catch (Throwable e2) {
			}
		}
		try {
			if (this.isCore)
				this.taskMain.removeImport();
			this.isCore = false;
		} catch (Throwable e2) {
		}
	}

}
