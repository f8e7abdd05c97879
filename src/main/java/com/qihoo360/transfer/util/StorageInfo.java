/*
 * Describes one storage volume: its path, type, mount state and sizes in bytes. create asks
 * StorageUtils2 for the state only for "SDCARD" and "SDCARD_EXT" types and treats every other type
 * as "mounted". Sizes are filled only for a mounted volume; otherwise they stay -1 and current is
 * false. Equality and hash use only the path, so lists can deduplicate volumes by path with
 * contains.
 */
package com.qihoo360.transfer.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public final class StorageInfo {
	public static StorageInfo create(String path, String type, boolean current) {
		StorageInfo result = new StorageInfo();
		result.path = path;
		result.type = type;
		File file = new File(path);
		result.state = ("SDCARD".equals(type) || "SDCARD_EXT".equals(type)) ? StorageUtils2
				.getStorageState(file) : "mounted";
		if ("mounted".equalsIgnoreCase(result.state)) {
			try {
				// If StatFs throws, the sizes keep their -1 defaults but current is still set.
				StatFs sf = new StatFs(path);
				long blockSize = sf.getBlockSize();
				// blockSize is a long, so each product is computed in long arithmetic and doesn't
				// overflow int on large volumes.
				result.totalSize = sf.getBlockCount() * blockSize;
				result.freeSize = sf.getFreeBlocks() * blockSize;
				result.availableSize = sf.getAvailableBlocks() * blockSize;
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.current = current;
		} else {
			result.totalSize = -1;
			result.freeSize = -1;
			result.availableSize = -1;
			result.current = false;
		}
		return result;
	}

	/**
	 * Two infos with the same path are equal whatever their type, state or sizes.
	 */
	@Override
	public final boolean equals(Object object) {
		return (object instanceof StorageInfo) ? TextUtils.equals(
				((StorageInfo) object).path, this.path) : false;
	}

	@Override
	public final int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	public boolean current = false;
	public String path;
	public String type;
	public String state;
	public long totalSize = -1;
	public long freeSize = -1;
	public long availableSize = -1;
	/**
	 * Not set by create, so it stays -1.
	 */
	public long usedSize = -1;
	public long reservedSize = -1;
	public long blockCount = -1;
	public long blockSizeBytes = -1;
}
