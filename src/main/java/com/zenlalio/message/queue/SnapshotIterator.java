/*
 * Copies every remaining element of the given iterator into a list when it is constructed, then
 * iterates over that copy. Callers therefore need a collection's lock only while constructing it.
 * Removal is rejected.
 */
package com.zenlalio.message.queue;

import java.util.Iterator;
import java.util.LinkedList;

public final class SnapshotIterator implements Iterator {

	public SnapshotIterator(Iterator iterator) {
		items = null;
		LinkedList linkedlist = new LinkedList();
		while (iterator.hasNext())
			linkedlist.add(iterator.next());
		items = linkedlist.iterator();
	}

	@Override
	public final boolean hasNext() {
		return items.hasNext();
	}

	@Override
	public final Object next() {
		return items.next();
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("This is a read-only iterator. ");
	}

	private Iterator items;
}
