/*
 * Converts epoch milliseconds to a whole day count, an hour of day in the default time zone, or a
 * "yyyy-MM-dd HH:mm:ss" string. Zero or negative input gives 0 for the first two.
 */
package com.norrinix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * One formatter instance serves every formatTime call.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static long millisToDays(long milliSeconds) {
		// Integer division truncates: 172,799,999 ms, just under two days, gives 1.
		return milliSeconds > 0 ? milliSeconds / (24 * 3600 * 1000) : 0;
	}

	public static int getHourOfDay(long milliSeconds) {
		if (milliSeconds > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliSeconds);
			return calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			return 0;
		}
	}

    /**
     * format time
     * @return string
     */
    public static String formatTime(long milSecond) {
        Date time = new Date(milSecond);
        return dateFormat.format(time);
    }
}
