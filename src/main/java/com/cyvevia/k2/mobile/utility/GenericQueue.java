/*
 * First-in-first-out queue over a LinkedList; dequeue returns null when empty, and addItems
 * empties the given queue into this one in order.
 */
package com.cyvevia.k2.mobile.utility;

import java.util.LinkedList;

public class GenericQueue<E> {
	private LinkedList<E> list;

	public GenericQueue() {
		list = new LinkedList<E>();
	}

	public void addItems(GenericQueue<? extends E> items) {
		while (items.hasItems()) {
			list.addLast(items.dequeue());
		}
	}

	public void clear() {
		list.clear();
	}

	public E dequeue() {
		return list.poll();
	}

	public void enqueue(E item) {
		list.addLast(item);
	}

	public boolean hasItems() {
		return !list.isEmpty();
	}

	public int size() {
		return list.size();
	}
}
