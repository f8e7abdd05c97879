/*
 * Reports external storage state and free space, and chooses the storage root the app writes to.
 * getLargestSDCardRootDir gathers mounted volume paths through reflective StorageManager calls
 * (getVolumePaths, then getVolumeState for each path) and sorts them into a primary and a
 * secondary path. It then checks that the secondary path can be written, compares the free space
 * of both through getDiskCapacity, and returns the roomier one. Any failure falls back to
 * Environment.getExternalStorageDirectory(). getApplicationSDCardRootDir keeps the first result in
 * a static field for the life of the process.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 有关外部存储的一些工具类
 */
public class SDCardUtils {
    public final String TAG = "SDCardUtils";
    private static final long MIN_STORAGE_SIZE = -1024 * 1024 * 1024;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; isEnough() requires strictly more free space than this.
     */
    private static final long MIN_SD_CAPACITY = 5 * 1024 * 1024;//SD卡最小空间，留一些余量
    private static File applicationSDCardRootDir = null;
    public static ArrayMap<String,String> sysRealToLink = new ArrayMap<>();
    public static ArrayMap<String,String> sysLinkToReal = new ArrayMap<>();

    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isEnough() {
        // Free space is total minus used, which equals available blocks times block size, e.g.
        // 250,000 available blocks of 4096 bytes give 1,024,000,000 bytes.
        DiskStat stat = getDiskCapacity(getSDCardPath());
        return (stat.total - stat.used) > MIN_SD_CAPACITY;
    }

    public static boolean isEnough(long extra) {
        DiskStat stat = getDiskCapacity(getSDCardPath());
        // Requires the requested byte count plus a 100-byte margin, strictly exceeded; e.g. extra
        // 1000 needs at least 1101 free bytes.
        return (stat.total - stat.used) > extra + 100;
    }

    /**
     * Same directory as getSDCardRootPath but with a trailing separator, so callers can append
     * file names directly.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getSDCardRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * getLargestSDCardRootDir compares this path with each volume path to decide which volume is
     * primary.
     */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private static File getLargestSDCardRootDir() {
        File rtn = null;
        try {
    		// Environment variables seed both candidates, and the volume loop below overwrites
    		// them where the volume list has a match.
    		String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
    		String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
            ArrayList<String> allSdPaths = SDCardUtils.getAllSdPath(TransferApplication.getInstance());
            // The volume equal to the inner path becomes primary; any other becomes secondary, so
            // with several extra volumes the last one listed wins.
            for(String sdpath : allSdPaths) {
            	if(sdpath.equals(SDCardUtils.getInnerSDCardPath())) {
            		externalStoragePath = sdpath;
            	} else {
            		secondaryStoragePath = sdpath;
            	}
            }
    		// Null paths become "" so the File objects can be built and the empty check below
    		// skips the write probe.
    		externalStoragePath = externalStoragePath == null ? "" : externalStoragePath;
    		secondaryStoragePath = secondaryStoragePath == null ? "" : secondaryStoragePath;
            File externalStorage = new File(externalStoragePath);
            File secondaryStorage = new File(secondaryStoragePath);
            // 确认第二存储可写
            if (!TextUtils.isEmpty(secondaryStoragePath)) {
                // Probes writability by creating and removing a WriteTest directory; if no
                // directory results, the default external directory is returned at once, without
                // comparing space.
                String newDirPath = secondaryStoragePath + "/WriteTest";
                File newDir = new File(newDirPath);
                newDir.mkdirs();
                if (newDir.isDirectory()) {
                    newDir.delete();
                } else {
                    return Environment.getExternalStorageDirectory();
                }
            }

            long externalStorageSpace = 0;
            long secondaryStorageSpace = 0;
            // Space is compared only when both paths are writable directories; otherwise the
            // primary path is used if writable, else the system default.
            if (externalStorage.exists() && secondaryStorage.exists()
                    && externalStorage.isDirectory() && secondaryStorage.isDirectory()
                    && externalStorage.canWrite() && secondaryStorage.canWrite())
            {
                DiskStat ds = getDiskCapacity(externalStoragePath);
                // getDiskCapacity returns null for a missing path; the free space then stays 0, so
                // that volume loses the comparison.
                if( ds != null ) {
                    externalStorageSpace = ds.total - ds.used;
                }
                Log.e("SDCardUtils", externalStoragePath + ": " + externalStorageSpace);
                ds = getDiskCapacity(secondaryStoragePath);
                if( ds!= null ) {
                    secondaryStorageSpace = ds.total - ds.used;
                }
                Log.e("SDCardUtils", secondaryStoragePath + ": " + secondaryStorageSpace);
                // Ties go to the secondary volume, because the primary must have strictly more
                // free space.
                if (externalStorageSpace > secondaryStorageSpace) {
                	rtn =  externalStorage;
                } else {
                	rtn = secondaryStorage;
                }
            } else if(externalStorage.exists() && externalStorage.isDirectory() && externalStorage.canWrite()){
            	rtn = externalStorage;
            } else {
            	rtn = Environment.getExternalStorageDirectory();
            }
        }catch(Exception ex) {
        	rtn = Environment.getExternalStorageDirectory();
        }
        return  rtn;
    }

