/*
 * Static helpers that locate external storage, measure its free space and choose the storage root
 * the app writes to. getDiskCapacity converts StatFs block counts into byte totals, which the
 * isEnough checks and getLargestSDCardRootDir read. Volume paths and their mount states come from
 * StorageManager methods reached by reflection. getLargestSDCardRootDir splits those volumes into
 * an inner and an external path and picks a writable one, or the one with more free space.
 * getApplicationSDCardRootDir caches that choice in a static field for the rest of the process.
 */
package com.qihoo360.feichuan.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.FastTransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Sdcard工具类
 */

public class SDCardUtils {
	public static final String TAG = "SDCardUtils";
	// 5M
	private static final long MIN_SD_CAPACITY = 5 * 1024 * 1024;

	public static ArrayMap<String, String> sysLinkToReal = new ArrayMap<String, String>();
	public static ArrayMap<String, String> sysRealToLink = new ArrayMap<String, String>();

	/**
	 * disk统计信息
	 */
	public static class DiskStat {
		public long used;// 已使用空间
		public long total;// 容量（包括已经使用的空间和未使用的空间）

		public DiskStat(long use, long tot) {
			this.used = use;
			this.total = tot;
		}
	}

	public static boolean isMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查SD卡容量是否足够
	 *
	 * @return 当容量在MIN_SD_CAPACITY以上，返回true；否则返回false
	 */
	public static boolean isEnough() {
		// Free bytes are total minus used, and the check needs strictly more than 5 MiB: exactly
		// 5242880 free bytes returns false.
		DiskStat ds = SDCardUtils.getDiskCapacity(getSDCardPath());
		return (ds.total - ds.used) > MIN_SD_CAPACITY;
	}

	/**
	 * 检查SD卡容量是否足够
	 *
	 * @param len 当前要占用的大小，如 : 要接收一个文件，其大小为len
	 * @return 当容量在len + 100以上，返回true；否则返回false
	 */
	public static boolean isEnough(long len) {
		DiskStat ds = SDCardUtils.getDiskCapacity(getSDCardPath());

		// The free space must strictly exceed len plus a 100-byte margin; with len 1000, at least
		// 1101 free bytes are needed.
		return (ds.total - ds.used) > (100 + len);
	}

	public static String getSDCardPath() {
		// Ends with a separator so file names can be appended directly, unlike getSDCardRootPath.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public static String getSDCardRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static File getSDCardRootDir() {
		return Environment.getExternalStorageDirectory();
	}

