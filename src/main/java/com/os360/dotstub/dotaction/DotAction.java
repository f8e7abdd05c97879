/*
 * Declares one callback for each stage of an app's handling, from query, display and click through
 * download, install and activation to the detail view; every callback takes a package name except
 * retry.
 */
package com.os360.dotstub.dotaction;

/**
 * Dot interface
 */
public interface DotAction {

	void query(String packname);

	void show(String packname);

	void downClick(String packname);

	void downLoadStart(String packname);

	/**
	 * Extended form of downLoadStart that also carries a size in kilobytes.
	 */
	void downLoadStartExtend(String packname, int sizeKB);

	void downLoadRetry(int retryID);

	void cancel(String packname);

	void downLoadComplete(String packname);

	void downLoadFail(String packname, String errorCode);

	void installStart(String packname);

	void installed(String packname);

	void installFail(String packname, String errorCode);

	void appActive(String packname);
	
	void showDetails(String packName);
}
