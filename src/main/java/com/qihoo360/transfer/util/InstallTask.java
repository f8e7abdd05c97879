/*
 * Holds the fields of one install task as public data, with no logic.
 */
package com.qihoo360.transfer.util;

public class InstallTask {
	public boolean isAuto;
	public boolean isRoot;
	public String type;
	public String pkgName;
	public int channel;
	public String filePath;
}
