package com.qihoo360.mobilesafe.businesscard.util;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.qihoo360.transfer.android.common.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RingtoneHelper {
	/**
	 * Sets uri as the ringtone through setActualRingtoneUriBySubId, found by reflection, always
	 * with subId 0. If the method is absent or the call fails, a log line is written and nothing
	 * is thrown.
	 */
	public static void setRingtone(Context context, Uri uri){
		RingtoneManager mRingtoneManager = new RingtoneManager(context);
		try {
			int subId = 0;
			Method setActualRingtoneUriBySubId = mRingtoneManager
					.getClass()
					.getMethod(
							"setActualRingtoneUriBySubId",
							new Class[] { Context.class, int.class, Uri.class });
			setActualRingtoneUriBySubId.setAccessible(true);
			setActualRingtoneUriBySubId.invoke(mRingtoneManager, new Object[] {
					context, subId, uri });
		} catch (NoSuchMethodException e) {
			Log.e("[setRingtoneWithType]",
					"[getMethod failed(NoClassDefFoundError)]: "
							+ e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("[setRingtoneWithType]",
					"[getMethod failed(IllegalAccessException)]: "
							+ e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("[setRingtoneWithType]",
					"[getMethod failed(IllegalArgumentException)]: "
							+ e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e("[setRingtoneWithType]",
					"[getMethod failed(InvocationTargetException)]: "
							+ e.getMessage());
		} catch (Exception e) {
			Log.e("[setRingtoneWithType]", "[getMethod failed(Exception)]: "
					+ e.getMessage());
		}
	}
	
}
