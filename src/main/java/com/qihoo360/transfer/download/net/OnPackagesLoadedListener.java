/*
 * Receives the loaded PackageInfo list from LoaderHandler once a load finishes.
 */
package com.qihoo360.transfer.download.net;

import java.util.List;

public interface OnPackagesLoadedListener {
	public abstract void onPackagesLoaded(List list);
}
