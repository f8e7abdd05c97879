/*
 * Makes a linked blocking deque behave as a last-in-first-out stack: add, offer and put insert at
 * the head, so take and poll return the newest element first.
 */
package com.qihoo360.feichuan.ui.engine;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {

	private static final long serialVersionUID = -4854985351588039351L;

	@Override
	public boolean add(E e) {
		return super.offerFirst(e);
	}

	@Override
	public boolean offer(E e) {
		return super.offerFirst(e);
	}

	@Override
	public void put(E e) throws InterruptedException {
		super.putFirst(e);
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit)
			throws InterruptedException {
		// On a bounded deque this waits up to the timeout for space, then returns false.
		return super.offerFirst(e, timeout, unit);
	}

}
