/*
 * Exposes the default download directory, fetched once from StorageUtils at class initialization.
 */
package com.zalrelor.android.netdisk.data;

import com.zalrelor.android.netdisk.util.StorageUtils;

public final class NetDiskConfig {
	
	public static final String  DEFAULT_DOWNLOAD_DIR = StorageUtils.getDefaultDownloadDir();
}
