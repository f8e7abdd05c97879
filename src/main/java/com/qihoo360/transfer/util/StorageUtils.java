/*
 * Answers storage questions for the transfer code: free-space checks on the primary external
 * storage, mount state, StatFs-based capacity, and a choice of the best writable volume for
 * transfer data. The chosen directory is found once via findBestStorageDir, which lists volumes
 * and reads their state through reflective StorageManager calls, and is then cached in externalDir
 * for getExternalDir, getExternalDirWithSlash and getTransferDir. Free space in every check is
 * DiskCapacity total minus used.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class StorageUtils {
	public static ArrayMap volumeStateMap = new ArrayMap();
	public static ArrayMap volumeInfoMap = new ArrayMap();
	
	private static File externalDir = null;

	/**
	 * Checks whether the sdcard has enough free space (but the sdcard must be
	 * mounted).
	 * 
	 * @return whether the sdcard has over 5MB free space.
	 */
	public static boolean hasSpaceOver5MB() {
		// Free space must exceed 5 * 1024 * 1024 = 5,242,880 bytes; exactly that amount returns
		// false.
		DiskCapacity dc = getDiskCapacity(getExternalStorageRoot());
		long free = dc.total - dc.used;
		if (free > 5 * 1024 * 1024)
			return true;
		return false;
	}

	/**
	 * Checks whether the external storage has enough free space to save the
	 * content (but the external storage must be mounted).
	 * 
	 * @param SIZE
	 *            the amount of bytes to be saved.
	 * @return true if enough free space, otherwise false.
	 */
	public static boolean hasSpaceFor(long SIZE) {
		DiskCapacity dc = getDiskCapacity(getExternalStorageRoot());
		long free = dc.total - dc.used;
		// E.g. 1,000 bytes free and SIZE 900 leaves 100, which fails the strict check; SIZE 899
		// passes.
		long left = free - SIZE;
		return left > 100; // always keep at least 100 bytes free space.
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getExternalStorageRoot() {
		 // The trailing separator lets callers append a file name directly.
		 return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/* Invoke getVolumePaths dynamically through reflection */
	private static String[] getVolumePaths(Context context) {
		// Returns null for a null context, a missing StorageManager or any failed reflective call,
		// since paths stays null.
		if(context == null)
			return null;
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null)
			return null;

		String[] paths = null;
		try {
			Method method = storageManager.getClass().getMethod(
					"getVolumePaths");
			paths = (String[]) method.invoke(storageManager);
		} catch (NoSuchMethodException e) {
			Log.d("CDataDefine", "getVolumePaths, NoSuchMethodException");
		} catch (IllegalArgumentException e) {
			Log.d("CDataDefine", "getVolumePaths, IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("CDataDefine", "getVolumePaths, IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.d("CDataDefine", "getVolumePaths, InvocationTargetException");
		}
		return paths;
	}

	/* Invoke getVolumeState dynamically through reflection */
	private static int isVolumeMounted(String volume, Context context) {
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (storageManager == null)
			return -1;

		// Result codes: 1 when the volume state equals MEDIA_MOUNTED ignoring case, 0 for any
		// other state, -1 when the service is missing or reflection fails.
		int result = -1;
		try {
			Method method = storageManager.getClass().getDeclaredMethod(
					"getVolumeState", new Class[] { String.class });
			// getDeclaredMethod may return a non-public method, so access is opened before
			// invoking it.
			method.setAccessible(true);
			String status = (String) method.invoke(storageManager,
					new Object[] { volume });
			result = Environment.MEDIA_MOUNTED.equalsIgnoreCase(status) ? 1 : 0;
		} catch (NoSuchMethodException e) {
			Log.d("CDataDefine", "isSdcardMounted, NoSuchMethodException");
		} catch (IllegalArgumentException e) {
			Log.d("CDataDefine", "isSdcardMounted, IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("CDataDefine", "isSdcardMounted, IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.d("CDataDefine", "isSdcardMounted, InvocationTargetException");
		}
		return result;
	}

	public static DiskCapacity getDiskCapacity(String fileName) {
		DiskCapacity mDiskCapacity;
		try {   
			File file = new File(fileName);
			// A missing path yields null, while a StatFs failure below yields a zero capacity.
			if (!file.exists()) {
				mDiskCapacity = null;
			} else {
				// used counts blocks not available to the app; e.g. 4096-byte blocks, 1,000 total
				// and 250 available give used 3,072,000 and total 4,096,000, so free is 1,024,000.
				StatFs statFs = new StatFs(file.getAbsolutePath());  
			    long nBlockSize = statFs.getBlockSize();
			    long nTotalBlocks = statFs.getBlockCount();
			    long nAvailableBlocks=statFs.getAvailableBlocks();
			    mDiskCapacity =  new DiskCapacity(nBlockSize*(nTotalBlocks-nAvailableBlocks),nBlockSize*nTotalBlocks);	    
			}
		} catch (Exception e) {
			Log.d("getDiskCapacity", "[Exception]" + e);
			mDiskCapacity = new DiskCapacity(0, 0);
		}
		return mDiskCapacity;
	}

    public static File getExternalDir() {
        // Computed on first use and reused afterwards, so a volume mounted or removed later does
        // not change the result.
        if (externalDir == null) {
            externalDir = findBestStorageDir();
        }
        
        return externalDir;
    }
    
    public static  String getExternalDirWithSlash(){
    	return getExternalDir().getAbsolutePath() + File.separator;
    }

    /**
     * 传输数据目录 &lt;外部存储&gt;/TransferData（日志在其下的 Log 中）
     */
    public static File getTransferDir() {
        return new File(getExternalDir(), "TransferData");
    }

    /**
     * 找出当前系统最佳的大数据存储路径
     * @return
     */
    private static File findBestStorageDir() {
        File ret = null;
        try {
            String internalStorageDir = System.getenv("EXTERNAL_STORAGE");
            String externalStorageDir = System.getenv("SECONDARY_STORAGE");
            
            TransferApplication ctx = TransferApplication.getInstance();
            
            ArrayList<String> mounts = new ArrayList<String>();
            
            // A null volume list makes the loop below throw, which the catch at the end turns into
            // the primary external directory.
            String[] volumeStates = getVolumePaths(ctx);
            
            // Only volumes reporting 1 (mounted) are kept.
            for (String dir : volumeStates) {
                if (isVolumeMounted(dir, ctx) == 1) {
                    mounts.add(dir);
                }
            }
            
            // A mounted volume matching the primary external path replaces the EXTERNAL_STORAGE
            // value; every other mounted volume overwrites the secondary candidate, so the last
            // one listed wins.
            for (String dir : mounts) {
                if (dir.equals(Environment.getExternalStorageDirectory().getPath())) {
                    internalStorageDir = dir;
                }else{
                	externalStorageDir = dir;
                }
            }
                  
            // Null candidates become File(""), which fails the exists checks below.
            File d1 = new File(internalStorageDir == null ? "" : internalStorageDir); // 使用inner storage （例如 /sdcard/）
            File d2 = new File(externalStorageDir == null ? "" : externalStorageDir); // 使用external storage

            if (!TextUtils.isEmpty(externalStorageDir)) {
                // A probe directory is created and deleted to prove the secondary volume is
                // writable; if it cannot be created, the primary external directory is returned at
                // once.
                File test = new File(externalStorageDir + "/360Test");
                test.mkdirs();
                if (!test.isDirectory()) { // 外部存储无法创建目录，不能支持
                    return Environment.getExternalStorageDirectory();
                }
                test.delete();
            }
            
            // With both candidates writable, the one with more free space wins and a tie goes to
            // the secondary volume; e.g. 2 GB free against 5 GB free picks the secondary.
            if (d1.exists() && d2.exists() && d1.isDirectory() && d2.isDirectory() && d1.canWrite() && d2.canWrite()) {
                long s1 = 0;
                long s2 = 0;

                DiskCapacity sp1 = StorageUtils.getDiskCapacity(internalStorageDir);
                if (sp1 != null) {
                    s1 = sp1.total - sp1.used;
                }

                Log.d("SDCardUtils", internalStorageDir + ": " + s1);

                DiskCapacity sp2 = StorageUtils.getDiskCapacity(externalStorageDir);
                if (sp2 != null) {
                    s2 = sp2.total - sp2.used;
                }

                Log.d("SDCardUtils", externalStorageDir + ": " + s2);

                if (s1 > s2) {
                    ret = d1;
                } else {
                    ret = d2;
                }
            } else if (d1.exists() && d1.isDirectory() && d1.canWrite()) {
                ret = d1;
            } else {
                ret = Environment.getExternalStorageDirectory();
            }

        } catch (Exception e) {
            ret = Environment.getExternalStorageDirectory();
        }
        return ret;
    }

}
