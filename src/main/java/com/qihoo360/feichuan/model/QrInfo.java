/*
 * Plain data holder of four int and six String fields, with no behavior.
 */
package com.qihoo360.feichuan.model;

public class QrInfo {
	public int S;
	public String b;
	public int c;
	public int e;
	public int g;
	public String m;
	public String p;
	public String s;
	public String t;
	public String w;
}
