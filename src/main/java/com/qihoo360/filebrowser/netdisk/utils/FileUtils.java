/*
 * Static helpers that pick a writable storage location for downloads and thumbnails, build local
 * file names, list and search folders, and delete cached files. Save locations come from a
 * fallback chain: the primary external storage when it has at least 10 MB free, then fixed mount
 * paths, then /udisk/. The context-aware variants first try the download_path setting and write
 * the chosen path back to it. Download file names are the MD5 hex of the server path plus its
 * extension, so getFileSaveAbsulatePath and deleteCachedFile map one server path to the same local
 * file. Search results accumulate in shared static lists (fileListMaps, resultList) that each new
 * search clears and refills.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.filebrowser.common.utils.ResUtil;
import com.qihoo360.filebrowser.netdisk.provider.NetDiskDataManager;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {
	/**
	 * Folder name appended to a storage root to form the default download directory.
	 */
	public static final String DEFAULT_SAVE_FOLDER_NAME = "netdisk";
	/**
	 * Fallback camera folder: getImageSavePath returns it when no gallery bucket matches, and
	 * getRootServerPath maps local paths under it to a fixed server prefix.
	 */
	public static final String LOCAL_FOLDER_PATH = "/sdcard/我的相机/";
	public static final String DOWNLOAD_LOCAL_FOLDER = "/"
			+ DEFAULT_SAVE_FOLDER_NAME + "/";
	public static final String DOWNLOAD_DEFAULT_LOCAL_PATH = "/"
			+ DEFAULT_SAVE_FOLDER_NAME;
	public static final String DOWNLOAD_DEFAULT_LOCAL_ABSOLUTE_PATH = "sdcard"
			+ "/" + DEFAULT_SAVE_FOLDER_NAME + "/";
	public static final String DOWNLOAD_FILE_FORMAT = ".png";
	/**
	 * Shared accumulator filled by findImageFile. findImageFile itself never resets it, so callers
	 * go through getLocalImageFiles or clearFileListMaps first. It is not synchronized.
	 */
	private static List<Map<String, Object>> fileListMaps = new ArrayList<Map<String, Object>>();

	public static final String FLAG_DOT = ".";
	public static final String FLAG_SPLIT = "/";
	/**
	 * Suffix that the rename helpers insert before the extension, so "a.txt" becomes "a(1).txt".
	 */
	public static final String RENAME_ATTACH_STRING = "(1)";
	public static final String localFolderPath = LOCAL_FOLDER_PATH;

	public static final int THUMBNAIL_QUALITY = 100;
	/**
	 * Passed as the compress quality for thumbnails; PNG output is lossless, and Android ignores
	 * the quality value for PNG.
	 */
	public static final int THUMBNAIL_MAX_SIZE = 80;
	/**
	 * Thumbnail subfolders appended to a storage root by getThumbnail1 and getThumbnail2; by Unix
	 * convention the leading dots make them hidden entries.
	 */
	public static final String PIC_THUMBNAIL_PATH_1 = "/.netdisk/.thumbnail/";
	public static final String PIC_THUMBNAIL_PATH_2 = "/.netdisk/.thumbnail2/";

	public static final String LOCAL_PATH_SD = "/mnt/sdcard/";
	public static final String LOCAL_PATH_SD1 = "/storage/sdcard1/";
	public static final String LOCAL_PATH_EXTERNAL_SD = "/mnt/sdcard/external_sd/";
	public static final String LOCAL_PATH_SD2 = "/mnt/sdcard2/";
	public static final String LOCAL_PATH_USIDK = "/udisk/";

	/** 部分设备上会将内置sdcard挂载为/storage/emulated/0/。 */
	public static final String LOCAL_PATH_STORAGE_EMULATED_SD = "/storage/emulated/0/";

	public static final String PATH_SD = "mnt/sdcard/";
	public static final String PATH_EXTERNAL_SD = "mnt/sdcard/external_sd/";
	public static final String PATH_SD2 = "mnt/sdcard2/";

	private static String tempAccess_token = "YOUR_ACCESS_TOKEN";
	private static String tempRefresh_token = "YOUR_REFRESH_TOKEN";

	/**
	 * True when primary external storage is mounted and has at least 10 * 1024 KB (10 MB) free. An
	 * unmounted card reports 0, so it fails this test.
	 */
	public static boolean isSDExist() {
		long availableSpace = getSDCardAvailableSpace();
		return availableSpace >= 10 * 1024;
	}

	/**
	 * Returns the free space of the primary external storage in KB, or 0 when it is not mounted or
	 * StatFs fails.
	 */
	public static long getSDCardAvailableSpace() {
		long size = 0;
		String sdCardExist = Environment.getExternalStorageState();
		if (sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory(); // 获取SDCARD根目录
			if (sdCardDir != null) {
				String path = sdCardDir.getPath();
				size = getAvailableSpace(path);
			}
		}
		return size;
	}

	/**
	 * Any StatFs failure, such as a path that does not exist, is swallowed and reported as 0 KB,
	 * which callers treat as unavailable.
	 */
	private static long getAvailableSpace(String path) {
		long size = 0;
		try {
			StatFs fs = new StatFs(path);
			long blockSize = fs.getBlockSize(); // 每个block 占字节数
			// blockSize is a long, so the int block count is widened before multiplying. For
			// example, 5000 blocks of 4096 bytes gives 20,480,000 / 1024 = 20000 KB.
			size = fs.getAvailableBlocks() * blockSize / 1024;
		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * Returns 0 when primary storage is usable, 1 when only /udisk/ exists and is writable, and -1
	 * when neither is.
	 */
	public static int canTempFile() {
		int state = 0;
		if (!isSDExist()) {
			File file = new File(LOCAL_PATH_USIDK);
			if (file != null && file.exists() && file.canWrite()) {
				state = 1;
			} else {
				state = -1;
			}
		} else {
			state = 0;
		}
		return state;
	}

	/**
	 * A path counts as available only if it exists, is writable and has at least 10 MB free. An
	 * empty or missing path gives false.
	 */
	public static boolean isPathAvailable(String path) {
		boolean result = false;
		File file = new File(path);
		if (file != null && file.exists() && file.canWrite()) {
			long size = 0;
			size = getAvailableSpace(path);
			if (size >= 10 * 1024) {
				result = true;
			}
		} else {
			result = false;
		}
		file = null;
		return result;
	}

	public static boolean canWriteUdisk() {
		boolean result = true;
		File file = new File(LOCAL_PATH_USIDK);
		if (file != null && file.exists() && file.canWrite()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Same test as canTempFile, reduced to a boolean: true unless primary storage lacks 10 MB and
	 * /udisk/ is not writable.
	 */
	public static boolean canShareFile() {
		boolean result = true;
		if (!isSDExist()) {
			File file = new File(LOCAL_PATH_USIDK);
			if (file != null && file.exists() && file.canWrite()) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the download directory. It uses the saved download_path setting if that path is
	 * still available. Otherwise it takes the first usable storage root plus the netdisk folder
	 * and saves that as the new setting. A missing folder is created, and an unwritable one is
	 * replaced by the no-argument getFileSavePath result. A .nomedia file hides a folder's media
	 * from the media scanner, so any such file in the folder or its parent is deleted. Returns ""
	 * when no storage qualifies.
	 */
	public static String getFileSavePath(Context context) {
		String result = "";
		String path = SharedPreferenceUtils.getSettingItemString(context,
				"download_path");
		if (!TextUtils.isEmpty(path) && isPathAvailable(path)) {
			result = path;
		} else {
			if (isSDExist()) {
				result = Environment.getExternalStorageDirectory().getPath()
						+ "/" + DEFAULT_SAVE_FOLDER_NAME;
			} else if (isPathAvailable(LOCAL_PATH_EXTERNAL_SD)) {
				result = LOCAL_PATH_EXTERNAL_SD + "/"
						+ DEFAULT_SAVE_FOLDER_NAME;
			} else if (isPathAvailable(LOCAL_PATH_SD2)) {
				result = LOCAL_PATH_SD2 + "/" + DEFAULT_SAVE_FOLDER_NAME;
			} else {
				File file = new File(LOCAL_PATH_USIDK);
				if (file != null && file.exists() && file.canWrite()) {
					result = LOCAL_PATH_USIDK + DEFAULT_SAVE_FOLDER_NAME;
				} else {
					result = "";
				}
			}
			// Only a path that passes the space and write check is written back, so an empty
			// result never overwrites the setting.
			if (isPathAvailable(result)) {
				// 新的存储下载文件路径
				File file = new File(result);
				if (file != null) {
					SharedPreferenceUtils.setSettingItemString(context,
							"download_path",
							file.getAbsolutePath());
				}
			}
		}
		// 清理旧的nomedia文件
		if (!TextUtils.isEmpty(result)) {
			File nomediaFile = null;
			File saveFile = null;
			try {
				saveFile = new File(result);
				// The result of mkdirs is not checked here; a folder that could not be created
				// fails the canWrite test below and takes the fallback.
				if (saveFile != null && !saveFile.exists()) {
					saveFile.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (saveFile != null) {
				if (!saveFile.canWrite()) {
					// Switches to the fallback path; the .nomedia cleanup below runs only in the
					// writable branch.
					result = getFileSavePath();
				} else {
					try {
						nomediaFile = new File(result, ".nomedia");
						if (nomediaFile != null && nomediaFile.exists()) {
							nomediaFile.delete();
						}
						nomediaFile = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						saveFile = new File(result);
						if (saveFile != null) {
							// The parent of the download folder, often the storage root, is also
							// cleared of .nomedia, because that file also hides media in the
							// folders beneath it.
							nomediaFile = new File(saveFile.getParent(),
									".nomedia");
							if (nomediaFile != null && nomediaFile.exists()) {
								nomediaFile.delete();
							}
							nomediaFile = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the last path segment with name, so "/a/b/c.txt" and "d.jpg" give "/a/b/d.jpg".
	 * With no '/', the result is just name. A null pathServer throws inside the try and is
	 * returned as null.
	 */
	public static String getLocalPath(String pathServer, String name) {
		String localPath = pathServer;
		try {
			String path = localPath.substring(0,
					localPath.lastIndexOf(FLAG_SPLIT) + 1);
			localPath = path + name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}

	/**
	 * The last segment of localDir is replaced, so localDir must end with '/' to keep the
	 * directory: "/sd/netdisk/" and "/x/a.pdf" give "/sd/netdisk/a.pdf".
	 */
	public String getLocalFilePath(String pathServer, String localDir) {
		return getLocalPath(localDir, getFileName(pathServer));
	}

	/**
	 * Walks dirPath recursively and appends a map {"fname": absolute path} for each file ending in
	 * .jpg, .jpeg, .bmp, .png or .icon, compared case-insensitively. Matches from every level land
	 * in the shared fileListMaps, which is why the recursive call's return value is ignored. The
	 * returned list is that shared instance, so it also holds earlier results unless it was
	 * cleared.
	 */
	public static List<Map<String, Object>> findImageFile(String dirPath) {

		File file = new File(dirPath);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {
					findImageFile(files[i].getAbsolutePath());
				} else {
					Map<String, Object> fileMaps = new HashMap<String, Object>();
					String fileName = files[i].getAbsolutePath();
					String end = "";
					// The extension is taken from the last '.' of the full path; a path without
					// one yields "" and never matches.
					if (fileName.lastIndexOf(".") > 0) {
						end = fileName.substring(fileName.lastIndexOf("."),
								fileName.length());
					}
					if (end.equalsIgnoreCase(".jpg")
							|| end.equalsIgnoreCase(".jpeg")
							|| end.equalsIgnoreCase(".bmp")
							|| end.equalsIgnoreCase(".png")
							|| end.equalsIgnoreCase(".icon")) {
						fileMaps.put("fname", fileName);
						fileListMaps.add(fileMaps);
					}
				}
			} // for
		} // if

		return fileListMaps;
	}

	/**
	 * Clears the shared list first, so the result holds only files under path. The returned list
	 * is the shared instance, and the next call empties it.
	 */
	public static List<Map<String, Object>> getLocalImageFiles(String path) {
		clearFileListMaps();
		return findImageFile(path);
	}

	public static void clearFileListMaps() {
		if (!fileListMaps.isEmpty()) {
			fileListMaps.clear();
		}
	}

	/**
	 * Deletes every file below file recursively. Directories themselves, including file when it is
	 * a folder, are left in place and only emptied of files.
	 */
	public static void deleteFiles(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				// 处理文件夹
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (File currentFile : files) {
						deleteFiles(currentFile);
					}
				}
			} else if (file.isFile()) {
				try {
					file.delete();
					// 处理文件
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 删除指定缓存文件
	 */
	public static void deleteCachedFile(Context context, final String name) {

		// name is a server path. It maps to the same MD5-named file that
		// getFileSaveAbsulatePath(context, name) produces for downloads, and that file is deleted
		// if present. Null names are ignored, and every failure is only logged.
		if (name != null) {
			try {
				String path = FileUtils.getFileSaveAbsulatePath(context, name);
				if (path != null) {
					try {
						File file = new File(path);
						if (file != null && file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除本地缓存文件或文件夹
	 */
	public static void deleteCacheFiles(Context context,
			final List<String> names) {

		// Each name is deleted independently, so a failure on one does not stop the rest.
		if (names != null) {
			try {
				for (String fileName : names) {
					try {
						deleteCachedFile(context, fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Empty or null paths are reported as missing without touching the file system.
	 */
	public static boolean exist(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		boolean result = false;
		File file = new File(path);
		result = file.exists();
		return result;
	}

	/**
	 * Writes pic as PNG to bitName and returns true on success. An existing non-empty file is kept
	 * as it is and reported as success without re-encoding. Missing parent folders are created,
	 * and an opened stream is closed in finally.
	 */
	public static boolean savePNGBackground(Bitmap pic, String bitName) {
		boolean result = false;
		FileOutputStream fileOutputStream = null;
		File file = new File(bitName);
		try {
			if (file != null) {
				if (file.exists() && file.length() > 0) {
					return true;
				}
			}

			if (!TextUtils.isEmpty(file.getParent())) {
				File folderFile = new File(file.getParent());
				if (folderFile != null && !folderFile.exists()) {
					try {
						folderFile.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				folderFile = null;
			}

			fileOutputStream = new FileOutputStream(file);
			// flush runs only when compress reports success; otherwise result stays false.
			if (pic.compress(Bitmap.CompressFormat.PNG, THUMBNAIL_MAX_SIZE,
					fileOutputStream)) {
				result = true;
				fileOutputStream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Same as savePNGBackground, but for folder plus subPath and without a result. An existing
	 * non-empty file is never rewritten.
	 */
	public static void saveBitmap(Bitmap pic, String folder, String subPath) {
		FileOutputStream fileOutputStream = null;
		File file = new File(folder, subPath);
		try {
			if (file != null) {
				if (file.exists() && file.length() > 0) {
					return;
				}
			}

			if (!TextUtils.isEmpty(file.getParent())) {
				File folderFile = new File(file.getParent());
				if (folderFile != null && !folderFile.exists()) {
					try {
						folderFile.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				folderFile = null;
			}

			fileOutputStream = new FileOutputStream(file);
			if (pic.compress(Bitmap.CompressFormat.PNG, THUMBNAIL_MAX_SIZE,
					fileOutputStream)) {
				fileOutputStream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 通过绝对路径名获取指定的图片的位图信息 */
	public static Bitmap getDiskBitmap(String pathString) {
		// Returns null when the file is missing, cannot be decoded, or an exception is thrown. The
		// image is decoded at full size with no sampling options.
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
			Log.info("getDiskBitmap exception is " + e);
		}
		return bitmap;
	}

	/**
	 * 根据bucket_display_name取得原始保存路径
	 */
	public static String getImageSavePath(Context context) {
		// Finds the local camera folder. It first tries the bucket named by the
		// zalrelor_netdisk_myphoto resource, if MediaStore holds any image in it. Next it tries
		// the first matching bucket among four other resource names, and finally
		// LOCAL_FOLDER_PATH. The chosen folder sits under the primary storage root, or under
		// /udisk/ when primary storage has less than 10 MB free. Returns "" when the resulting
		// folder does not exist on disk.
		String result = "";
		Cursor cursor = null;
		try {
			String zalrelorDirName = ResUtil.getStringByName(context,
					"zalrelor_netdisk_myphoto");
			String[] cols = new String[3];
			cols[0] = MediaStore.Images.Media._ID;
			cols[1] = MediaStore.Images.Media.DATA;
			cols[2] = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			StringBuffer where = new StringBuffer();
			where.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME).append(
					"='").append(zalrelorDirName).append("'");
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
					where.toString(), null, MediaStore.Images.Media._ID
							+ " ASC");
			// Only the presence of rows matters here, because the bucket name is already known
			// from the resource.
			if (cursor != null && cursor.getCount() > 0) {
				if (isSDExist()) {
					result = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ zalrelorDirName
							+ "/";
				} else {
					result = FileUtils.LOCAL_PATH_USIDK + zalrelorDirName
							+ "/";
				}

			} else {
				// 如果不存在，则使用网盘默认路径
				StringBuffer dirNameBuffer = new StringBuffer();
				dirNameBuffer
						.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
						.append("='")
						.append(ResUtil.getStringByName(context,
								"netdisk_camera"))
						.append("'")
						.append(" or ")
						.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
						.append("='")
						.append(ResUtil.getStringByName(context,
								"netdisk_camera_2"))
						.append("'")
						.append(" or ")
						.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
						.append("='")
						.append(ResUtil.getStringByName(context,
								"netdisk_photo"))
						.append("'")
						.append(" or ")
						.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
						.append("='")
						.append(ResUtil.getStringByName(context,
								"netdisk_mycamera"))
						.append("'");
				// The first cursor is closed before it is replaced, since finally closes only the
				// last one.
				if (cursor != null) {
					cursor.close();
				}
				cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
						dirNameBuffer.toString(), null, MediaStore.Images.Media._ID
								+ " ASC");
				if (cursor != null && cursor.getCount() > 0) {
					// Rows are sorted by _ID ascending, so when several buckets match, the bucket
					// of the lowest-_ID image wins.
					cursor.moveToFirst();
					if (isSDExist()) {
						result = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
								+ "/";
					} else {
						result = FileUtils.LOCAL_PATH_USIDK
								+ cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
								+ "/";
					}
				} else {
					result = FileUtils.LOCAL_FOLDER_PATH;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any query failure falls back to the fixed camera path, which still has to pass the
			// existence check below.
			result = FileUtils.LOCAL_FOLDER_PATH;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		File folder = new File(result);
		if (folder != null && folder.exists()) {
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Lists the direct children of localPath as absolute paths, files and folders alike. Returns
	 * an empty list when localPath is not a directory or cannot be listed.
	 */
	public static ArrayList<String> getLocalFiles(String localPath) {
		ArrayList<String> localFilePaths = new ArrayList<String>();
		File localFolder = new File(localPath);
		if (localFolder.isDirectory()) {
			File localFiles[] = localFolder.listFiles(new AcceptAllFilter());
			if (localFiles != null) {
				for (File file : localFiles) {
					localFilePaths.add(file.getAbsolutePath());
				}
			}
		}
		return localFilePaths;
	}

	/**
	 * Returns "/" for the root and "" for empty input. Otherwise it returns File.getParent, which
	 * is null for a name with no separator such as "a", and which drops a trailing separator
	 * first, so "/a/b/" gives "/a".
	 */
	public static String getParentPath(String path) {
		String tmp = "";
		if (TextUtils.isEmpty(path)) {
			tmp = "";
		} else if (path.equals("/")) {
			// 根目录直接返回
			tmp = path;
		} else {
			File file = new File(path);
			if (file != null) {
				tmp = file.getParent();
			} else {
				tmp = "";
			}
		}
		return tmp;
	}

	/**
	 * Every non-empty result ends with '/', but only the primary-storage and /udisk/ branches
	 * create the folder. Returns "" when no storage qualifies.
	 */
	public static String getFileSavePath() {
		// Candidates are tried in order: primary storage with 10 MB free, then
		// /storage/emulated/0/, /mnt/sdcard/external_sd/ and /mnt/sdcard2/, each needing write
		// access and 10 MB free. The last candidate is a writable /udisk/, with no space check.
		String path = "";
		if (isSDExist()) {
			path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ DEFAULT_SAVE_FOLDER_NAME + "/";
			File file = new File(path);
			if (!file.exists()) {
				// 不存在则创建
				try {
					file.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (isPathAvailable(LOCAL_PATH_STORAGE_EMULATED_SD)) {
			path = LOCAL_PATH_STORAGE_EMULATED_SD + "/"
					+ DEFAULT_SAVE_FOLDER_NAME + "/";
		} else if (isPathAvailable(LOCAL_PATH_EXTERNAL_SD)) {
			path = LOCAL_PATH_EXTERNAL_SD + "/" + DEFAULT_SAVE_FOLDER_NAME + "/";
		} else if (isPathAvailable(LOCAL_PATH_SD2)) {
			path = LOCAL_PATH_SD2 + "/" + DEFAULT_SAVE_FOLDER_NAME + "/";
		} else if (canWriteUdisk()) {
			path = LOCAL_PATH_USIDK + DOWNLOAD_LOCAL_FOLDER;
			File file = new File(path);
			if (!file.exists()) {
				// 不存在则创建
				try {
					file.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * getFileSavePath() already ends with '/', so no separator is added. When no storage
	 * qualifies, the result is the bare MD5 name.
	 */
	public static String getFileSaveAbsulatePath(String path) {
		String name = getFileName2(path);
		return getFileSavePath() + name;
	}

	public static String getFileSaveAbsulatePath(Context context, String path) {
		String name = getFileName2(path);
		// A '/' is always inserted; java.io.File treats a doubled separator as one when the
		// directory already ends with '/'.
		return getFileSavePath(context) + "/" + name;
	}

	public static String getFileSaveAbsulatePathWithoutMd5(Context context,
			String path) {
		// Keeps the plain file name instead of the MD5 form, so "/docs/a.pdf" becomes "<download
		// dir>/a.pdf".
		String name = getFileName(path);
		String fileSavePath = getFileSavePath(context) + "/" + name;
		// Collapses the doubled separator that appears when the directory already ends with '/'.
		fileSavePath = fileSavePath.replaceAll("//", "/");
		return fileSavePath;
	}

	/**
	 * 根据本地文件所在路径获取云路径
	 */
	public static String getRootServerPath(String localPath) {
		// Maps a local path under LOCAL_FOLDER_PATH to the matching server path by swapping that
		// prefix for the fixed server folder; every occurrence is replaced. Any other path, or
		// empty input, gives "".
		String serverPath = "";
		if (!TextUtils.isEmpty(localPath)) {
			if (localPath.contains(FileUtils.LOCAL_FOLDER_PATH)) {
				serverPath = localPath.replace(FileUtils.LOCAL_FOLDER_PATH,
						"/apps/酷云/");
			} else {
				serverPath = "";
			}
		} else {
			serverPath = "";
		}
		return serverPath;
	}

	/**
	 * Returns the last name segment via File.getName, so "/a/b.txt" gives "b.txt" and "/a/b/"
	 * gives "b". Empty input gives "".
	 */
	public static String getFileName(String path) {
		String name = "";
		if (TextUtils.isEmpty(path)) {
			name = "";
		} else {
			File file = new File(path);
			if (file != null) {
				name = file.getName();
			} else {
				name = "";
			}
		}
		return name;
	}

	/**
	 * Builds the local cache name for a server path: the MD5 hex of the whole path plus everything
	 * from the last '.' in it, so "/x/a.jpg" gives "<md5>.jpg". The same path always yields the
	 * same name, which lets deleteCachedFile find a download.
	 */
	public static String getFileName2(String path) {
		String name = "";
		if (TextUtils.isEmpty(path)) {
			name = "";
		} else {
			// 按照MD5方式生成文件名
			name = generator(path);
			if (!TextUtils.isEmpty(name)) {
				if (path.contains(".")) {
					name = name + path.substring(path.lastIndexOf("."));
				}
			} else {
				File file = new File(path);
				if (file != null) {
					name = file.getName();
				} else {
					name = "";
				}
			}
		}
		return name;
	}

	/**
	 * Hashes the UTF-8 bytes of source with MD5 and returns 32 lowercase hex digits. If MD5 or
	 * UTF-8 is unavailable, it falls back to String.valueOf(source.hashCode()), which may start
	 * with '-'.
	 */
	public static String generator(String source) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(source.getBytes("utf-8"));
			result = bytesToHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			result = String.valueOf(source.hashCode());
		} catch (Exception e) {
			result = String.valueOf(source.hashCode());
		}
		return result;
	}

	/**
	 * Masks each byte with 0xFF to treat it as unsigned and pads single digits, so byte -1 gives
	 * "ff" and byte 10 gives "0a". Each byte becomes exactly two characters.
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				stringBuilder.append('0');
			}
			stringBuilder.append(hex);
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the storage root itself, trying the same candidates in the same order as
	 * getFileSavePath() but without the netdisk folder. The primary root has no trailing '/',
	 * while the fixed paths keep theirs.
	 */
	public static String checkSavePath(Context context) {
		String savePath = null;
		if (isSDExist()) {
			savePath = Environment.getExternalStorageDirectory().getPath();
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD)) {
			savePath = FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD;
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_EXTERNAL_SD)) {
			savePath = FileUtils.LOCAL_PATH_EXTERNAL_SD;
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_SD2)) {
			savePath = FileUtils.LOCAL_PATH_SD2;
		} else {
			if (FileUtils.canWriteUdisk()) {
				savePath = FileUtils.LOCAL_PATH_USIDK;
			} else {
				savePath = "";
			}
		}
		return savePath;
	}

	/**
	 * Shared result of the type searches. getWantedFiles clears and refills this same instance, so
	 * a list returned earlier changes on the next call. getWantedFilesEx replaces it with the data
	 * manager's list.
	 */
	public static ArrayList<File> resultList = new ArrayList<File>();
	/**
	 * Type of the last synchronized search; getFiles(..., type) adds a match only while this is
	 * positive and equal to the requested type.
	 */
	public static int wantedType = -1;
	/**
	 * Holds the last free name found by renameFilename.
	 */
	public static String renameString = "";

	/**
	 * Clears the currently held list before swapping in the data manager's list, so a list
	 * obtained from an earlier getWantedFiles call is emptied.
	 */
	public static synchronized List<File> getWantedFilesEx(Context context,
			int type) {
		resultList.clear();
		wantedType = type;
		resultList = NetDiskDataManager.getInstance().getAllFileByType(context,
				type);
		return resultList;
	}

	public static synchronized int getWantedFilesCountEx(Context context,
			int type) {
		return NetDiskDataManager.getInstance().getFileCountByType(context,
				type);
	}

	/**
	 * Same candidate chain as checkSavePath(Context); getThumbnail1, getThumbnail2 and
	 * getCurrentFiles build on it.
	 */
	public static String checkSavePath() {
		String savePath = null;
		if (isSDExist()) {
			savePath = Environment.getExternalStorageDirectory().getPath();
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD)) {
			savePath = FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD;
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_EXTERNAL_SD)) {
			savePath = FileUtils.LOCAL_PATH_EXTERNAL_SD;
		} else if (FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_SD2)) {
			savePath = FileUtils.LOCAL_PATH_SD2;
		} else {
			if (FileUtils.canWriteUdisk()) {
				savePath = FileUtils.LOCAL_PATH_USIDK;
			} else {
				savePath = "";
			}
		}
		return savePath;
	}

	/** 获取缩略图主目录 */
	public static String getThumbnail1() {
		// Thumbnail folder under the checkSavePath root, or "" when no storage qualifies. For
		// example, a root of "/storage/emulated/0" gives
		// "/storage/emulated/0/.netdisk/.thumbnail/".
		String result = "";
		String path = checkSavePath();
		if (TextUtils.isEmpty(path)) {
			return result;
		}

		result = path + PIC_THUMBNAIL_PATH_1;
		return result;
	}

	/**
	 * Second thumbnail folder, built the same way with PIC_THUMBNAIL_PATH_2.
	 */
	public static String getThumbnail2() {
		String result = "";

		String path = checkSavePath();
		if (TextUtils.isEmpty(path)) {
			return result;
		}

		result = path + PIC_THUMBNAIL_PATH_2;
		return result;
	}

	/** 根据下载目录获取缩略图主目录 */
	public static String getThumbnailRootPath(Context context) {
		// Picks the storage root whose prefix the saved download_path carries, falling back to
		// checkSavePath when nothing is saved. Prefixes are tested in order, and "/mnt/sdcard/"
		// also matches "/mnt/sdcard/external_sd/...", so such a path resolves to the primary root
		// whenever that root has 10 MB free. A saved path matching none of the usable roots falls
		// to /udisk/ with no write or space check.
		String result = "";
		String path = SharedPreferenceUtils.getSettingItemString(context,
				"download_path");
		if (TextUtils.isEmpty(path)) {
			result = checkSavePath();
			if (TextUtils.isEmpty(result)) {
				return result;
			}
		} else if (path.startsWith(FileUtils.LOCAL_PATH_SD) && isSDExist()) {
			result = Environment.getExternalStorageDirectory().getPath();
		} else if (path.startsWith(FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD) && isSDExist()) {
			result = FileUtils.LOCAL_PATH_STORAGE_EMULATED_SD;
		} else if (path.startsWith(FileUtils.LOCAL_PATH_EXTERNAL_SD)
				&& FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_EXTERNAL_SD)) {
			result = FileUtils.LOCAL_PATH_EXTERNAL_SD;
		} else if (path.startsWith(FileUtils.LOCAL_PATH_SD2)
				&& FileUtils.isPathAvailable(FileUtils.LOCAL_PATH_SD2)) {
			result = FileUtils.LOCAL_PATH_SD2;
		} else {
			result = FileUtils.LOCAL_PATH_USIDK;
		}
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * Like getThumbnail1(), but rooted at getThumbnailRootPath, i.e. the device that holds the
	 * saved download folder.
	 */
	public static String getThumbnail1(Context context) {
		String result = "";

		String path = "";
		path = getThumbnailRootPath(context);
		if (TextUtils.isEmpty(path)) {
			return result;
		}

		result = path + PIC_THUMBNAIL_PATH_1;
		return result;
	}

	public static String getThumbnail2(Context context) {
		String result = "";

		String path = "";
		path = getThumbnailRootPath(context);
		if (TextUtils.isEmpty(path)) {
			return result;
		}

		result = path + PIC_THUMBNAIL_PATH_2;
		return result;
	}

	/**
	 * When no storage qualifies, this returns name alone as a relative path.
	 */
	public static String getThumbnailPath(String name) {
		return getThumbnail1() + name;
	}

	/**
	 * 该方法比较耗时，暂时不用
	 */
	@Deprecated
	public static List<File> getWantedFiles(int type) {
		// Same scan as getWantedFiles(Context, int), but without setting wantedType or
		// synchronizing. It also clears the shared resultList.
		resultList.clear();
		String array[] = null;
		// Types 2, 3 and 4 select the FileType Mine_Table_Audio, Mine_Table_Video and
		// Mine_Table_Doc tables. Any other type leaves array null, so nothing is scanned and the
		// cleared list comes back empty.
		switch (type) {
		case 2:
			array = FileType.Mine_Table_Audio;
			break;
		case 3:
			array = FileType.Mine_Table_Video;
			break;
		case 4:
			array = FileType.Mine_Table_Doc;
			break;
		default:
			break;
		}
		// 统计sdcard2
		if (isPathAvailable(FileUtils.LOCAL_PATH_SD2)) {
			File sdcard2 = new File(FileUtils.LOCAL_PATH_SD2);
			File files[] = sdcard2.listFiles();
			if (array != null) {
				getFiles(files, array);
			}
		}
		// 统计内置sdcard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcard0 = Environment.getExternalStorageDirectory();
			File files[] = sdcard0.listFiles();
			if (array != null) {
				getFiles(files, array);
			}
		}
		// 统计udisk
		if (FileUtils.canWriteUdisk()) {
			File udisk = new File(FileUtils.LOCAL_PATH_USIDK);
			File files[] = udisk.listFiles();
			if (array != null) {
				getFiles(files, array);
			}
		}
		return resultList;
	}

	public static synchronized List<File> getWantedFiles(Context context,
			int type) {
		// This method and getWantedFilesEx synchronize on the class, so their writes to resultList
		// and wantedType do not interleave.
		resultList.clear();
		// Set before scanning, because getFiles(..., type) checks it for every match.
		wantedType = type;
		String array[] = null;
		switch (type) {
		case 2:
			array = FileType.Mine_Table_Audio;
			break;
		case 3:
			array = FileType.Mine_Table_Video;
			break;
		case 4:
			array = FileType.Mine_Table_Doc;
			break;
		default:
			break;
		}
		// 统计sdcard2
		if (isPathAvailable(FileUtils.LOCAL_PATH_SD2)) {
			File sdcard2 = new File(FileUtils.LOCAL_PATH_SD2);
			File files[] = sdcard2.listFiles();
			if (array != null) {
				getFiles(files, array, type);
			}
		}
		// 统计内置sdcard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcard0 = Environment.getExternalStorageDirectory();
			File files[] = sdcard0.listFiles();
			if (array != null) {
				getFiles(files, array, type);
			}
		}
		// 统计udisk
		if (FileUtils.canWriteUdisk()) {
			File udisk = new File(FileUtils.LOCAL_PATH_USIDK);
			File files[] = udisk.listFiles();
			if (array != null) {
				getFiles(files, array, type);
			}
		}
		return resultList;
	}

	/**
	 * Compares two paths, ignoring case, after java.io.File normalization, which drops a trailing
	 * '/' and collapses repeated ones, and after leading backslashes are stripped. For example,
	 * "/A//b/" and "/a/b" match. An empty normalized src never matches.
	 */
	public static boolean compare2Path(String src, String dest) {
		boolean result = false;
		String srcOld = getCommonPath(src);
		String destOld = getCommonPath(dest);
		if (!TextUtils.isEmpty(srcOld) && srcOld.equalsIgnoreCase(destOld)) {
			result = true;
		}
		return result;
	}

	public static String getCommonPath(String oldPath) {
		String result = "";
		File file = new File(oldPath);
		result = file.getPath();
		while (result.startsWith("\\")) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * 该方法比较耗时，暂时不用
	 */
	@Deprecated
	private static void getFiles(File files[], String array[]) {
		// Adds to resultList each file whose extension, including the dot, equals one of the
		// non-empty entries in array, ignoring case; it recurses into subfolders.
		if (array != null && files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					File nextFiles[] = file.listFiles();
					getFiles(nextFiles, array);
				} else {
					String name = file.getName();
					for (String item : array) {
						if (!TextUtils.isEmpty(item)) {
							String ending = getFileEnding(name);
							if (ending.equalsIgnoreCase(item)) {
								resultList.add(file);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Recursive scan that adds matching files to resultList. A null listing, as for an unreadable
	 * folder, is skipped. A file is added once per matching entry in array.
	 */
	private static void getFiles(File files[], String array[], int type) {
		if (array != null && files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					File nextFiles[] = file.listFiles();
					getFiles(nextFiles, array, type);
				} else {
					String name = file.getName();
					for (String item : array) {
						if (!TextUtils.isEmpty(item)) {
							String ending = getFileEnding(name);
							if (ending.equalsIgnoreCase(item)) {
								// getWantedFiles(Context, int) sets wantedType before scanning, so
								// this holds while that search is the current one.
								if (wantedType > 0 && wantedType == type) {
									resultList.add(file);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the extension with its dot, taken from the last '.'. For example, "a.tar.gz" gives
	 * ".gz" and "readme" gives "".
	 */
	public static String getFileEnding(String name) {
		String result = "";
		if (TextUtils.isEmpty(name)) {
			return result;
		}
		if (name.contains(".")) {
			result = name.substring(name.lastIndexOf("."), name.length());
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Lists the direct children of path, or of the checkSavePath root when path is empty. Returns
	 * an empty list when no storage qualifies or the folder cannot be listed.
	 */
	public static List<File> getCurrentFiles(String path) {
		List<File> resultList = new ArrayList<File>();
		String savePath = null;
		if (TextUtils.isEmpty(path)) {
			savePath = checkSavePath();
			if (TextUtils.isEmpty(savePath)) {
				return resultList;
			}
			File dest = new File(savePath);
			File array[] = dest.listFiles();
			if (array != null && array.length > 0) {
				for (File item : array) {
					resultList.add(item);
				}
			}

		} else {
			File saveFile = null;
			File files[] = null;
			saveFile = new File(path);
			files = saveFile.listFiles();
			if (files != null) {
				for (File file : files) {
					resultList.add(file);
				}
			}
		}
		return resultList;
	}

	/**
	 * Same as getCurrentFiles(String), except that failures while listing a given path are
	 * swallowed and return whatever was collected so far.
	 */
	public static List<File> getCurrentFiles(Context context, String path) {
		List<File> resultList = new ArrayList<File>();
		String savePath = null;

		if (TextUtils.isEmpty(path)) {
			savePath = checkSavePath();
			if (TextUtils.isEmpty(savePath)) {
				return resultList;
			}
			File dest = new File(savePath);
			File array[] = dest.listFiles();
			if (array != null && array.length > 0) {
				for (File item : array) {
					resultList.add(item);
				}
			}

		} else {
			File saveFile = null;
			File files[] = null;
			try {
				saveFile = new File(path);
				files = saveFile.listFiles();
				if (files != null) {
					for (File file : files) {
						resultList.add(file);
					}
				}
			} catch (Exception e) {

			}

		}
		return resultList;
	}

	/**
	 * With a given path, only subdirectories are returned through DirectoryFilter. With an empty
	 * path, the storage root is listed without that filter, so files appear as well.
	 */
	public static List<File> getCurrentFolders(String path) {
		List<File> resultList = new ArrayList<File>();
		String savePath = null;
		DirectoryFilter directoryFilter = new DirectoryFilter();

		if (TextUtils.isEmpty(path)) {
			savePath = checkSavePath();
			if (TextUtils.isEmpty(savePath)) {
				return resultList;
			}
			File dest = new File(savePath);
			File array[] = dest.listFiles();
			if (array != null && array.length > 0) {
				for (File item : array) {
					resultList.add(item);
				}
			}

		} else {
			File saveFile = null;
			File files[] = null;
			saveFile = new File(path);
			files = saveFile.listFiles(directoryFilter);
			if (files != null) {
				for (File file : files) {
					resultList.add(file);
				}
			}
		}

		return resultList;
	}

	/**
	 * Finds a free local name by inserting "(1)" before the extension, repeating while the
	 * candidate exists. "/d/a.txt" gives "/d/a(1).txt", and if that also exists, "/d/a(1)(1).txt".
	 * The free name is also stored in renameString.
	 */
	public static String renameFilename(String path) {
		String name = "";

		if (TextUtils.isEmpty(path)) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		// 包含“.”则以"."为分界添加(1)
		if (getFileName(path).contains(".")) {

			// The dot test looks only at the file name, so path.lastIndexOf(".") always falls
			// inside that name and a dot in a folder name never moves the split.
			result.append(path.substring(0, path.lastIndexOf(".")));
			result.append(FileUtils.RENAME_ATTACH_STRING);
			result.append(path.substring(path.lastIndexOf(".")));
		} else {
			result.append(path);
			result.append(FileUtils.RENAME_ATTACH_STRING);
		}
		File file = new File(result.toString());
		if (file != null && file.exists()) {
			name = renameFilename(result.toString());
		} else {
			name = result.toString();
			renameString = name;
		}
		return name;
	}

	/**
	 * Single-step variant for server paths: it inserts "(1)" once and does not check whether the
	 * result exists.
	 */
	public static String renameServerPath(String path) {
		String name = "";

		if (TextUtils.isEmpty(path)) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		// 包含“.”则以"."为分界添加(1)
		if (getFileName(path).contains(".")) {

			result.append(path.substring(0, path.lastIndexOf(".")));
			result.append(FileUtils.RENAME_ATTACH_STRING);
			result.append(path.substring(path.lastIndexOf(".")));
		} else {
			result.append(path);
			result.append(FileUtils.RENAME_ATTACH_STRING);
		}
		name = result.toString();
		return name;
	}

	/**
	 * 云端重命名
	 */
	public static String renameServerFolderPath(String path, int num) {
		// Inserts "(num)" before the extension of the last segment: "/x/a.txt" with 2 gives
		// "/x/a(2).txt", and "/x/dir" with 3 gives "/x/dir(3)".
		StringBuffer result = new StringBuffer();
		if (getFileName(path).contains(".")) {
			result.append(path.substring(0, path.lastIndexOf(".")));
			result.append("(").append(num).append(")");
			result.append(path.substring(path.lastIndexOf(".")));
		} else {
			result.append(path);
			result.append("(").append(num).append(")");
		}
		return result.toString();
	}

	/**
	 * 显示本地路径
	 */
	public static String getDisplayPath(Context context, String localPath) {
		// Turns a local path into a user-facing one. The path must exist or it becomes "", then a
		// known storage prefix is swapped for a localized label, and the localized "phone" string
		// is put in front. Prefixes are tested in the order shown, and only the first match is
		// replaced.
		localPath = getNormalPath(localPath);
		StringBuilder builder = new StringBuilder(localPath);
		if (!TextUtils.isEmpty(localPath)) {
			// Because startsWith matched, builder.indexOf finds the prefix at index 0.
			if (localPath.startsWith(SystemUtils.SDCARD_PATH)) {
				// 内置Sd卡目前显示为“u盘”
				builder.replace(builder.indexOf(SystemUtils.SDCARD_PATH),
								SystemUtils.SDCARD_PATH.length(), "/"
								+ ResUtil.getStringByName(context,
								"zalrelor_netdisk_textview_udisk"));
			} else if (localPath.startsWith("/storage/sdcard1")) {
				// 外置Sd卡
				builder.replace(builder.indexOf("/storage/sdcard1"),
								"/storage/sdcard1".length(), "/"
								+ ResUtil.getStringByName(
								context, "zalrelor_netdisk_textview_sd_card"));
			} else if (localPath.startsWith("/mnt/sdcard2")) {
				// 第二张外置Sd卡
				builder.replace(
						builder.indexOf("/mnt/sdcard2"),
								"/mnt/sdcard2".length(), "/"
						+ ResUtil.getStringByName(context,
								"zalrelor_netdisk_textview_sd_card") + "1");
			} else if (localPath.startsWith("/udisk")) {
				// U盘
				builder.replace(builder.indexOf("/udisk"),
						"/udisk".length(), "/"
						+ ResUtil.getStringByName(context,
								"zalrelor_netdisk_textview_udisk"));
			}
		}
		return ResUtil.getStringByName(context, "phone") + builder.toString();
	}

	/**
	 * 规范化本地路径，路径既不是文件也不是文件夹时返回空字符串
	 */
	public static String getNormalPath(String path) {
		// For an existing file, File.getPath normalizes separators, and an existing directory is
		// returned unchanged. Anything else, including null, yields "", and missing paths are
		// logged.
		File file = null;
		try {
			file = new File(path);
			if (file.isFile()) {
				path = file.getPath();
			} else if (file.isDirectory()) {

			} else {
				Log.error("FileUtils", "path is error: " + path);
				path = "";
			}
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	/**
	 * 规范化本地路径，本地路径为文件夹时拼接服务器文件名
	 */
	public static String getNormalPath(String localPath, String serverPath) {
		// When localPath is an existing folder, the server path's file name is appended after a
		// single '/', so "/sd/netdisk" and "/docs/a.pdf" give "/sd/netdisk/a.pdf". A path that
		// does not exist is returned unchanged; only a thrown exception, such as for null, gives
		// "".
		File file = null;
		try {
			Log.error("FileUtils", "localpath is : " + localPath);
			file = new File(localPath);
			if (file.isFile()) {
				localPath = file.getPath();
			} else if (file.isDirectory()) {
				// 是文件夹，使用服务器名称
				String fileName = FileUtils.getFileName(serverPath);
				if (!localPath.endsWith(FLAG_SPLIT)) {
					localPath += FLAG_SPLIT;
				}
				localPath += fileName;

			}
		} catch (Exception e) {
			localPath = "";
		}
		return localPath;
	}

	/**
	 * A zero-length file counts as absent, the same test savePNGBackground uses to decide whether
	 * to skip writing.
	 */
	public static boolean isFileExist(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file != null) {
				if (file.exists() && file.length() > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 清除缓存文件
	 */
	public static void clearCachedFiles(Context context) {
		// Empties both thumbnail folders of the current download device. An empty folder path
		// gives a File that is neither a file nor a directory, so deleteFiles does nothing for it.
		List<String> paths = new ArrayList<String>();
		try {
			paths.add(getThumbnail1(context));
			paths.add(getThumbnail2(context));
			for (String path : paths) {
				deleteFiles(new File(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到云端服务器文件名路径
	 */
	public static String getServerFileName(String serverPath) {
		// Returns the last segment of a server path, ignoring one trailing '/'. "/Temp/8921/"
		// gives "8921", "a.jpg" gives "a.jpg", and "/" gives "".
		String fileName = "";
		if (!TextUtils.isEmpty(serverPath)) {
			if (serverPath.endsWith(FLAG_SPLIT)) {
				// 去除最后的'/'
				fileName = serverPath.substring(0, serverPath.length() - 1);
			} else {
				fileName = serverPath;
			}
			int indexOfSlash = fileName.lastIndexOf(FLAG_SPLIT);
			if (indexOfSlash != -1) {
				// 类似于:"/Temp/8921/" 获取最后一个'/'之后的字符串
				fileName = fileName.substring(indexOfSlash + 1,
						fileName.length());
			}
		} else {
			fileName = "";
		}
		return fileName;
	}

	/**
	 * 获取文件的父目录
	 */
	public static String getParentFilePath(String path) {
		// For a path ending in '/', returns the parent folder, so "/Temp/12345/" gives "/Temp/".
		// For a file path, returns its folder: "/Temp/a.jpg" gives "/Temp/", since the second cut
		// finds the '/' that already ends the string. Names without '/' and empty input give "/".
		String folderPath = "";
		if (!TextUtils.isEmpty(path)) {
			if (path.endsWith(FLAG_SPLIT)) {
				// "/Temp/12345/" 去除最后的'/'
				folderPath = path.substring(0, path.length() - 1);
			} else {
				// "/Temp/@GDF@DDff21321.jpg" 去除文件名
				int indexOfSlash = path.lastIndexOf(FLAG_SPLIT);
				if (-1 != indexOfSlash) {
					folderPath = path.substring(0, indexOfSlash + 1);
				} else {
					folderPath = FLAG_SPLIT;
				}
			}
			// "/Temp/12345/" 去除目录名
			int indexOfSlash = folderPath.lastIndexOf(FLAG_SPLIT);
			if (-1 != indexOfSlash) {
				folderPath = folderPath.substring(0, indexOfSlash + 1);
			}
		} else {
			// "/" 根目录
			folderPath = FLAG_SPLIT;
		}
		return folderPath;
	}

	/**
	 * 获取所有已挂载的存储设备路径
	 */
	public static ArrayList<String> getAllSdPath(Context context) {
		// Returns the volumes StorageManager lists whose state is "mounted". Volumes whose state
		// cannot be read (result -1) are left out, and a failed getVolumePaths call gives an empty
		// list.
		ArrayList<String> listPath = new ArrayList<String>();
		String[] volumePaths = getVolumePaths(context);
		if (volumePaths != null) {
			for (String item : volumePaths) {
				if (isSdcardMounted(item, context) == 1) {
					listPath.add(item);
				}
			}
		}
		return listPath;
	}

	/**
	 * 获取所有sdcard（包括内置/外置）除内置sdcard之外的其他挂载且可用（可读可写）的设备
	 */
	public static ArrayList<String> getAllSdPathWithouInner(Context context) {
		// Like getAllSdPath, but skips the entry whose path string exactly equals the primary
		// external storage path, so a different spelling of the same mount is kept.
		ArrayList<String> resultList = new ArrayList<String>();
		String[] volumePaths = getVolumePaths(context);
		if (volumePaths != null) {
			for (String item : volumePaths) {
				if (!TextUtils.equals(item, getInnerSDCardPath())
						&& (isSdcardMounted(item, context) == 1)) {
					resultList.add(item);
				}
			}
		}
		return resultList;
	}

	/**
	 * Calls getVolumePaths, which is not in the public SDK, by reflection. Returns null when the
	 * context or service is missing or the call fails, and each failure is only logged.
	 */
	private static String[] getVolumePaths(Context context) {
		if (context != null) {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			if (sm != null) {
				Class<?> mVolumePathsClass = sm.getClass();
				Method mgetVolumePaths;
				try {
					mgetVolumePaths = mVolumePathsClass
							.getMethod("getVolumePaths");
					String[] volumePaths = (String[]) mgetVolumePaths
							.invoke(sm);
					return volumePaths;
				} catch (NoSuchMethodException e) {
					Log.error("CDataDefine", "getVolumePaths, NoSuchMethodException");
				} catch (IllegalArgumentException e) {
					Log.error("CDataDefine", "getVolumePaths, IllegalArgumentException");
				} catch (IllegalAccessException e) {
					Log.error("CDataDefine", "getVolumePaths, IllegalAccessException");
				} catch (InvocationTargetException e) {
					Log.error("CDataDefine", "getVolumePaths, InvocationTargetException");
				}
			}
		}
		return null;
	}

	/**
	 * Returns 1 for a "mounted" state, 0 for any other state, and -1 when the reflective
	 * getVolumeState call fails. getDeclaredMethod sees only methods declared on the runtime
	 * StorageManager class itself, not inherited ones.
	 */
	private static int isSdcardMounted(String sdcardPath, Context context) {
		StorageManager sm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (sm != null) {
			Class<?> volumeInfoClass = sm.getClass();
			Method getVolumeState;
			try {
				getVolumeState = volumeInfoClass.getDeclaredMethod(
						"getVolumeState", String.class);
				getVolumeState.setAccessible(true);

				String state = (String) getVolumeState.invoke(sm, sdcardPath);
				return "mounted".equalsIgnoreCase(state) ? 1 : 0;
			} catch (NoSuchMethodException e) {
				Log.error("CDataDefine", "isSdcardMounted, NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				Log.error("CDataDefine", "isSdcardMounted, IllegalArgumentException");
			} catch (IllegalAccessException e) {
				Log.error("CDataDefine", "isSdcardMounted, IllegalAccessException");
			} catch (InvocationTargetException e) {
				Log.error("CDataDefine", "isSdcardMounted, InvocationTargetException");
			}
		}
		return -1;
	}

	public static String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 是否是网盘根目录
	 */
	public static boolean isRootDir(String path, Context context) {
		// Reads the bind type from the "netdisk" preferences, defaulting to "360". An empty bind
		// type counts as root for any path. For "360" the root is "/", and for the other known
		// type it is the fixed app folder; in both cases a path whose File.getName is empty, such
		// as "" or "/", is also root. Any other bind type never counts as root.
		SharedPreferences sp = context
				.getSharedPreferences(
						"netdisk",
						Context.MODE_PRIVATE);
		String bindtype = sp.getString("bindtype", "360");

		if (TextUtils.isEmpty(bindtype)) {
			return true;
		} else if (bindtype.equals("360")) {
			if ("/".equals(path)
					|| TextUtils.isEmpty(FileUtils.getFileName(path))) {
				return true;
			}
		} else if (bindtype.equals("baidu")) {
			if ("/apps/酷云/".equals(path)
					|| TextUtils.isEmpty(FileUtils.getFileName(path))) {
				return true;
			}
		}

		return false;
	}

	public static void makeDir (Context context, String path) {
		int indexOfSlash = path.lastIndexOf(FLAG_SPLIT);
		if (indexOfSlash == -1) {
			return;
		}
		// 去除最后一个'/'及之后的部分，得到目录路径
		path = path.substring(0, indexOfSlash);

		File file = new File(path);
		if (!file.exists()) {
			try {
				boolean result = file.mkdirs();
				if (!result) {
					Log.error("FileUtils", "makeDir false the path is " + path);
				}
				Uri uri = Uri.parse("file://" + path);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} catch (Exception e) {
				Log.error("FileUtils", "makeDir false the path is " + path, e);
			}
		} else if (!file.isDirectory()) {
			// 路径被同名文件占用，先重命名该文件
			File sdcardFiles = new File(path);
			// A file that occupies the folder name is moved aside by appending "1", so "/sd/a"
			// becomes "/sd/a1", and then the folder is created. A failed rename is only logged,
			// and mkdirs then fails because the file is still there.
			boolean renameResult = sdcardFiles.renameTo(new File(path + "1"));
			if (!renameResult) {
				Log.error("FileUtils", "renameTo false the path is " + path);
			}
			// 然后新建文件夹
			try {
				boolean result = file.mkdirs();
				if (!result) {
					Log.error("FileUtils", "makeDir false the path is " + path);
				}
				Uri uri = Uri.parse("file://" + path);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} catch (Exception e) {
				Log.error("FileUtils", "makeDir false the path is " + path, e);
			}
		}
	}

	/**
	 * Thumbnail files are named by the MD5 the data manager stores for the image, with no
	 * extension, inside getThumbnail1(context). Returns "" when no MD5 is recorded, and the bare
	 * MD5 when no storage root is available.
	 */
	public static String getThumbnailPath(Context context, String imageName) {
		String md5 = NetDiskDataManager.getInstance().getImageThumbMd5(context, imageName);
		if (TextUtils.isEmpty(md5)) {
			return "";
		}
		String path = getThumbnail1(context);
		return path += md5;
	}
}
