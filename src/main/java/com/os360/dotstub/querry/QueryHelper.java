/*
 * Builds a per-package query from device information, sends it to a remote server and turns the
 * reply into DataInfo records. Callers chain the setters on a QueryHelper, setting at least the
 * package list, then call executeQerryByPkgNames. That method merges DotStub's device info with
 * one JSON entry per package and checks the network. It then either posts synchronously and
 * returns the parsed list, or posts asynchronously and reports through the QueryCallbackListener.
 * Both reply parsers read the same rtncode/rtnmsg/appConfig/data layout, store config values
 * through BussinessConfigOperator, fire statistics through the dot actors, and may cache the list
 * under key "-2".
 */
package com.os360.dotstub.querry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.Utils;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.autodown.AutoDownHelper;
import com.os360.dotstub.autodown.AutoDownHelper.PreDownStore;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.config.operator.BussinessConfigOperator;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.excetions.DataInfoCacheDatasException;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.infos.MoblieInfo;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.MD5Util;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.utils.RC4Factory;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-query settings in mutable fields, so one instance carries a single configuration
 * that each execute call reads and may partly change.
 */
public class QueryHelper {
	private static final String QUERY_CONFIG = "QUERY_CONFIG";
	private static final String TAG = "QueryHelper";
	/**
	 * Compared against installedApp to tell a preload query from a normal one: when they are
	 * equal, post gets isNomalQuery false and the sync parser skips DotProxy.show and the cache
	 * write. It is also sent as installedapp for packages that are already installed.
	 */
	public static final String PRE_LOAD_PKG = "com.os.preload";
	private Context mContext;
	/**
	 * Starts empty, and executeQerryByPkgNames overwrites it with
	 * "com.android.providers.downloads" when it is still empty. Because the field itself changes,
	 * later calls and the parsers see that default.
	 */
	private String installedApp = "";
	/**
	 * Stays "" unless setQerryInstallChannel runs; it is sent as installchannel for every package.
	 */
	private String installChannel = "";
	private String[] packageList;
	QueryCallbackListener mListener;
	/**
	 * When non-empty, the query also carries the file's app info and, for files up to 50 MiB, its
	 * MD5.
	 */
	private String sourcePath = "";
	DotActorQDAS mDotActorQDAS;
	private DotActor360OS dotActor360OS;
	private AppActiveStateHelper appActiveStateHelper;
	public String URL = "";


	/**
	 * Binds the three statistics and app-state helpers to the given context once, so every query
	 * made through this instance reuses them.
	 */
	public QueryHelper(Context context) {
		mContext = context;
		mDotActorQDAS = new DotActorQDAS(context, null);
		dotActor360OS = new DotActor360OS(context);
		appActiveStateHelper = new AppActiveStateHelper(context);
	}

	/**
	 * 设置安装的app
	 * 
	 * @param installedApp
	 *            安装的app
	 * @return 返回设置完安装app的QueryHelper对象
	 */
	public QueryHelper setQerryInstalledApp(String installedApp) {
		this.installedApp = installedApp;
		// Passes the same value to dotActor360OS so its statistics records use the installer that
		// is also sent in the query.
		dotActor360OS.buildInstallApp(this.installedApp);
		return this;
	}

	/**
	 * 设置查询的包名列表
	 * 
	 * @param pkgNames
	 *            查询包名列表
	 * @return 设置好查询包名列表的QueryHelper对象
	 */
	public QueryHelper setQerryPackageList(String[] pkgNames) {
		this.packageList = pkgNames;
		return this;
	}

	/**
	 * 设置安装渠道，渠道取自Utils.getChannelID()
	 * 
	 * @param channel
	 *            未使用
	 * @return 设置好安装渠道的QueryHelper对象
	 */
	public QueryHelper setQerryInstallChannel(String channel) {
		this.installChannel = Utils.getChannelID();
		return this;
	}

	/**
	 * 查询结果监听器
	 * 
	 * @param listener
	 *            监听对象
	 * @return 设置好监听器的QueryHelper对象
	 */
	public QueryHelper setQueryListener(QueryCallbackListener listener) {
		this.mListener = listener;
		return this;
	}

