/*
 * Chooses and checks storage locations for downloads and file browsing on Android. getDownloadPath
 * keeps the path saved in the "netdisk" preferences only if it lies under a volume that reflective
 * StorageManager calls report as mounted (getVolumePaths, then checkVolumeMounted). Otherwise it
 * walks a fixed chain of candidate roots, each tested by isPathUsable for existence, write access
 * and enough free space from getAvailableSize. getDefaultDownloadDir and listFiles2 use the same
 * fallback order. Other helpers build display labels, file names and parent paths, and
 * loadFileList caches media query results in shared static fields.
 */
package com.zalrelor.android.netdisk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.zalrelor.android.common.log.AppLogger;
import com.zalrelor.android.resource.ResourceUtil;
import com.zalrelor.android.netdisk.data.MediaFileQuery;
import com.zalrelor.android.netdisk.data.NetDiskConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StorageUtils {
	// in KB, as returned by getAvailableSize
	private static final long MINIMUM_DOWNLOADPATH_AVAILABLE_SIZE = 10 * 1024L;

	public static String defaultPath = "/sdcard/我的相机/";
	public static List fileList = new ArrayList();

	public static ArrayList cachedFiles = new ArrayList();

	public static int currentType = -1;
	public static String currentPath = "";

	private static String checksumA = "YOUR_CHECKSUM_A";
	private static String checksumB = "YOUR_CHECKSUM_B";

	/**
	 * Returns 1 if the volume is mounted, 0 if not, -1 if the state cannot be read.
	 */
	private static int checkVolumeMounted(String mountPath, Context context) {
		// Starting at -1 means a null StorageManager and the InvocationTargetException branch,
		// which assigns nothing, both report -1.
		int retval = -1;
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

		if (mStorageManager != null) {
			try {
				Class<?>[] paramClasses = new Class[] { String.class };
				// getDeclaredMethod finds getVolumeState only if the runtime StorageManager class
				// declares it itself; setAccessible allows calling it even when it is not public.
				Method getVolumeState = mStorageManager.getClass().getDeclaredMethod("getVolumeState", paramClasses);
				getVolumeState.setAccessible(true);

				Object[] params = new Object[] { mountPath };
				Object invoke = getVolumeState.invoke(mStorageManager, params);

				String status = (String) invoke;
				// Any other state, including a null result, gives 0.
				retval = Environment.MEDIA_MOUNTED.equalsIgnoreCase(status) ? 1 : 0;
			} catch (NoSuchMethodException e) {
				AppLogger.log("CDataDefine", "isSdcardMounted, NoSuchMethodException");
				retval = -1;
			} catch (IllegalArgumentException e) {
				AppLogger.log("CDataDefine", "isSdcardMounted, IllegalArgumentException");
				retval = -1;
			} catch (IllegalAccessException e) {
				AppLogger.log("CDataDefine", "isSdcardMounted, IllegalAccessException");
				retval = -1;
			} catch (InvocationTargetException e) {
				AppLogger.log("CDataDefine", "isSdcardMounted, InvocationTargetException");
			}
		}
		return retval;
	}

	public static String getDownloadPath(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("netdisk", Context.MODE_PRIVATE);
		String defaultDownloadPath = null;
		if ("download_path".equals("download_path")) {
			// A saved path that matches no mounted volume is replaced by
			// NetDiskConfig.DEFAULT_DOWNLOAD_DIR, and that value is written back to the
			// preferences.
			defaultDownloadPath = prefs.getString("download_path", "");
			if (!TextUtils.isEmpty(defaultDownloadPath)) {
				ArrayList<String> vols = StorageUtils.getMountedVolumes(context);
				Iterator iterator = vols.iterator();
				boolean isMounted = false;
				while (iterator.hasNext()) {
					String volume = (String) iterator.next();
					// A stored path counts as mounted only if it equals a volume root plus
					// "/netdisk/" or "/netdisk", e.g. "/storage/sdcard1/netdisk/".
					if (new StringBuilder(String.valueOf(volume)).append("/netdisk/").toString().equals(defaultDownloadPath)
							|| new StringBuilder(String.valueOf(volume)).append("/netdisk").toString().equals(defaultDownloadPath)) {
						isMounted = true;
						break;
					}
				}
				if (!isMounted) {
					defaultDownloadPath = NetDiskConfig.DEFAULT_DOWNLOAD_DIR;
					PrefsStore.savePreference(context, "download_path", defaultDownloadPath);
				}
			}
		} else {
			defaultDownloadPath = prefs.getString("download_path", "");
		}

		// Runs for an empty path or one failing isPathUsable, for example a card with under 10 MB
		// free. Candidates are tried in order: primary external storage, /mnt/sdcard/external_sd,
		// /mnt/sdcard2, then /udisk.
		if (TextUtils.isEmpty(defaultDownloadPath) || !isPathUsable(defaultDownloadPath)) {
			if (isExternalStorageAvailable()) {
				defaultDownloadPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/netdisk").toString();
			} else if (isPathUsable("/mnt/sdcard/external_sd/")) {
				defaultDownloadPath = new StringBuilder("/mnt/sdcard/external_sd/").append("/netdisk").toString();
			} else if (isPathUsable("/mnt/sdcard2/")) {
				defaultDownloadPath = new StringBuilder("/mnt/sdcard2/").append("/netdisk").toString();
			} else if (isUdiskAvailable()) {
				defaultDownloadPath = new StringBuilder("/udisk/").append("netdisk").toString();
			} else {
				defaultDownloadPath = "";
			}
			// The chosen folder is saved only if it already exists, is writable and has the space.
			// A folder that does not exist yet is still returned and created below, but it is not
			// stored.
			if (isPathUsable(defaultDownloadPath)) {
				PrefsStore.savePreference(context, "download_path", new File(defaultDownloadPath).getAbsolutePath());
			}
		}
		// mkdirs failures are only printed; canWrite decides. An unwritable folder falls back to
		// getDefaultDownloadDir, whose result is returned without being saved.
		if (!TextUtils.isEmpty(defaultDownloadPath)) {
			File downloadDir = new File(defaultDownloadPath);
			if (!downloadDir.exists()) {
				try {
					downloadDir.mkdirs();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (!downloadDir.canWrite()) {
				defaultDownloadPath = getDefaultDownloadDir();
			} else {
				// .nomedia makes the Android media scanner skip a folder, so it is removed from
				// the download folder and from its parent to let downloaded media be indexed.
				try {
					File nomedia = new File(defaultDownloadPath, ".nomedia");
					if (nomedia.exists()) {
						nomedia.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					final File dir = new File(defaultDownloadPath);
					File nomedia = new File(dir.getParent(), ".nomedia");
					if (nomedia.exists()) {
						nomedia.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return defaultDownloadPath;
	}

	public static String getDisplayPath(Context context, String path) {
		// normalizePath yields "" for a path that is neither an existing file nor an existing
		// directory, so the result is then only the phone label. Otherwise the first matching root
		// is replaced by "/" plus a localized name. For example, "/storage/sdcard1/DCIM" becomes
		// the phone label + "/" + the sd card name + "/DCIM". For /mnt/sdcard2, "1" is appended to
		// that name.
		StringBuilder mDisplayPath = new StringBuilder(normalizePath(path));
		if (!TextUtils.isEmpty(path) && mDisplayPath.length() > 0) {
			if (path.startsWith(FormatUtils.externalStorageRoot)) {
				int index = mDisplayPath.indexOf(FormatUtils.externalStorageRoot);
				String name = ResourceUtil.getStringByName(context, "zalrelor_netdisk_textview_udisk");
				mDisplayPath.replace(index, FormatUtils.externalStorageRoot.length(), "/" + name);
			} else if (path.startsWith("/storage/sdcard1")) {
				int index = mDisplayPath.indexOf("/storage/sdcard1");
				String name = ResourceUtil.getStringByName(context, "zalrelor_netdisk_textview_sd_card");
				mDisplayPath.replace(index, "/storage/sdcard1".length(), "/" + name);
			} else if (path.startsWith("/mnt/sdcard2")) {
				int index = mDisplayPath.indexOf("/mnt/sdcard2");
				String name = ResourceUtil.getStringByName(context, "zalrelor_netdisk_textview_sd_card");
				mDisplayPath.replace(index, "/mnt/sdcard2".length(), "/" + name + "1");
			} else if (path.startsWith("/udisk")) {
				int index = mDisplayPath.indexOf("/udisk");
				String name = ResourceUtil.getStringByName(context, "zalrelor_netdisk_textview_udisk");
				mDisplayPath.replace(index, "/udisk".length(), "/" + name);
			}
		}

		String name = ResourceUtil.getStringByName(context, "zalrelor_netdisk_mobile_phone");

		return new StringBuilder(name).append(mDisplayPath.toString()).toString();
	}

	/**
	 * 从传入的文件路径获取文件名
	 */
	public static String getFileName(String path) {
		// Null or empty gives ""; otherwise the last path segment is returned, e.g. "/a/b/c.txt"
		// gives "c.txt" and "/a/b/" gives "b".
		String result = "";

		if (TextUtils.isEmpty(path)) {
			return result;
		}

		File file = new File(path);
		result = file.getName();

		return result;
	}

	public static synchronized List loadFileList(final Context context, final int type) {
		// The method is synchronized on the class, so concurrent loads don't interleave their
		// writes to the static fields. Clearing empties the list returned by the previous call,
		// since callers hold that same object, before the query result replaces it.
		cachedFiles.clear();
		currentType = type;

		MediaFileQuery mediaFileQuery = MediaFileQuery.getInstance();
		cachedFiles = mediaFileQuery.getFilesByType(context, type);
		return cachedFiles;
	}

	/**
	 * Whether external storage is mounted and has the minimum free space.
	 */
	public static boolean isExternalStorageAvailable() {
		// size stays 0 when storage is unmounted, when its directory is null, or when
		// getAvailableSize fails, and 0 is below the minimum, so each of these cases returns
		// false.
		long size = 0L;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				size = getAvailableSize(file.getPath());
			}
		}
		return size >= MINIMUM_DOWNLOADPATH_AVAILABLE_SIZE;
	}

	/**
	 * First usable storage location for downloads, or "" if none.
	 */
	public static String getDefaultDownloadDir() {
		// Only the primary external storage and /udisk branches create the folder; the middle
		// candidates may return a path that doesn't exist yet.
		String downloadDir = "";
		if (isExternalStorageAvailable()) {
			downloadDir = Environment.getExternalStorageDirectory().getPath() + "/netdisk/";
			File dir = new File(downloadDir);
			if (!dir.exists()) {
				try {
					dir.mkdirs();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else if (isPathUsable("/storage/emulated/0/")) {
			downloadDir = new StringBuilder("/storage/emulated/0/").append("/netdisk").toString();
		} else if (isPathUsable("/mnt/sdcard/external_sd/")) {
			downloadDir = new StringBuilder("/mnt/sdcard/external_sd/").append("/netdisk").toString();
		} else if (isPathUsable("/mnt/sdcard2/")) {
			downloadDir = new StringBuilder("/mnt/sdcard2/").append("/netdisk").toString();
		} else if (isUdiskAvailable()) {
			downloadDir = new StringBuilder("/udisk/").append("/netdisk/").toString();
			File dir = new File(downloadDir);
			if (!dir.exists()) {
				try {
					dir.mkdirs();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return downloadDir;
	}

	public static ArrayList<String> getMountedVolumes(Context context) {
		// A null array, returned for a null context or a failed reflective call, gives an empty
		// list. Only volumes whose checkVolumeMounted result is 1 are kept, so an unreadable state
		// (-1) counts as unmounted.
		ArrayList<String> rets = new ArrayList<String>();
		String[] paths = getVolumePaths(context);
		if (paths == null) {
			return rets;
		}
		for (String path : paths) {
			if (checkVolumeMounted(path, context) == 1) {
				rets.add(path);
			}
		}
		return rets;
	}

	public static List<File> listFiles2(String path) {
		List<File> list = new ArrayList<File>();
		// An empty path lists the first usable root, in getDefaultDownloadDir's order, without
		// creating anything. listFiles returns null for a non-directory or a read error, which
		// gives an empty list; entry order is whatever File.listFiles returns.
		if (TextUtils.isEmpty(path)) {
			String rootPath = "";
			if (isExternalStorageAvailable()) {
				rootPath = Environment.getExternalStorageDirectory().getPath();
			} else if (isPathUsable("/storage/emulated/0/")) {
				rootPath = "/storage/emulated/0/";
			} else if (isPathUsable("/mnt/sdcard/external_sd/")) {
				rootPath = "/mnt/sdcard/external_sd/";
			} else if (isPathUsable("/mnt/sdcard2/")) {
				rootPath = "/mnt/sdcard2/";
			} else if (isUdiskAvailable()) {
				rootPath = "/udisk/";
			}
			if (!TextUtils.isEmpty(rootPath)) {
				File dir = new File(rootPath);
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						list.add(file);
					}
				}
			}
		} else {
			File dir = new File(path);
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					list.add(file);
				}
			}
		}
		return list;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isFileNonEmpty(String path) {
		boolean isFileNonEmpty = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				isFileNonEmpty = true;
			}
		}
		return isFileNonEmpty;
	}

	/**
	 * 获取手机中所有sdcard的存储路径
	 */
	private static String[] getVolumePaths(Context context) {
		if (context == null) {
			return null;
		}
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String[] volumes = null;
		if (sm != null) {
			try {
				Class<?>[] paramClasses = {};
				// getMethod finds public methods only. Every failure returns null, and the
				// InvocationTargetException branch relies on volumes already being null.
				Method getVolumePaths = sm.getClass().getMethod("getVolumePaths", paramClasses);
				Object[] params = {};
				Object invoke = getVolumePaths.invoke(sm, params);
				volumes = (String[]) invoke;
			} catch (NoSuchMethodException e) {
				AppLogger.log("CDataDefine", "getVolumePaths, NoSuchMethodException");
				volumes = null;
			} catch (IllegalArgumentException e) {
				AppLogger.log("CDataDefine", "getVolumePaths, IllegalArgumentException");
				volumes = null;
			} catch (IllegalAccessException e) {
				AppLogger.log("CDataDefine", "getVolumePaths, IllegalAccessException");
				volumes = null;
			} catch (InvocationTargetException e) {
				AppLogger.log("CDataDefine", "getVolumePaths, InvocationTargetException");
			}
		}
		return volumes;
	}

	public static String getParentPath(String path) {
		String parentPath = "/";

		if (TextUtils.isEmpty(path)) {
			return parentPath;
		}

		// The path is cut just after its last slash, with a trailing slash dropped first, and then
		// cut after the last remaining slash. "/a/b/" becomes "/a/b" and then "/a/". "/a/b/c.txt"
		// becomes "/a/b/" and stays "/a/b/", so a file gives its containing folder. A name with no
		// slash gives "/", and "/" itself gives "".
		int lastIndexPos;

		// 处理文件夹，结尾为'/'的情况
		if (path.endsWith("/")) {
			parentPath = path.substring(0, path.length() - 1);
		} else {
			lastIndexPos = path.lastIndexOf("/");

			if (lastIndexPos == -1) {
				parentPath = "/";
				return parentPath;
			}

			parentPath = path.substring(0, lastIndexPos + 1);
		}

		// 获取父路径
		lastIndexPos = parentPath.lastIndexOf("/");

		if (lastIndexPos != -1) {
			parentPath = parentPath.substring(0, lastIndexPos + 1);
		}

		return parentPath;
	}

	// available space in KB, 0 on error
	private static long getAvailableSize(String path) {
		long availableSize = 0L;
		try {
			StatFs stat = new StatFs(path);

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// For example, 5000 free blocks of 4096 bytes give 20000 KB, which passes the 10240 KB
			// minimum. Any exception, such as StatFs rejecting a missing path, leaves 0.
			availableSize = availableBlocks * blockSize / 1024L;
		} catch (Exception e) {
		}
		return availableSize;
	}

	private static boolean isUdiskAvailable() {
		File udisk = new File("/udisk/");
		return udisk.exists() && udisk.canWrite();
	}

	private static boolean isPathUsable(String path) {
		File file = new File(path);
		return file.exists() && file.canWrite() && getAvailableSize(path) >= MINIMUM_DOWNLOADPATH_AVAILABLE_SIZE;
	}

	private static String normalizePath(String path) {
		try {
			File file = new File(path);
			// An existing file gets File.getPath's normalized form; an existing directory keeps
			// the original string. Anything else is logged and becomes "", and so does any
			// exception.
			if (file.isFile()) {
				path = file.getPath();
			} else if (!file.isDirectory()) {
				AppLogger.log("FileUtils", "path is error: " + path);
				path = "";
			}
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

}
