/*
 * Callbacks for the outcome of a configuration load: success, failure and completion.
 */
package com.zenlalio.middleware.config;

public interface ConfigListener {

	/**
	 * 加载成功时回调。
	 */
	void onLoadSuccess();

	/**
	 * 加载失败时回调。
	 */
	void onLoadFailed();
	

	/**
	 * 加载完成时回调。
	 */
	void onLoadFinished();
}
