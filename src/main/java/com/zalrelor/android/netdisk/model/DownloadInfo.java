/*
 * Holds a total count and a raw, untyped list of items.
 */
package com.zalrelor.android.netdisk.model;

import java.util.List;

public final class DownloadInfo {
	private int total;
	public final int getTotal() {
		return total;
	}
	public final List getItems() {
		return items;
	}
	private List items;
}
