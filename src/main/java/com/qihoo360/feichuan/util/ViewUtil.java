/*
 * Maps a portrait code to an avatar drawable resource: codes d1 through d7 select the matching
 * default portrait, and any other code gets the generic default image.
 */
package com.qihoo360.feichuan.util;

import com.qihoo360.feichuan.R;

public class ViewUtil {
	/**
	 * Matching is exact and case-sensitive, so "D1" gets the generic image. equals is called on
	 * portrait, so it must not be null.
	 */
	public static int getUserImageResId(String portrait) {
		int userImageResId = R.drawable.ic_default_portrait;
		if (portrait.equals("d1")) {
			userImageResId = R.drawable.default_portrait_d1;
		} else if (portrait.equals("d2")) {
			userImageResId = R.drawable.default_portrait_d2;
		} else if (portrait.equals("d3")) {
			userImageResId = R.drawable.default_portrait_d3;
		} else if (portrait.equals("d4")) {
			userImageResId = R.drawable.default_portrait_d4;
		} else if (portrait.equals("d5")) {
			userImageResId = R.drawable.default_portrait_d5;
		} else if (portrait.equals("d6")) {
			userImageResId = R.drawable.default_portrait_d6;
		} else if (portrait.equals("d7")) {
			userImageResId = R.drawable.default_portrait_d7;
		}
		return userImageResId;
	}
}