	/**
	 * 安装文件本地地址
	 * 
	 * @param sourcePath
	 *            安装地址
	 * @return 设置了安装地址的QueryHelper对象
	 */
	public QueryHelper setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
		return this;
	}

	/**
	 * 使用根据包名查询APP功能
	 * 
	 * @return DataInfo List
	 */
	public List<DataInfo> executeQerryByPkgNames() {
		if (null != packageList && packageList.length > 0) {
			// Records the first requested package in a DotStub static before running the query. A
			// null or empty list leaves that static unchanged and goes on to the full query with
			// both flags false.
			DotStub.CACHE_BULL_PKG_BY_CPE_QUERY = packageList[0];
		}
		return executeQerryByPkgNames(false, false);
	}

	/**
	 * 使用根据包名查询APP功能
	 * 
	 * <p>
	 * 当执行该函数时，会通过SDK发送Http请求去得到当前安装包的信息，如果服务器返回json不为空则回调继续回调监听事件来得到服务器推送的数据
	 * 
	 * @return DataInfo List
	 */
	public List<DataInfo> executeQerryByPkgNames(boolean isRightDown, boolean userAllow) {
		Log.e(TAG, "[post][CPE开始查询][executeQerryByPkgNames]");
		JSONObject infoJson = null;
		try {
			// If a JSONException is thrown before this assignment completes, infoJson stays null
			// and the -7009 branch below ends the query. An exception raised later in this try
			// leaves the partly built infoJson in use.
			infoJson = Utils.Map2Json(DotStub.getInstance(mContext).getInfoModel(mContext).getInfoMap());
			String macAddress = "";
			SharedPreferences share = mContext.getSharedPreferences("PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);
			// Fills a missing or empty macAddress from MoblieInfo. In the missing-key branch the
			// local macAddress stays "", so the preference write below is skipped.
			if (infoJson.has("macAddress")) {
				macAddress = infoJson.getString("macAddress");
				if (TextUtils.isEmpty(macAddress)) {
					MoblieInfo moblieInfo = new MoblieInfo();
					macAddress = moblieInfo.getMacAdress();
					infoJson.put("macAddress", macAddress);
				}
			} else {
				MoblieInfo moblieInfo = new MoblieInfo();
				infoJson.put("macAddress", moblieInfo.getMacAdress());
			}
			try {
				// Only a non-empty address is stored in PEREFRENCE_MOBILE_INFO. Any failure while
				// writing is logged and does not stop the query.
				if (!TextUtils.isEmpty(macAddress)) {
					SharedPreferences.Editor editor = share.edit();
					editor.putString("macAddress", macAddress);
					editor.commit();
				}
				Log.e(TAG, "[executeQerryByPkgNames][getMac]" + macAddress);
			} catch (Throwable e) {
				Log.e(TAG, "[writeKeyToPrefernences][Throwable]" + e);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[executeQerryByPkgNames][JSONException]" + e);
		}
		// Without device info no request is built: the listener, if set, and DotActorQDAS both get
		// -7009, and the method returns null.
		if (null == infoJson) {
			if (mListener != null) {
				mListener.response(-7009, "Runtime Exception");
			}
			mDotActorQDAS.dotErrorMsg("[Query]" + "Runtime Exception" + "---" + "error", "");
			mDotActorQDAS.dotToOSResult(-7009);
			return null;
		}
		String appInfo = "";
		String appMD5 = "";
		if (!TextUtils.isEmpty(sourcePath)) {
			Utils utils = new Utils();
			appInfo = utils.getAppInfo(sourcePath, mContext);
			File file = new File(sourcePath);
			if (null != file && file.exists()) {
				long length = file.length();
				Log.e(TAG, "[sourcePath][length]" + length);
				// The limit is 50 * 1024 * 1024 = 52,428,800 bytes. A larger or missing file sends
				// an empty appMD5, while appInfo is still filled in.
				if (length <= (50 * 1024 * 1024)) {
					appMD5 = MD5Util.getFileMD5Value(sourcePath);
				}
			}
		}
		JSONArray jsonArray = new JSONArray();
		// Refreshes the app state before the loop, because the loop reads install state and
		// last-use time for each package.
		appActiveStateHelper.refresh();
		// Must run before getPreDownList. For each package only the first pre-download record with
		// the same package name is used.
		AutoDownHelper.init(mContext);
		ArrayList<PreDownStore> preDownList = AutoDownHelper.getPreDownList();
		// Iterates packageList directly, so the list must be set before this point; each name
		// produces one JSON entry in packageList.
		for (String pkgName : packageList) {
			DataInfo info = new DataInfo();
			String preLoadSource = "";
			String preLoadSourceMd5 = "";
			if (preDownList != null && preDownList.size() > 0) {
				for (PreDownStore preDown : preDownList) {
					if (TextUtils.equals(preDown.packageName, pkgName)) {
						// Concatenating with "" always yields a non-empty string, so any matching
						// record marks the package as preloaded below.
						preLoadSource = preDown.source + "";
						preLoadSourceMd5 = preDown.MD5;
						break;
					}
				}
			}
			info.packageName = pkgName;
			dotActor360OS.buildPackageInfo(info);
			JSONObject json = new JSONObject();
			try {
				json.put("packagename", pkgName);
				json.put("installchannel", installChannel);
				if (TextUtils.isEmpty(installedApp)) {
					// Writes to the field, not a local, so the default persists for the
					// PRE_LOAD_PKG checks below and in the reply parsers.
					installedApp = "com.android.providers.downloads";
				}
				json.put("appvname", appInfo);
				json.put("appMD5", appMD5);
				long appUseageLastTime = appActiveStateHelper.getAppUseageLastTime(pkgName);
				// A last-use time of 0 is sent as -1.
				if (0 == appUseageLastTime) {
					appUseageLastTime = -1;
				}
				// Installed packages report isInstall 1, activieState 1 and PRE_LOAD_PKG as
				// installer. Others report 0, -1 and the configured installer.
				if (appActiveStateHelper.isInstalled(pkgName)) {
					json.put("isInstall", 1);
					json.put("activieState", 1);
					json.put("installedapp", PRE_LOAD_PKG);
				} else {
					json.put("isInstall", 0);
					json.put("activieState", -1);
					json.put("installedapp", installedApp);
				}
				json.put("lastActive", appUseageLastTime);
				int isPreLoad = 0;
				if (!TextUtils.isEmpty(preLoadSource)) {
					isPreLoad = 1;
					json.put("source", preLoadSource);
					// The preload statistic fires only for normal queries, not when this helper
					// itself acts as the preload installer.
					if (!TextUtils.equals(installedApp, PRE_LOAD_PKG)) {
						mDotActorQDAS.dotPreloadQuery(pkgName, isPreLoad + "");
					}
				}
				json.put("isPreLoad", isPreLoad);
				json.put("PreLoadSource", preLoadSource);
				json.put("preLoadSourceMD5", preLoadSourceMd5);
				jsonArray.put(json);
			} catch (JSONException e) {
				// A JSON error here drops only this package's entry; the remaining packages are
				// still sent.
				Log.e(TAG, "[executeQerryByPkgNames][JSONException2]" + e);
			}
		}
		try {
			infoJson.put("packageList", jsonArray);
			// Adds the envelope fields after the loop. A JSONException here is only logged, and
			// the request is sent without the missing fields.
			infoJson.put("proversion", "5.0");
			infoJson.put("from", DotStub.getInstance(mContext).getAppDotKey() + "");
			Log.e(TAG, "request server" + infoJson.toString());
		} catch (JSONException e) {
			Log.e(TAG, "[executeQerryByPkgNames][JSONException3]" + e);
		}
		NetStatuChangedBroadCast nscb = new NetStatuChangedBroadCast();
		// A network type of 0 or less counts as offline. The listener and QDAS get -7007, and the
		// 1001 dot and the request are both skipped.
		if (nscb.getNetworkType() <= 0) {
			if (mListener != null) {
				mListener.response(-7007, "net is none");
			}
			mDotActorQDAS.dotToOSResult(-7007);
			Log.e(TAG, "[post][net is none]");
			return null;
		}
		dotActor360OS.dot(1001);
		// 开始查询
		if (DotStub.getInstance(mContext).isAppQuerrySync()) {
			// In sync mode the parsed list is returned to the caller and the listener is not used
			// for results.
			return postSync(infoJson);
		}
		// In async mode this returns null at once and results arrive through the listener. The
		// last argument is true unless installedApp equals PRE_LOAD_PKG.
		post(infoJson, isRightDown, userAllow, !TextUtils.equals(installedApp, PRE_LOAD_PKG));
		mDotActorQDAS.queryCity();
		return null;
	}

	/**
	 * Posts the query on the calling thread to a URL built from the DotStub.Config host, path and
	 * channel. The reply body is read as plain text and handed to analysisResponseSync. Any
	 * exception, including a non-JSON body that fails outside the parser, reports -7006 to QDAS
	 * and returns null.
	 */
	public List<DataInfo> postSync(JSONObject json) {
		String requestUrl = "http://" + DotStub.Config.CPE_QUERY_HOST + "/" + DotStub.Config.CPE_QUERY_PATH + "?from="
				+ DotStub.Config.CHANNEL;
		Log.e(TAG, "[post][开始查询]" + requestUrl + "[json]" + json);
		try {
			Response response = HttpHelper.post(requestUrl, json);
			String result = response.body().string();
			Log.e(TAG, "[onResponse]" + result);
			return analysisResponseSync(result);
		} catch (Exception e) {
			Log.e(TAG, "[post][onFailure][Exception]" + e);
			try {
				mDotActorQDAS.dotErrorMsg("[Query]" + e.toString(), "error");
				mDotActorQDAS.dotToOSResult(-7006);
			} catch (Exception e1) {
				Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
				// The listener is reached here only when QDAS reporting itself throws.
				mListener.response(-7006, "Exception:" + e1);
			}
			return null;
		}
	}
	/**
	 * 
	 * 异步发送CPE查询请求，返回结果经RC4解密后交给analysisResponse处理
	 * 
	 * @param json
	 *            查询请求内容
	 */
	private void post(JSONObject json, final boolean isRightDown, final boolean userAllow,
			final boolean isNomalQuery) {
		Log.e(TAG, "[post][CPE开始查询][post]");
		// Records the ad-channel request with "-1" before the request is sent.
		mDotActorQDAS.dotReqAdChannel("-1");
		HttpHelper.postCPE(json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "[post][onFailure][Exception]" + e);
				try {
					mDotActorQDAS.dotErrorMsg("[Query]" + e.toString(), "error");
					mDotActorQDAS.dotToOSResult(-7006);
					if (null != mListener) {
						// A SocketTimeoutException, whether thrown directly or as the cause,
						// becomes -7008 for the listener; any other I/O error becomes -7006. QDAS
						// receives -7006 in both cases.
						if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
							mListener.response(-7008, "timeout");
							Log.e(TAG, "[post][request timeout]");
						} else {
							mListener.response(-7006, "[Exception]" + e.getMessage());
							Log.e(TAG, "[post][request Exception]" + e.getMessage());
						}
					}
				} catch (Exception e1) {
					Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
					mListener.response(-7006, "Exception:" + e1);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Only HTTP 200 is parsed. The body bytes are decrypted with the cipher from
				// RC4Factory keyed by DotStub.Config.CPE_KEY and decoded with the platform default
				// charset. Any other status sends -7006 to the listener and nothing to QDAS.
				if (response.code() == 200) {
					byte[] data = response.body().bytes();
					IRC4 irc4 = RC4Factory.create(DotStub.Config.CPE_KEY);
					String info = new String(irc4.decrypt(data));
					Log.e(TAG, "[onResponse]" + info);
					analysisResponse(info, isRightDown, userAllow, isNomalQuery);
				} else {
					Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]" + response.body().string());
					if (null != mListener) {
						mListener.response(-7006, "[Exception][not 200]");
					}
				}
			}
		});
	}

	/**
	 * Parses an async reply, marks which results match locally pre-downloaded files, emits
	 * statistics, and reports to the listener. The listener first gets the raw data array, then,
	 * on success, response(rtnCode, rtnMsg) followed by responseAppInfo(list). isNomalQuery gates
	 * the pre-download matching, DotProxy.show and the cache write.
	 */
	final void analysisResponse(String response, boolean isRightDown, boolean userAllow,
			boolean isNomalQuery) {
		try {
			// Reloads the pre-download list for each reply, so matching uses the current records
			// rather than those seen when the request was built.
			AutoDownHelper.init(mContext);
			ArrayList<PreDownStore> preDownList = AutoDownHelper.getPreDownList();
			JSONObject jsonObject = new JSONObject(response);
			Utils utils = new Utils();
			// A missing rtncode or rtnmsg throws JSONException, which ends in the -7004 handler.
			int rtnCode = jsonObject.getInt("rtncode");
			String rtnMsg = jsonObject.getString("rtnmsg");
			Log.e(TAG, " rtncode: " + rtnCode + " rtnmsg: " + rtnMsg);
			List<DataInfo> dataList = null;
			String reqTrackId = "";
			if (0 == rtnCode) {
				String appConfig = null;
				int isActive = -1;
				// 预下载对比MD5: 0（默认）,1(依次比较MD5)
				int isPredownCheckByMD5 = 0;
				try {
					// 应用配置
					if (jsonObject.has("appConfig")) {
						JSONObject appConfigJson = jsonObject.getJSONObject("appConfig");
						appConfig = appConfigJson.toString();
						if (null != appConfigJson) {
							if (appConfigJson.has("bullCount")) {
								try {
									int bullCount = appConfigJson.getInt("bullCount");
									BussinessConfigOperator.getConfigOperator(mContext).setAdvQueryCount(bullCount);
								} catch (Throwable e) {
									Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
								}
							}
							try {
								if (appConfigJson.has("allowActive")) {
									isActive = appConfigJson.getInt("allowActive");
								}
							} catch (Throwable e) {
								Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
							}
							try {
								if (appConfigJson.has("advCloseDay")) {
									try {
										int advCloseDayCount = appConfigJson
												.getInt("advCloseDay");
										BussinessConfigOperator.getConfigOperator(mContext)
												.setAdvCloseDayCount(advCloseDayCount);
									} catch (Throwable e) {
										Log.e(TAG, "[analysisResponse][advCloseDay][err]" + e.getMessage());
									}
								}
								try {
									if (appConfigJson.has("noCheckMD5")) {
										isPredownCheckByMD5 = appConfigJson.getInt("noCheckMD5");
									}
								} catch (Throwable e) {
									isPredownCheckByMD5 = 0;
									Log.e(TAG, "[analysisResponse][noCheckMD5][err]" + e.getMessage());
								}
							} catch (Throwable e) {
								Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
							}
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
				}
				// The data array is required. The listener receives it as raw text before any item
				// is changed by the loop.
				JSONArray array = jsonObject.getJSONArray("data");
				if (null != mListener) {
					mListener.responseJson(array.toString());
				}
				int length = array.length();
				if (length > 0) {
					JSONObject data;
					DataInfo dataInfo;
					String packageName;
					String serverParam;
					int cc;
					dataList = new ArrayList<DataInfo>(length);
					boolean isData = false;
					for (int i = 0; i < length; i++) {
						data = array.getJSONObject(i);
						dataInfo = new DataInfo();
						packageName = data.getString("filePackageName");
						dataInfo.isDotKey = true;
						dataInfo.packageName = packageName;
						cc = 0;
						// cc defaults to 0 when absent.
						if (data.has("cc")) {
							cc = data.getInt("cc");
						}
						// serverParam is a JSON string nested inside the item. reqTrackId keeps
						// the last value seen, so with item 0 carrying "a" and item 1 carrying no
						// serverParam, item 1 is still reported with "a".
						if (data.has("serverParam")) {
							serverParam = data.getString("serverParam");
							JSONObject serverParamJson = new JSONObject(serverParam);
							if (serverParamJson.has("reqTrackId")) {
								dataInfo.reqTrackId = serverParamJson.getString("reqTrackId");
								reqTrackId = dataInfo.reqTrackId;
							}
							dotActor360OS.buildServerParam(serverParam);
						}
						dataInfo.cc = cc;
						dataInfo.appConfig = appConfig;
						// Items without source are kept with only package, cc, reqTrackId and
						// appConfig. They do not set isData, so a reply made only of such items
						// produces the 1003 dot.
						if (!data.has("source")) {
							dataList.add(dataInfo);
							continue;
						}
						isData = true;
						String fileName = "";
						// source, fileS3path, fileSize, fileName, versionName, versionCode and md5
						// are required. A missing one throws JSONException and aborts the whole
						// reply with -7004.
						int source = data.getInt("source");
						mDotActorQDAS.dotRespAdChannel("-1", source + "");
						String s3Path = data.getString("fileS3path");
						String imageS3Path = utils.getObjectFromJson(data, "fileImageS3path");
						long fileSize = data.getLong("fileSize");
						// Copies the allowActive config into the item JSON that later becomes
						// dataJson.
						data.put("allowActive", isActive);
						String showName = data.getString("fileName");
						String versionName = data.getString("versionName");
						String versionCode = data.getString("versionCode");
						// fileName is always empty; the server's fileName goes to showName.
						dataInfo.fileName = fileName;
						dataInfo.fileSize = fileSize;
						dataInfo.downUrl = s3Path;
						dataInfo.source = source;
						dataInfo.status = Status.NONE;
						dataInfo.showName = showName;
						dataInfo.iconUrl = imageS3Path;
						dataInfo.versionName = versionName;
						dataInfo.versionCode = versionCode;
						dataInfo.appMd5 = data.getString("md5");
						Log.e("[isPredown][preDownStoreArrayList]", preDownList.toString());
						// Each pre-download record with the same package is checked. When the
						// source also matches, the item is marked pre-downloaded and given that
						// record's path. With the flag at 1, the item is un-marked when both MD5s
						// are present and differ; "AB" and "ab" count as equal. If either MD5 is
						// empty, the mark stays. A source mismatch only reports a not-match
						// statistic.
						if (isNomalQuery) {
							for (PreDownStore preDown : preDownList) {
								// 先找到有包名匹配的，然后才对下载渠道去判定
								if (dataInfo.packageName.equals(preDown.packageName)) {
									if (dataInfo.source == preDown.source) {
										// 渠道相等时，按配置决定是否再比较MD5
										if (isPredownCheckByMD5 == 1) {
											// 如果判定相同，那么可以设置预下载为true
											dataInfo.isPredown = true;
											if (!TextUtils.isEmpty(preDown.MD5) && !TextUtils.isEmpty(dataInfo.appMd5)) {
												if (dataInfo.appMd5.equalsIgnoreCase(preDown.MD5)) {
													dataInfo.isPredown = true;
													data.put("isPredown", true);
												} else {
													dataInfo.isPredown = false;
													data.put("isPredown", false);
													Log.i("[isPredown]",
															"[false] md5 not the same the package is " + dataInfo.packageName
																	+ preDown.MD5 + "_" + dataInfo.appMd5);
													Map<String, String> md5 = new HashMap<String, String>();
													md5.put("REASON",
															"MD5_" + preDown.source + "_" + preDown.MD5 + "_" + dataInfo.source
																	+ "_" + dataInfo.appMd5);
													// Moves on to the next record with isPredown false;
													// a later matching record can still set it back to
													// true.
													continue;
												}
											}
											dataInfo.PredownPath = preDown.filePath;
											data.put("isPreDwonPath", preDown.filePath);
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("package", dataInfo.packageName);
											map.put("source", dataInfo.source + "");
											map.put("md5Check", isPredownCheckByMD5 + "");
											DotActorQDAS.dotToQdasByPredownSourceMatch(mContext, map);
											Log.i(TAG, "[isPredown][dotToQdasByPredownSourceMatch]" + "  md5 check is 1");
											Log.i("[isPredown]", "[true]" + preDown.filePath);
											// Skips the flag-0 marking below, which would
											// otherwise repeat the same marking without the MD5
											// check.
											continue;
										}
										dataInfo.isPredown = true;
										data.put("isPredown", true);
										dataInfo.PredownPath = preDown.filePath;
										data.put("isPreDwonPath", preDown.filePath);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("package", dataInfo.packageName);
										map.put("source", dataInfo.source + "");
										map.put("md5Check", isPredownCheckByMD5 + "");
										DotActorQDAS.dotToQdasByPredownSourceMatch(mContext, map);
										Log.i(TAG, "[isPredown][dotToQdasByPredownSourceMatch]" + "  md5 check is 0");
									} else {
										Log.e("[isPredown]",
												"[preDown.source]" + preDown.source + "[dataInfo.source]" + dataInfo.source);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("REASON", "channel_" + preDown.source + "_" + dataInfo.source);
										DotActorQDAS.dotToQdasByPredownSourceNotMatch(mContext, "_DOWN_NOREASON", map);
									}
								}
							}

						}
						// [----------------------------导入统计---------------------------------------------]
						data.put("dotReqTrackId", reqTrackId);
						// dotReqTrackId is added first, so the stored dataJson carries
						// allowActive, isPredown, isPreDwonPath and the track id.
						String data_json = data.toString();
						dataInfo.dataJson = data_json;
						dataList.add(dataInfo);
						if (isNomalQuery) {
							// The show proxy is built only for normal queries.
							DotProxy proxy = new DotProxy(packageName, data_json, mContext);
							proxy.show(packageName);
						}
						dotActor360OS.buildPackageInfo(dataInfo);
						// Items with source 0 also trigger dotToZhuShouShow and the 2001 dot.
						if (0 == source) {
							mDotActorQDAS.dotToZhuShouShow();
							dotActor360OS.dot(2001);
						}
						DotActorQDAS dap = new DotActorQDAS(mContext, null);
						// The track-id statistic flag is true for preload queries and false for
						// normal ones.
						if (!isNomalQuery) {
							dap.dotReqTrackIdQuery(reqTrackId, true, source + "");
						} else {
							dap.dotReqTrackIdQuery(reqTrackId, false, source + "");
						}
					}
					// 有count表示有获取到data数据，isData=true表示有真正解析到app。
					if (isData) {
						dotActor360OS.dot(1002);
					} else {
						dotActor360OS.dot(1003);
					}
				} else {
					// 明确知道，没有app数据
					dotActor360OS.dot(1003);
				}

				// dataList is empty only when the data array was empty, which reports -7005 with
				// the raw reply. A cache exception falls to the Throwable handler, so the listener
				// then gets -7009 instead of the data.
				if (null != dataList && dataList.size() > 0) {
					if (isNomalQuery) {
						DataInfoCacheDatasHelper.getInstance().setDataCache("-2", dataList);
					}
					mDotActorQDAS.dotToOSResult(rtnCode);
					if (null != mListener) {
						mListener.response(rtnCode, rtnMsg);
						mListener.responseAppInfo(dataList);
					}
				} else {
					Log.e(TAG, "[json data is empty]");
					mDotActorQDAS.dotToOSResult(-7005);
					if (null != mListener) {
						mListener.response(-7005, "[json data is empty]" + response);
					}
				}
			} else {
				if (null != mListener) {
					// A non-zero rtncode is passed to the listener unchanged, with no QDAS result.
					mListener.response(rtnCode, rtnMsg);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing required field reports -7004 with the raw reply. Any
			// other error reaches only the listener, as -7009.
			Log.e(TAG, " analysisResponse json err, may be not json ");
			mDotActorQDAS.dotToOSResult(-7004);
			if (null != mListener) {
				mListener.response(-7004, e.getMessage() + "[json]" + response);
			}
		} catch (Throwable e) {
			Log.e(TAG, "[analysisResponse][Throwable]" + e.getMessage());
			if (null != mListener) {
				mListener.response(-7009, "Runtime Exception");
			}
		}
	}

	/**
	 * The synchronous counterpart of analysisResponse. It does not call the listener and does no
	 * pre-download matching, and it sets neither appMd5 nor dataJson. The preload decision comes
	 * straight from installedApp. It returns the list on success, or null for a non-zero rtncode,
	 * an empty data array or a JSONException.
	 */
	private List<DataInfo> analysisResponseSync(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int rtnCode = jsonObject.getInt("rtncode");
			String rtnMsg = jsonObject.getString("rtnmsg");
			Log.e(TAG, " rtncode: " + rtnCode + " rtnmsg: " + rtnMsg);
			if (0 == rtnCode) {
				String appConfig = null;
				int isActive = -1;
				try {
					// 应用配置
					if (jsonObject.has("appConfig")) {
						JSONObject appConfigJson = jsonObject.getJSONObject("appConfig");
						appConfig = appConfigJson.toString();
						if (null != appConfigJson) {
							if (appConfigJson.has("bullCount")) {
								try {
									int bullCount = appConfigJson.getInt("bullCount");
									BussinessConfigOperator.getConfigOperator(mContext).setAdvQueryCount(bullCount);
								} catch (Throwable e) {
									Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
								}
							}
							try {
								if (appConfigJson.has("allowActive")) {
									isActive = appConfigJson.getInt("allowActive");
								}
							} catch (Throwable e) {
								Log.e(TAG, "[analysisResponse][bullCount][err]" + e.getMessage());
							}
							try {
								if (appConfigJson.has("advCloseDay")) {
									try {
										int advCloseDayCount = appConfigJson
												.getInt("advCloseDay");
										BussinessConfigOperator.getConfigOperator(mContext)
												.setAdvCloseDayCount(advCloseDayCount);
									} catch (Throwable e) {
										// A failure reading advCloseDay also resets isActive to -1
										// before the items are built.
										isActive = -1;
										Log.e(TAG, "[analysisResponse][advCloseDay][err]" + e.getMessage());
									}
								}
								try {
									if (appConfigJson.has("noCheckMD5")) {
										appConfigJson.getInt("noCheckMD5");
									}
								} catch (Throwable e) {
									Log.e(TAG, "[analysisResponse][noCheckMD5][err]" + e.getMessage());
								}
							} catch (Throwable e) {
								Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
							}
						}
					}
				} catch (Throwable e) {
					Log.e(TAG, "[analysisResponse][bullCount][err]" + e);
				}
				JSONArray array = jsonObject.getJSONArray("data");
				int length = array.length();
				if (length > 0) {
					JSONObject data;
					DataInfo dataInfo;
					String packageName;
					String reqTrackId = "";
					int cc;
					List<DataInfo> dataList = new ArrayList<DataInfo>(length);
					for (int i = 0; i < length; i++) {
						data = array.getJSONObject(i);
						dataInfo = new DataInfo();
						packageName = data.getString("filePackageName");
						dataInfo.packageName = packageName;
						dataInfo.isDotKey = true;
						cc = 0;
						if (data.has("cc")) {
							cc = data.getInt("cc");
						}
						if (data.has("serverParam")) {
							String serverParam = data.getString("serverParam");
							dotActor360OS.buildServerParam(serverParam);
							JSONObject serverParamJson = new JSONObject(serverParam);
							if (serverParamJson.has("reqTrackId")) {
								dataInfo.reqTrackId = serverParamJson.getString("reqTrackId");
								reqTrackId = dataInfo.reqTrackId;
							}
						}
						dataInfo.cc = cc;
						dataInfo.appConfig = appConfig;
						if (!data.has("source")) {
							dataList.add(dataInfo);
							continue;
						}
						int source = data.getInt("source");
						String s3Path = data.getString("fileS3path");
						// Here fileImageS3path is read with getString, so an item without it
						// aborts parsing with -7004.
						String imageS3Path = data.getString("fileImageS3path");
						long fileSize = data.getLong("fileSize");
						data.put("allowActive", isActive);
						// Serialized after allowActive is added, so the JSON passed to DotProxy
						// includes it.
						String data_json = data.toString();
						String showName = data.getString("fileName");
						String versionName = data.getString("versionName");
						String versionCode = data.getString("versionCode");
						dataInfo.fileName = "";
						dataInfo.fileSize = fileSize;
						dataInfo.downUrl = s3Path;
						dataInfo.source = source;
						dataInfo.status = Status.NONE;
						dataInfo.showName = showName;
						dataInfo.iconUrl = imageS3Path;
						dataInfo.versionName = versionName;
						dataInfo.versionCode = versionCode;
						dataList.add(dataInfo);
						if (!TextUtils.equals(installedApp, PRE_LOAD_PKG)) {
							DotProxy proxy = new DotProxy(packageName, data_json, mContext);
							proxy.show(packageName);
						}
						// Only source-0 items are passed to buildPackageInfo, together with the
						// 2001 dot.
						if (0 == source) {
							mDotActorQDAS.dotToZhuShouShow();
							dotActor360OS.buildPackageInfo(dataInfo);
							dotActor360OS.dot(2001);
						}
						// Both branches use the shared mDotActorQDAS, with the flag true only for
						// preload queries.
						if (TextUtils.equals(installedApp, PRE_LOAD_PKG)) {
							mDotActorQDAS.dotReqTrackIdQuery(reqTrackId, true, dataInfo.source + "");
						} else {
							mDotActorQDAS.dotReqTrackIdQuery(reqTrackId, false, dataInfo.source + "");
						}
					}
					if (null != dataList && dataList.size() > 0) {
						mDotActorQDAS.dotToOSResult(rtnCode);
						// The cache write is skipped for preload queries. A cache exception is
						// only logged, and the list is still returned.
						try {
							if (!TextUtils.equals(installedApp, PRE_LOAD_PKG)) {
								DataInfoCacheDatasHelper.getInstance().setDataCache("-2",
										dataList);
							}
						} catch (DataInfoCacheDatasException e) {
							Log.e(TAG, e.getMessage());
						}

					} else {
						Log.e(TAG, "[json data is empty]");
						mDotActorQDAS.dotToOSResult(-7005);
						return null;
					}
					return dataList;
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, " analysisResponse json err, may be not json ");
			mDotActorQDAS.dotToOSResult(-7004);
		}
		// A non-zero rtncode or an empty data array reaches here without any QDAS result dot.
		return null;
	}

}
