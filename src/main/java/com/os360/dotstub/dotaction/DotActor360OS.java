/*
 * Sends tracking "dot" events for one app package as JSON posted over HTTP. The events cover
 * click, download start and completion, install, launch and failures. `initData` collects device
 * and app fields once per instance. `appInfos` holds per-app maps that `getAppInfos` or
 * `addAppInfos` fill. Each event stamps a numeric status into every map with
 * `changeAppInfosStatus`, then calls `post` or `postWithMD5`, which serialise everything and hand
 * it to `HttpHelper`. Which codes go out depends on the instance's `source` and on the `source`
 * and `channel` of the download task found by package name. Replies are decrypted with `getKey`
 * and logged; only `postHjSync` acts on them.
 */
package com.os360.dotstub.dotaction;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.httputils.HttpHelper;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.MD5Util;
import com.os360.dotstub.utils.RC4Factory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the `DotActionAdapter` callbacks. Every callback reuses the same `appInfos` maps, so
 * a status stamped by one callback stays there until the next stamp overwrites it.
 */
public class DotActor360OS extends DotActionAdapter {
	
	private static final String TAG = "DotActor360OS";
	
	/**
	 * These match the literal 0 and 1 that the event methods compare the `source` field against.
	 */
	public final static int SHOUZHU_SOURCE_CODE  = 0;
	public final static int ZIYOU_SOURCE_CODE = 1;
	
	/*DOT CODE DEFINE START */
	
	
	public static int DOT_CODE_BULL_DOWN_START  = 51;
	/**
	 * Sent only for download tasks whose channel is 4001 or 4002. The general code goes first,
	 * then the `_SHOUZHU` variant for 4001 or the `_OS` variant for 4002.
	 */
	public static int DOT_CODE_BULL_DOWN_COMPLETE  = 52;
	public static int DOT_CODE_BULL_DOWN_INSTALLED  = 53;
	public static int DOT_CODE_BULL_DOWN_OPENED   = 54;
	
	public static int DOT_CODE_BULL_DOWN_START_SHOUZHU = 51101;
	public static int DOT_CODE_BULL_DOWN_START_OS = 51102;
	
	
	public static int DOT_CODE_BULL_SHOW_4G_DIALOG = 51111;
	public static int DOT_CODE_BULL_SHOW_4G_DOWN = 51111;
	public static int DOT_CODE_BULL_SHOW_4G_WAIT_WIFI = 51111;
	
	public static int DOT_CODE_BULL_DOWN_COMPLETE_SHOUZHU = 51201;
	public static int DOT_CODE_BULL_DOWN_COMPLETE_OS = 51202;
	
	
	public static int DOT_CODE_BULL_DOWN_INSTALLED_SHOUZHU = 51301;
	public static int DOT_CODE_BULL_DOWN_INSTALLED_OS = 51302;
	
	
	public static int DOT_CODE_BULL_DOWN_OPENED_SHOUZHU = 51401;
	public static int DOT_CODE_BULL_DOWN_OPENED_OS = 51402;
	
	
	
	public static int DOT_CODE_BULL_SHOUZHU_IMP  = 52001;
	public static int DOT_CODE_BULL_SHOUZHU_CLK  = 52002;
	public static int DOT_CODE_BULL_SHOUZHU_IMP_CHECK  = 52003;
	public static int DOT_CODE_BULL_SHOUZHU_CLK_CHECK  = 52004;
	
	public static int DOT_CODE_BULL_QUERRY_RESULT = 51002;
	public static int DOT_CODE_BULL_INSTALLER_DOWNLOAD_SHOW_TIME = 51005;
	public static int DOT_CODE_BULL_INSTALLER_NO_BUSSINESS_SHOW_TIME = 51006;
	public static int DOT_CODE_BULL_INSTALLER_APP_DETAILS_SHOW_TIME = 51007;
	public static int DOT_CODE_BULL_INSTALLER_CLICK_DOWN_TIME = 51004;

	
	/**
	 * Posted unconditionally by `downLoadFail` (901) and `installFail` (902), without any task
	 * lookup.
	 */
	public final static int DOT_CODE_DOWN_FAIL  = 901;
	public final static int DOT_CODE_INSTALL_FAIL  = 902;
	
	public final static int DOT_CODE_USER_DOWN_CANCEL  = 801;
	public final static int DOT_CODE_DELETE_TASK  = 904;
	
	/**
	 * Chosen by the `source` field in `downLoadStart`: 0 selects `ZHUSHOU` (1101) and 1 selects
	 * `OS` (1102). The complete, install and active pairs below follow the same rule in their
	 * callbacks.
	 */
	public final static int DOT_CODE_DOWN_START_OS = 1102;
	public final static int DOT_CODE_DOWN_START_ZHUSHOU = 1101;
	
	public final static int DOT_CODE_DOWN_COMPLETE_OS = 1202;
	public final static int DOT_CODE_DOWN_COMPLETE_ZHUSHOU = 1201;
	
	public final static int DOT_CODE_INSTALL_COMPLETE_OS = 1302;
	public final static int DOT_CODE_INSTALL_COMPLETE_ZHUSHOU = 1301;
	
