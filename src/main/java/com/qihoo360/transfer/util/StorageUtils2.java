/*
 * Finds storage volumes and their mount states. getStorageVolumes builds a list in a fixed order:
 * the primary external storage, then readable and writable mounted directories from
 * ScanConfig.sdCardDirs, then "/data", then vfat mounts from BackupHelper's mount entries.
 * StorageInfo's path equality keeps each path once. getStorageState uses the public Environment
 * API for the primary storage on Android M and later. Otherwise it asks the system "mount"
 * service, whose proxy is cached in a static field after the first call. On failure it falls back
 * to a system property for the primary storage and to "removed" for other paths. The remaining
 * helpers return candidate secondary-storage directories, taken from environment variables or
 * fixed paths.
 */
package com.qihoo360.transfer.util;

import android.os.Build;
import android.os.Environment;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.storage.IMountService;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.ScanConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils2 {
	/**
	 * Created lazily on the first query for a path that needs the mount service, then reused.
	 */
	private static IMountService mountService = null;

	public static File getExternalSdCard() {
		File path;
		// "EXTERNAL_STORAGE2" wins over "PHONE_STORAGE"; with neither set, it falls back to
		// "external_sd" under the primary storage.
		String env = System.getenv("EXTERNAL_STORAGE2");
		if (env == null)
			env = System.getenv("PHONE_STORAGE");
		if (env == null)
			path = new File(Environment.getExternalStorageDirectory(),
					"external_sd");
		else
			path = new File(env);
		return path;
	}

	public static String getStorageState(File path) {
		final String removed = Environment.MEDIA_REMOVED;
		try {
			String result = removed;
			String extSdcardFile = Environment.getExternalStorageDirectory()
					.toString();
			// On M and later the primary storage is answered only as "mounted" or "removed",
			// without calling the mount service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& extSdcardFile.equals(path.getPath())) {
				if ("mounted".equals(Environment.getExternalStorageState())) {
					result = "mounted";
				}
				return result;
			}
			if (null == mountService) {
				mountService = IMountService.Stub.asInterface(ServiceManager
						.getService("mount"));
			}
			String tempResult = mountService.getVolumeState(path.getPath());
			AppUtils.logDebug("EnvironmentUtils",
					"getExternalStorageState " + path.getPath() + "="
							+ tempResult);
			result = tempResult;
			return result;
		} catch (Throwable e) {
			if (TextUtils.equals(Environment.getExternalStorageDirectory()
					.getPath(), path.getPath())) {
				return SystemProperties.get("EXTERNAL_STORAGE_STATE", removed);
			}
		}
		return removed;
	}

	private static void addVfatVolumes(List<StorageInfo> list) {
		if (null == list) {
			list = new ArrayList<StorageInfo>();
		}
		String sdcard = BackupHelper.getSdcardMountPath();
		String standardSdcard = Environment.getExternalStorageDirectory()
				.getPath();
		List<MountItem> mountEntries = BackupHelper.readMountEntries();
		if (mountEntries == null) {
			return;
		}
		for (MountItem mount : mountEntries) {
			String mountPoint = mount.mountPoint;
			// Only vfat mounts are added, and "/mnt/secure/asec" is excluded even when it is vfat.
			if ("vfat".equalsIgnoreCase(mount.fileSystem)
					&& !"/mnt/secure/asec".equalsIgnoreCase(mountPoint)) {
				// A mount point equal to the primary storage path is typed "SDCARD"; every other
				// is "SDCARD_EXT". current marks the one matching BackupHelper's sdcard mount
				// path.
				StorageInfo si = StorageInfo.create(mountPoint,
						standardSdcard.equalsIgnoreCase(mountPoint) ? "SDCARD"
								: "SDCARD_EXT",
						mountPoint.equalsIgnoreCase(sdcard));
				if (!list.contains(si)) {
					list.add(si);
				}
			}
		}
	}

	public static File getAltStorageDir() {
		File result = new File("/mnt/sdcard-ext/");
		// "EXTERNAL_ALT_STORAGE" overrides the default "/mnt/sdcard-ext/".
		String env = System.getenv("EXTERNAL_ALT_STORAGE");
		if (env != null)
			result = new File(env);
		return result;
	}

	public static File getExtSdcardDir() {
		return new File("/mnt/ext_sdcard");
	}

	public static File getSdcard2Dir() {
		return new File("/mnt/sdcard2");
	}

	public static List<StorageInfo> getStorageVolumes() {
		List<StorageInfo> result = new ArrayList<StorageInfo>();
		String sdcard = BackupHelper.getSdcardMountPath();
		String standardSdcard = Environment.getExternalStorageDirectory()
				.getPath();

		// The primary storage is always the first entry, whatever its state; an unmounted one has
		// sizes of -1.
		result.add(StorageInfo
				.create(standardSdcard, "SDCARD", standardSdcard
						.equalsIgnoreCase(sdcard)));

		ArrayList<File> extSdcardDirs = ScanConfig.sdCardDirs;
		for (File extSdcard : extSdcardDirs) {
			// The state is queried for every candidate, but a directory is added only if it also
			// exists and is readable and writable.
			String state = getStorageState(extSdcard);
			if (extSdcard.exists() && extSdcard.isDirectory()
					&& extSdcard.canRead() && extSdcard.canWrite()
					&& "mounted".equalsIgnoreCase(state)) {
				StorageInfo si = StorageInfo.create(extSdcard.getPath(),
						"SDCARD_EXT", extSdcard.getPath().equalsIgnoreCase(
								sdcard));
				if (!result.contains(si)) {
					result.add(si);
				}
			}
		}

		// "/data" uses type "DATA", so create skips the state query, treats it as mounted and
		// always marks it current.
		result.add(StorageInfo.create("/data", "DATA", true));
		addVfatVolumes(result);
		return result;
	}
}
