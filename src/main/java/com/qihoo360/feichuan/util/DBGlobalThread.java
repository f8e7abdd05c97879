/*
 * Lazily creates one single-thread executor on first request and hands the same instance to every
 * later caller; the method is synchronized so two concurrent first calls cannot create two
 * executors.
 */
package com.qihoo360.feichuan.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBGlobalThread{
	public static final boolean SHOW_SYSTEM_OUT = true;

	private static ExecutorService executorService = null;

	public static synchronized ExecutorService threadExecutor 
	(){
		if (executorService == null) 
		{
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}
}