	public final static int DOT_CODE_ACTIVE_COMPLETE_OS = 1402;
	public final static int DOT_CODE_ACTIVE_COMPLETE_ZHUSHOU = 1401;
	
	public final static int DOT_CODE_DOWN_START_4G_DIALOG = 1111;
	public final static int DOT_CODE_DOWN_START_4G_DOWN = 1112;
	public final static int DOT_CODE_DOWN_START_4G_WAIT_WIFI = 1113;
	
	public final static int DOT_CODE_HAS_CLK_NO_IMP_ERR = 905;
	public final static int DOT_CODE_HAS_CLK_RSP_ERR_1 = 906;
	public final static int DOT_CODE_HAS_CLK_RSP_ERR_2 = 907;
	public final static int DOT_CODE_HAS_CLK_RSP_ERR_3 = 908;
	public final static int DOT_CODE_HAS_IMP_RSP_ERR_1 = 909;
	public final static int DOT_CODE_HAS_IMP_RSP_ERR_2 = 910;
	public final static int DOT_CODE_HAS_IMP_RSP_ERR_3 = 911;
	public final static int DOT_CODE_HAS_IMP_INVALID = 912;
	
	public final static int DOT_CODE_QUERRY_COUNT = 1001;
	public final static int DOT_CODE_QUERRY_HAS_BUSINESS_RESULT = 1002;
	public final static int DOT_CODE_QUERRY_NO_BUSINESS_RESULT = 1003;

	
	public final static int DOT_CODE_DOWN_BEFORE_START_REPEAT_ERR = 913;
	public final static int DOT_CODE_DOWN_BEFORE_START_OTHER_ERR = 914;
	public final static int DOT_CODE_DOWN_BEFORE_START_NET_ERR = 915;
	public final static int DOT_CODE_DOWN_BEFORE_START_START = 916;
	public final static int DOT_CODE_DOWN_BEFORE_START_TASK_REPEAT_ERR = 917;
	
	public final static int DOT_CODE_MONKEY_TEST_BULL_DOWN_LIST_SHOW_TIMES = 918;
	
	/**
	 * `downClick` posts `DOT_CODE_SHOUZHU_CLK` (2002) when either the field or the task source is
	 * 0.
	 */
	public final static int DOT_CODE_SHOUZHU_IMP  = 2001;
	public final static int DOT_CODE_SHOUZHU_CLK  = 2002;
	
	public final static int DOT_CODE_SHOUZHU_IMP_CHECK  = 2003;
	public final static int DOT_CODE_SHOUZHU_CLK_CHECK = 2004;
    /*DOT CODE DEFINE END */

	
	private DownloadDataHelper downloadDataHelper;
	/**
	 * 打点的url地址
	 */
	private static final String URL ="http://track.example/cpe/track/v2/s";
	
	/**
	 * Used as the lookup key for the download task and the cache entry, and as `pkgName` in
	 * fallback maps. `dot(int, String)` overwrites it.
	 */
	private String packageName;
	
	//公共参数,从init中获得
	private String imei;
	/**
	 * This field and its neighbours down to `m2` are filled by `initData`, which uses an empty
	 * string when the info model returns null. They are copied into every request body. If
	 * `initData` throws partway, the remaining ones stay null, and `org.json` drops a key whose
	 * value is null.
	 */
	private String model;
	private String osChannel;
	private String versionCode;
	private String versionCodeName;
	private String projectID;
	private String time;
	/**
	 * One map per app, each becoming one element of the `appInfos` JSON array. `getAppInfos`
	 * replaces the content and `addAppInfos` appends to it. `post` and `postWithMD5` read it with
	 * no null check, so one of those must have run first. Otherwise the request is never sent and
	 * only the `Throwable` is logged.
	 */
	private ArrayList<HashMap<String, Object>> appInfos;
	private String city;
	private String solution;
	private String brand;
	private String osvName;
	private String osvCode;
	private String cpuId;
	private String emmcId;
	private String m1;
	private String m2;
	/**
	 * Raw JSON text used only by the null-`DataInfo` branch of `getAppInfos`. Text that fails to
	 * parse becomes a null `serverParam`, so the key is dropped.
	 */
	private String serverParam = "";
	private String installedApp;//已安装应用列表
	/**
	 * Read only by `composeJsonHj`, which adds it as `localInstallAppMD5` when non-empty.
	 */
	private String installAppMD5Str = "";//安装app的MD5
	private String cpbVersion = ""; 
	/**
	 * Starts at -2 and is overwritten by `addAppInfos` only when `params` holds a `source` that
	 * parses as an integer. The event methods treat any negative value, 0 and 1 as separate cases.
	 */
	private int source = -2;
	
	
	/**
	 * Set by `buildPackageInfo` and read by `dot`. When it is null, `getAppInfos` builds the
	 * fallback map.
	 */
	DataInfo appDataInfo;

	private static final String KEY_ISBUSINESS = "isbusiness";
	private static final String KEY_SOURCE = "source";
	private static final String KEY_PKG_NAME = "pkgName";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_TIME = "time";
	private static final String KEY_MODEL = "model";
	private static final String KEY_VERSION_CODENAME = "versionName";
	private static final String KEY_VERSION_CODE = "versionCode";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_OS_CHANNEL = "osChannel";
	private static final String KEY_OS_PROJECTID = "projectid";
	private static final String KEY_CITY = "city";
	private static final String KEY_BRAND = "brand";
	private static final String KEY_SOLUTION = "solution";

