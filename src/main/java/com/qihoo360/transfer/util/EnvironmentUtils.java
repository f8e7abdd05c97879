/*
 * Finds the device's storage volumes and describes each one as a DiskInfo with its mount state and
 * byte sizes. getDiskList builds the list in a fixed order: primary external storage first, then
 * the usable directories from CommonDefine.sUserSdcardFileList, then /data, then the vfat mounts
 * found by getDiskListEx. A volume is skipped when one with an equal path is already listed. Each
 * removable volume's state comes from getExternalStorageState, which falls back to a system
 * property when the platform call throws. When sizes are requested, media-store and
 * installed-package file sizes are added to every disk whose path prefixes the file's path. A
 * DiskInfo renders either as JSON or as a BEGIN:DISK/END:DISK text block.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.StatFs;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONValue;

public class EnvironmentUtils {
	private static final String EXT_SDCARD_ENV_SAMSUNG3 = "PHONE_STORAGE";
	private static final String EXT_SDCARD_ENV_SAMSUNG = "EXTERNAL_STORAGE2";
	private static final String EXT_SDCARD_ENV_MOTO = "EXTERNAL_ALT_STORAGE";
	
	/**
	 * Uses the EXTERNAL_STORAGE2 variable, then PHONE_STORAGE, and only if both are unset uses
	 * "external_sd" under primary external storage; whether the directory exists is never checked.
	 */
	public static File getSamsungExternalStorageDirectory2() {
		String path = System.getenv(EXT_SDCARD_ENV_SAMSUNG);
		if (path == null)
			path = System.getenv(EXT_SDCARD_ENV_SAMSUNG3);
		if (path != null)
			return new File(path);
		File f = new File(Environment.getExternalStorageDirectory(), "external_sd");
		return f;
	}
	/**
	 * Takes the EXTERNAL_ALT_STORAGE variable when set, otherwise the fixed /mnt/sdcard-ext/ path,
	 * unchecked.
	 */
	public static File getMotoExternalStorageDirectory2() {
		return getDirectory(EXT_SDCARD_ENV_MOTO, new File("/mnt/sdcard-ext/"));	
	}
	
	public static File getHuaweiU9200ExternalStorageDirectory2() {
		File f = new File("/mnt/ext_sdcard");
		return f;
	}
	
	public static File getHuaweiU8860ExternalStorageDirectory2() {
		File f = new File("/mnt/sdcard2");
		return f;
	}

	/**
	 * Any non-null environment value wins over defaultPath.
	 */
	static File getDirectory(String variableName, File defaultPath) {
	    String path = System.getenv(variableName);
	    if (path != null)
	    	return new File(path);

	    return defaultPath;
	}
	
	/**
	 * Any Throwable from the platform calls is logged and answered by getExternalStorageState2
	 * instead.
	 */
	public static String getExternalStorageState(File file) {
		String ext_storage_state;
		
		try {		    
			final String ext_storage_path = Environment.getExternalStorageDirectory().toString();
			// Exact string equality, so the same directory written with a trailing slash takes the
			// else branch. On this branch only mounted or removed can come back; a read-only
			// state, for example, is reported as removed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ext_storage_path.equals(file.getPath())) { 
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
					ext_storage_state = Environment.MEDIA_MOUNTED;
				else
					ext_storage_state = Environment.MEDIA_REMOVED;
			}else {
			    // Every other path is asked of the volume that holds it (the mount service's
			    // IMountService is gone from the platform; StorageManager answers the same).
			    ext_storage_state = Environment.getExternalStorageState(file);
			}
		} catch (Throwable e) {
			Log.d("EnvironmentUtils", "getExternalStorageState " +
					e.getClass().getSimpleName() + ":" + e.getMessage());
			ext_storage_state = getExternalStorageState2(file);
		}
		return ext_storage_state;
	}
	
	/**
	 * Only the primary external storage path gets a real answer, read from the
	 * EXTERNAL_STORAGE_STATE system property and defaulting to removed; every other path is
	 * reported removed.
	 */
	private static String getExternalStorageState2(File file) {
		String strExtStorageState = Environment.MEDIA_REMOVED;
		String strExr = Environment.getExternalStorageDirectory().getPath();
		String uPath = file.getPath();
		if (TextUtils.equals(strExr, uPath)) {
			String state = SystemProperties.get("EXTERNAL_STORAGE_STATE", Environment.MEDIA_REMOVED);
			strExtStorageState = state;
		}
		return strExtStorageState;
	}
	
	/**
	 * Appends each vfat mount except /mnt/secure/asec. The one whose mount point matches primary
	 * external storage, ignoring case, is typed SDCARD and the rest SDCARD_EXT; canInstallApk is
	 * set when the mount point equals the asec sdcard path.
	 */
	public static void getDiskListEx(Context ctx, List<DiskInfo> rst) {
		if ( rst == null ) {
			rst = new ArrayList<DiskInfo>();
		}
		
		String asec = OSUtils.queryAsecSdcard();
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		
		List<OSUtils.MountItem> mountsList = OSUtils.mountsList();
		for ( OSUtils.MountItem mi : mountsList ) {
			final String mp = mi.mountPoint;
			if ( "vfat".equalsIgnoreCase(mi.fileSystem) && !"/mnt/secure/asec".equalsIgnoreCase(mp) ) {
				String type;
				if ( sdcard.equalsIgnoreCase(mp) ) {
					type = DiskInfo.TYPE_SDCARD;
				} else {
					type = DiskInfo.TYPE_SDCARD_EXT;
				}
				DiskInfo di = DiskInfo.fromMountpoint(ctx, mp, type, mp.equalsIgnoreCase(asec));
				// contains relies on DiskInfo.equals, a case-sensitive path comparison, so this
				// skips volumes that getDiskList has already added.
				if ( !rst.contains(di) )
					rst.add(di);
			}
		}
	}
	
    /**
     * One storage volume. Every size field is in bytes, and -1 means not measured.
     */
    public static class DiskInfo {
    	public static final String TYPE_SDCARD = "SDCARD";
    	public static final String TYPE_SDCARD_EXT = "SDCARD_EXT";
    	public static final String TYPE_SYSTEM = "SYSTEM";
    	public static final String TYPE_SYSTEM_DATA = "DATA";
    	public String path;
    	public String state;
    	public String type;
    	public boolean canInstallApk = false;
		/**
		 * Stays -1 unless fromMountpoint measures a mounted volume.
		 */
		public long totleSize = -1l;
		public long freeSize = -1l;
		public long availableSize = -1l;
		/**
		 * The media and app totals are filled only by getDiskList with getSizes true.
		 */
		public long appSize = -1L;
		public long imgSize = -1L;
		public long audioSize = -1L;
		public long videoSize = -1L;
		
		/**
		 * State is queried only for the two sdcard types; SYSTEM and DATA volumes are taken as
		 * mounted. If StatFs throws, the sizes stay -1 but canInstallApk is still copied.
		 */
		public static DiskInfo fromMountpoint(Context ctx, 
				String mountpoint, String type, boolean canInstallApk) {
			DiskInfo di = new DiskInfo();
			di.path = mountpoint;
			di.type = type;
			File f = new File(mountpoint);
			if ( TYPE_SDCARD.equals(type) || TYPE_SDCARD_EXT.equals(type)) {
		    	di.state = EnvironmentUtils.getExternalStorageState(f);
			} else {
				di.state = Environment.MEDIA_MOUNTED;
			}
			
			if ( Environment.MEDIA_MOUNTED.equalsIgnoreCase(di.state) ) {
				// 状态为mounted
				try {
					StatFs stat2 = new StatFs(mountpoint);
					// Held as a long so the products below are computed in long: 4096-byte blocks
					// times 1,000,000 blocks gives 4,096,000,000, which is past int range.
					final long blockSize = stat2.getBlockSize();
					di.totleSize = blockSize*stat2.getBlockCount();
					di.freeSize = blockSize*stat2.getFreeBlocks();
					di.availableSize = blockSize*stat2.getAvailableBlocks();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				di.canInstallApk = canInstallApk;
			} else {
				// - 若状态未mounted，则将各项属性设为-1
				di.totleSize = -1l;
				di.freeSize = -1l;
				di.availableSize = -1l;
				di.canInstallApk = false;
			}
			
			return di;
		}
		
		/**
		 * Two disks are equal exactly when their path strings match case-sensitively, or when both
		 * are null.
		 */
		@Override
		public boolean equals(Object o) {
			if ( o instanceof DiskInfo ) {
				return TextUtils.equals(((DiskInfo)o).path, this.path);
			}
			
			return false;
		}
		
		@Override
		public int hashCode() {
			return super.hashCode();
		}
		
		/**
		 * The keys repeat the field names as spelled, including "totleSize", and are serialized
		 * with json-smart's JSONValue.
		 */
		public String toJSONString() {
			ArrayMap<String, Object> m = new ArrayMap<String, Object>();
			m.put("path", path);
			m.put("type", type);
			m.put("state", state);
			m.put("canInstallApk", canInstallApk);
			m.put("totleSize", totleSize);
			m.put("freeSize", freeSize);
			m.put("availableSize", availableSize);
			m.put("appSize", appSize);
			m.put("imgSize", imgSize);
			m.put("audioSize", audioSize);
			m.put("videoSize", videoSize);
			return JSONValue.toJSONString(m);
		}
		
		/**
		 * Produces one CRLF-terminated KEY:value line per field between BEGIN:DISK and END:DISK;
		 * sizes appear as decimals, with -1 for unmeasured values.
		 */
		public String toResponseString() {
			StringBuilder sb = new StringBuilder();
			
            sb.append("BEGIN:DISK\r\n");
            sb.append("TYPE:").append(type).append("\r\n");
            sb.append("PATH:").append(path).append("\r\n");
            sb.append("STATE:").append(state).append("\r\n");
            sb.append("CAN_INSTALL_APK:").append(canInstallApk ? "TRUE" : "FALSE").append("\r\n");
            sb.append("TOTLE_SIZE:").append(totleSize+"").append("\r\n");
            sb.append("FREE_SIZE:").append(freeSize+"").append("\r\n");
            sb.append("AVAILABLE_SIZE:").append(availableSize+"").append("\r\n");
            sb.append("APP_SIZE:").append(appSize+"").append("\r\n");
            sb.append("IMG_SIZE:").append(imgSize+"").append("\r\n");
            sb.append("AUDIO_SIZE:").append(audioSize+"").append("\r\n");
            sb.append("VIDEO_SIZE:").append(videoSize+"").append("\r\n");
			
			sb.append("END:DISK\r\n");
			return sb.toString();
		}
    }
    
    /**
     * 获取磁盘空间信息列表
     * 
     * @param ctx
     * @param getSizes
     */
    public static List<DiskInfo> getDiskList(Context ctx, boolean getSizes) {
    	List<DiskInfo> dirs = new ArrayList<DiskInfo>();
    	
		String asec = OSUtils.queryAsecSdcard();
		
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		// Added whether or not it is mounted; an unmounted primary volume keeps -1 sizes and
		// canInstallApk false.
		dirs.add(DiskInfo.fromMountpoint(ctx, sdcard, DiskInfo.TYPE_SDCARD, sdcard.equalsIgnoreCase(asec)));

		// A user-listed directory is kept only if it exists, is a readable and writable directory,
		// and reports mounted.
		for (File file : CommonDefine.sUserSdcardFileList) {
            String estate = EnvironmentUtils.getExternalStorageState(file);
            if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite() &&
            		Environment.MEDIA_MOUNTED.equalsIgnoreCase(estate)) {
        		DiskInfo di = DiskInfo.fromMountpoint(ctx, file.getPath(), DiskInfo.TYPE_SDCARD_EXT, 
            			file.getPath().equalsIgnoreCase(asec));
				if ( !dirs.contains(di) )
					dirs.add(di);
            }
        }
        
        // /data always counts as mounted and able to install apps.
        dirs.add(DiskInfo.fromMountpoint(ctx, "/data", DiskInfo.TYPE_SYSTEM_DATA, true));
        
        // Runs last so that vfat mounts whose path is already listed are skipped rather than added
        // twice.
        getDiskListEx(ctx, dirs);
        
        if ( getSizes ) {
        	ContentResolver cr = ctx.getContentResolver();
        	Cursor c = null;
        	try {
        		// 检索音频文件 条件为is_music=1
                c = cr.query(Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                		Audio.Media.DATA, Audio.AudioColumns.SIZE }, 
                		Audio.AudioColumns.IS_MUSIC + "=1", null, Audio.Media.TITLE_KEY);
                if ( c != null ) {
                    while (c.moveToNext()) {
                        final String path = c.getString(0);
                        long size = c.getLong(1);
                        // 累加到相应的磁盘对象中
                        for ( DiskInfo di : dirs ) {
                        	// Plain string-prefix match, so a file counts toward every disk whose
                        	// path starts its own; a file under "/mnt/sdcard2" counts toward both
                        	// "/mnt/sdcard" and "/mnt/sdcard2".
                        	if ( path.startsWith(di.path) ) {
                        		// The -1 sentinel is reset to 0 on the first match so the sum
                        		// starts clean; a disk with no matching files keeps -1.
                        		if (di.audioSize <= 0 ) di.audioSize = 0;
                        		di.audioSize += size;
                        	} 
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                    	c.close();
                    } catch (Exception ce){}
                }
            }
        	
            // The same accumulation for video, with no row filter.
            try {
                // 检索视频文件
                c = cr.query(Video.Media.EXTERNAL_CONTENT_URI, new String[] { 
                		Video.Media.DATA, Video.VideoColumns.SIZE }, null, null, null);
                if ( c != null ) {
                    while (c.moveToNext()) {
                        final String path = c.getString(0);
                        long size = c.getLong(1);
                        // 累加到相应的磁盘对象中
                        for ( DiskInfo di : dirs ) {
                        	if ( path.startsWith(di.path) ) {
                        		if (di.videoSize <= 0 ) di.videoSize = 0;
                        		di.videoSize += size;
                        	}
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                    	c.close();
                    } catch (Exception ce){}
                }
            }
        	
            // The same accumulation for images, with no row filter.
            try {
                // 检索图片文件
                c = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { 
                		Images.ImageColumns.DATA, Images.ImageColumns.SIZE }, null, null, null);
                if ( c != null ) {
                    while (c.moveToNext()) {
                        final String path = c.getString(0);
                        long size = c.getLong(1);
                        // 累加到相应的磁盘对象中
                        for ( DiskInfo di : dirs ) {
                        	if ( path.startsWith(di.path) ) {
                        		if (di.imgSize <= 0 ) di.imgSize = 0;
                        		di.imgSize += size;
                        	}
                        }
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                    	c.close();
                    } catch (Exception ce){}
                }
            }        	
        	
            // 检索应用文件
        	PackageManager pm = ctx.getPackageManager();
        	// Each app's size is the byte length of its sourceDir file.
        	List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        	for (PackageInfo package_info : packageInfos) {
        		final String appPath = package_info.applicationInfo.sourceDir;
        		// 累加到相应的磁盘对象中
                for ( DiskInfo di : dirs ) {
                	// An app under /mnt/asec is charged to every disk that can install apps and is
                	// not under /data. An app under /data is charged to every disk whose path
                	// starts with /data, so one app can count toward several disks.
                	if ( appPath.startsWith("/mnt/asec") && di.canInstallApk && 
                			di.path != null && !di.path.startsWith("/data") ) {
                		if (di.appSize <= 0 ) di.appSize = 0;
                		di.appSize += new File(appPath).length();
                	} else if ( di.path != null && di.path.startsWith("/data") && appPath.startsWith("/data") ) {
                		if (di.appSize <= 0 ) di.appSize = 0;
                		di.appSize += new File(appPath).length();
                	} 
                }
        	}
        }
        
        // The returned order is primary storage, user directories, /data, then the extra vfat
        // mounts.
        return dirs;
    }
}
