/*
 * Builds a device tag string from telephony data, system properties, files under /sys and /proc,
 * and storage statistics, and hands it to QHStatAgent.setTags. It also decides whether reporting
 * is refused, using a config flag and a system property, and whether logging is allowed, using a
 * marker file or the build type. setTags calls getTag, which gathers each value through its own
 * helper and joins key_value pairs with '&'. Two static fields carry state across calls: a flag
 * that stops further tagging once a soft id is obtained, and a cached eMMC id that is also kept in
 * the default shared preferences.
 */
package com.os360.dotstub.statagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.os360.base.device.info.SoftIdProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ReportKeeper {
	private final static String CONNECTOR = "_";
	private final static String DELIMITER = "&";
	private final static String COUNTRY_KEY = "co";			//country
	private final static String EMMCID_KEY = "em";			//emmc
	private final static String VERSION_KEY = "ve";			//version id
	private final static String SERIAL_KEY = "se";			//serial no
	private final static String CUPID_KEY = "cp";			//cpu id
	private final static String SOFT_ID_KEY = "sid";		//soft id
	private final static String ROM_KEY = "rom";			//rom
	private final static String RAM_KEY = "ram";			//ram
	private final static String MEM2_KEY = "2mem";			//2mem
	private final static String MEM3_KEY = "3mem";			//3mem
	
	private final static String EMMC_KEY = "emmc_id_key";

	private final static String TAG = "QHStatAgent_" + ReportKeeper.class.getSimpleName();
	private static final String VERSION = "2.3.5" + "s" + CONNECTOR + "1.8" + "f";
	/**
	 * Resolved once, when the class loads, from the external storage root; allowLogging only
	 * checks that the file exists and never reads its content.
	 */
	private static final String LOG_CONFIGURE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360/sdk/.ex_log_configure";

	/**
	 * Set by getTag when the soft id is non-empty; once true, setTags stops rebuilding and sending
	 * tags for the rest of the process.
	 */
	private static boolean sHasGetWholeTag = false;

	/**
	 * In-memory cache for getEMMC; while it is null or empty, the lookup falls through to
	 * preferences and then to the sysfs file.
	 */
	private static String EMMCID = null;

	/**
	 * True only when isReleaseVersion is false, that is, when the config flag is off and the
	 * property holds something other than "0".
	 */
	static boolean refuse() {
		return !isReleaseVersion();
	}
	
	protected static void printSdkInfo() {
		Log.e(TAG, "sdk version: " + VERSION);
	}
	
	protected static boolean allowLogging() {
		boolean ret = false;
		// Either condition is enough: the marker file exists, or the build is userdebug.
		if(new File(LOG_CONFIGURE_PATH).exists() || "userdebug".equals(Build.TYPE)){
			Log.w(TAG, "logging enabled!");
			ret = true;
		}
		return ret;
	}

	private static boolean isReleaseVersion() {
		// With the config flag set, the property is ignored and the build counts as release;
		// otherwise a missing property defaults to "0", which also counts as release.
		return QKCardConfig.sbDefaultModeUseless ? true : "0".equals(SystemProperties.get("persist.qiku.defaultmode", "0"));
	}
	
	protected static void setTags(Context context) {
		// Tags are rebuilt on every call until getTag has seen a soft id, so calls made before the
		// soft id exists send partial tags and a later call tries again.
		if (false == sHasGetWholeTag) {
			QHStatAgent.setTags(context, getTag(context));
		}
	}
	
	private static String getTag(Context context) {
		String tags = null;
		
		String co = null;	//country
		String em = null;	//emmc
		String ve = null;	//version id
		String se = null;	//serial no
		String cp = null;	//cpu id
		String sid = null;	//soft id
		String rom = null;	//rom
		String ram = null;	//ram
		String _2mem = null;//2mem
		String _3mem = null;//3mem
		
		// Helpers return null, an empty string or "0" when they fail; StringBuilder writes null as
		// the text "null", so all ten keys are always present in the output.
		co = getUserCountry(context);
		em = getEMMC(context);
		ve = getVersionRelease();
		se = getDeviceSerial();
		cp = getCpuId();
		sid = SoftIdProvider.getSoftId(context);
		rom = getStorageSize();
		ram = getTotalMemorySize();
		_2mem = get2Mem();
		_3mem = get3Mem();
		
		// Only the soft id decides whether the tag counts as complete; empty values in the other
		// fields do not block the flag.
		if (false == TextUtils.isEmpty(sid)) {
			sHasGetWholeTag = true;
		}
		
		// The result has the form co_us&em_...&ve_...&...&3mem_0: ten key_value pairs in a fixed
		// order, with no trailing delimiter.
		StringBuilder builder = new StringBuilder();
		builder.append(COUNTRY_KEY).append(CONNECTOR).append(co).append(DELIMITER).
				append(EMMCID_KEY).append(CONNECTOR).append(em).append(DELIMITER).
				append(VERSION_KEY).append(CONNECTOR).append(ve).append(DELIMITER).
				append(SERIAL_KEY).append(CONNECTOR).append(se).append(DELIMITER).
				append(CUPID_KEY).append(CONNECTOR).append(cp).append(DELIMITER).
				append(SOFT_ID_KEY).append(CONNECTOR).append(sid).append(DELIMITER).
				append(ROM_KEY).append(CONNECTOR).append(rom).append(DELIMITER).
				append(RAM_KEY).append(CONNECTOR).append(ram).append(DELIMITER).
				append(MEM2_KEY).append(CONNECTOR).append(_2mem).append(DELIMITER).
				append(MEM3_KEY).append(CONNECTOR).append(_3mem);
		
		tags = builder.toString();
		
		return tags;
	}

	private static String getUserCountry(Context context) {
		String country = null;

		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			// The SIM's two-letter code wins. The network code is tried only on non-CDMA phones,
			// because the else branch is skipped for CDMA. Any other outcome, including an
			// exception, leaves null.
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				Log.i(TAG, "simCountry.toLowerCase(Locale.US) = " + simCountry.toLowerCase(Locale.US));
				country = simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					Log.i(TAG, "networkCountry.toLowerCase(Locale.US) = " + networkCountry.toLowerCase(Locale.US));
					country = networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserCountry() exception: " + e.toString());
		}
		
		return country;
	}
	
	private static String getEMMC(Context context) {
		// Lookup order is static cache, then shared preferences, then the sysfs file. A value read
		// from the file is written back to preferences, so later processes skip the file read.
		if (false == TextUtils.isEmpty(EMMCID)) {
			return EMMCID;
		}
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		EMMCID = prefs.getString(EMMC_KEY, null);
		if (false == TextUtils.isEmpty(EMMCID)) {
			return EMMCID;
		}
		
		final String emmcId = readEmmcId("/sys/block/mmcblk0/device/cid");
		if (false == TextUtils.isEmpty(emmcId)) {
			EMMCID = emmcId;
			// commit writes synchronously. If the file gave an empty string, nothing is stored,
			// and the method returns whatever preferences held, null or empty.
			prefs.edit().putString(EMMC_KEY, EMMCID).commit();
		}
		
		return EMMCID;
	}

	private static String readEmmcId(final String emmcIdPath) {
	    String emmcid = "";
	    if (TextUtils.isEmpty(emmcIdPath)) {
	        Log.d(TAG, "readEmmcId()-->emmcIdPath is null or empty");
	        return emmcid;
	    }

	    final File emmcFile = new File(emmcIdPath);
	    if (emmcFile.exists()) {
	        InputStream is = null;
	        try {
	            is = new FileInputStream(emmcFile);
	            // Reads one byte at a time into a 1024-byte buffer and stops after 1023 bytes. The
	            // whole buffer is decoded, so the unused zero bytes become NUL characters; the
	            // trim at the end strips them along with the trailing newline.
	            byte[] buffer = new byte[1024];
	            int i = 0;
	            int temp = 0;
	            while ((temp = is.read()) != -1) {
	                buffer[i] = (byte) temp;
	                if (++i >= 1023) {
	                    break;
	                }
	            }
	            emmcid = new String(buffer, "utf-8");
	        } catch (FileNotFoundException e) {
	            Log.d(TAG, "readEmmcId()-->FileNotFoundException: " + e.getMessage());
	        } catch (IOException e) {
	            Log.d(TAG, "readEmmcId()-->IOException: " + e.getMessage());
	        } catch (Exception e) {
	            Log.d(TAG, "readEmmcId()-->Exception: " + e.getMessage());
	        } catch (Throwable e) {
	            Log.d(TAG, "readEmmcId()-->Throwable: " + e.getMessage());
	        } finally {
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    Log.d(TAG, "readEmmcId()-->is.close(), IOException: " + e.getMessage());
	                }
	            }
	        }
	    }
	    emmcid = emmcid.trim();
	    return emmcid;
	}
	
	private static String getVersionRelease() {
		return SystemProperties.get("ro.qiku.version.release", "");
	}
	
	private static String getDeviceSerial() {
		return SystemProperties.get("ro.serialno", "");
	}
	
	private static String getCpuId() {
		return SystemProperties.get("ro.boot.cpuid", "");
	}
	
	private static String getTotalMemorySize() {
		long mem = 0L;
		BufferedReader localBufferedReader = null;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			String str2 = localBufferedReader.readLine();
			if (str2 != null) {
				String[] arrayOfString = str2.split("\\s+");
				// Only the first line of /proc/meminfo is used, and its second field is in kB. For
				// example, 3891234 kB becomes 3984623616 bytes, then 3800 MB after the two
				// divisions.
				mem = Long.valueOf(arrayOfString[1]) * 1024;
				localBufferedReader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "get mem size failed. exception: " + e.toString());
			// Returns "0" when reading fails; if the file has no first line, mem stays 0 and the
			// result is also "0".
			return "0";
		}
		return String.valueOf((int)(mem / 1024.0 / 1024.0));
	}
	
	private static String getStorageSize() {
		// total size of /system, data and /cache in MB; missing paths are skipped
		String storeSize = "0";
		String[] paths = null;
		
		paths = new String[] {"/system", Environment.getDataDirectory().getAbsolutePath(), "/cache"};
		
		try {
			long total = 0L;
			// Sums bytes across the three mount points. Casting to long before multiplying keeps
			// large partitions from overflowing int: 4096-byte blocks × 1,000,000 blocks gives
			// 4,096,000,000 bytes, or 3906 MB.
			for (int i = 0; i < 3; i++) {
				if (paths[i] == null || paths[i].length() <= 0) continue;
				File path = new File(paths[i]);
				if (!path.exists()) continue;
				StatFs statFs = new StatFs(paths[i]);
				total += (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
			}  
			storeSize = String.valueOf((int)(total / 1024.0 / 1024.0));
		} catch (Exception e) {
			// Any StatFs failure drops the partial sum and yields "0".
			Log.e(TAG, "get storage size failed. exception: " + e.toString());
			return "0";
		}
		
		return storeSize;
	}
	
	private static String get2Mem() {
		// Unlike the other property getters, these two default to "0" rather than an empty string.
		return SystemProperties.get("ro.boot.2mem", "0");
	}
	
	private static String get3Mem() {
		return SystemProperties.get("ro.boot.3mem", "0");
	}
}
