/*
 * Helpers for device-level work: reading a system property by reflection, installing an APK by
 * running pm install in a su shell, and parsing /proc/mounts. installUserApp builds one shell
 * line, runs it with doCommandTD and decides success from the text it prints. queryAsecSdcard
 * relies on mountsList to find the vfat mount that shares a device with /mnt/secure/asec.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OSUtils {

	/**
	 * Returned by doCommandTD when starting or talking to su throws; it contains neither marker
	 * installUserApp looks for, so it counts as failure.
	 */
	public static String SU_ERROR = "no_su_Permission";

	/**
	 * A null from get, which is what a reflection failure gives, yields false.
	 */
	public static boolean is360OS() {
		boolean ret = false;
		String value = (String) get("ro.build.uiversion");
		if (!TextUtils.isEmpty(value) && value.indexOf("360UI") >= 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Calls the hidden SystemProperties.get(String) with args as the call's arguments, so exactly
	 * one String is expected; any Throwable, including a wrong argument count, is logged and gives
	 * null.
	 */
	public static Object get(Object... args) {
		Object result = null;
		try {
			Class<?> spf = Class.forName("android.os.SystemProperties");
			Method get = spf.getMethod("get", String.class);
			result = get.invoke(null, args);
		} catch (Throwable e) {
			Log.e("SettingReader", " (Throwable): ", e);
		}
		return result;
	}

	/**
	 * 通过 su 执行 pm install 静默安装 APK
	 * 
	 * @param context
	 * @param apkpath
	 *            APK 文件路径
	 * @param args
	 *            pm install 的附加参数
	 * @return 安装成功或已存在时返回 true
	 */
	public static boolean installUserApp(Context context, String apkpath, String... args) {
		// Each extra argument gets a leading space and is not quoted, so "-r","-d" becomes " -r
		// -d".
		String parms = "";
		for (String value : args) {
			parms += " " + value;
		}

		StringBuilder builder = new StringBuilder();
		// The steps are joined with &&, so pm install runs only when the export and chmod
		// succeeded.
		builder.append("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
		builder.append(" && ").append(String.format("chmod 777 %s >/dev/null", shellQuote(apkpath)));
		builder.append(" && ").append(String.format("pm install %s %s", parms, shellQuote(apkpath)));
		if(TransferAppEnv.bAppdebug){
			Log.e("REC", "Cmd silence install cmd is :" + builder.toString());
		}
	
		String result = doCommandTD(builder.toString());
		Log.e("REC", "Cmd result==>" + result);
	
		// Counts as success when the output contains "Success" or "INSTALL_FAILED_ALREADY_EXISTS";
		// SU_ERROR or any other text gives false.
		return null != result && (result.indexOf("Success") > -1 || result.indexOf("INSTALL_FAILED_ALREADY_EXISTS") > -1);
	}

	// 用单引号包裹参数，避免路径被 shell 解释
	private static String shellQuote(String value) {
		// Each single quote becomes '\'' (close, escaped quote, reopen): a'b.apk turns into
		// 'a'\''b.apk', and null turns into 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 *  通过 su 执行命令，同步方法，不能并发执行
	 */
	public static synchronized String doCommandTD(String cmd) {

		// Synchronized, so commands from different threads run one su session at a time.
		StringBuffer out = new StringBuffer();
		Process process = null;
		DataOutputStream os = null;
		DataInputStream dis = null;

		try {
			process = Runtime.getRuntime().exec("su");

			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.flush();

			// exit ends the su shell after the command, which lets readLine reach end of stream
			// instead of blocking.
			os.writeBytes("exit\n");
			os.flush();

			// Only standard output is collected, one line at a time with a newline appended to
			// each.
			dis = new DataInputStream(process.getInputStream());
			BufferedReader rdr = new BufferedReader(new InputStreamReader(dis));
			String tmp;
			while ((tmp = rdr.readLine()) != null) {
				out.append(tmp + "\n");
			}
			process.waitFor();

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("doCommandTD", ex.getLocalizedMessage());
			return SU_ERROR;
		} finally {
			if (os != null) {
				try { os.close(); } catch (IOException e) { e.printStackTrace();}
			}
			if (dis != null) {
				try { dis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (process != null) {
				process.destroy();
			}
		}
		return out.toString();
	}
	
	
	/**
	 * Returns null on an IOException, an empty list when no line qualifies, and skips blank lines
	 * and lines starting with #.
	 */
	public static List<MountItem> mountsList()
	{
	    List<MountItem> result = new ArrayList<MountItem>();
	    String line = "";
	    BufferedReader reader = null;
	    try
	    {
		reader  = new BufferedReader(new FileReader("/proc/mounts"));
		while (null != (line = reader.readLine()))
		{
		    if (!"".equals(line) && line.length() > 0 && !line.startsWith("#"))
		    {
			StringTokenizer st = new StringTokenizer(line);
			// Only lines with exactly six whitespace-separated fields are kept, e.g. "dev
			// /mnt/sdcard vfat rw 0 0" maps to device, mountPoint, fileSystem, flags, then "0" and
			// "0".
			if (st.countTokens() == 6)
			{
			    MountItem mountItem = new MountItem();
			    mountItem.device = st.nextToken();
			    mountItem.mountPoint = st.nextToken();
			    mountItem.fileSystem = st.nextToken();
			    mountItem.flags = st.nextToken();
			    mountItem.unkown1 = st.nextToken();
			    mountItem.unkown2 = st.nextToken();
			    result.add(mountItem);
			}
		    }
		}
	    }
	    catch (IOException e)
	    {
		e.printStackTrace();
		return null;
	    }finally{
		if(reader != null){
			try {
				reader.close();
			} catch (IOException e) {
				
			}
		}
	    }
	    return result;
	}
	
	// 查找与 /mnt/secure/asec 同一设备的另一个 vfat 挂载点
	public static String queryAsecSdcard(){
		String asecSdcardDev = null;
		
		List<MountItem> mountItems = mountsList();
		
		for (MountItem mountItem : mountItems) {
			if ("/mnt/secure/asec".equalsIgnoreCase(mountItem.mountPoint) && "vfat".equalsIgnoreCase(mountItem.fileSystem)) {
				asecSdcardDev = mountItem.device;
				break;
			}
		}
		if (asecSdcardDev != null) {
			for (MountItem mountItem : mountItems) {
				if (asecSdcardDev.equalsIgnoreCase(mountItem.device) && "vfat".equalsIgnoreCase(mountItem.fileSystem) && !"/mnt/secure/asec".equalsIgnoreCase(mountItem.mountPoint)) {
					return mountItem.mountPoint;
				}
			}
		}
		return null;
	}
	
	/**
	 * One /proc/mounts row, with fields in column order.
	 */
	public static class MountItem{
	    /**
	     * 设备路径
	     */
	    public String device;
	    /**
	     * 挂载点
	     */
	    public String mountPoint;
	    /**
	     * 文件系统类型
	     */
	    public String fileSystem;
	    public String flags;//挂载标志
	    /**
	     * Could be dump (used by dump to decide which partitions to back up.)
	     */
	    public String unkown1;
	    /**
	     * Could be pass (used by fsck to decide the order in which filesystem checks are done at reboot time)
	     */
	    public String unkown2;
	    
	    
	
		@Override
		public String toString() {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("MountItem[");
			stringBuilder.append("device:").append(device).append(",");
			stringBuilder.append("mountPoint:").append(mountPoint).append(",");
			stringBuilder.append("fileSystem:").append(fileSystem).append(",");
			stringBuilder.append("flags:").append(flags).append(",");
			stringBuilder.append("unkown1:").append(unkown1).append(",");
			stringBuilder.append("unkown2:").append(unkown2).append(",");
			stringBuilder.append("]");
			return stringBuilder.toString();
		}
	    
	    
	}
	

}
