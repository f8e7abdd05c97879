/*
 * Reads the current orientation, pixel size and density from a Context and records them twice. The
 * data map gets Integer values under descriptive keys, and bullMap gets strings under short keys.
 */
package com.os360.dotstub.infos;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo360.qikulog.Log;

import java.util.HashMap;
import java.util.Map;

public class ScreenInfo extends BaseInfo {
	private static String SCREEN_WIDTH = "screenWidth";
	private static String SCREEN_HEIGHT = "screenHeight";
	private static String DIP = "dip";
	private static String SCREEN_ORIENTATION = "ScreenOrientation";

	private static final String SCREEN_SW = 	"sw";
	private static final String SCREEN_SH = "sh";
	private static final String SCREEN_DIP = "dip";
	private static final String SCREEN_SO = "so";
    private Context context;

	private Map<String,Object> bullMap;

	public ScreenInfo() {
		// Replaces the larger map already made by the BaseInfo constructor.
		data = new HashMap<>(4);
		bullMap = new HashMap<>(4);
	}

	public ScreenInfo(Context context) {
		this();
		this.context = context;
	}

	

	@Override
	public void buildInfos() {
		// Needs the Context given to the second constructor; the no-arg constructor leaves it
		// null.
		int orientation = context.getResources().getConfiguration().orientation;
        // Anything that is not landscape, including an undefined orientation, is recorded as
        // portrait (1); landscape gives 2.
        int ori = 1;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			data.put(SCREEN_ORIENTATION,Configuration.ORIENTATION_LANDSCAPE);
            ori = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			data.put(SCREEN_ORIENTATION,Configuration.ORIENTATION_PORTRAIT);
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		data.put(SCREEN_WIDTH, dm.widthPixels);
		data.put(SCREEN_HEIGHT, dm.heightPixels);
		// The cast truncates density, so 2.75 is stored as 2 and 1.5 as 1.
		data.put(DIP, (int)dm.density);
		
		bullMap.put(SCREEN_SW,""+dm.widthPixels);
		bullMap.put(SCREEN_SH,""+dm.heightPixels);
		bullMap.put(SCREEN_DIP,""+(int) dm.density);
		bullMap.put(SCREEN_SO, "" + ori);
		Log.e("ScreenInfos", getData().toString());
	}

	/**
	 * Returns the live map, which stays empty until buildInfos runs.
	 */
	public Map<String, Object> getBullMap(){
		return bullMap;
	}
}