	private static final String KEY_APP_INFOS = "appInfos";
    private static final String KEY_STATE = "state";
	private static final String KEY_INSTALLEDAPP = "installedapp";
	private static final String KEY_SERVER_PARAM = "serverParam";
	private static final String KEY_OSVNAME = "osvName";
	private static final String KEY_OSVCODE = "osvCode";
	private static final String KEY_CPUID = "cpuid";
	private static final String KEY_EMMCID = "emmcid";
	private static final String KEY_M1 = "m1";
	private static final String KEY_M2 = "m2";
	private static final String KEY_CPB = "cpbVersion";
	private static final String KEY_LOCAL_INSTALL_APP_MD5 = "localInstallAppMD5";
	private static final String KEY_FROM = "from";
	
	/**
	 * Static, so it is shared by every instance in the process. The first `initData` that finds it
	 * empty sets it from `getAppDotKey`, and later instances reuse that value.
	 */
	private static String from;

	
	/**
	 * Leaves `downloadDataHelper` and `packageName` unset. `downClick`, `downLoadStart`,
	 * `downLoadComplete`, `installed` and `appActive` query `downloadDataHelper`, so they need one
	 * of the other constructors.
	 */
	public DotActor360OS(Context context){
		super();
		initData(context);
	}
	
	public DotActor360OS(String packageName, String params, Context context) {
		super();
		// `packageName` must be assigned before `addAppInfos`, which copies it into the new map.
		this.packageName = packageName;
		downloadDataHelper = new DownloadDataHelper(context);
		initData(context);
		addAppInfos(params);
	}
	
	public DotActor360OS(String packageName, Context context) {
		// `initData` runs before `packageName` is assigned; it does not read it.
		this(context);
		this.packageName = packageName;
		downloadDataHelper = new DownloadDataHelper(context);
	}
	
	/**
	 * Each value comes from the `DotStub` info model and is converted with `toString()`,
	 * defaulting to "" when null. A single catch around all fields means one failure skips every
	 * field after it.
	 */
	private void initData(Context context){
		try {
			Object imeiObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("imei");
			if (imeiObj != null) {
				imei = imeiObj.toString();
			} else {
				imei = "";
			}

			Object modelObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("model");
			if (modelObj != null) {
				model = modelObj.toString();
			} else {
				model = "";
			}

           osChannel = Utils.getChannelID();
            Object versionCodeObj = DotStub.getInstance(context).getInfoModel(context).getAppInfo("appVersionIntNumber");
			if (versionCodeObj != null) {
				versionCode = versionCodeObj.toString();
			} else {
				versionCode = "";
			}

			Object versionNameObj = DotStub.getInstance(context).getInfoModel(context).getAppInfo("appVersion");
			if (versionNameObj != null) {
				versionCodeName = versionNameObj.toString();
			} else {
				versionCodeName = "";
			}

			Object projectIdObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("projectid");
			if (projectIdObj != null) {
				projectID = projectIdObj.toString();
			} else {
				projectID = "";
			}

			Object cityObj = DotStub.getInstance(context).getInfoModel(context).getInfoMap().get("city");
			if (cityObj != null) {
				city = cityObj.toString();
			} else {
				city = "";
			}

			Object solutionObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("solution");
			if (solutionObj != null) {
				solution = solutionObj.toString();
			} else {
				solution = "";
			}

			Object brandObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("brand");
			if (brandObj != null) {
				brand = brandObj.toString();
			} else {
				brand = "";
			}

			Object osvNameObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("osvName");
			if (osvNameObj != null) {
				osvName = osvNameObj.toString();
			} else {
				osvName = "";
			}

			Object osvCodeObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("osvCode");
			if (osvCodeObj != null) {
				osvCode = osvCodeObj.toString();
			} else {
				osvCode = "";
			}
			
			Object cpuIdObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("cpuid");
			if(cpuIdObj != null){
				cpuId = cpuIdObj.toString();
			}else{
				cpuId = "";
			}
			
			Object emmcIdObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("emmcid");
			if(emmcIdObj != null){
				emmcId = emmcIdObj.toString();
			}else{
				emmcId = "";
			}
			
			Object m1Obj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("m1");
			if(m1Obj != null){
				m1 = m1Obj.toString();
			}else{
				m1 = "";
			}
			
			Object m2Obj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("m2");
			if(m2Obj != null){
				m2 = m2Obj.toString();
			}else{
				m2 = "";
			}
			
			Object cpbVersionObj = DotStub.getInstance(context).getInfoModel(context).getMoblieInfo("cpbversion");
			if (cpbVersionObj != null) {
				cpbVersion = cpbVersionObj.toString();
			} else {
				cpbVersion = "";
			}
			
			// Only filled when empty. For example, a second instance keeps the first instance's
			// value even if `getAppDotKey` changed.
			if (TextUtils.isEmpty(from)) {
				from = "" + DotStub.getInstance(context).getAppDotKey();
			}


		} catch (Throwable e) {
			Log.e(TAG,"[initData][errr]"+e);
		}
	}

