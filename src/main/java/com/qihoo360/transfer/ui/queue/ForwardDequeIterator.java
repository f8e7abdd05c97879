/*
 * Iterates from head to tail. With no current node, advance starts at the deque's head, and
 * otherwise it steps to the next node, reading both the node and its item under the deque's lock.
 */
package com.qihoo360.transfer.ui.queue;

import java.util.concurrent.locks.ReentrantLock;

final class ForwardDequeIterator extends BaseDequeIterator {

	ForwardDequeIterator(BlockingLinkedDeque deque) {
		super(deque);
	}

	final void advance() {
		ReentrantLock lock = deque.lock;
		lock.lock();
		try {
			next = (next == null ? deque.head : next.next);
			item = (next == null ? null : next.item);
		} finally {
			lock.unlock();
		}
	}
}
