/*
 * Runs a pool of worker threads over a shared job queue and a map of named schedules, all held in
 * one DataCenter. PutTask queues a job, then under the RUNS lock it wakes the first idle worker,
 * or starts a new one while non-core workers are below MAX, or else wakes every worker. Schedules
 * post through the same PutTask. close stops the schedules first, then the workers from a
 * snapshot, then removes the shutdown hook that the constructor registered.
 */
package com.task;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * 线程池，执行任务和定时任务
 */
public final class Task implements Closeable {
	final DataCenter dataCenter;

	/**
	 * @param core                       核心线程数
	 * @param max                        最大线程数
	 * @param taskMax                    最大排队任务数
	 * @param jvmForcedShutdownWaitTime JVM关闭时等待任务结束的毫秒数
	 */
	public Task(int core, int max, int taskMax, long jvmForcedShutdownWaitTime) {
		this.dataCenter = new DataCenter(jvmForcedShutdownWaitTime);
		this.dataCenter.CORE = core;
		this.dataCenter.MAX = max;
		this.dataCenter.TASKMAX = taskMax;
		Runtime.getRuntime().addShutdownHook(this.dataCenter.jvmCloseHandler);
	}

	/**
	 * 投递任务，唤醒空闲线程，未达上限时新建线程
	 */
	public void PutTask(Runnable task) {
		// Rejections throw instead of blocking; Schedula catches these and tries again at its next
		// slot.
		if (dataCenter.isClose)
			throw new RuntimeException("任务池已关闭！");
		if (dataCenter.TASKS.size() >= dataCenter.TASKMAX)
			throw new RuntimeException("任务队列已满！");
		dataCenter.TASKS.add(task);
		synchronized (dataCenter.RUNS) {
			int sum = 0;
			for (Run run : dataCenter.RUNS) {
				// isCurWait is cleared while RUNS is locked, so a second PutTask cannot pick the
				// same idle worker.
				if (run.isCurWait) {
					run.isCurWait = false;
					run.Notify();
					return;
				}
				// Workers marked core by setImport are not counted against MAX. Example: with MAX
				// 2, one core worker and two other busy workers, sum is 2 and no thread is
				// started.
				if (!run.isCore)
					sum++;
			}
			if (sum < dataCenter.MAX) {
				Run run = new Run(this);
				// The new worker is added with isCurWait already false, so getRun counts it as
				// running at once.
				run.isCurWait = false;
				dataCenter.RUNS.add(run);
				run.Notify();
				run.start();
				return;
			}
			// 全部繁忙，唤醒全部线程以免任务滞留
			for (Run run : dataCenter.RUNS)
				run.Notify();
		}
	}

	/**
	 * 投递任务并等待其执行完毕或超时
	 */
	public void PutTaskSys(Runnable task, long timeout) throws Exception {
		Thread thread = Thread.currentThread();
		// Holding the caller's monitor across PutTask and wait means a notify on this thread
		// object from another thread can only arrive once wait has released it. wait returns on
		// such a notify or when timeout runs out, with no result either way; timeout 0 waits
		// without limit.
		synchronized (thread) {
			task.SYS = thread;
			PutTask(task);
			thread.wait(timeout);
		}
	}

	Runnable getTask() {
		return dataCenter.TASKS.getHead();
	}

	/**
	 * 任务数量（排队和运行中）
	 */
	public int getCurTask() {
		return getWait() + getRun();
	}

	/**
	 * 排队中的任务数量
	 */
	public int getWait() {
		return dataCenter.TASKS.size();
	}

	/**
	 * 运行中的任务数量
	 */
	public int getRun() {
		int sum = 0;
		synchronized (dataCenter.RUNS) {
			for (Run run : dataCenter.RUNS)
				if (!run.isCurWait)
					sum++;
		}
		return sum;
	}

	/**
	 * 当前任务为重要任务，其线程不计入最大线程数
	 */
	public void setImport() {
		Thread thread = Thread.currentThread();
		if (thread instanceof Run)
			((Run) thread).isCore = true;
	}

	// 重要任务结束，线程数超出上限时关闭该线程
	void removeImport() {
		synchronized (dataCenter.RUNS) {
			// RUNS.size() counts core workers too, so the current worker closes itself only while
			// the whole list is larger than MAX.
			if (dataCenter.RUNS.size() > dataCenter.MAX)
				((Run) Thread.currentThread()).close();
		}
	}

	/**
	 * 定时任务
	 * 
	 * @param baseTime 基准时间(yyyy-MM-dd HH:mm:ss)，为空时从现在起算
	 * @param timeout  间隔毫秒
	 * @param isFrist  是否立刻执行一次
	 */
	public Schedula Schedula(String id, Runnable task, String baseTime, long timeout, boolean isFrist) {
		Schedula schedula = new Schedula(this, id, task, baseTime, timeout, isFrist);
		synchronized (dataCenter.SCALUDES) {
			// Registering under an id that is already in use closes the older schedule, so only
			// the newest one keeps posting.
			Schedula old = dataCenter.SCALUDES.put(id, schedula);
			if (old != null)
				old.close();
		}
		return schedula;
	}

	public Schedula getSchedula(String id) {
		synchronized (dataCenter.SCALUDES) {
			return dataCenter.SCALUDES.get(id);
		}
	}

	public void clearTask() {
		dataCenter.TASKS.removeAll();
	}

	@Override
	public void close() {
		// isClose is set first, so PutTask refuses new jobs while schedules and workers are being
		// stopped.
		dataCenter.isClose = true;
		synchronized (dataCenter.SCALUDES) {
			for (Schedula schedula : dataCenter.SCALUDES.values())
				schedula.close();
			dataCenter.SCALUDES.clear();
		}
		List<Run> runs;
		synchronized (dataCenter.RUNS) {
			runs = new ArrayList<Run>(dataCenter.RUNS);
		}
		for (Run run : runs)
			run.close();
		try {
			Runtime.getRuntime().removeShutdownHook(dataCenter.jvmCloseHandler);
		} catch (IllegalStateException e) {
			// JVM正在关闭
		}
	}
}
