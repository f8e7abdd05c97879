/*
 * Static helpers that turn raw numbers into display text: second or millisecond timestamps into
 * date strings, and byte counts into K/M/G/T sizes. Each call builds its own SimpleDateFormat or
 * DecimalFormat, so no formatter state is shared between calls. The external-storage path is read
 * once, when the class is first loaded.
 */
package com.zalrelor.android.netdisk.util;

import android.os.Environment;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 格式化工具类
 * 
 */
public final class FormatUtils {
	private static float defaultScale = 1.5F;
	private static int referenceWidth = 320;
	private static int referenceHeight = 480;
	/**
	 * Resolved during class initialisation, so the path is fixed for the life of the process.
	 */
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	
	/**
	 * 时间戳转化为日期字符串
	 * 
	 * @param dateTimestamp
	 *            时间戳，单位：秒
	 * @return 日期字符串
	 */
	public static String formatTimestamp(long dateTimestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input is in seconds, so it is multiplied by 1000 to get the millisecond value that
		// Date expects.
		Date date = new Date(dateTimestamp * 1000);
		return format.format(date);
	}
	
	/**
	 * <p>
	 * 按要求的格式化文件size，比如"##,##0.00"
	 * </p>
	 */
	public static String formatSize(long fileSize, String pattern) {
		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat(pattern);
		// Starts in kilobytes and divides by 1024 while the value is above 1024. For example,
		// 3145728 bytes is 3072 K, then 3 M, which prints as 3.00M with the pattern ##,##0.00. The
		// tests are strict, so exactly 1024 K stays in K.
		float flag = fileSize / 1024.0F;
		if (flag > 1024) {
			flag = flag / 1024;
			if (flag > 1024) {
				flag = flag / 1024;
				if (flag > 1024) {
					flag = flag / 1024;
					sb.append(df.format(flag)).append("T");
				} else {
					sb.append(df.format(flag)).append("G");
				}
			} else {
				sb.append(df.format(flag)).append("M");
			}
		} else if (flag > 0) {
			sb.append(df.format(flag)).append("K");
		} else {
			// Zero and negative sizes also end up here and print in K, so 0 bytes gives 0.00K.
			flag = fileSize / 1024.0F;
			sb.append(df.format(flag)).append("K");
		}
		return sb.toString();
	}
	/**
     * 按yyyy-MM-dd HH:mm:ss格式化时间
     */
    public static String formatDateTimeMillis(long dateTimeMillis){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) takes the boxed long as epoch milliseconds.
        return format.format(dateTimeMillis);
    }
    /**
     * 按yyyyMMdd格式化时间
     */
    public static String formatDateCompact(long dateTimeMillis){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(dateTimeMillis);
    }
}
