/*
 * Writes, deletes and clears package icon bitmaps in the thumbnail cache directory, naming each
 * file by a disk hash of the package name. Every file write or delete takes SAVE_DELETE_LOCK, so
 * these operations never overlap across the background threads they spawn. Only
 * syncSavePackageIcon runs on the caller's thread and reports its outcome.
 */
package com.qihoo360.feichuan.business.media.model.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.qihoo360.feichuan.util.PathUtils;

import java.io.File;
import java.io.IOException;

public class ThumbnailUtils {
	
	/**
	 * Serializes icon writes, single deletes and directory clears against one another.
	 */
	static Object SAVE_DELETE_LOCK = new Object();

	
	public static String syncSavePackageIcon(Context context, String packageName, Bitmap icon) {
	  // The method returns the cache file path, including when the file already exists and nothing
	  // is written. It returns null only when writing fails.
	  String result = PathUtils.getThumbnailCacheDir(context) + Utils.hashKeyForDisk(packageName);
	  File file = new File(result);
	  if (!file.exists()) {
		  synchronized (SAVE_DELETE_LOCK) {
		    try {
			    Utils.saveBitmapToFile(icon, file);
		    } catch (IOException e) {
			  result = null;
			  e.printStackTrace();
		    }
		  }
	  }
	  
	  return result;
	}
	
	/**
	 * This is the fire-and-forget version of syncSavePackageIcon, and an existing file is not
	 * overwritten.
	 */
	public static void savePackageIcon(final Context context, final String packageName, final Bitmap icon) {
		 final String filePath = PathUtils.getThumbnailCacheDir(context);
		 new Thread() {
			 @Override
			 public void run() {
				 String saveFile = filePath + Utils.hashKeyForDisk(packageName);
				  File cacheFile = new File(saveFile);
				  if (!cacheFile.exists()) {
					  synchronized (SAVE_DELETE_LOCK) {
						  try {
							  Utils.saveBitmapToFile(icon, cacheFile);
						  } catch (IOException e) {
							  e.printStackTrace();
						  }
					  }
			  }
			 }
		 }.start();

	}
	
	public static void deletePackageIcon(final Context context, final String packageName) {
	  final String filePath = PathUtils.getThumbnailCacheDir(context);
		new Thread() {
			@Override
				public void run() {
				String saveFile = filePath + Utils.hashKeyForDisk(packageName);
				File cacheFile = new File(saveFile);
				if (cacheFile != null && cacheFile.exists()) {
				  synchronized (SAVE_DELETE_LOCK) {
				    try {
						cacheFile.delete();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				  }
				}

			}
		}.start();
	}
	
	/**
	 * Only plain files directly inside the cache directory are deleted, and subdirectories are
	 * left in place.
	 */
	public static void clearThumbnails(Context context) {
		final String thumbPath = PathUtils.getThumbnailCacheDir(context);
		new Thread() {
			@Override
			public void run() {
				File dir = new File(thumbPath);
				if (dir.isDirectory()) {
					synchronized (SAVE_DELETE_LOCK) {
					for (File f : dir.listFiles()) {
						if (f.isFile()) {
							try {
								f.delete();
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
					}
				}
			}
		}.start();
	}


}
