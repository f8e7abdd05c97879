/*
 * Wraps the native erase library: the class loads it once when first used, then forwards erase,
 * stop, file counting and byte progress calls to native methods. A caller sets the byte total with
 * setTotalBytes before polling getPercent, because the percentage divides the native
 * processed-byte count by that shared static total.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

public class EraseFileUtil {

	
	private static boolean isLoadLibrary() {
		boolean isLoad = true;
		try {
            Log.e("LoadingLib", "[loadStart]>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			System.loadLibrary("erase");
		} catch (Throwable e) {
			isLoad = false;
            Log.e("LoadingLib", "[loadError]>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+e);
		}

		return isLoad;
	}

	/**
	 * Runs when the class initializes. False means the library failed to load, and the native
	 * calls below would then throw UnsatisfiedLinkError.
	 */
	public static boolean libraryLoaded = isLoadLibrary();

    public static int stopErase() {
        return stopEraseFile();
    }
	
	public static int eraseAll(String path) {
        if(DebugConfig.enabled) {
            Log.d("EraseFileUtil", "eraseAllFile start");
        }
        long lastActiveTime = TransferApplication.getInstance().lastActiveTime;
        return eraseAllFile(path, lastActiveTime);
    }

    private static long totalBytes = 0;

    public static void setTotalBytes(long totalBytes) {
        EraseFileUtil.totalBytes = totalBytes;
    }

    public static int getPercent(long startstart) {
        // Example: 300 processed bytes plus a startstart of 100, over a total of 1000, gives 40.
        // The clamps keep any overshoot within 0 to 100.
        int percent =  (int) ((getProcessedBytes() + startstart) / (double) totalBytes * 100);
        if (percent <= 0) percent = 0;
        if (percent >= 100) percent = 100;
        return percent;
    }

    public static long getProcessedBytes() {
        return getEraseFileProcessByte();
    }

	public static long countFiles(String path) {
		long value = 0;
		   try{
			  value = getFileCountByPath(path);
		   }catch(Throwable e){
			   
		   }
		  return value;
	}

    private static native int stopEraseFile();

    private static native int eraseAllFile(String path, long lastActiveTime);
    
	private static native long getFileCountByPath(String path);

    private static native long getEraseFileProcessByte();
	
}
