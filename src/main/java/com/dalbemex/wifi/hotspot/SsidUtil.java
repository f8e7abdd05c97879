/*
 * Parses hotspot SSIDs laid out as encoded app key, then circle name, then one type digit, and
 * derives an eight-character hotspot password. Both methods read GlobalData.appInfo, so it has to
 * be set before either is called.
 */
package com.dalbemex.wifi.hotspot;

import android.text.TextUtils;

import com.dalbemex.common.crypto.AppKeyEncoder;
import com.dalbemex.common.crypto.SharedKeyCrypto;
import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.SDKLog;

import java.io.UnsupportedEncodingException;

public final class SsidUtil {

	/**
	 * 解析热点SSID，获取相关信息
	 */
	public static SsidInfo parseSsid(String ssid) {
		SsidInfo ssidInfo = null;
		// Double quotes are removed so a quoted SSID parses the same as a bare one; a null SSID
		// skips this step and then fails the null check below.
		if(!TextUtils.isEmpty(ssid)) {
			// 去除ssid中的双引号
			ssid = ssid.replace("\"", "");
		}
		try {
			String appKeyKeyMD5 = AppKeyEncoder.encode(GlobalData.appInfo.appKey);

			// ssid的前缀，必须是appkey编码后的值
			// 生成ssid的逻辑是前缀 + 圈子名 + 最后一位网络类型
			// 这个函数是从ssid解析出圈子名和最后一位网络类型
			if(ssid != null && ssid.length() > appKeyKeyMD5.length() + 2 && appKeyKeyMD5.equals(ssid.substring(0, appKeyKeyMD5.length()))){
				// The length test leaves room for at least two name characters plus the type
				// digit: with a 10-character prefix, a 13-character SSID gives the name from
				// indexes 10 to 11 and the type from index 12.
				ssidInfo = new SsidInfo();
				ssidInfo.shareCircleName = ssid.substring(appKeyKeyMD5.length(), ssid.length() - 1);
				ssidInfo.networkType = Integer.valueOf(ssid.substring(ssid.length()-1,ssid.length()));
				SDKLog.log("ssid - " + ssid + ";  ssidInfo.shareCircleName - " + ssidInfo.shareCircleName);
			}
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return ssidInfo;
	}

	/**
	 * 生成密码
	 */
	public static String generatePassword(String circleName) {
		// 由圈名、名称和版本号生成密码
		SDKLog.log("appid: " + GlobalData.appInfo.phoneType + " --- name: " + GlobalData.appInfo.name + " --- version: " + GlobalData.appInfo.version);
		String passTemp = "";
		StringBuilder str = new StringBuilder();
		str.append(circleName);
		str.append(GlobalData.appInfo.name);
		str.append(GlobalData.appInfo.version);
		try {
            String ret = Md5Util.md5(str.toString().getBytes("UTF-8")); //MD5(圈名 + 名称 + 版本号)
			SDKLog.debug("md5Value computed");
			String s = ret.substring(0, 8);
			SDKLog.debug("subStringValue computed");
			String result = SharedKeyCrypto.encode(SharedKeyCrypto.encrypt(s, ret, str.toString()));
			String sharedKey = result;
			SDKLog.debug("Generated shared key");
			// The shared key is reduced to digits through its hashCode. For non-negative m, adding
			// 100000000 gives at least nine digits, so substring(0, 8) always has eight to take;
			// for example, m = 5 gives 100000005 and the password 10000000.
			int m = sharedKey.hashCode();
			m = m < 0 ? -m : m;
			passTemp = String.valueOf(m + 100000000).substring(0, 8);
		} catch (UnsupportedEncodingException e1) {
			passTemp = "";
			SDKLog.log(android.util.Log.getStackTraceString(e1));
		}
		
		return passTemp;
	}	

}