	public static String getInnerSDCardPath() {
		/**
		 * 返回内置SD卡根目录
		 */
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 比较两个SDCARD的空余空间大小
	 */
	private static File getLargestSDCardRootDir() {
		File retDir = null;

		try {
			// The environment variables only seed the two paths. Each mounted volume then
			// overrides one of them: a volume equal to the primary external storage path becomes
			// the inner path, and any other volume becomes the external path, so with several
			// secondary volumes the last one listed wins.
			String inner_SdCardPath = System.getenv("EXTERNAL_STORAGE");
			String external_SdCardPath = System.getenv("SECONDARY_STORAGE");
			ArrayList<String> listAllSd = SDCardUtils.getAllSdPath(FastTransferApplication
					.getInstance());
			for (String path : listAllSd) {
				if (path.equals(getInnerSDCardPath())) {
					inner_SdCardPath = path;
				} else {
					external_SdCardPath = path;
				}
			}
			// Null paths become empty strings before being wrapped in File. An empty external path
			// skips the write probe and fails the existence check below.
			inner_SdCardPath = inner_SdCardPath == null ? "" : inner_SdCardPath;
			external_SdCardPath = external_SdCardPath == null ? "" : external_SdCardPath;
			File inner_SdcardFile = new File(inner_SdCardPath);

			File external_SdCardFile = new File(external_SdCardPath);

			if(!TextUtils.isEmpty(external_SdCardPath)) {
				// 检查外置卡上能否创建目录
				File fileStorageTest = new File(external_SdCardPath + "/360Test");
				fileStorageTest.mkdirs();
				if(!fileStorageTest.isDirectory()) {
					return Environment.getExternalStorageDirectory();
				} else {
					// 删除测试目录
					fileStorageTest.delete();
				}
			}

			// Unless both paths are existing, writable directories, the inner path is used if it
			// alone qualifies, and the primary external storage directory is used otherwise.
			if ( !inner_SdcardFile.exists() || !external_SdCardFile.exists()
					|| !inner_SdcardFile.isDirectory()
					|| !external_SdCardFile.isDirectory()|| !inner_SdcardFile.canWrite() || !external_SdCardFile.canWrite()) {
				if (inner_SdcardFile.exists() && inner_SdcardFile.isDirectory() && inner_SdcardFile.canWrite())
					return inner_SdcardFile;
				else
					return Environment.getExternalStorageDirectory();
			}
			long inner_Free = 0, external_Free = 0;
			DiskStat ds;
			ds = getDiskCapacity(inner_SdCardPath);
			if (null != ds) {
				inner_Free = ds.total - ds.used;
			}
			Log.d(TAG, inner_SdCardPath + ": " + inner_Free);
			ds = getDiskCapacity(external_SdCardPath);
			if (null != ds) {
				external_Free = ds.total - ds.used;
			}
			Log.d(TAG, external_SdCardPath + ": " + external_Free);

			// Ties go to the external path.
			if (inner_Free > external_Free) {
				retDir = inner_SdcardFile;
			} else {
				retDir = external_SdCardFile;
			}

		} catch (Exception e) {

		}
		// An exception in the selection leaves retDir null, which also falls back to the primary
		// external storage directory.
		if (null == retDir)
			return Environment.getExternalStorageDirectory();
		else
			return retDir;
	}

	/**
	 * Filled on the first call only, so later mounts or unmounts do not change the chosen root.
	 */
	private static File applicationSDCardRootDir = null;

	public static File getApplicationSDCardRootDir() {
		if (null == applicationSDCardRootDir)
			applicationSDCardRootDir = getLargestSDCardRootDir();
		return applicationSDCardRootDir;
	}

	public static String getApplicationSDCardPath() {
		return getApplicationSDCardRootDir().getAbsolutePath() + File.separator;
	}

	public static String getSDPathBySDKApi() {

		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	/**
	 * 如果SD卡没有挂载，则SD卡容量信息为空
	 */
	public static DiskStat getDiskCapacity(String diskName) {
		// Byte counts are blocks times block size. For example, 1000 total blocks with 400
		// available and 4096-byte blocks give total 4096000 and used 2457600. An empty or
		// nonexistent path returns null, while a StatFs exception returns a zeroed DiskStat.
		DiskStat ds = null;
		try {
			long total = 0;
			long free = 0;
			long used = 0;
			long block = 0;

			if (!TextUtils.isEmpty(diskName)) {
				File dataFile = new File(diskName);
				if (dataFile.exists()) {
					StatFs stat = new StatFs(dataFile.getAbsolutePath());
					block = stat.getBlockSize();
					total = stat.getBlockCount();
					free = stat.getAvailableBlocks();
					used = total - free;
					ds = new DiskStat(used * block, total * block);
				}
			}
		} catch (Exception e) {
			ds = new DiskStat(0, 0);
		}
		return ds;
	}

	/**
	 * Keeps only volumes whose state reads as mounted; if the volume list is unavailable, an empty
	 * list is returned rather than null.
	 */
	public static ArrayList<String> getAllSdPath(Context context) {
		final String[] volumes = getVolumePaths(context);
		ArrayList<String> list = new ArrayList<String>();
		if (volumes == null) {
			return list;
		}
		for (String volume : volumes) {
			if (SDCardUtils.isSdcardMounted(volume, context) == 1) {
				list.add(volume);
			}
		}
		return list;
	}

	/**
	 * Calls the StorageManager getVolumePaths method by reflection. A null context or any
	 * reflection failure listed below returns null, and the failure is logged.
	 */
	private static String[] getVolumePaths(Context context) {
		if (context == null) {
			return null;
		}
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager != null) {
			try {
				return (String[]) storageManager.getClass().getMethod("getVolumePaths").
						invoke(storageManager);
			} catch (NoSuchMethodException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "getVolumePaths, NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "getVolumePaths, IllegalArgumentException");
			} catch (IllegalAccessException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "getVolumePaths, IllegalAccessException");
			} catch (InvocationTargetException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "getVolumePaths, InvocationTargetException");
			}
		}
		return null;
	}

	/**
	 * Returns 1 when the reflected volume state equals mounted ignoring case, 0 for any other
	 * state including null, and -1 when the method cannot be called.
	 */
	private static int isSdcardMounted(String volPath, Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager != null) {
			try {
				Method mountService = storageManager.getClass().getDeclaredMethod("getVolumeState", String.class);
				mountService.setAccessible(true);
				return Environment.MEDIA_MOUNTED.equalsIgnoreCase((String) mountService.invoke(storageManager, volPath)) ? 1 : 0;
			} catch (NoSuchMethodException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "isSdcardMounted, NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "isSdcardMounted, IllegalArgumentException");
			} catch (IllegalAccessException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "isSdcardMounted, IllegalAccessException");
			} catch (InvocationTargetException e) {
				com.qihoo360.qikulog.Log.e("CDataDefine",  "isSdcardMounted, InvocationTargetException");
			}
		}
		return -1;
	}
}