    public static File getApplicationSDCardRootDir() {
        // The first call does the probing, and its result, even a fallback, is reused for every
        // later call, so volumes mounted afterwards are not considered.
        if(applicationSDCardRootDir == null) {
            applicationSDCardRootDir = getLargestSDCardRootDir();
        }
        return applicationSDCardRootDir;
    }

    public static String getApplicationSDCardPath() {
    	String rt = getApplicationSDCardRootDir().getAbsolutePath()+ File.separator;
        return rt;
    }
    public static String getSDPathBySDKApi() {
        // Returns null instead of a path when external storage is not in the mounted state.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }
    public static DiskStat getDiskCapacity(String sdcardPath) {
        DiskStat diskStat = null;
        try {
            // A missing path gives null, while an exception such as a StatFs failure gives a zero
            // DiskStat, so callers see zero free space.
            File sdPath = new File(sdcardPath);
            if (!sdPath.exists()) {
                diskStat = null;
            } else {
                StatFs stat = new StatFs(sdPath.getAbsolutePath());
                // The int block values are widened to long before multiplying; 4096 * 1,000,000
                // would exceed the int maximum of 2,147,483,647.
                long bsize = (long)stat.getBlockSize();
                long tSize = (long)stat.getBlockCount();
                // Used space counts every block not available to the app, which includes blocks
                // the file system reserves.
                long aSize = tSize - (long)stat.getAvailableBlocks();
                diskStat = new DiskStat(aSize * bsize, tSize * bsize);
            }
        } catch (Exception ex) {
            Log.e("getDiskCapacity", "[Exception]" + ex);
            diskStat = new DiskStat(0, 0);
        }
        return diskStat;
    }

    /**
     * 获取所有正在使用的sd卡路径
     * */
    public static ArrayList<String> getAllSdPath(Context ctx)
    {
        // Keeps only volumes that isSdcardMounted reports as 1; unmounted volumes (0) and
        // reflection failures (-1) are dropped, and the list is empty when no paths come back.
        ArrayList<String> altoutpaths = new ArrayList<String>();
        String[] paths= getVolumePaths(ctx);
        if(paths != null && paths.length > 0)
        {
            for(String path : paths)
            {
                //排除未挂载的
                if(1  == isSdcardMounted(path,ctx))
                {
                    altoutpaths.add(path);
                }
            }

        }
        return altoutpaths;
    }

    /**
     * 通过反射获得所有卷路径
     * */
    private static String[] getVolumePaths(Context ctx)
    {
        // A null context, a missing StorageManager or any logged reflection failure gives null,
        // which getAllSdPath treats as no volumes.
        if(ctx == null )
        {
            return null;
        }
        String[] paths = null;
        StorageManager mStorageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        if(mStorageManager == null){
            return null;
        }
        try {
            // getMethod finds only public methods, including inherited ones; the lookup of
            // getVolumeState below uses getDeclaredMethod plus setAccessible instead.
            Method mStorageManager_getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) mStorageManager_getVolumePaths.invoke(mStorageManager);
        } catch (NoSuchMethodException e) {
            Log.e("CDataDefine","getVolumePaths, NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.e("CDataDefine","getVolumePaths, IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e("CDataDefine","getVolumePaths, IllegalAccessException");
        }catch( InvocationTargetException e){
            Log.e("CDataDefine","getVolumePaths, InvocationTargetException");
        }
        return paths;
    }

    /**
     *  判断指定的卷是否可用
     *  @return 0,不可用
     *   1,可用；
     *   -1,反射异常
     * */
    private static int isSdcardMounted(String volPath,Context ctx){

        // Stays -1 when the service is missing or a reflection exception is caught, so callers can
        // tell an error from a plain unmounted volume.
        int flag = -1;
        StorageManager mStorageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        if(mStorageManager == null){
            return flag;
        }
        try {
            Method getVolumeState = mStorageManager.getClass().getDeclaredMethod("getVolumeState",
                    String.class);

            getVolumeState.setAccessible(true);
            String state = (String) getVolumeState.invoke(mStorageManager, volPath);

            // Only the exact state "mounted", in any letter case, counts as available; other
            // states, such as read-only mounts, give 0.
            if (null != state && "mounted".equalsIgnoreCase(state)) {
                flag = 1;
            }
            else
            {
                flag = 0;
            }

        } catch (NoSuchMethodException e) {
            Log.e("CDataDefine","isSdcardMounted, NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            Log.e("CDataDefine","isSdcardMounted, IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e("CDataDefine","isSdcardMounted, IllegalAccessException");
        }catch( InvocationTargetException e){
            Log.e("CDataDefine","isSdcardMounted, InvocationTargetException");
        }
        return flag;
    }

    /**
     * Holds byte counts from getDiskCapacity: used is total minus available blocks, and total is
     * all blocks, both times the block size.
     */
    public static class DiskStat {
        public long used;	//已用空间
        public long total;	//总空间

        public DiskStat(long used, long total) {
            this.used = used;
            this.total = total;
        }
    }
}
