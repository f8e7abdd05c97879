package com.qihoo.sdk.qhdeviceid;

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
	
	public final static String sdkVersion = "2.1.0";
	private static String dataBasePath = "360";
	
	public enum DataType{
		IMEI,AndroidID,SerialNo,MAC,M2
	}
	
	private static DeviceIdProvider imeiStore;
	private static DeviceIdProvider androidIdStore;
	private static DeviceIdProvider serialNoStore;
	private static DeviceIdProvider macStore;
	private static DeviceIdProvider m2Store;
	
	public static String getDeviceId(Context context,DataType type){
		return getDeviceId(context, type, false);
	}
	
	public static String getDeviceId(Context context,DataType type,boolean sendRealData) {
		try {
			switch (type) {
			case IMEI:
				if(imeiStore==null){
					//初始化本地存储源
					imeiStore = new DeviceIdProvider();
					imeiStore.addSource(new SettingsIdSource(context,false,"360DC_DeviceId_IMEI"));
					imeiStore.addSource(new SharedPrefsIdSource(context,false,"IMEI"));
					imeiStore.addSource(new SdcardIdSource(false,".deviceId","IMEI"));
					imeiStore.sortSources();//根据优先级重新排序
				}
				String deviceid = sendRealData?getImei(context):imeiStore.getId();
				if(TextUtils.isEmpty(deviceid) && !sendRealData){
					deviceid = getImei(context);
					if(!TextUtils.isEmpty(deviceid)){
						deviceid = md5Hex(deviceid);
					}else{
						if(SystemClock.elapsedRealtime()<10*60*1000){//系统未初始化时为空
							Log.e("QHDevice","获取失败，系统可能未初始化");
							return "";
						}
					}
				}
				if(!sendRealData && imeiStore.isUploadDue(context,type)){
					imeiStore.setId(deviceid);
					savePref(context, "LastTime_"+type.name(), System.currentTimeMillis());
				}
				return deviceid;
			case AndroidID:
				if(androidIdStore==null){
					//初始化本地存储源
					androidIdStore = new DeviceIdProvider();
					androidIdStore.addSource(new SettingsIdSource(context,true,"360DC_DeviceID"));
					androidIdStore.addSource(new SharedPrefsIdSource(context,true,"360DC_DeviceID"));
					androidIdStore.addSource(new SdcardIdSource(true,".iddata",null));
					androidIdStore.sortSources();//根据优先级重新排序
				}
				ArrayList<String> deviceIds = collectDeviceIds(context,androidIdStore);
				Collections.sort(deviceIds);
				StringBuilder sb = new StringBuilder();
				String testid;
				for (String id : deviceIds) {
					sb.append(",");
					sb.append(id);
				}
				testid = sb.length()>0?sb.substring(1):"";
				if(androidIdStore.isUploadDue(context,type)){
					androidIdStore.setId(testid);
					savePref(context, "LastTime_"+type.name(), System.currentTimeMillis());
				}
				if(deviceIds.size()>10){// 搜集的historyid过多时，随机发送其中9个历史记录
					String aid = getAndroidId(context);
					deviceIds.remove(aid);
					int size = deviceIds.size();
					deviceIds.addAll(deviceIds);
					int anchor = new Random().nextInt(size);
					sb = new StringBuilder(aid);
					for (int i = anchor; i < deviceIds.size() && i<anchor+9; i++) {
						if(sb.indexOf(deviceIds.get(i))<0){
							sb.append(",");
							sb.append(deviceIds.get(i));
						}
					}
					testid = sb.toString();
				}
				return testid;
			case SerialNo:
				if(serialNoStore==null){
					//初始化本地存储源
					serialNoStore = new DeviceIdProvider();
					serialNoStore.addSource(new SettingsIdSource(context,false,"360DC_DeviceId_SerialNo"));
					serialNoStore.addSource(new SharedPrefsIdSource(context,false,"SerialNo"));
					serialNoStore.addSource(new SdcardIdSource(false,".deviceId","SerialNo"));
					serialNoStore.sortSources();//根据优先级重新排序
				}
				String serialNo = serialNoStore.getId();
				if(TextUtils.isEmpty(serialNo)){
					serialNo = getSerialNo();
					if(!TextUtils.isEmpty(serialNo)){
						serialNo = md5Hex(serialNo);
					}
				}
				if(serialNoStore.isUploadDue(context,type)){
					serialNoStore.setId(serialNo);
					savePref(context, "LastTime_"+type.name(), System.currentTimeMillis());
				}
				return serialNo;
			case MAC:
				if(macStore==null){
					//初始化本地存储源
					macStore = new DeviceIdProvider();
					macStore.addSource(new SettingsIdSource(context,false,"360DC_DeviceId_MAC"));
					macStore.addSource(new SharedPrefsIdSource(context,false,"MAC"));
					macStore.addSource(new SdcardIdSource(false,".deviceId","MAC"));
					macStore.sortSources();//根据优先级重新排序
				}
				String mac = macStore.getId();
				if(TextUtils.isEmpty(mac)){
					mac = getMacAddress(context);
					if(!TextUtils.isEmpty(mac)){
						mac = md5Hex(mac);
					}
				}
				if(macStore.isUploadDue(context,type)){
					macStore.setId(mac);
					savePref(context, "LastTime_"+type.name(), System.currentTimeMillis());
				}
				return mac;
			case M2:
				if(m2Store==null){
					//初始化本地存储源
					m2Store = new DeviceIdProvider();
					m2Store.addSource(new SettingsIdSource(context,false,"360DC_DeviceId_M2"));
					m2Store.addSource(new SharedPrefsIdSource(context,false,"M2"));
					m2Store.addSource(new SdcardIdSource(false,".deviceId","M2"));
					m2Store.sortSources();//根据优先级重新排序
				}
				String m2 = m2Store.getId();
				if(TextUtils.isEmpty(m2)){
					String imeiStr = "";
					try {
						imeiStr = getImei(context);
					} catch (Exception e) {
					}
					try {
						String androidIDStr = getAndroidId(context);
						if(androidIDStr==null) androidIDStr="";
						imeiStr +=androidIDStr ;
					} catch (Exception e) {
					}
					try {
						String serialNoStr = getSerialNo();
						imeiStr +=serialNoStr ;
					} catch (Exception e) {
					}
					m2 = md5Hex(imeiStr);
				}
				if(m2Store.isUploadDue(context,type)){
					m2Store.setId(m2);
					savePref(context, "LastTime_"+type.name(), System.currentTimeMillis());
				}
				return m2;
			default:
				return "";
			}
		} catch (Throwable e) {
		}
		return "";
	}

	static ArrayList<String> collectDeviceIds(Context context,DeviceIdProvider store) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(getAndroidId(context));//每次都从Settings获取
		Map<String, String> datas = store.getAllIds();
		for (String key : datas.keySet()) {
			String id = datas.get(key);
			for (String aid : id.split(",")) {
				if(!TextUtils.isEmpty(aid) && !result.contains(aid)){
					result.add(aid);
				}
			}
		}
		return result;
	}
	
	private static String getImei(Context context){
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
	        if(tm==null)return "";
	        String imei = tm.getDeviceId();
	        if(imei==null) imei = "";
	        return imei;
		} catch (Throwable e) {
		}
        return "";
	}
	
	static String getAndroidId(Context context){
		String aid = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(aid)){
			aid =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return aid;
	}
	
	private static String getSerialNo(){
		String serialNumber="";
		try {
			Class<?> c =Class.forName("android.os.SystemProperties");
			Method get =c.getMethod("get",String.class);
			serialNumber =(String)(get.invoke(c, "ro.serialno"));
		} catch (Throwable e) {
		}
		if (TextUtils.isEmpty(serialNumber) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				Class<?> clazz = Class.forName("android.os.Build");
				if (clazz != null) {
					Method method = clazz.getMethod("getSerial");
					if (method != null) {
						method.setAccessible(true);
						serialNumber = (String)method.invoke(null);
					}
				}
			} catch (Throwable t) {
			}
		}
        return serialNumber;
	}
	
	private static String getMacAddress(Context context) throws Exception {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0以上需要特殊处理
			try {
				List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (final NetworkInterface nif : all) {
					if (nif.getName().equalsIgnoreCase("wlan0")) {
						byte[] macBytes = nif.getHardwareAddress();
						if (macBytes == null) {
							break;
						}
						StringBuilder macSb = new StringBuilder();
						for (byte b : macBytes) {
							macSb.append(String.format("%02X:", b));
						}
						if (macSb.length() > 0) {
							macSb.deleteCharAt(macSb.length() - 1);
						}
						return macSb.toString();
					}
				}
			} catch (Exception e) {
			}

			String strMac = "";
			String originStrMac = "";
			LineNumberReader lnr = null;
			InputStreamReader isr = null;
			try {
				Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
				isr = new InputStreamReader(process.getInputStream());
				lnr = new LineNumberReader(isr);
				String line = lnr.readLine();
				if (null != line) {
					originStrMac = line.trim();
				}
			} catch (Exception e) {
			} finally {
				FileStorage.closeQuietly(lnr);
				FileStorage.closeQuietly(isr);
			}

			if (originStrMac.contains(":")) {
				strMac = originStrMac;
			}
			if (!TextUtils.isEmpty(strMac)) {
				return strMac;
			}
			if ("".equals(strMac)) { // 如果上面方法没获取到mac，再换种方式再获取一次
				try {
					originStrMac = readFile("/sys/class/net/eth0/address").toUpperCase();
					strMac = originStrMac.substring(0, 17);

				} catch (Exception e) {
				}
			}
			if (!strMac.contains(":")) {
				strMac = "";
			}
			if (!TextUtils.isEmpty(strMac)) {
				return strMac;
			}
			if ("".equals(strMac)) { // 接上面获取不到的话再试一次获取wlan0的IPv4地址
				try {
					for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						if (intf.getDisplayName().equals("wlan0")) {
							for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {
								if (inetAddress instanceof Inet4Address) {
									strMac = inetAddress.getHostAddress();
									if (!TextUtils.isEmpty(strMac) && !strMac.equals("02:00:00:00:00:00")) {
										return strMac;
									}
								}
							}
						}
					}
				} catch (Throwable e) {
				}
			}
		}

		String macAddress = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return macAddress;
		} else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				return macAddress;
			} else {
				macAddress = wifiInfo.getMacAddress();
				if (macAddress == null) {
					macAddress = "";
				}
				if (macAddress.equals("02:00:00:00:00:00")) {
					throw new Exception("权限不足");
				}
			}
		}
		return macAddress;
	}

	private static String readFile(String fname) throws IOException {
		FileReader fl = new FileReader(fname);
		String str = readText(fl);
		fl.close();
		return str;
	}

	private static String readText(Reader fl) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[0x1000];
		for (int rc = fl.read(buf); rc >= 0; rc = fl.read(buf))
			sb.append(buf, 0, rc);
		return sb.toString();
	}
	
	private static String md5Hex(String str) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(str.getBytes("UTF-8"));
			byte[] digest = digester.digest();
			StringBuilder hex = new StringBuilder(64);
			for (int i = 0; i < digest.length; i++) {
				int d = digest[i] & 0xff;
				if (d < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(d));
			}
			return hex.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "md5error";
	}
	
	private static void savePref(Context context, String key,Object value) {
		try {
			SharedPreferences.Editor editor = getPrefs(context, "QH_DeviceSDK").edit();
			if(value==null){
				editor.putString(key, null);
			}else if (value instanceof Long ) {
				editor.putLong(key, (Long) value);
			}else{
				editor.putString(key, value.toString());
			}
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("InlinedApi")
	private static SharedPreferences getPrefs(Context context,String name) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			return context.getApplicationContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		}
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	static long getLongPref(Context context, String key,long defaultValue) {
		try {
			return getPrefs(context, "QH_DeviceSDK").getLong(key, defaultValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	/**
	 * 初始化：记下数据目录名。
	 */
	public static void init(String appKey, String basePath, int flags, boolean debug) {
		setDataBasePath(basePath);
	}

	public static void setDataBasePath(String basePath){
		dataBasePath = basePath;
	}
	
	static String getDataBasePath(){
		return dataBasePath;
	}
	
}