	/**
	 * This and the next two builders return this, so calls can be chained before `dot`.
	 */
	public DotActor360OS buildPackageInfo(DataInfo dataInfo){
		appDataInfo = dataInfo;
		return this;
	}

	public DotActor360OS buildInstallApp(String installedApp){
		this.installedApp = installedApp;
		return this;
	}
	
	public DotActor360OS buildServerParam(String serverParam){
		this.serverParam = serverParam;
		return this;
	}

	/**
	 * Same effect as `buildInstallApp`, without chaining.
	 */
	public void setIntalledApp(String installedApp){
		this.installedApp = installedApp;
	}

	/**
	 * Reduces `appInfos` to a single map. With a null `dataInfo`, it uses `isbusiness` -1,
	 * `source` -2 and this object's `packageName`, `installedApp` and `serverParam`. Otherwise the
	 * values come from `dataInfo`. No `state` key is set, so `changeAppInfosStatus` must follow
	 * before posting.
	 */
	final void getAppInfos(DataInfo dataInfo){

		HashMap<String, Object> appInfo = new HashMap<String, Object>();
		if (appInfos != null) {
			appInfos.clear();
		} else {
			appInfos = new ArrayList<HashMap<String, Object>>();
		}
		JSONObject serverParamJson = null;
		if (dataInfo == null) {
			appInfo.put(KEY_ISBUSINESS, -1);
			appInfo.put(KEY_SOURCE, -2);
			appInfo.put(KEY_PKG_NAME,packageName);
			appInfo.put(KEY_INSTALLEDAPP,installedApp);
			if (!TextUtils.isEmpty(serverParam)) {
				try {
					serverParamJson = new JSONObject(serverParam);
				} catch (JSONException e) {

				}
			}
			appInfo.put(KEY_SERVER_PARAM, serverParamJson);
			appInfos.add(appInfo);
		} else {
			// Any positive `channel` counts as business. For example, 4001 gives 1, while 0 or -1
			// gives 0.
			if (dataInfo.channel <= 0) {
				appInfo.put(KEY_ISBUSINESS, 0);
			} else {
				appInfo.put(KEY_ISBUSINESS, 1);
			}
			appInfo.put(KEY_SOURCE, dataInfo.source);
			appInfos = new ArrayList<HashMap<String, Object>>();
			if (!TextUtils.isEmpty(dataInfo.serverParam)) {
				try {
					serverParamJson = new JSONObject(dataInfo.serverParam);
				} catch (JSONException e) {

				}
			}
			appInfo.put(KEY_SERVER_PARAM, serverParamJson);
			appInfo.put(KEY_PKG_NAME, dataInfo.packageName);
			appInfo.put(KEY_INSTALLEDAPP, dataInfo.installedApp);
			appInfos.add(appInfo);
		}

	}

	@Override
	public void show(String result) {
		super.show(result);
	}
	
