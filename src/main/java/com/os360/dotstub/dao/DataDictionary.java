/*
 * Groups integer source codes in a nested interface: the values 0, 1 and 101, and a parallel set
 * numbered 4001 to 4003.
 */
package com.os360.dotstub.dao;

public interface DataDictionary {

	public interface Source {
		
		public static final int SHOUZHU_SRC = 0 ;		//默认//
	    public static final int ZIYOU_SRC = 1 ;	// 自有
		public static final int YYBAO_SRC = 101 ;	//应用宝
		
		public static final int BX_SHOUZHU_SRC = 4001 ;			// 360手助
		public static final int BX_ZIYOU_SRC = 4002 ;				// 360自有
		public static final int BX_YYBAO_SRC = 4003 ;				// 360应用宝
		
	}
	
}
