/*
 * Synchronized singly linked stack: add and getHead both work at the head, so the newest item
 * comes back first.
 */
package com.task;

/**
 * 队列
 *
 */
final class Queue<T> {
	private Data head = null;
	private int size = 0;

	int size() {
		return this.size;
	}

	synchronized void add(T t) {
		Data data = new Data();
		data.value = t;
		data.next = this.head;
		this.head = data;
		this.size++;
	}

	/**
	 * Returns null when empty and leaves size at zero.
	 */
	synchronized T getHead() {
		if (this.head == null)
			return null;
		T t = this.head.value;
		Data data = this.head.next;
		this.head.next = null;
		this.head = data;
		this.size--;
		return t;
	}

	private class Data {
		private T value;
		private Data next;
	}

	synchronized void removeAll() {
		this.head = null;
		this.size = 0;
	}
}
