/*
 * Holds an app's version name and code from AppUtils.getAppVersionInfo.
 */
package com.qihoo360.transfer.util;

public final class AppVersionInfo
{
	public String versionName;
	public int versionCode;
}
