package com.os360.dotstub.infos;

import android.content.Context;

import java.util.Locale;

/**
 * Where the phone is, as far as the app may know without a location permission: the locale's
 * country; the city stays empty.
 */
public class LocationInfo extends BaseInfo {
	private final Context context;

	public LocationInfo(Context context) {
		this.context = context;
	}

	@Override
	public void buildInfos() {
		Locale locale = context.getResources().getConfiguration().locale;
		data.put("country", locale == null ? "" : locale.getCountry());
		data.put("city", "");
	}
}
