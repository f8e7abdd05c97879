/*
 * Serializable description of an application with key, name, version, extra info and an int
 * phoneType that defaults to 1. Equality and hashing depend on phoneType alone.
 */
package com.dalbemex.nearfield.dao;

import java.io.Serializable;

public class AppInfo implements Serializable
{
	private static final long serialVersionUID = -1515757171947300547L;
	
	public String		appKey;							// 唯一识别码
	public String		name;							// 程序名
	public String		version;						// 版本号
	public int			phoneType	= 1;
	public String		extraInfo;						// 预留信息

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		if (obj instanceof AppInfo)
		{
			AppInfo a = (AppInfo) obj;
			// Except when obj is this same instance, a phoneType of 0 on either side never
			// matches. Two AppInfo objects with the same nonzero phoneType are equal whatever
			// their appKey, name or version.
			if (this.phoneType == 0 || a.phoneType == 0)
			{
				return false;
			}
			else if (this.phoneType == a.phoneType)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		return phoneType;
	}

}
