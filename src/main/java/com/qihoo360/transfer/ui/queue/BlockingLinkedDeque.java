/*
 * Implements a FIFO BlockingQueue over a doubly linked list, with extra methods that insert at the
 * front. One ReentrantLock guards head, tail and count. notEmpty wakes waiting takers when a node
 * is linked, and notFull wakes waiting producers when nodes are removed or the list is cleared.
 * The private link and unlink helpers expect the lock to be held already, and every public method
 * takes it before calling them. Every insert path refuses null items, so a null returned by the
 * unlink helpers means the deque was empty.
 */
package com.qihoo360.transfer.ui.queue;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Blocking deque backed by a doubly linked list of nodes, guarded by a single lock.
 */
public class BlockingLinkedDeque extends AbstractQueue implements
		Serializable, BlockingQueue {

	transient Node head;

	private transient Node tail;

	private transient int count;

	/**
	 * Only the no-arg constructor sets this, to Integer.MAX_VALUE, so the full checks in linkFirst
	 * and linkLast fail only when count reaches that value.
	 */
	private final int capacity;

	final ReentrantLock lock = new ReentrantLock();

	private final Condition notEmpty = lock.newCondition();

	private final Condition notFull = lock.newCondition();

	public BlockingLinkedDeque() {
		capacity = Integer.MAX_VALUE;
	}

	/**
	 * The caller must hold the lock. This detaches the head node, clears the new head's prev link,
	 * and resets tail when the list becomes empty. It then signals one waiting producer because a
	 * slot has been freed.
	 */
	private Object unlinkFirst() {

		Node first = head;
		if (first == null)
			return null;
		Node next = first.next;
		head = next;
		if (next == null)
			tail = null;
		else
			next.prev = null;
		count--;
		notFull.signal();
		return first.item;
	}

	private Object pollFirstTimed(long timeout, TimeUnit unit)
			throws InterruptedException {
		// awaitNanos returns the time still left, so across repeated wakeups the total wait stays
		// within the requested timeout. A timeout of zero or less returns null at once on an empty
		// deque. For example, 2 seconds becomes 2,000,000,000 nanoseconds.
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (true) {
				Object item = unlinkFirst();
				if (item != null)
					return item;
				if (nanos <= 0L)
					return null;
				nanos = notEmpty.awaitNanos(nanos);
			}
		} finally {
			lock.unlock();
		}
	}

	private Object pollFirst() {

		lock.lock();
		try {
			return unlinkFirst();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The caller must hold the lock. This covers four cases: a lone node, the head, the tail and
	 * an interior node. The removed node's own prev and next links are left as they were.
	 */
	private void unlink(Node node) {
		Node prev = node.prev;
		Node next = node.next;
		if (prev == null) {
			if (next == null) {
				tail = (head = null);
			} else {
				next.prev = null;
				head = next;
			}
		} else if (next == null) {
			prev.next = null;
			tail = prev;
		} else {
			prev.next = next;
			next.prev = prev;
		}
		count--;

		notFull.signalAll();
	}

	private boolean offerLastTimed(Object item, long timeout,
			TimeUnit unit) throws InterruptedException {
		if (item == null)
			throw new NullPointerException();
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (!linkLast(item)) {
				if (nanos <= 0L)
					return false;
				nanos = notFull.awaitNanos(nanos);
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Waits with no timeout until an item arrives. await releases the lock while waiting and
	 * throws InterruptedException if the thread is interrupted.
	 */
	private Object takeFirst() throws InterruptedException {

		lock.lock();
		try {
			while (true) {
				Object item = unlinkFirst();
				if (item != null) {
					return item;
				}
				notEmpty.await();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The caller must hold the lock. Returns false when full instead of waiting. The new node
	 * points at the old head, and on an empty list it also becomes the tail.
	 */
	private boolean linkFirst(Object item) {
		if (count >= capacity)
			return false;
		count++;
		Node first = head;
		Node node = new Node(item, null, first);
		head = node;
		if (tail == null)
			tail = node;
		else
			first.prev = node;
		notEmpty.signal();
		return true;
	}

	private Object peekFirst() {

		lock.lock();
		try {
			return head == null ? null : head.item;
		} finally {
			lock.unlock();
		}
	}

	private boolean linkLast(Object item) {
		if (count >= capacity)
			return false;
		count++;
		Node last = tail;
		Node node = new Node(item, last, null);
		tail = node;
		if (head == null)
			head = node;
		else
			last.next = node;
		notEmpty.signal();
		return true;
	}

	private boolean offerLast(Object item) {
		if (item == null)
			throw new NullPointerException();
		lock.lock();
		try {
			return linkLast(item);
		} finally {
			lock.unlock();
		}
	}

	private boolean removeFirstOccurrence(Object o) {
		if (o == null)
			return false;
		lock.lock();
		try {
			for (Node node = head; node != null; node = node.next)
				if (o.equals(node.item)) {
					unlink(node);
					return true;
				}
		} finally {
			lock.unlock();
		}

		return false;
	}

	/**
	 * Matches by identity, so an iterator removes exactly the node it returned, even when other
	 * nodes hold equal items. It returns false if that node was already unlinked or the deque was
	 * cleared.
	 */
	final boolean removeNode(Node target) {
		lock.lock();
		try {
			for (Node node = head; node != null; node = node.next)
				if (node == target) {
					unlink(node);
					return true;
				}
		} finally {
			lock.unlock();
		}

		return false;
	}

	public final boolean offerFirstTimed(Object item, long timeout,
			TimeUnit unit) throws InterruptedException {
		if (item == null)
			throw new NullPointerException();
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (!linkFirst(item)) {
				if (nanos <= 0L)
					return false;
				nanos = notFull.awaitNanos(nanos);
			}
			return true;
		} finally {
			lock.unlock();
		}
	}

	public boolean add(Object item) {
		if (!offerLast(item))
			throw new IllegalStateException("Deque full");
		return true;
	}

	public final void putFirst(Object item) throws InterruptedException {
		if (item == null)
			throw new NullPointerException();
		lock.lock();
		try {
			while (!linkFirst(item))
				notFull.await();
		} finally {
			lock.unlock();
		}
	}

	public final boolean offerFirst(Object item) {
		if (item == null)
			throw new NullPointerException();
		lock.lock();
		try {
			return linkFirst(item);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			// Dropping head and tail discards all nodes in one step. All waiting producers are
			// woken because every slot is free again.
			tail = (head = null);
			count = 0;
			notFull.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean contains(Object o) {
		if (o == null)
			return false;
		lock.lock();
		try {
			for (Node node = head; node != null; node = node.next)
				if (o.equals(node.item))
					return true;
		} finally {
			lock.unlock();
		}

		return false;
	}

	@Override
	public int drainTo(Collection collection) {
		if (collection == null)
			throw new NullPointerException();
		if (collection == this)
			throw new IllegalArgumentException();
		lock.lock();
		try {
			// Copies every item in order, then empties the list in one step and returns the old
			// count. If collection.add throws partway through, the deque is left unchanged.
			for (Node node = head; node != null; node = node.next)
				collection.add(node.item);
			int i = count;
			count = 0;
			tail = (head = null);
			notFull.signalAll();

			return i;
		} finally {
			lock.unlock();
		}

	}

	@Override
	public int drainTo(Collection collection, int maxElements) {
		if (collection == null)
			throw new NullPointerException();
		if (collection == this)
			throw new IllegalArgumentException();
		lock.lock();
		try {
			int i = 0;
			// Moves items one at a time from the head. A limit of 3 on a deque of 5 moves 3 and
			// leaves count at 2, and a limit of zero or less moves nothing and returns 0.
			while ((i < maxElements) && (head != null)) {
				collection.add(head.item);
				head = head.next;
				if (head != null)
					head.prev = null;
				count--;
				i++;

			}
			if (head == null) {
				tail = null;
			}
			notFull.signalAll();

			return i;
		} finally {
			lock.unlock();
		}

	}

	@Override
	public Object element() {
		Object item = peekFirst();
		if (item == null)
			throw new NoSuchElementException();
		return item;
	}

	@Override
	public Iterator iterator() {
		return new ForwardDequeIterator(this);
	}

	@Override
	public boolean offer(Object item) {
		return offerLast(item);
	}

	@Override
	public boolean offer(Object item, long timeout, TimeUnit unit)
			throws InterruptedException {
		return offerLastTimed(item, timeout, unit);
	}

	@Override
	public Object peek() {
		return peekFirst();
	}

	@Override
	public Object poll() {
		return pollFirst();
	}

	@Override
	public Object poll(long timeout, TimeUnit unit)
			throws InterruptedException {

		return pollFirstTimed(timeout, unit);
	}

	@Override
	public void put(Object item) throws InterruptedException {
		if (item == null)
			throw new NullPointerException();
		lock.lock();
		try {
			while (!linkLast(item))
				notFull.await();
		} finally {
			lock.unlock();
		}

	}

	@Override
	public int remainingCapacity() {

		lock.lock();
		try {
			return capacity - count;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object remove() {
		Object item = pollFirst();
		if (item == null)
			throw new NoSuchElementException();
		return item;
	}

	@Override
	public boolean remove(Object o) {
		return removeFirstOccurrence(o);
	}

	@Override
	public int size() {
		lock.lock();
		try {
			return count;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object take() throws InterruptedException {
		return takeFirst();
	}

	@Override
	public Object[] toArray() {
		lock.lock();
		try {
			Object[] x = new Object[count];
			int i = 0;
			for (Node node = head; node != null; node = node.next)
				x[i++] = node.item;

			return x;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object[] toArray(Object[] array) {
		lock.lock();
		try {
			// An array that is too short is replaced by a new one of the same component type,
			// sized to count. A longer array gets a null just after the last item: a length-5
			// array holding 3 items has index 3 set to null.
			if (array.length < count)
				array = (Object[]) Array.newInstance(array.getClass().getComponentType(), count);
			int i = 0;
			for (Node node = head; node != null; node = node.next) {
				array[i++] = node.item;
			}
			if (array.length > i)
				array[i] = null;
			return array;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public String toString() {
		lock.lock();
		try {
			// AbstractCollection.toString walks iterator(), whose advance takes this same lock.
			// Because ReentrantLock lets the holding thread acquire it again, the whole string
			// reflects one unchanging state.
			return super.toString();
		} finally {
			lock.unlock();
		}
	}
}
