/*
 * Implements every DotAction callback as a no-op, so subclasses override only the events they
 * handle.
 */
package com.os360.dotstub.dotaction;

/**
 * dotaction adapter
 */
public class DotActionAdapter implements DotAction {

	public void query(String packname) {

	}

	public void show(String packname) {

	}

	public void downClick(String packname) {

	}

	public void downLoadStart(String packname) {

	}

	/**
	 * Drops the size and forwards to downLoadStart, so a subclass that overrides only
	 * downLoadStart also handles the extended form.
	 */
	public void downLoadStartExtend(String packname, int sizeKB) {
		downLoadStart(packname);
	}

	public void downLoadRetry(int retrycount) {

	}

	public void cancel(String packname) {

	}

	public void downLoadComplete(String packname) {

	}

	public void downLoadFail(String packname, String reason) {

	}

	public void installStart(String packname) {

	}

	public void installed(String packname) {

	}

	public void installFail(String packname, String reason) {

	}

	public void appActive(String packname) {

	}

	public void showDetails(String packname) {

	}

}
