/*
 * Holds either a file or a group record, plus selection and integer type and state.
 */
package com.qihoo360.feichuan.model;

/**
 * 历史记录信息
 */
public class History_Item {
	public int dataType = 0;
	public boolean selected = false;
	public History_FileInfo fileInfo;
	public History_GroupInfo groupInfo;
	public int state = 0;
}
