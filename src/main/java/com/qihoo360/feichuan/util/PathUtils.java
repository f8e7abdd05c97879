/*
 * Resolves storage directories for the app, preferring external storage when it is mounted and
 * falling back to the app's internal storage otherwise. Image, thumbnail and temporary-receive
 * paths all sit under one shared cache root, while received files and web resources use their own
 * roots. Each public getter creates the directory with mkdirs when it is missing and returns the
 * path string ending in a slash.
 */
package com.qihoo360.feichuan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
	/**
	 * The mount state is checked on every call, so two calls made before and after a storage
	 * change can return different roots.
	 */
	private static String getAndroidDataCacheDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			//SD卡CacheDir,路径为/sdcard/Android/data/<包名>/cache
			return Environment.getExternalStorageDirectory() + "/Android/data/"
					+ context.getPackageName()+"/cache";
		} else {
			return context.getCacheDir().getAbsolutePath();
		}
	}

	public static String getImageCacheDir(Context context) {
		String path = getAndroidDataCacheDir(context) + "/image/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;		
	}

	public static String getThumbnailCacheDir(Context context) {
		String path = getAndroidDataCacheDir(context) + "/thumbnail/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
	
	public static String getFileReceiveDir(Context context){
		String filePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			// Received files go to a folder at the top of external storage, not under the app's
			// data folder like the other paths.
			filePath = Environment.getExternalStorageDirectory() + "/FC/";
		}else{
			filePath = context.getFilesDir().getAbsolutePath() + "/FC/";

		}
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return filePath;
	}
	
	public static String getFileReceiveTmpDir(Context context){
		// Shares the cache root with images and thumbnails, so received files land in cache
		// storage before their final place.
		String path = getAndroidDataCacheDir(context) + "/receive_file/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

    public static String getWebResourceDir(Context context){
        String filePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            filePath = Environment.getExternalStorageDirectory() + "/Android/data/"+context.getPackageName()+"/web/";
        }else{
            // Concatenating the File uses its toString, which gives the internal files path.
            filePath = context.getFilesDir()+"/web/";
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filePath;
    }

}
