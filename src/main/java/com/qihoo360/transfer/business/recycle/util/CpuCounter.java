/*
 * Counts entries in /sys/devices/system/cpu/ that CpuDirFilter accepts; a null listing gives 0 and
 * a thrown exception gives 1.
 */
package com.qihoo360.transfer.business.recycle.util;

import java.io.File;

public final class CpuCounter {
	public static int countCpuCores() // 获取cpu数
	{
		int cores;

		try {
			final File dir = new File("/sys/devices/system/cpu/"); //$NON-NLS-1$
			final File[] files = dir.listFiles(new CpuDirFilter());
			cores = (files != null ? files.length : 0);
		} catch (Exception e) {
			// 最坏的情况，就一个核啊
			cores = 1;
		}
		return cores;
	}
}
