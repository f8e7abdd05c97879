/*
 * Holds one app entry of a report: package name, business flag, source code and the caller's state
 * value. DotUtils converters fill it, and Gson serializes it by its field names.
 */
package com.qihoo360.transfer.dot;

public class NewAppInfo {

	private int source;

	/**
	 * 是否属于运营软件  0：不是   1：是的
	 */
	private int isbusiness;

	/**
	 * 包名
	 */
	private String pkgName;

	private int state;

	public int getIsbusiness() {
		return isbusiness;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getSource() {
		return source;
	}

	public int getState() {
		return state;
	}
	
	public void setIsbusiness(int isbusiness) {
		this.isbusiness = isbusiness;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public void setState(int state) {
		this.state = state;
	}
}
