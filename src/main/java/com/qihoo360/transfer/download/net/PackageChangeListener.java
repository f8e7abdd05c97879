/*
 * Receives package names from package broadcasts; a name is null when the data lacks the
 * "package:" prefix.
 */
package com.qihoo360.transfer.download.net;

public interface PackageChangeListener {
	public void onPackageAdded(String packageName);
	public void onPackageRemoved(String packageName);
	public void onPackageReplaced(String packageName);
}
