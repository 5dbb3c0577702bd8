/*
 * Drives one recurring job on its own daemon thread. The thread waits on this object's monitor
 * until next, moves next to the following point on the grid of baseTime plus whole multiples of
 * timeout, then hands the job to the owning Task outside the lock. Notify, setTimeout and close
 * change the schedule under the same monitor and call notifyAll, so the waiting loop reads the new
 * values at once.
 */
package com.task;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 定时任务，按基准时间对齐的间隔投递到线程池
 */
public final class Schedula {
	private final Task taskMain;
	private final Runnable task;
	private final Thread thread;
	/* 基准时间 */
	private long baseTime;
	/* 间隔 */
	private long timeout;
	/* 下次执行时间 */
	private long next;
	private volatile boolean isRun = true;

	Schedula(Task taskMain, String id, Runnable task, String baseTime, long timeout, boolean isFrist) {
		this.taskMain = taskMain;
		this.task = task;
		setTimeout(baseTime, timeout);
		if (isFrist)
			this.next = System.currentTimeMillis();
		this.thread = new Thread(id) {
			@Override
			public void run() {
				loop();
			}
		};
		this.thread.setDaemon(true);
		this.thread.start();
	}

	private void loop() {
		while (isRun && !taskMain.dataCenter.isClose) {
			synchronized (this) {
				long wait = next - System.currentTimeMillis();
				if (wait > 0) {
					try {
						wait(wait);
					} catch (InterruptedException e) {
					}
					// A wake-up only restarts the loop, so the wait is worked out again from a
					// next that Notify, setTimeout or close may have changed.
					continue;
				}
				// next moves forward before the job is posted, so a slow or rejected post never
				// repeats the same slot.
				next = nextTime();
			}
			try {
				if (isRun && !taskMain.dataCenter.isClose)
					taskMain.PutTask(task);
			} catch (RuntimeException e) {
				// 队列已满或已关闭：本次不投递，下个间隔再投
			}
		}
	}

	// 基准时间之后的下一个间隔点
	private long nextTime() {
		long now = System.currentTimeMillis();
		// Example: baseTime 1000, timeout 300 and now 1700 give 1000 + (700 / 300 + 1) * 300 =
		// 1900. A now that falls exactly on a point moves to the next point. timeout must be
		// positive, because a zero value divides by zero once now passes baseTime.
		return now < baseTime ? baseTime : baseTime + ((now - baseTime) / timeout + 1) * timeout;
	}

	/**
	 * 立刻执行一次
	 */
	public synchronized void Notify() {
		next = System.currentTimeMillis();
		notifyAll();
	}

	/**
	 * 修改基准时间和间隔
	 */
	public synchronized void setTimeout(String baseTime, long timeout) {
		try {
			this.baseTime = baseTime == null || baseTime.isEmpty() ? System.currentTimeMillis()
					: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(baseTime).getTime();
		} catch (ParseException e) {
			throw new RuntimeException("定时任务基准时间格式错误：" + baseTime);
		}
		this.timeout = timeout;
		this.next = nextTime();
		notifyAll();
	}

	/**
	 * 距下次执行的毫秒数
	 */
	public synchronized long getOddTime() {
		return next - System.currentTimeMillis();
	}

	void close() {
		isRun = false;
		synchronized (this) {
			notifyAll();
		}
	}
}
