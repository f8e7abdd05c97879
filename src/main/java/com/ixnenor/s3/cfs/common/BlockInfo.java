/*
 * Mutable record of one block: size and offset in bytes, plus hash and index strings.
 */
package com.ixnenor.s3.cfs.common;

public class BlockInfo {
	
	public long bsize = -1; 	//块大小，单位字节
	public long boffset = -1;	//块偏移，单位字节
	public String bhash = "";
	public String bidx = "";
	public String dt = "";
}
