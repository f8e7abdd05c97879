package com.dalbemex.wifi.hotspot;

/**
 * AP State.
 */
public enum WifiApState {

	/**
	 * 启动中
	 */
	ENABLING,
	
	/**
	 * 热点状态已启用
	 */
	ENABLED,
	
	/**
	 * 关闭中
	 */
	DISABLING,
	
	/**
	 * 热点已关闭
	 */
	DISABLED,
	
	/**
	 * 未知状态
	 */
	UNKNOWN
}