	/**
	 * Appends rather than replaces, so repeated calls grow the list and every map is sent. With
	 * empty `params`, it adds a no-business map (`isbusiness` 0, `source` -1).
	 */
	private void addAppInfos(String params){
		String isBusiness = null;
		HashMap<String, Object> appInfo = new HashMap<String, Object>();
		//如果没有server的数据，则默认是无业务
		if(TextUtils.isEmpty(params)){
			appInfo.put(KEY_ISBUSINESS, 0);
			appInfo.put(KEY_SOURCE, -1); //表示无业务
			appInfo.put(KEY_PKG_NAME, packageName);
		
			if (appInfos == null) {
				appInfos = new ArrayList<HashMap<String, Object>>();
			}
			appInfos.add(appInfo);
			return;
		}
		try {
			JSONObject mainAppInfo = new JSONObject(params);
			int  channel = -1;
			if(mainAppInfo.has("channel")){
				channel = mainAppInfo.getInt("channel");
			}
			
			JSONObject serverParam = null;
			if (mainAppInfo.has("serverParam")) {
				try {
					serverParam = mainAppInfo.getJSONObject("serverParam");
				} catch (JSONException e) {
					serverParam = null;
				}
			}
			Integer sourceInt;
			// `source` is read as a string and then parsed. For example, "1" or 1 sets the field
			// to 1, while "abc" leaves it at its previous value, -2 by default.
			if(mainAppInfo.has("source")){
				try {
					String source = mainAppInfo.getString("source");
					if(source != null){
						try {
							sourceInt = Integer.parseInt(source);
						} catch (NumberFormatException e) {
							sourceInt = null;
						}
						if(sourceInt != null){
							this.source = sourceInt;
						}
					}			
				} catch (JSONException e) {
				}
			}
			
			// Kept as the raw string, unlike `getAppInfos`, which stores an int.
			if(mainAppInfo.has("isBusiness")){
				try {
					isBusiness = mainAppInfo.getString("isBusiness");		
				} catch (JSONException e) {
				}
			}
			// The literal matches `KEY_SERVER_PARAM`, so both builders produce the same key.
			appInfo.put("serverParam", serverParam);
			appInfo.put(KEY_SOURCE, this.source);
			appInfo.put(KEY_ISBUSINESS, isBusiness);
			appInfo.put(KEY_PKG_NAME, packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached also when `params` is not valid JSON. In that case the map still holds only the
		// keys set before the exception, possibly none, and is appended anyway.
		if (appInfos == null) {
			appInfos = new ArrayList<HashMap<String, Object>>();
		}
		appInfos.add(appInfo);
	}
	
	/**
	 * Overwrites `state` in every map, so each post carries only the most recent code. Does
	 * nothing while `appInfos` is null.
	 */
	public void changeAppInfosStatus(int status){
		if(appInfos != null){
			for(Map<String, Object> app:appInfos){
				app.put(KEY_STATE, status);
			}
		
		}
		
	}

	/**
	 * Builds the same body as `composeJsonWithMD5`, plus `md5CheckFlag` and the field
	 * `installAppMD5Str` on each app entry when they are non-empty. The time is formatted at the
	 * moment of the call.
	 */
	private JSONObject composeJsonHj(String md5CheckFlag){

		JSONObject json = new JSONObject();
		try {
			json.put("proversion", "5.0");
			json.put(KEY_IMEI, imei);
			json.put(KEY_TIME, Utils.formatTimeString(System.currentTimeMillis()));
			json.put(KEY_MODEL, model);
			json.put(KEY_VERSION_CODE, versionCode);
			json.put(KEY_VERSION_CODENAME, versionCodeName);
			// `channel` and `osChannel` both carry the value from `Utils.getChannelID()`.
			json.put(KEY_CHANNEL, osChannel);
			json.put(KEY_OS_CHANNEL, osChannel);
			json.put(KEY_OS_PROJECTID, projectID);
			json.put(KEY_SOLUTION, solution);
			json.put(KEY_BRAND, brand);
			json.put(KEY_OSVCODE, osvCode);
			json.put(KEY_OSVNAME, osvName);
			json.put(KEY_CITY, city);
			json.put(KEY_M1, m1);
			json.put(KEY_M2, m2);
			json.put(KEY_CPUID, cpuId);
			json.put(KEY_EMMCID, emmcId);
			json.put(KEY_CPB, cpbVersion);
			json.put(KEY_FROM, from);

			JSONArray appInfosJson = new JSONArray();
			for(Map<String, Object> app:appInfos){
				JSONObject appJson = new JSONObject();
				for(Map.Entry<String, Object> entry:app.entrySet()){
					String key = entry.getKey().toString();
					appJson.put(key, entry.getValue());
				}
				if(!TextUtils.isEmpty(installAppMD5Str)){
					appJson.put(KEY_LOCAL_INSTALL_APP_MD5, installAppMD5Str);
				}
				if(!TextUtils.isEmpty(md5CheckFlag)){
					appJson.put("md5CheckFlag", md5CheckFlag);
				}
				
				appInfosJson.put(appJson);
			}
			json.put(KEY_APP_INFOS, appInfosJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Copies every map entry into its own JSON object. `MD5` is added as `localInstallAppMD5` only
	 * when it is non-empty, so `post`, which passes "", never sends that key.
	 */
	private JSONObject composeJsonWithMD5(String MD5){

		JSONObject json = new JSONObject();
		try {
			json.put("proversion", "5.0");
			json.put(KEY_IMEI, imei);
			json.put(KEY_TIME, Utils.formatTimeString(System.currentTimeMillis()));
			json.put(KEY_MODEL, model);
			json.put(KEY_VERSION_CODE, versionCode);
			json.put(KEY_VERSION_CODENAME, versionCodeName);
			json.put(KEY_CHANNEL, osChannel);
			json.put(KEY_OS_CHANNEL, osChannel);
			json.put(KEY_OS_PROJECTID, projectID);
			json.put(KEY_SOLUTION, solution);
			json.put(KEY_BRAND, brand);
			json.put(KEY_OSVCODE, osvCode);
			json.put(KEY_OSVNAME, osvName);
			json.put(KEY_CITY, city);
			json.put(KEY_M1, m1);
			json.put(KEY_M2, m2);
			json.put(KEY_CPUID, cpuId);
			json.put(KEY_EMMCID, emmcId);
			json.put(KEY_CPB, cpbVersion);
			json.put(KEY_FROM, from);

			JSONArray appInfosJson = new JSONArray();
			for(Map<String, Object> app:appInfos){
				JSONObject appJson = new JSONObject();
				for(Map.Entry<String, Object> entry:app.entrySet()){
					String key = entry.getKey().toString();
					appJson.put(key, entry.getValue());
				}
				if(!TextUtils.isEmpty(MD5)){
					appJson.put(KEY_LOCAL_INSTALL_APP_MD5, MD5);
				}
				appInfosJson.put(appJson);
			}
			json.put(KEY_APP_INFOS, appInfosJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 打点，不带MD5
	 * @param status 日志中显示的打点标识
	 */
    final void post(final String status){
		
		// Passes an empty MD5 so the body has no `localInstallAppMD5` key.
		postWithMD5(status,"");
    }
    /**
     * The JSON is built before the asynchronous send, so later `changeAppInfosStatus` calls cannot
     * alter a request already queued. This is why callbacks can stamp and post several codes in a
     * row. The `status` argument is only a log label.
     */
    private void postWithMD5(final String status,String MD5Str){
    	try {
			JSONObject json = composeJsonWithMD5(MD5Str);

			String url;
			// A non-empty `DotStub.Config.DOT_360OS_URL` takes precedence over the built-in `URL`.
			if(TextUtils.isEmpty(DotStub.Config.DOT_360OS_URL)){
				url = URL;
			}else{
				url = DotStub.Config.DOT_360OS_URL;
			}
			Log.i(TAG, "[URL]" + url);
			Log.i(TAG, "[json]" + json.toString());
			HttpHelper.postDot(url, json, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Log.e(TAG, "[onFailure][error]"+e + "status" + status);
				}
				
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// The reply body is decrypted with the key from `getKey` and only logged.
					// Nothing is retried and no result reaches the caller.
					byte[] body = response.body().bytes();
					IRC4 rc4 = RC4Factory.create(getKey());
					Log.i(TAG, "[onResponse][response body]" + new String(rc4.decrypt(body)) + "status" + status);
				}

				
			});
		} catch (Throwable e) {
			Log.e(TAG, "[postWithMD5][onResponse][Throwable]"+ e);
		}
    		

    }


	/**
	 * @param MD5CheckFlag if the local app md5 is equal to the server info, here is :"succ" else "fail", if don't
	 *                     not check , will set it to empty string ""
	 */
	public void postHj(final int status,final String url,String transferId,String channelId , String MD5CheckFlag){
		// Reads the cached `DataInfo` stored under "-2" and `packageName`; a miss falls back to
		// the field-based map. Unlike `post`, the URL comes from the caller. `transferId` and
		// `channelId` are added at the top level of the body.
		DataInfo dataInfo = DataInfoCacheDatasHelper.getInstance().getCacheDataInfo("-2",packageName);
		getAppInfos(dataInfo);
		changeAppInfosStatus(status);
		JSONObject json = composeJsonHj(MD5CheckFlag);
		try {
			json.put("transferId", transferId);
			json.put("channelId", channelId);
		} catch (Throwable e) {
			Log.e(TAG, "[postHj][Throwable]"+ e);
		}
		
		Log.i(TAG, "[postHj][json]" + json.toString());
		HttpHelper.postDot(url, json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "[postHj][onFailure][error]"+e + "status" + status);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				byte[] body = response.body().bytes();
					IRC4 rc4 = RC4Factory.create(getKey());

					Log.e(TAG, "[postHj][onResponse][response body]" + new String(rc4.decrypt(body)) + "status" + status);

			}
		});
	}
	/**
	 * `CPE_DOT_KEY` is preferred. `CPE_KEY` is used only when it is null or empty.
	 */
	final String getKey()
	{
		if(TextUtils.isEmpty(DotStub.Config.CPE_DOT_KEY)){
			return DotStub.Config.CPE_KEY;
		}
		return DotStub.Config.CPE_DOT_KEY;
	}

	/**
	 * Blocks the caller until the reply arrives. The boolean becomes "succ" or "fail", so
	 * `md5CheckFlag` is always sent, unlike in `postHj`. Returns true only for a decrypted JSON
	 * reply whose `rtncode` reads as "0". For example, {"rtncode":0} and {"rtncode":"0"} both give
	 * true through `getString`. {"rtncode":"1"}, a missing key, or any exception gives false.
	 */
	public boolean postHjSync(int status,String url,String transferId,String channelId , boolean MD5CheckFlag){
		try{
		DataInfo dataInfo = DataInfoCacheDatasHelper.getInstance().getCacheDataInfo("-2",packageName);
		getAppInfos(dataInfo);
		changeAppInfosStatus(status);
		String tmp;
		if(MD5CheckFlag){//MD5校验成功
			tmp = "succ";
		}else{
			tmp = "fail";
		}
		JSONObject json = composeJsonHj(tmp);
		try {
			json.put("transferId", transferId);
			json.put("channelId", channelId);
		} catch (Throwable e) {
			Log.e(TAG, "[postHjSync][Throwable]"+ e);
		}
		
		Log.i(TAG, "[postHjSync][json]" + json.toString());
		Response response = HttpHelper.postDotSync(url, json);
		byte[] body = response.body().bytes();
		IRC4 rc4 = RC4Factory.create(getKey());
		String result = new String(rc4.decrypt(body));
		Log.e(TAG, "[postHjSync][onResponse][response body]" + result + "[packageName]" + packageName + "status" + status);
		JSONObject resultJson = new JSONObject(result);
		if(resultJson.has("rtncode"))
		{
			if(TextUtils.equals("0", resultJson.getString("rtncode")))
			{
				return true;
			}
		}
		}catch (Throwable e) {
			Log.e(TAG, "[postHjSync][Throwable]"+ e);
		}
		return false;
	}

	/**
	 * Runs on a new thread, so it returns immediately. It rebuilds `appInfos` from `appDataInfo`,
	 * stamps `code`, and posts without an MD5. Failures are only logged.
	 */
	public void dot(final int code){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getAppInfos(appDataInfo);
					changeAppInfosStatus(code);
					post("DOT");
				} catch (Throwable t) {
					Log.e(TAG, "[dot err][Throwable]" + t);
				}
			}
		}).start();
	}

	/**
	 * `packageName` is set first so the fallback map built when `appDataInfo` is null carries
	 * `pkgName`.
	 */
	public void dot(int code , String pkgName){
		this.packageName = pkgName;
		dot(code);
	}
	/**
	 * Intentionally empty; no event is sent for query results.
	 */
	@Override
	public void query(String result) {
	}
	/**
	 * Both branches can fire. For example, a task with source 0 and channel 4001 sends 2002 and
	 * then 52002. A missing task sends nothing.
	 */
	@Override
	public void downClick(String result) {
		DataInfo dataInfo = downloadDataHelper.querryDowntaskByPackageName(packageName);

			if (dataInfo != null) {
				int channel = dataInfo.channel;
				if (source == 0 || dataInfo.source == 0) {
					changeAppInfosStatus(DOT_CODE_SHOUZHU_CLK);
					post(" shouzhuCLK ");
				}
				if(channel == 4001) {
					changeAppInfosStatus(DOT_CODE_BULL_SHOUZHU_CLK);
					post(" BullShouzhuCLK ");
				}
			}
	}

	/**
	 * Traced example: a task with source -1, the field at -2 and channel 4002 sends 1, then 51,
	 * then 51102. With the field at 0 and channel 4001, it sends 1101, 51 and 51101. The
	 * negative-source branch needs both the task and the field negative, while the 0/1 branch
	 * reads only the field.
	 */
	@Override
	public void downLoadStart(String result) {
		DataInfo dataInfo = downloadDataHelper.querryDowntaskByPackageName(packageName);
		int channel = dataInfo != null ? dataInfo.channel : 0;
		if(dataInfo != null && dataInfo.source < 0 && source < 0){
			changeAppInfosStatus(1);
			post(" downLoadStart ");
		}
		if(dataInfo != null){
			if(source == 0){//首猪
				changeAppInfosStatus(DOT_CODE_DOWN_START_ZHUSHOU);
				post(" downLoadStart ");
			}else if(source == 1){//自有
				changeAppInfosStatus(DOT_CODE_DOWN_START_OS);
				post(" downLoadStart ");
			}

			if(channel == 4001){

				changeAppInfosStatus(DOT_CODE_BULL_DOWN_START);
				post(" downLoadStart ");

				changeAppInfosStatus(DOT_CODE_BULL_DOWN_START_SHOUZHU);
				post(" downLoadStart ");

			}else if(channel == 4002){//os
				changeAppInfosStatus(DOT_CODE_BULL_DOWN_START);
				post(" downLoadStart ");
				changeAppInfosStatus(DOT_CODE_BULL_DOWN_START_OS);
				post(" downLoadStart ");
			}

		}

	}
	
	/**
	 * This and the other `PreDown` methods post fixed codes 11, 12, 13 and 14 with no task lookup.
	 * They rely on `appInfos` already being filled.
	 */
	public void downLoadStartPreDown(){
		changeAppInfosStatus(11);
		post(" downLoadStartPreDown ");
	}

	/**
	 * Mirrors `downLoadStart` with codes 2, 1201/1202, 52 and then 51201 or 51202.
	 */
	@Override
	public void downLoadComplete(String result) {
		DataInfo dataInfo = downloadDataHelper.querryDowntaskByPackageName(packageName);
		int channel = dataInfo != null ? dataInfo.channel : 0;
		if(dataInfo != null && dataInfo.source < 0 && source < 0){
			changeAppInfosStatus(2);
			post(" downLoadComplete ");
		}
		if(dataInfo != null){
			if(source == 0){//首猪
				changeAppInfosStatus(DOT_CODE_DOWN_COMPLETE_ZHUSHOU);
				post(" downLoadComplete ");
			}else if(source == 1){//自有
				changeAppInfosStatus(DOT_CODE_DOWN_COMPLETE_OS);
				post(" downLoadComplete ");
			}
			if(channel == 4001){
				changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE);
				post(" downLoadComplete ");

				changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE_SHOUZHU);
				post(" downLoadComplete ");

			}else if(channel == 4002){//os
				changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE);
				post(" downLoadComplete ");
				changeAppInfosStatus(DOT_CODE_BULL_DOWN_COMPLETE_OS);
				post(" downLoadComplete ");
			}

		}

	}
	
	public void downLoadCompletePreDown(){
		changeAppInfosStatus(12);
		post(" downLoadCompletePreDown ");
	}
	/**
	 * Posts 901 directly without looking up the task. Whatever other keys the maps hold are sent
	 * unchanged.
	 */
	@Override
	public void downLoadFail(String apkPath,String result) {
		changeAppInfosStatus(DOT_CODE_DOWN_FAIL);
		post(" downLoadFail ");
	}

	/**
	 * The parameter shadows the field. The task is found by `this.packageName`, while the
	 * installed APK path comes from the parameter.
	 */
	@Override
	public void installed(String packageName) {
		DataInfo dataInfo = downloadDataHelper.querryDowntaskByPackageName(this.packageName);
		int channel = dataInfo != null ? dataInfo.channel : 0;
		// Code 3 is only stamped here. It is posted only if the APK path below resolves; otherwise
		// the maps keep it until the next stamp.
		if(dataInfo != null && dataInfo.source < 0 && source < 0){
			changeAppInfosStatus(3);
		}
		
		String sourcePath = "";
		try {
			// `DotStub.subAppContext` is static. Any failure, including an uninstalled package,
			// leaves the path empty and skips every post below.
			sourcePath = DotStub.subAppContext.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;
		} catch (Throwable e) {
			
		}
		
		
		if(TextUtils.isEmpty(sourcePath)){
			Log.e(TAG, "[checkAndDotForInstall][sourcePath is empty]");
		
		}else{
			Log.e(TAG, "[checkAndDotForInstall][sourcePath]" + sourcePath);
			File file = new File(sourcePath);
			String MD5Str = "";
			try {
				// The APK file's MD5 becomes `localInstallAppMD5`. If hashing fails it is "", and
				// `composeJsonWithMD5` then omits the key.
				MD5Str = MD5Util.getFileMD5Value(file);
			} catch (Exception e1) {
				MD5Str = "";
			}
			Log.e(TAG, "[checkAndDotForInstall][sourcePath]" + sourcePath+"[MD5]"+MD5Str);
			
			if(dataInfo != null && dataInfo.source < 0 && source < 0){
				postWithMD5(" installed " + this.packageName,MD5Str);
			}

			// Same branching as `downLoadStart`, with codes 1301/1302, 53 and then 51301 or 51302.
			// Every post carries the MD5.
			if (dataInfo != null) {
				if (source == 0) {//首猪
					changeAppInfosStatus(DOT_CODE_INSTALL_COMPLETE_ZHUSHOU);
					postWithMD5(" installed " + this.packageName, MD5Str);
				} else if (source == 1) {//自有
					changeAppInfosStatus(DOT_CODE_INSTALL_COMPLETE_OS);
					postWithMD5(" installed " + this.packageName, MD5Str);
				}
				if(channel == 4001){
					changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED);
					postWithMD5(" installed " + this.packageName,MD5Str);

					changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED_SHOUZHU);
					postWithMD5(" installed " + this.packageName,MD5Str);

				}else if(channel == 4002){
					changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED);
					postWithMD5(" installed " + this.packageName,MD5Str);

					changeAppInfosStatus(DOT_CODE_BULL_DOWN_INSTALLED_OS);
					postWithMD5(" installed " + this.packageName,MD5Str);
				}
			}
		}
	}
	
	public void installedPreDownPreDown(){
		changeAppInfosStatus(13);
		post("installedPreDownPreDown ");
	}

	/**
	 * Mirrors `installed` for app launch, with 4 in the negative-source case and then 1401/1402,
	 * 54, and 51401 or 51402. Sends nothing when the APK path cannot be resolved.
	 */
	@Override
	public void appActive(String packageName) {
		DataInfo dataInfo = downloadDataHelper.querryDowntaskByPackageName(this.packageName);
		int channel = dataInfo != null ? dataInfo.channel : 0;
		//非首猪主动打点
		if(dataInfo != null && dataInfo.source < 0 && source < 0){
			changeAppInfosStatus(4);
		}
		
		String sourcePath = "";
		try {
			sourcePath = DotStub.subAppContext.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;
		} catch (Throwable e) {
			
		}
		
		
		if(TextUtils.isEmpty(sourcePath)){
			Log.e(TAG, "[checkAndDotForInstallOpen][sourcePath is empty]");
		
		}else{
			Log.e(TAG, "[checkAndDotForInstallOpen][sourcePath]" + sourcePath);
			File file = new File(sourcePath);
			String MD5Str = "";
			try {
				MD5Str = MD5Util.getFileMD5Value(file);
			} catch (Exception e1) {
				MD5Str = "";
			}
			
			if(dataInfo != null && dataInfo.source < 0 && source < 0){
				postWithMD5(" appActive " + this.packageName,MD5Str);
			}

			if (dataInfo != null) {
				if (source == 0) {//首猪
					changeAppInfosStatus(DOT_CODE_ACTIVE_COMPLETE_ZHUSHOU);
					postWithMD5(" appActive " + this.packageName, MD5Str);
				} else if (source == 1) {//自有
					changeAppInfosStatus(DOT_CODE_ACTIVE_COMPLETE_OS);
					postWithMD5(" appActive " + this.packageName, MD5Str);
				}
				if(channel == 4001){
					changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED);
					postWithMD5(" appActive " + this.packageName,MD5Str);

					changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED_SHOUZHU);
					postWithMD5(" appActive " + this.packageName,MD5Str);

				}else if(channel == 4002){
					changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED);
					postWithMD5(" appActive " + this.packageName,MD5Str);

					changeAppInfosStatus(DOT_CODE_BULL_DOWN_OPENED_OS);
					postWithMD5(" appActive " + this.packageName,MD5Str);
				}
			}
		}
	}
	
	public void appActivePreDown(){
		changeAppInfosStatus(14);
		post("appActivePreDown");
	}

	/**
	 * Posts 902 without looking up the task. As with `downLoadFail`, `appInfos` must already be
	 * filled.
	 */
	@Override
	public void installFail(String apkPath, String reason) {
		changeAppInfosStatus(DOT_CODE_INSTALL_FAIL);
		post(" installFail ");
	}


}
