/*
 * Holds shared state for task processing: a queue of pending tasks, a list of runs, named
 * schedules in a sorted map, a close flag, and a JVM close handler bound to this instance.
 */
package com.task;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 任务处理数据类
 * 
 * @see DataCenter 该类中都是任务处理的基本数据
 */
class DataCenter {
	final Queue<Runnable> TASKS = new Queue<Runnable>();
	final List<Run> RUNS = new LinkedList<Run>();
	final Map<String, Schedula> SCALUDES = new TreeMap<String, Schedula>();
	boolean isClose = false;
	final JvmCloseHandler jvmCloseHandler;

	DataCenter(long jvmForcedShutdownWaitTime) {
		this.jvmCloseHandler = new JvmCloseHandler(this, jvmForcedShutdownWaitTime);
	}

	int MAX = 1;
	int CORE = 1;
	int TASKMAX = Short.MAX_VALUE;
}
