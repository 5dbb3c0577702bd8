package com.task;

/**
 * 执行任务的接口<br>
 * 该接口可以直接使用接口实现方式使用<br>
 * 也可以使用接口内子方法{@linkplain Schedula}方式使用
 * 
 *
 */
public abstract class Runnable {

	/**
	 * 当方法中有sync方法时,系统会获取该线程的，该适合于子任务，在线程任务额外进行<br>
	 * 子任务只适合单任务序列任务使用
	 */
	Thread SYS = null;

	/**
	 * 执行任务的接口
	 * 
	 * @see Runnable
	 * @throws Throwable 发生任何异常都返回给当前接口调用者
	 */
	public abstract void run() throws Throwable;
}
