/*
 * Gathers device identifiers and build details into two maps, and caches most of them in private
 * preferences so later runs reuse the same values. buildInfos is the only entry point. For each
 * field it either takes the cached preference or calls a private getter that reads telephony,
 * secure settings, Build constants, system properties or sysfs files. It stores the results in
 * data under long key names and in bullMap under short ones, then writes most fields back to
 * preferences. The Context constructor must be used before buildInfos, since the preferences and
 * several getters go through that context.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.os360.dotstub.Utils;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MoblieInfo extends BaseInfo {

	private static final String TAG = "MoblieInfo";

	/**
	 * Stays null when the no-argument constructor is used alone, so buildInfos then fails at its
	 * first preferences call.
	 */
	private Context context;

	public MoblieInfo() {
		// data is inherited from BaseInfo and is read back through getData() and
		// writeKeyToPrefernences.
		data = new HashMap<String, Object>(14);
		bullMap = new HashMap<String, Object>(12);
	}

	/**
	 * Returns the live map, not a copy; it stays empty until buildInfos has run.
	 */
	public Map<String, Object> getBullMap() {
		return bullMap;
	}

	private Map<String, Object> bullMap;

	public MoblieInfo(Context context) {
		// Chaining to the no-argument constructor creates both maps before the context is stored.
		this();
		this.context = context;

	}

	@Override
	public void buildInfos() {
		Log.e("buildInfos", "build...");
		// The same preference file is read here and written by writeKeyToPrefernences at the end,
		// so values survive between builds.
		SharedPreferences preferences = context.getSharedPreferences("PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);

		String imei = getImei();
		// The live IMEI wins; the cached one is used only when the live value is empty, the
		// literal "null" or all zeros, e.g. "000000000000000".
		if (TextUtils.isEmpty(imei) || imei.equals("null") || imei.matches("[0]+")) {
			imei = preferences.getString(KEY_IMEI, null);
		}
		// For m2 the order is reversed: a cached value wins and Utils is asked only when none is
		// stored.
		String m2 = preferences.getString(KEY_M2, null);
		if (TextUtils.isEmpty(m2) || m2.equals("null")) {
			m2 = Utils.getM2(context);
		}

		String m2_plaintext = preferences.getString(KEY_M2_PLAINTEXT, null);
		if (TextUtils.isEmpty(m2_plaintext) || m2_plaintext.equals("null")) {
			m2_plaintext = Utils.getM2WithoutMD5(context);
		}

		// The cached fallback above can itself be null, so this makes imei non-null before it is
		// hashed and stored.
		if (TextUtils.isEmpty(imei)) {
			imei = "";
		}
		String m1 = getMD5("" + imei);
		// getMD5 returns null when the digest could not be started, which would make toLowerCase
		// throw without this guard.
		if (TextUtils.isEmpty(m1))
			m1 = "";
		m1 = m1.toLowerCase();

		// From here on, a non-empty cached value always wins over a fresh read, and no "null"
		// string check is made.
		String imsi = preferences.getString(KEY_IMSI, null);
		if (TextUtils.isEmpty(imsi)) {
			imsi = getImsi();
		}

		String serialNo = preferences.getString(KEY_SERIA_NO, null);
		if (TextUtils.isEmpty(serialNo)) {
			serialNo = getSeriaNo();
		}

		String androidId = preferences.getString(KEY_ANDROID_ID, null);
		if (TextUtils.isEmpty(androidId)) {
			androidId = getAndroidId();
		}
		// Project id and carrier skip the cache and are recomputed on every build.
		String projectId = getProjectId();
		String carrier = getCarrier();
		String cpbversion = preferences.getString(KEY_CPB_VERSION, null);
		if (TextUtils.isEmpty(cpbversion)) {
			cpbversion = getCpbVersion();
		}

		String isBroad = preferences.getString(KEY_IS_BROAD, null);
		if (TextUtils.isEmpty(isBroad)) {
			isBroad = getIsBroad();
		}

		String channel = preferences.getString(KEY_CHANNEL, null);
		if (TextUtils.isEmpty(channel)) {
			channel = getChannel();
		}

		String attrs = preferences.getString(KEY_ATTRS, null);
		if (TextUtils.isEmpty(attrs)) {
			attrs = getAttrs();
		}

		String cpuid = preferences.getString(KEY_CPUID, null);
		if (TextUtils.isEmpty(cpuid)) {
			cpuid = getCpuId();
		}
		String emmcId = preferences.getString(KEY_EMMCID, null);
		if (TextUtils.isEmpty(emmcId)) {
			emmcId = getEmmcId();
		}

		String macAddress = preferences.getString(KEY_MAC_ADDRESS, null);
		if (TextUtils.isEmpty(macAddress)) {
			macAddress = getMacAdress();
		}

		if (TextUtils.isEmpty(preferences.getString(KEY_OSFLAG, null))) {
			getOSSpecialVersion();
		}

		data.put(KEY_M2, m2);
		data.put(KEY_IMEI, imei);
		data.put(KEY_IMSI, imsi);
		data.put(KEY_M1, m1);
		data.put(KEY_SERIA_NO, serialNo);
		data.put(KEY_ANDROID_ID, androidId);
		data.put(KEY_MODEL, android.os.Build.MODEL);
		// SDK_INT is boxed as an Integer here; writeKeyToPrefernences casts it back with putInt,
		// so changing this to a String breaks that cast.
		data.put(KEY_ANDROID_OS, android.os.Build.VERSION.SDK_INT);
		data.put(KEY_ANDROID_OS_VER, android.os.Build.VERSION.RELEASE);
		data.put(KEY_PROJECT_ID, projectId);
		data.put(KEY_BRAND, android.os.Build.BRAND);
		data.put(KEY_CARRIER, carrier);
		data.put(KEY_CPB_VERSION, cpbversion);
		data.put(KEY_IS_BROAD, isBroad);
		data.put(KEY_CHANNEL, channel);
		data.put(KEY_ATTRS, attrs);
		data.put(KEY_CPUID, cpuid);
		data.put(KEY_EMMCID, emmcId);
		data.put(KEY_OSVCODE, "" + android.os.Build.VERSION.SDK_INT);
		data.put(KEY_OSVNAME, android.os.Build.VERSION.RELEASE);
		data.put(KEY_SOLUTION, android.os.Build.MANUFACTURER);
		data.put(KEY_MAC_ADDRESS, macAddress);

		// bullMap uses the short keys; m1_plaintext holds the raw IMEI whose MD5 is m1.
		bullMap.put(KEY_IMEI, imei);
		bullMap.put(KEY_M1, m1);
		bullMap.put(KEY_M1_PLAINTEXT, imei);
		bullMap.put(KEY_Serialno, serialNo);
		bullMap.put(KEY_Model, android.os.Build.MODEL);
		bullMap.put(KEY_OS, android.os.Build.VERSION.SDK_INT + "");
		bullMap.put(KEY_OSV, android.os.Build.VERSION.RELEASE);
		bullMap.put(KEY_Br, android.os.Build.BRAND);
		bullMap.put(KEY_Solution, android.os.Build.MANUFACTURER);
		bullMap.put(KEY_CARRIER, carrier);
		bullMap.put(KEY_CHANNEL, channel);
		bullMap.put(KEY_ADID, androidId);
		bullMap.put(KEY_M2, m2);
		bullMap.put(KEY_M2_PLAINTEXT, m2_plaintext);
		bullMap.put(KEY_MAC, macAddress);
		Log.e("buildInfos", getData().toString());

		// Persisting last means the next build reads these exact values back through the cache
		// checks above.
		writeKeyToPrefernences(preferences);
	}

	/**
	 * Writes 17 fields from data; cpuid, emmcid and m2_plaintext are not stored by this method.
	 * Any failure, such as a cast error, is logged, and commit is then never reached, so nothing
	 * from this call is saved.
	 */
	private void writeKeyToPrefernences(SharedPreferences preferences) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(KEY_M2, (String) data.get(KEY_M2));
			editor.putString(KEY_IMEI, (String) data.get(KEY_IMEI));
			editor.putString(KEY_M1, (String) data.get(KEY_M1));
			editor.putString(KEY_IMSI, (String) data.get(KEY_IMSI));
			editor.putString(KEY_SERIA_NO, (String) data.get(KEY_SERIA_NO));
			editor.putString(KEY_ANDROID_ID, (String) data.get(KEY_ANDROID_ID));
			editor.putString(KEY_MODEL, (String) data.get(KEY_MODEL));
			editor.putInt(KEY_ANDROID_OS, (Integer) data.get(KEY_ANDROID_OS));
			editor.putString(KEY_ANDROID_OS_VER, (String) data.get(KEY_ANDROID_OS_VER));
			editor.putString(KEY_BRAND, (String) data.get(KEY_BRAND));
			editor.putString(KEY_CARRIER, (String) data.get(KEY_CARRIER));
			editor.putString(KEY_PROJECT_ID, (String) data.get(KEY_PROJECT_ID));
			editor.putString(KEY_CPB_VERSION, (String) data.get(KEY_CPB_VERSION));
			editor.putString(KEY_IS_BROAD, (String) data.get(KEY_IS_BROAD));
			editor.putString(KEY_CHANNEL, (String) data.get(KEY_CHANNEL));
			editor.putString(KEY_ATTRS, (String) data.get(KEY_ATTRS));
			editor.putString(KEY_MAC_ADDRESS, (String) data.get(KEY_MAC_ADDRESS));

			editor.commit();
		} catch (Throwable e) {
			Log.e(TAG, "[writeKeyToPrefernences][Throwable]" + e);
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters for a complete digest, or
	 * null if no digest was produced.
	 */
	private String getMD5(String text) {
		String result = null;

		StringBuilder hexBuilder = null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));

			hexBuilder = new StringBuilder(digest.length * 2);

			for (byte b : digest) {

				// Pads single-digit bytes: 0x0a gives (b & 0xff) = 10, so "0" then "a" yields
				// "0a"; the byte -1 gives 255 and "ff".
				if ((b & 0xff) < 16)
					hexBuilder.append("0");

				hexBuilder.append(Integer.toHexString(b & 0xff));
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Throwable throwable) {
			// whatever was built so far is still returned below
		} finally {
			// hexBuilder exists only after the digest succeeded, so a failure in getInstance or
			// getBytes leaves result null.
			if (hexBuilder != null)
				result = hexBuilder.toString();
		}

		return result;
	}

	/**
	 * Returns "" if the telephony call throws, but getSubscriberId itself may return null, which
	 * buildInfos then stores as is.
	 */
	private String getImsi() {
		String imsi = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			imsi = telephonyManager.getSubscriberId();
		} catch (Throwable e) {
			Log.e(TAG, "get IMEI failed(Throwable): " + e.getMessage());
		}
		return imsi;
	}

	/**
	 * Never returns null: an empty or missing IMEI becomes "", and any value is lowercased.
	 */
	private String getImei() {
		String imei = Device.getIMEI(context);
		if (TextUtils.isEmpty(imei))
			imei = "";
		imei = imei.toLowerCase();
		return imei;
	}

	/**
	 * Falls back from Build.SERIAL to the boot serial property, then to ""; the result is
	 * lowercased.
	 */
	private String getSeriaNo() {
		String serialNo = Build.SERIAL;
		if (TextUtils.isEmpty(serialNo))
			serialNo = getAndroidOsSystemProperties("ro.boot.serialno");
		if (TextUtils.isEmpty(serialNo))
			serialNo = "";
		serialNo = serialNo.toLowerCase();

		return serialNo;
	}

	/**
	 * The Android ID from secure settings, lowercased, or "" when unavailable.
	 */
	private String getAndroidId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId))
			androidId = "";

		androidId = androidId.toLowerCase();

		return androidId;
	}

	/**
	 * Takes the text after the last dot of the vendor release property, or of the incremental
	 * build property if that is empty; e.g. "1.2.345" gives "345". A value with no dot is kept
	 * whole, since lastIndexOf returns -1.
	 */
	private String getProjectId() {
		String project = null;

		if (getAndroidOsSystemProperties("ro.qiku.version.release").length() != 0)
			project = getAndroidOsSystemProperties("ro.qiku.version.release");
		else
			project = getAndroidOsSystemProperties("ro.build.version.incremental");

		if (!TextUtils.isEmpty(project))
			project = project.substring(project.lastIndexOf(".") + 1);
		else
			project = Build.MANUFACTURER;

		return project;
	}

	private String getIsBroad() {
		String isBroad = getAndroidOsSystemProperties("persist.qiku.operators.isabroad");
		if (TextUtils.isEmpty(isBroad))
			isBroad = "";

		return isBroad;
	}

	/**
	 * Defaults to "-1" rather than "" when the property is unset.
	 */
	private String getChannel() {
		String channel = getAndroidOsSystemProperties("ro.vendor.channel.number");
		if (TextUtils.isEmpty(channel))
			channel = "-1";

		return channel;
	}

	private String getAttrs() {
		String attrs = getAndroidOsSystemProperties("persist.qiku.cmcc.mode");
		if (TextUtils.isEmpty(attrs))
			attrs = "";

		return attrs;
	}

	/**
	 * Maps the operator mode property: "2" to "46003", "3" to "46000", "4" to "46001"; "0", "1",
	 * an empty value or anything else gives "0".
	 */
	private String getCarrier() {
		String carrier = getAndroidOsSystemProperties("persist.qiku.operators.mode");
		if (TextUtils.isEmpty(carrier))
			carrier = "0";
		else {
			if (carrier.equals("0") || carrier.equals("1")) {
				carrier = "0";
			} else if (carrier.equals("2"))
				carrier = "46003";
			else if (carrier.equals("3"))
				carrier = "46000";
			else if (carrier.equals("4"))
				carrier = "46001";
			else
				carrier = "0";
		}

		return carrier;

	}

	/**
	 * Reads the same property pair as getProjectId, but returns the full string without splitting
	 * on dots.
	 */
	private String getCpbVersion() {
		String cpbversion = getAndroidOsSystemProperties("ro.qiku.version.release");
		if (TextUtils.isEmpty(cpbversion))
			cpbversion = getAndroidOsSystemProperties("ro.build.version.incremental");
		if (TextUtils.isEmpty(cpbversion))
			cpbversion = "";
		return cpbversion;
	}

	public String getCpuId() {
		String cpuInfo = "";
		cpuInfo = getAndroidOsSystemProperties("ro.boot.cpuid");
		if (TextUtils.isEmpty(cpuInfo))
			cpuInfo = "";

		return cpuInfo;

	}

	/**
	 * Returns null, not "", when the sysfs file is missing or unreadable, and buildInfos stores
	 * that null as is.
	 */
	public String getEmmcId() {
		String cid = "";
		cid = readFile("/sys/block/mmcblk0/device/cid");
		return cid;
	}

	/**
	 * Returns the same sysfs content as getEmmcId.
	 */
	public String getOSSpecialVersion() {
		String osSpecial = "";

		String smallMemory = getAndroidOsSystemProperties("ro.config.low_ram");
		String perfOpt = getAndroidOsSystemProperties("persist.qiku.perf_opt");
		osSpecial = readFile("/sys/block/mmcblk0/device/cid");
		return osSpecial;
	}

	/**
	 * Returns the whole file as trimmed UTF-8 text, or null for an empty path or a missing file.
	 */
	private String readFile(String src) {
		String result = null;
		if (!TextUtils.isEmpty(src)) {
			FileInputStream fis = null;
			try {
				File f = new File(src);
				if (!f.exists()) {
					return result;
				}
				fis = new FileInputStream(f);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Reads in 1 KiB chunks into a buffer, so files of any length are read whole.
				byte[] bytes = new byte[1024];
				int length = -1;
				while (-1 != (length = fis.read(bytes))) {
					bos.write(bytes, 0, length);
				}
				// result is set only after the whole file is read, so an exception during reading
				// leaves it null; trim drops the trailing newline that sysfs files usually end
				// with.
				result = bos.toString("UTF-8").trim();
			} catch (Throwable e) {
				// unreadable file: return what was read so far
			} finally {
				// Closing is attempted whenever the stream was opened, including after an early
				// failure, and close errors are ignored.
				if (null != fis) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns "" if Utils.getMac throws; otherwise whatever it returns.
	 */
	public String getMacAdress() {
		String macaddress = "";
		try {

			macaddress = Utils.getMac();
		} catch (Throwable e) {
			Log.e("MoblieInfo", "get mac address failed(Throwable)", e);
		}
		return macaddress;
	}

	/**
	 * Keys for data and for the preference file; KEY_IMEI_M2 and KEY_IMEI_MD5 share the strings
	 * "m2" and "m1" with KEY_M2 and KEY_M1.
	 */
	public static final String KEY_IMEI = "imei";
	public static final String KEY_IMEI_M2 = "m2";
	public static final String KEY_IMEI_MD5 = "m1";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_SERIA_NO = "serialNo";
	public static final String KEY_ANDROID_ID = "androidId";
	public static final String KEY_MODEL = "model";
	public static final String KEY_ANDROID_OS = "androidOS";
	public static final String KEY_ANDROID_OS_VER = "androidOSVersion";
	public static final String KEY_PROJECT_ID = "projectid";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_CARRIER = "carrier";
	public static final String KEY_CPB_VERSION = "cpbversion";

	public static final String KEY_IS_BROAD = "isbroad";
	public static final String KEY_CHANNEL = "chanel";

	public static final String KEY_ATTRS = "attrs";
	public static final String KEY_MAC = "mac";

	public static final String KEY_OSFLAG = "osFlag";
	public static final String KEY_CPUID = "cpuid";
	public static final String KEY_EMMCID = "emmcid";

	public static final String KEY_MAC_ADDRESS = "macAddress";

	public static final String KEY_OSVNAME = "osvName";
	public static final String KEY_OSVCODE = "osvCode";
	public static final String KEY_SOLUTION = "solution";

	/**
	 * Short keys used in bullMap; KEY_Solution and KEY_SOLUTION are the same string, "solution".
	 */
	public static final String KEY_Model = "md";
	public static final String KEY_Serialno = "serialno";
	public static final String KEY_Br = "br";
	public static final String KEY_Solution = "solution";
	public static final String KEY_ADID = "adid";
	public static final String KEY_OSV = "osv";
	public static final String KEY_OS = "os";
	public static final String KEY_M1 = "m1";
	public static final String KEY_M2 = "m2";
	public static final String KEY_M1_PLAINTEXT = "m1_plaintext";
	public static final String KEY_M2_PLAINTEXT = "m2_plaintext";
}
