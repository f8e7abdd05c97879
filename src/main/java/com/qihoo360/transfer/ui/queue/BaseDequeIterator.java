/*
 * Walks a BlockingLinkedDeque one node at a time. A subclass's advance picks the next node and
 * caches its item, next() hands back the cached item, and remove() unlinks the last returned node
 * under the deque's own lock.
 */
package com.qihoo360.transfer.ui.queue;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class BaseDequeIterator implements Iterator {

	Node next;

	/**
	 * The item is copied when advance runs, so next() still returns it even if its node is removed
	 * from the deque in the meantime.
	 */
	Object item;

	private Node lastReturned;

	final BlockingLinkedDeque deque;

	BaseDequeIterator(BlockingLinkedDeque deque) {
		this.deque = deque;
		advance();
	}

	/** Moves {@link #next} and {@link #item} to the following node. */
	abstract void advance();

	public boolean hasNext() {
		return next != null;
	}

	public Object next() {
		if (next == null)
			throw new NoSuchElementException();
		lastReturned = next;
		Object result = item;
		advance();
		return result;
	}

	public void remove() {
		Node node = lastReturned;
		if (node == null)
			throw new IllegalStateException();
		// Clearing lastReturned first makes a second remove() without a new next() throw. If the
		// node has already left the deque, removeNode finds nothing and the call has no effect.
		lastReturned = null;
		deque.removeNode(node);
	}

}
