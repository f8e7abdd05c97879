/*
 * Gathers device, app, screen, location and network details from five info objects into merged
 * maps. buidInfos builds the mobile data on the caller's thread and builds the rest on a
 * background thread, which sets infosBuilt when it finishes. getInfoMap merges every source into
 * one shared map and merges again on later calls until the build is done. getBullEyeMap builds a
 * separate summary map once and caches it.
 */
package com.os360.dotstub;

import android.content.Context;

import com.os360.dotstub.infos.APPInfo;
import com.os360.dotstub.infos.LocationInfo;
import com.os360.dotstub.infos.MoblieInfo;
import com.os360.dotstub.infos.NetInfo;
import com.os360.dotstub.infos.ScreenInfo;

import java.util.HashMap;
import java.util.Map;

public class InfoModel
{

	private Context context;
	private HashMap map;
	private HashMap bullMap;
	APPInfo appInfo;
	NetInfo netInfo;
	LocationInfo locationInfo;
	ScreenInfo screenInfo;
	private MoblieInfo moblieInfo;
	/**
	 * Written by the background thread and read by getInfoMap on other threads, hence volatile.
	 */
	private volatile boolean infosBuilt;
	/**
	 * Becomes true only after a merge that started once infosBuilt was already set.
	 */
	private boolean mapComplete;

	public InfoModel(Context context)
	{
		this.context = context;
		appInfo = new APPInfo(context);
		moblieInfo = new MoblieInfo(context);
		screenInfo = new ScreenInfo(context);
		locationInfo = new LocationInfo(context);
		netInfo = new NetInfo(context);
	}

	/**
	 * 创建各分类的信息
	 */
	public void buidInfos()
	{
		moblieInfo.buildInfos();
		new Thread()
		{
			@Override
			public void run()
			{
				appInfo.buildInfos();
				screenInfo.buildInfos();
				netInfo.buildInfos();
				locationInfo.buildInfos();
				infosBuilt = true;
			};
		}.start();

	}

	/**
	 * 获取所有的信息
	 */
	private void initMap()
	{
		if (map == null)
		{
			map = new HashMap();
		}
		if (moblieInfo == null)
		{
			moblieInfo = new MoblieInfo(context);
			moblieInfo.buildInfos();
		}
		// Empty mobile data is rebuilt before merging, for example when buidInfos was never
		// called.
		if(moblieInfo.getData().size()==0){
			moblieInfo.buildInfos();
		}
		// Sources merge in this order, so on a shared key the later source wins, with netInfo
		// last.
		map.putAll(moblieInfo.getData());
		if (appInfo == null)
		{
			appInfo = new APPInfo(context);
			appInfo.buildInfos();
		}
		map.putAll(appInfo.getData());
		if (screenInfo == null)
		{
			screenInfo = new ScreenInfo(context);
			screenInfo.buildInfos();
		}
		map.putAll(screenInfo.getData());
		if (locationInfo == null)
		{
			locationInfo = new LocationInfo(context);
			locationInfo.buildInfos();
		}
		map.putAll(locationInfo.getData());
		if (netInfo == null)
		{
			netInfo = new NetInfo(context);
			netInfo.buildInfos();
		}
		map.putAll(netInfo.getData());
	}

	public Map<String, Object> getInfoMap()
	{
		if (map == null || !mapComplete)
		{
			// infosBuilt is read before merging. If the build finishes during initMap, built stays
			// false, so the next call merges again instead of keeping partial data.
			boolean built = infosBuilt;
			initMap();
			mapComplete = built;
		}
		// The map is merged again until the background build has finished. A missing or empty city
		// re-merges the location data to pick up a result that arrived late.
		Object cityStr = map.get("city");
		if (cityStr == null || cityStr.toString().length() == 0)
		{
			if (locationInfo == null)
			{
				locationInfo = new LocationInfo(context);
				locationInfo.buildInfos();
			}
			map.putAll(locationInfo.getData());
		}
		return map;
	}

	public Map<String, Object> getBullEyeMap()
	{
		// Built once; later calls return the same map without refreshing it.
		if (bullMap == null)
		{
			initBullMap();
		}
		return bullMap;
	}

	private void initBullMap()
	{
		if (moblieInfo == null)
		{
			moblieInfo = new MoblieInfo(context);
			moblieInfo.buildInfos();
		}
		// The copy keeps the putAll calls below from writing into the mobile object's own map.
		bullMap = new HashMap(moblieInfo.getBullMap());
		if (appInfo == null)
		{
			appInfo = new APPInfo(context);
			appInfo.buildInfos();
		}
		bullMap.putAll(appInfo.getBullMap());
		if (screenInfo == null)
		{
			screenInfo = new ScreenInfo(context);
			screenInfo.buildInfos();
		}
		bullMap.putAll(screenInfo.getBullMap());

		if (netInfo == null)
		{
			netInfo = new NetInfo(context);
			netInfo.buildInfos();
		}
		String net = "unknown";
		int type = netInfo.getNetType();
		// Types 2 to 4 become "2g" to "4g" (type 3 gives "3g"), and 1 becomes "wifi". Any other
		// value, such as 0 or 5, stays "unknown".
		if (type > 1 && type <= 4)
		{
			net = type + "g";
		} else if (type == 1)
		{
			net = "wifi";
		}
		bullMap.put("net", net);

	}

	public Object getMoblieInfo(String key)
	{
		if (moblieInfo == null)
		{
			// An object created here is not built, so the lookup reads getData without any
			// buildInfos call.
			moblieInfo = new MoblieInfo(context);
		}
		return moblieInfo.getData().get(key);
	}

	public Object getAppInfo(String key)
	{
		if (appInfo == null)
		{
			appInfo = new APPInfo(context);
		}
		return appInfo.getData().get(key);
	}

}
