/*
 * Base contract that reports whether an implementation is meant as a singleton.
 */
package com.qihoo360.transfer.lib.intf;

public interface IXBase {
	public boolean isSingleton();
}
