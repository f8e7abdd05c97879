/*
 * Supplies five kinds of device identifier through getDeviceId. Each kind gets a static
 * DeviceIdStore, built on first use from a Settings.System, a SharedPreferences and a file source,
 * and sorted so preferences are read first. A stored value is returned when present; otherwise the
 * value is read from the system and hashed with md5. At most once per four hours per kind, the
 * value is offered back to the stores and the time is recorded through putPref. Any Throwable
 * inside getDeviceId yields "".
 */
package com.os360.dotstub.qhdeviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QHDevice {
    public static final String sdkVersion = "2.1.0";

    private static String dataBasePath = "360";

    private static DeviceIdStore imeiStore;
    private static DeviceIdStore macStore;
    private static DeviceIdStore serialStore;
    private static DeviceIdStore m2Store;

    private static DeviceIdStore androidIdStore;

    public enum DataType {
        IMEI, AndroidID, SerialNo, MAC, M2
    }

    public static void setDataBasePath(String p) {
        dataBasePath = p;
    }

    static String getDataBasePath(){
        return dataBasePath;
    }

    public static String getDeviceId(Context context, DataType dataType) {
        return getDeviceId(context, dataType,false);
    }

    /**
     * reload only changes the IMEI branch, where the hardware value is read instead of the store
     * first.
     */
    public static String getDeviceId(Context context, DataType dataType,boolean reload) {
        try {
            String v = "";
            switch (dataType) {
                case AndroidID:{
                    // These sources are built with verifyWrites true, so an expired propagation
                    // overwrites any stored list that differs, unlike the other kinds.
                    if (androidIdStore == null) {
                        androidIdStore = new DeviceIdStore();
                        androidIdStore.addSource(new SettingsIdSource(context, true, "360DC_DeviceID"));
                        androidIdStore.addSource(new PrefsIdSource(context, true, "360DC_DeviceID"));
                        androidIdStore.addSource(new FileIdSource(true, ".iddata", null));
                        androidIdStore.sortSources();
                    }
                    // The list is sorted and joined with commas, e.g. ["b", "a"] becomes "a,b";
                    // substring(1) drops the leading comma the loop adds.
                    ArrayList<String> idList =collectIds(context, androidIdStore);
                    Collections.sort(idList);
                    StringBuilder s = new StringBuilder();
                    for(String id :idList){
                        s.append(",");
                        s.append(id);
                    }
                    if (s.length()>0) {
                        v = s.substring(1);
                    }
                    // The full merged list is what gets stored; the shortening below only changes
                    // the returned string.
                    if (androidIdStore.isExpired(context,dataType)) {
                        androidIdStore.propagateValue(v);
                        putPref(context, "LastTime_" + dataType.name(), System.currentTimeMillis());
                    }
                    // With more than ten IDs, the result becomes the current Android ID followed
                    // by up to nine others from a random window. Appending the list to itself lets
                    // the window wrap: with 12 IDs left after the removal and index 10, entries 10
                    // to 18 of the doubled list are entries 10, 11 and 0 to 6 of the original.
                    if (idList.size()>10) {
                        String androidId = getAndroidId(context);
                        idList.remove(androidId);
                        int size = idList.size();
                        idList.addAll(idList);
                        int index = new Random().nextInt(size);
                        s=new StringBuilder(androidId);
                        for (int i=index;i<idList.size() && i<index+9;++i){
                            // The substring test on the builder skips an ID already contained in
                            // the text, including one that appears inside a longer ID.
                            if (s.indexOf(idList.get(i))<0) {
                                s.append(",");
                                s.append(idList.get(i));
                            }
                        }
                        v=s.toString();
                    }
                    break;
                }
                case IMEI: {
                    if (imeiStore == null) {
                        imeiStore = new DeviceIdStore();
                        imeiStore.addSource(new SettingsIdSource(context, false, "360DC_DeviceId_IMEI"));
                        imeiStore.addSource(new PrefsIdSource(context, false, "IMEI"));
                        imeiStore.addSource(new FileIdSource(false, ".deviceId", "IMEI"));
                        imeiStore.sortSources();
                    }
                    // With reload, the hardware IMEI is hashed; without it, the stored value is
                    // used and the hardware is consulted only when the store is empty.
                    v = reload ? getImei(context):imeiStore.getValue();
                    if (reload && !TextUtils.isEmpty(v)) {
                        v = md5(v);
                    }
                    if (!reload && TextUtils.isEmpty(v)) {
                        v = getImei(context);
                        if (!TextUtils.isEmpty(v)) {
                            v = md5(v);
                        } else if (SystemClock.elapsedRealtime()<10*60*1000) {//获取到空值，手机可能重启未超过10分钟的情况下，报错退出并等待下次调用再重试
                            Log.e("QHDevice","获取失败，系统可能未初始化");
                            break;
                        }
                    }
                    // These sources use verifyWrites false, so propagation only fills sources that
                    // are still empty and never replaces a stored IMEI.
                    if (imeiStore.isExpired(context,dataType)) {
                        imeiStore.propagateValue(v);
                        putPref(context, "LastTime_" + dataType.name(), System.currentTimeMillis());
                    }
                    // The result always comes from the store: after propagation its cache equals
                    // v; otherwise the cached or stored value is returned, and "" when there is
                    // none.
                    v = imeiStore.getValue();
                    break;
                }
                case MAC:{
                    if (macStore == null) {
                        macStore = new DeviceIdStore();
                        macStore.addSource(new SettingsIdSource(context, false, "360DC_DeviceId_MAC"));
                        macStore.addSource(new PrefsIdSource(context, false, "MAC"));
                        macStore.addSource(new FileIdSource(false, ".deviceId", "MAC"));
                        macStore.sortSources();
                    }
                    v = macStore.getValue();
                    // The hardware fallback is hashed only when the store has nothing; an empty
                    // result is returned as "", and propagateValue ignores it.
                    if (TextUtils.isEmpty(v)) {
                        v = getMacAddress(context);
                        if (!TextUtils.isEmpty(v)) {
                            v = md5(v);
                        }
                    }
                    if (macStore.isExpired(context,dataType)) {
                        macStore.propagateValue(v);
                        putPref(context, "LastTime_" + dataType.name(), System.currentTimeMillis());
                    }
                    break;
                }
                case SerialNo:{
                    if (serialStore == null) {
                        serialStore = new DeviceIdStore();
                        serialStore.addSource(new SettingsIdSource(context, false, "360DC_DeviceId_SerialNo"));
                        serialStore.addSource(new PrefsIdSource(context, false, "SerialNo"));
                        serialStore.addSource(new FileIdSource(false, ".deviceId", "SerialNo"));
                        serialStore.sortSources();
                    }
                    v = serialStore.getValue();
                    if (TextUtils.isEmpty(v)) {
                        // Same pattern as the MAC branch, with the serial number read by
                        // getSerialNumber.
                        v = getSerialNumber();
                        if (!TextUtils.isEmpty(v)) {
                            v = md5(v);
                        }

                    }
                    if (serialStore.isExpired(context,dataType)) {
                        serialStore.propagateValue(v);
                        putPref(context, "LastTime_" + dataType.name(), System.currentTimeMillis());
                    }
                    break;
                }
                case M2:{
                    if (m2Store == null) {
                        m2Store = new DeviceIdStore();
                        m2Store.addSource(new SettingsIdSource(context, false, "360DC_DeviceId_M2"));
                        m2Store.addSource(new PrefsIdSource(context, false, "M2"));
                        m2Store.addSource(new FileIdSource(false, ".deviceId", "M2"));
                        m2Store.sortSources();
                    }
                    v = m2Store.getValue();
                    // Each part falls back to "" on failure, so a hash is computed even when all
                    // three are empty.
                    if (TextUtils.isEmpty(v)) {
                        String imei;
                        try {
                            imei = getImei(context);
                        } catch (Exception e) {
                            imei = "";
                        }
                        String and_id;
                        try {
                            and_id = getAndroidId(context);
                            if (and_id == null) {
                                and_id = "";
                            }
                        } catch (Exception e) {
                            and_id = "";
                        }
                        String serial;
                        try {
                            serial = getSerialNumber();
                        } catch (Exception e) {
                            serial = "";
                        }
                        // The parts are concatenated without separators before hashing.
                        v = md5(imei + and_id + serial);
                    }
                    if (m2Store.isExpired(context,dataType)) {
                        m2Store.propagateValue(v);
                        putPref(context, "LastTime_" + dataType.name(), System.currentTimeMillis());
                    }
                    break;
                }
            }
            return v;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Returns the current Android ID first, then each distinct non-empty ID found in the
     * comma-separated values of all sources; e.g. sources holding "a,b" and "b,c" add a, b and c
     * once each. After the first entry, the order follows HashMap iteration.
     */
    static ArrayList<String> collectIds(Context context,DeviceIdStore store){
        ArrayList<String> idList=new ArrayList<>();
        idList.add(getAndroidId(context));
        Map<String,String> values = store.getAllValues();
        for(String type : values.keySet()){
            String encodeId = values.get(type);
            String[] cacheIds = encodeId.split(",");
            for(String id :cacheIds){
                if (!TextUtils.isEmpty(id) && !idList.contains(id)) {
                    idList.add(id);
                }
            }
        }
        return idList;
    }

    /**
     * Any Throwable, such as a refused permission, leaves "".
     */
    private static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (tm.getDeviceId() != null) {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Throwable err) {

        }
        return imei;
    }


    static String getAndroidId(Context context) {
        String android_id;
        // Settings.System is tried first, and Settings.Secure only when that is empty; the result
        // can still be null.
        android_id = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(android_id)) {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return  android_id;
    }


    /**
     * Reads the "ro.serialno" system property through reflection on SystemProperties; from API 26
     * an empty result falls back to Build.getSerial, also called by reflection. Each failure
     * leaves "".
     */
    private static String getSerialNumber() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Throwable t1) {
        }

        // Fall back to Build.getSerial() on API 26+
        if (TextUtils.isEmpty(serial) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class cls = Class.forName("android.os.Build");
                if (cls != null) {
                    Method method = cls.getMethod("getSerial");
                    if (method != null) {
                        method.setAccessible(true);
                        serial = (String) method.invoke(null);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return serial;
    }

    /**
     * Tries several sources in order and returns the first usable one; below API 23 only the
     * WifiInfo step runs. Exceptions in the steps before WifiInfo are swallowed, while the
     * WifiInfo step throws when it reads 02:00:00:00:00:00.
     */
    private static String getMacAddress(Context context) throws Exception {
        String macAddress = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read the hardware address of the first wlan0 interface
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    // A null address ends the interface search and moves on to the command read
                    // below.
                    if (macBytes == null) {
                        break;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a byte gives two uppercase hex digits, with negative bytes taken
                        // as unsigned, e.g. {0x0A, (byte) 0xFF} becomes "0A:FF" once the trailing
                        // colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (Exception e) {
            }

			/*如果采用cat流读取文件*/
            Process p = null;
            LineNumberReader input = null;
            InputStreamReader ir = null;
            try {
                // Only the first line of the command output is kept, trimmed; a result without ':'
                // is discarded.
                p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                ir = new InputStreamReader(p.getInputStream());
                input = new LineNumberReader(ir);
                String line = "";
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // The readers are closed and the process destroyed whether or not the read
                // succeeded.
                EncryptedFileStore.closeQuietly(input);
                EncryptedFileStore.closeQuietly(ir);
                if (p != null) {
                    p.destroy();
                }
            }
            if (!macAddress.contains(":")) {
                macAddress = "";
            }

            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }

			/*如果直接读取fs文件*/
            if ("".equals(macAddress)) {
                try {
                    // 17 characters are six two-digit pairs plus five colons; a shorter file makes
                    // substring throw, which is swallowed and leaves "".
                    macAddress = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                } catch (Exception e) {
                }
            }
            if (!macAddress.contains(":")) {
                macAddress = "";
            }
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
			/*如果使用InetAddress读取address*/
            if ("".equals(macAddress)) {
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface intf : interfaces) {
                        // Only wlan0 interfaces with an IPv4 address are checked, and an address
                        // equal to 02:00:00:00:00:00 is rejected.
                        if (intf.getDisplayName().equals("wlan0")) {
                            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                            for (InetAddress addr : addrs) {
                                if (addr instanceof Inet4Address) {
                                    byte[] hw = intf.getHardwareAddress();
                                    macAddress = hw == null ? "" : toMacString(hw);
                                    if (!TextUtils.isEmpty(macAddress) && !macAddress.equals("02:00:00:00:00:00")) {
                                        return macAddress;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable err) {
                }
            }
        }

		/*使用WifiInfo*/
        WifiInfo wifiInfo = null;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   //wifi mac
        if (wifiMgr == null) {
            macAddress = "";
        } else {
            wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo == null) {
                macAddress = "";
            } else {
                macAddress = wifiInfo.getMacAddress();
                if (macAddress == null)
                    macAddress = "";
                if (macAddress.equals("02:00:00:00:00:00"))
                    throw new Exception("权限不足");
            }
        }
        return macAddress;
    }

    /**
     * Same formatting as the wlan0 step, e.g. {0x00, 0x1A} gives "00:1A".
     */
    private static String toMacString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X:", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    //读取文件文本
    private static String readFile(String fileName) throws IOException {
        FileReader fr = new FileReader(fileName);
        String s = readAll(fr);
        fr.close();
        return s;
    }

    //从输入流里读取文本信息到StringBuilder中并返回toString()
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buff = new char[4096];
        // Reads in 4096-char chunks until read returns -1, so the whole stream is returned.
        for (int nch = rd.read(buff); nch >= 0; nch = rd.read(buff)) {
            sb.append(buff, 0, nch);
        }
        return sb.toString();
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the UTF-8 bytes; bytes below 0x10 get a
     * leading zero, e.g. 0x0F gives "0f" rather than "f". On failure the stack trace is printed
     * and "md5error" is returned.
     */
    private static String md5(String string) {
        String hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder(64);
            for (byte d : digest) {
                int b = d & 0xFF;
                if (b < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            hash = hexString.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            hash = "md5error";
        }
        return hash;
    }

    /**
     * A null value stores a null string, which removes the key; Long values are stored as longs so
     * getLongPref can read them, and anything else is stored as its toString. commit is
     * synchronous, and failures are only printed.
     */
    private static void putPref(Context c, String key, Object value) {
        try {
            SharedPreferences sp = getPrefs(c, "QH_DeviceSDK");
            SharedPreferences.Editor spe = sp.edit();
            if (value == null) {
                spe.putString(key, null);
            } else if (value instanceof Long) {
                spe.putLong(key, (Long) value);
            } else {
                spe.putString(key, value.toString());
            }
            spe.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    private static SharedPreferences getPrefs(Context ctx, String key) {
        // From API 11 the file is opened in multi-process mode; both branches use the application
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return ctx.getApplicationContext().getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        } else {
            return ctx.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns defaultValue when the preferences cannot be read.
     */
    static long getLongPref(Context c, String key, long defaultValue) {
        long result = defaultValue;
        try {
            SharedPreferences sp = getPrefs(c, "QH_DeviceSDK");
            result = sp.getLong(key, defaultValue);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

}
