package com.os360.dotstub.querry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.excetions.DataInfoCacheDatasException;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.infos.LbsInfo;
import com.os360.dotstub.infos.MoblieInfo;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.querry.filter.PackageLocalFilter;
import com.os360.dotstub.querry.model.DataInfo;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.utils.GZipUtil;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.RC4Factory;
import com.os360.dotstub.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FXRecommendQuery {
    private static final String TAG = "FXRecommendQuery";
    private static final String KEY = FXDotStub.Config.BULL_KEY;

    private static final String SOURCE_OS = "360os";
    private static final String SOURCE_ZS = "zhushou";
    private static final String SOURCE_yybao = "yybao";

    /**
     * 上下文
     */
    private Context context;
    /**
     * 回调
     */
    private QueryCallbackListener listener;

    private DotActor360OS dotActor360OS;
    /**
     * 本地已安装应用过滤
     */
    private PackageLocalFilter packageLocalFilter;
    /**
     * 已安装应用列表
     */
    private AppActiveStateHelper appActiveStateHelper;
    /**
     * 是否是自动曝光
     */
    private boolean isAutoIMPFlag = true;

    private boolean isAllAppFilter = false;

    private int bulllimitQueryCount = -1;
    /**
     * 开发者自己传入的pid
     */
    private String queryPid = "";
    /**
     * 当前渠道类型,初始值-1
     */
    private int channelFrom = -1;
    /**
     * 是否需要队app进行过滤
     */
    private boolean isNeedFilter = true;
    /**
     * 直接在此设定需要query的packageName
     */
    private String queryPackageName;
    /****
     * 搜索的关键词
     */
    private String searchKeyWords;
    /***
     * 相关应用List
     */
    private List<String> locaRelatedList;
    
    private List<String> localAppListJson;


    protected FXRecommendQuery(Context context) {
        this.context = context;
        dotActor360OS = new DotActor360OS(context);
        packageLocalFilter = new PackageLocalFilter(this.context);
        appActiveStateHelper = new AppActiveStateHelper(this.context);
        appActiveStateHelper.refresh();
    }

    private List<DataInfo> analysisResponeSyncJson(JSONObject qerryJson, String pid) throws JSONException {
        JSONArray jsonArray = qerryJson.getJSONArray("app_dl_datas");
        int limitCount = jsonArray.length();

        Log.i(TAG, "[app_dl_datas][size]" + limitCount);
        List<DataInfo> appInfoList = null;
        if (limitCount > 0) {
            appInfoList = new ArrayList<DataInfo>(limitCount);
            DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);
            for (int i = 0; i < limitCount; i++) {
                JSONObject app_dl_data = jsonArray.getJSONObject(i);

                DataInfo appInfo = new DataInfo();
                appInfo.isDotKey = false;
                appInfo.fromQuery = "bxeQuery";
                appInfo.packageName = app_dl_data.getString("apkid");
                // 是否需要进行本地app过滤
                if (isNeedFilter) {
                    if (packageLocalFilter.doFilter(appInfo.packageName)) {
                        Log.e(TAG, "[localinstalled][pkg]" + appInfo.packageName);
                        continue;
                    }
                }
                appInfo.showName = app_dl_data.getString("name");

                appInfo.versionName = app_dl_data.getString("version_name");
                appInfo.versionCode = app_dl_data.getString("version_code");
                appInfo.iconUrl = app_dl_data.getString("logo_url");
                appInfo.downUrl = app_dl_data.getString("download_url");
                appInfo.fileSize = app_dl_data.getLong("size");
                appInfo.appType = app_dl_data.getString("type");

                String adv_source = app_dl_data.getString("adv_source");
                if (app_dl_data.has("is_ad") && app_dl_data.getInt("is_ad") == 1) {
                    appInfo.isBussiness = true;
                }

                int channelInt = -1;
                try {
                    if (TextUtils.equals(adv_source, SOURCE_OS)) {
                        channelInt = 4002;
                    } else if (TextUtils.equals(adv_source, SOURCE_ZS)) {
                        channelInt = 4001;
                    } else if (TextUtils.equals(adv_source, SOURCE_yybao)) {
                        channelInt = 4003;
                    }
                } catch (Throwable e) {
                    channelInt = -1;
                    Log.e(TAG, "[channel to int]" + e);
                }
                appInfo.channel = channelInt;
                appInfo.source = channelInt;

                appInfo.adv = pid;
                String apk_md5 = app_dl_data.getString("apk_md5");
                JSONObject dataJson = new JSONObject();
                if (app_dl_data.has("track") && !app_dl_data.isNull("track")) {
                    JSONArray proxyTrackArray = app_dl_data.getJSONArray("track");
                    if (proxyTrackArray != null && proxyTrackArray.length() > 0) {
                        dataJson.put("track", proxyTrackArray);
                    }
                }
                try {
                    if (app_dl_data.has("allow_active") && !app_dl_data.isNull("allow_active")) {
                        String allow_active = app_dl_data.getString("allow_active");
                        if ("1".equals(allow_active)) {
                            dataJson.put("allowActive", 1);
                        } else if ("0".equals(allow_active)) {
                            dataJson.put("allowActive", 0);
                        } else {
                            dataJson.put("allowActive", -1);
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[allow_active][err]" + e);
                }

                Utils util = new Utils();
                dataJson.put("is_ad", util.getObjectFromJson(app_dl_data, "is_ad"));
                appInfo.downloadTimes = util.getObjectFromJson(app_dl_data, "download_times");
                appInfo.rating = util.getObjectFromJson(app_dl_data, "rating");
                appInfo.singleWord = util.getObjectFromJson(app_dl_data, "single_word");
                dataJson.put("download_times", util.getObjectFromJson(app_dl_data, "download_times"));
                dataJson.put("soft_corp_name", util.getObjectFromJson(app_dl_data, "soft_corp_name"));
                dataJson.put("single_word", util.getObjectFromJson(app_dl_data, "single_word"));
                dataJson.put("thrumb_small", util.getObjectFromJson(app_dl_data, "thrumb_small"));
                dataJson.put("trumb", util.getObjectFromJson(app_dl_data, "trumb"));
                dataJson.put("category", util.getObjectFromJson(app_dl_data, "category"));
                dataJson.put("adv_source", adv_source);
                dataJson.put("source", channelInt);
                // --渠道统计
                dotActorQDAS.dotRespAdChannel(pid, adv_source);

                dataJson.put("filePackageName", appInfo.packageName);
                dataJson.put("md5", "" + apk_md5);
                dataJson.put("fileName", appInfo.showName);
                dataJson.put("fileImageS3path", appInfo.iconUrl);
                dataJson.put("fileS3path", appInfo.downUrl);
                dataJson.put("channel", "" + appInfo.channel);
                dataJson.put("fileSize", appInfo.fileSize);
                dataJson.put("versionName", appInfo.versionName);
                dataJson.put("versionCode", appInfo.versionCode);
                dataJson.put("advfrom", pid);
                dataJson.put("last_interface_name",
                        util.getObjectFromJson(app_dl_data, "last_interface_name"));
                // 以下tkimp
                if (app_dl_data.has("track") && !app_dl_data.isNull("track")) {
                    JSONArray empty = new JSONArray();
                    JSONArray tracks = app_dl_data.getJSONArray("track");

                    if (tracks != null && tracks.length() > 0) {
                        JSONObject track = tracks.getJSONObject(0);
                        if (track.has("tk_imp")) {
                            dataJson.put("tkimp", track.get("tk_imp"));
                        } else {
                            dataJson.put("tkimp", empty);
                        }

                        if (track.has("tk_clk")) {
                            dataJson.put("tkclk", track.get("tk_clk"));
                        } else {
                            dataJson.put("tkclk", empty);
                        }
                        if (track.has("tk_ins")) {
                            dataJson.put("tkins", track.get("tk_ins"));
                        } else {
                            dataJson.put("tkins", empty);
                        }
                        if (track.has("tk_act")) {
                            dataJson.put("tkact", track.get("tk_act"));
                        } else {
                            dataJson.put("tkact", empty);
                        }
                        if (track.has("tk_dlb")) {
                            dataJson.put("tkdlb", track.get("tk_dlb"));
                        } else {
                            dataJson.put("tkdlb", empty);
                        }
                        if (track.has("tk_dle")) {
                            dataJson.put("tkdle", track.get("tk_dle"));
                        } else {
                            dataJson.put("tkdle", empty);
                        }
                        if (track.has("tk_dlf")) {
                            dataJson.put("tkdlf", track.get("tk_dlf"));
                        } else {
                            dataJson.put("tkdlf", empty);
                        }
                        if (track.has("tk_cinf")) {
                            dataJson.put("tkcinf", track.get("tk_cinf"));
                        } else {
                            dataJson.put("tkcinf", empty);
                        }
                    }

                    if (isAutoIMPFlag) {
                        DotProxy proxy = new DotProxy(appInfo.packageName, dataJson.toString(), context);
                        proxy.show(appInfo.packageName);
                        if (4001 == channelInt) {
                            // 白龙马埋点
                            dotActor360OS.buildPackageInfo(appInfo);
                            dotActor360OS.dot(DotActor360OS.DOT_CODE_BULL_SHOUZHU_IMP);
                        }
                    }

                }

                appInfo.dataJson = dataJson.toString();
                appInfoList.add(appInfo);
                // 白龙马埋点
                dotActor360OS.buildPackageInfo(appInfo);
                dotActor360OS.dot(DotActor360OS.DOT_CODE_BULL_QUERRY_RESULT);
            }
        }

        try {
            DataInfoCacheDatasHelper.getInstance().setDataCache(pid, appInfoList == null ? null : new ArrayList<DotStub.DataBuilder.DataInfo>(appInfoList));
        } catch (DataInfoCacheDatasException e) {
            Log.e(TAG, e.getMessage());
        }
        return appInfoList;
    }

    private void analysisResponse(String response, String pid, DotActorQDAS dotActorQDAS) {
        try {
            JSONObject qerryJson = new JSONObject(response);
            // 返回为0说明数据解析成功
            String rtnCode = qerryJson.getString("errno");
            String rtnMsg = qerryJson.getString("errmsg");
            if (!TextUtils.equals(rtnCode, "0")) {
                int errNo = -1;
                try {
                    errNo = Integer.parseInt(rtnCode);
                } catch (Throwable e) {
                    errNo = -1;
                }

                // 请求错误,
                if (listener != null) {
                    listener.response(errNo, rtnMsg);
                }

                dotActorQDAS.dotRespAdResponse(pid, rtnMsg);
                Log.e(TAG, "[error][code]" + rtnCode + "[rtnMsg]" + rtnMsg);
                return;
            }
            List<DataInfo> appInfoList = analysisResponeSyncJson(qerryJson, pid);
            if (appInfoList != null && appInfoList.size() > 0) {
                if (null != listener) {
                    listener.response(0, rtnMsg);
                    listener.responseJson(response);
                    listener.responseAppInfo(new ArrayList<DotStub.DataBuilder.DataInfo>(appInfoList));
                }

                dotActorQDAS.dotRespSuccess(pid, false);
            } else {
                Log.e(TAG, "[json data is empty]");
                dotActorQDAS.dotRespAdResponse(pid, "json data is empty");
                if (listener != null) {
                    listener.response(-7005, "[json data is empty]" + response);
                }
            }
            Log.i(TAG, " analysisResponse json :" + qerryJson);
        } catch (Throwable e) {
            Log.e(TAG, " analysisResponse json err, may be not json :" + e.getMessage());
            dotActorQDAS.dotRespAdResponse(pid, "-7004");
            if (listener != null) {
                listener.response(-7004, e.getMessage() + "[json]" + response);
            }
        }
    }

    private List<DataInfo> analysisResponseSync(String response, String pid) {
        try {
            JSONObject qerryJson = new JSONObject(response);
            // 返回为0说明数据解析成功
            String rtnCode = qerryJson.getString("errno");
            String rtnMsg = qerryJson.getString("errmsg");
            if (!TextUtils.equals(rtnCode, "0")) {
                // 请求错误,
                Log.e(TAG, "[error][code]" + rtnCode + "[rtnMsg]" + rtnMsg);
                return null;
            }
            List<DataInfo> appInfoList = analysisResponeSyncJson(qerryJson, pid);
            if (appInfoList != null && appInfoList.size() > 0) {
                Log.e(TAG, "[appInfoList size]" + appInfoList.size());
                DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);
                dotActorQDAS.dotRespSuccess(pid, false);
                return appInfoList;
            }
            Log.e(TAG, "[json data is empty]");
            return null;
        } catch (Throwable e) {
            Log.e(TAG, " analysisResponse json err, may be not json :" + e.getMessage());
            return null;
        }
    }

    private JSONObject buildJsonWithBullEye() {
        String mac = "";

        JSONObject json = null;
        try {

            json = Utils.Map2Json(FXDotStub.getInstance().getInfoModel(context).getBullEyeMap());

            // 将mac传过去
            SharedPreferences pre = context.getSharedPreferences(
                    "PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);
            if (json.has("mac")) {
                mac = json.getString("mac");
                if (TextUtils.isEmpty(mac)) {
                    mac = new MoblieInfo().getMacAdress();
                    json.put("mac", mac);
                }

            } else {
                json.put("mac", new MoblieInfo().getMacAdress());
            }

            try {
                if (!TextUtils.isEmpty(mac)) {
                    SharedPreferences.Editor editor = pre.edit();
                    editor.putString("mac", mac);
                    editor.commit();
                }
                Log.i(TAG, "[executeQerryByPkgNames][getMac]" + mac);
            } catch (Throwable e) {
                Log.e(TAG, "[writeKeyToPrefernences][Throwable]" + e);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[executeQerryByPkgNames][JSONException]" + e);
        }
        if (json == null) {
            return null;
        }
        try {
            json.put("searchword", searchKeyWords);

            if (TextUtils.isEmpty(queryPackageName)
                    && !TextUtils.isEmpty(FXDotStub.PKG_TO_DOWN)) {
                queryPackageName = FXDotStub.PKG_TO_DOWN;
            }
            if (locaRelatedList != null && locaRelatedList.size() > 0) {
                JSONArray relatedApps = new JSONArray();
                for (String relatedApp : locaRelatedList) {
                    relatedApps.put(relatedApp);
                }
                json.put("related_app", relatedApps);
            }
            json.put("adapppkg", queryPackageName);
            String bullQueryAppPkg = FXDotStub.Config.BULL_QUERY_APPPKG;
            String bullQueryAppName = FXDotStub.Config.BULL_QUERY_APPNAME;
            if (TextUtils.isEmpty(bullQueryAppPkg) || TextUtils.isEmpty(bullQueryAppName)) {
                bullQueryAppPkg = context.getPackageName();
                bullQueryAppName = FXDotStub.getInstance()
                        .getInfoModel(context)
                        .getAppInfo("appName")
                        .toString();
            }
            json.put("apppkg", bullQueryAppPkg);
            json.put("appname", bullQueryAppName);

            Log.i(TAG, "[buildJsonWithBullEye][bulllimitQueryCount]"+bulllimitQueryCount);
            if (bulllimitQueryCount != -1) {
                Log.i(TAG, "[buildJsonWithBullEye][bulllimitQueryCount][adv_num]"+bulllimitQueryCount);
                json.put("adv_num", "" + bulllimitQueryCount);
            } else {
                json.put("adv_num", "");
            }

            JSONObject lbsJson = new JSONObject();
            try {
                LbsInfo lbsInfo = LbsInfo.getInstance(context);
                lbsInfo.buildAll();
                lbsJson.put("gps_s", lbsInfo.gps_s);
                lbsJson.put("gps_r", lbsInfo.gps_r);
                lbsJson.put("gps_t", lbsInfo.gps_t);
                lbsJson.put("lat", lbsInfo.lat);
                lbsJson.put("lon", lbsInfo.lon);

                lbsJson.put("wm", lbsInfo.wm);
                lbsJson.put("wf", lbsInfo.wf);
                lbsJson.put("wf_t", lbsInfo.wf_t);
                lbsJson.put("bt", lbsInfo.bt);
                lbsJson.put("bt_t", lbsInfo.bt_t);
            } catch (Throwable e) {
                Log.e(TAG, "[executeQerryByPkgNames][LbsInfo]" + e);

            }
            json.put("lbs", lbsJson);

            JSONArray filterJson = new JSONArray();
            
            //支持过滤
            if (isNeedFilter) {
                List<String> packageNameList = null;
                if (isAllAppFilter) {
                    packageNameList = appActiveStateHelper.getInstalledAllAppList();
                } else {
                    packageNameList = appActiveStateHelper.getInstallAppListWithoutSystemApp();
                }
                if (packageNameList != null && packageNameList.size() > 0) {
                    for (String pkgName:packageNameList) {
                        filterJson.put(pkgName);
                    }
                }
                
                if (localAppListJson != null && localAppListJson.size() > 0) {
                    for (String pkgName:localAppListJson) {
                        filterJson.put(pkgName);
                    }
                }
                
                List<String> downTaskList = FXDotStub.getInstance().getDownloadMTBuilder().getDownTaskList();
                if (downTaskList!= null && downTaskList.size()>0) {
                    for (String downTask:downTaskList) {
                        filterJson.put(downTask);
                    }
                }
                
                if (!TextUtils.isEmpty(FXDotStub.PKG_TO_DOWN)) {
                    filterJson.put(FXDotStub.PKG_TO_DOWN);
                }
               
            }else if (localAppListJson != null && localAppListJson.size() > 0) {
                for (String pkgName:localAppListJson) {
                    filterJson.put(pkgName);
                }
            }
            
            json.put("filter_packages", filterJson);
        } catch (Throwable e) {
            Log.e(TAG, "[executeQerryByPkgNames]" + e);
        }
        return json;
    }

    private void post(JSONObject json, String pid, final String type) {
        Log.i(TAG, "[post][开始查询][pid]" + pid + "[json]" + json);
        String pidForQdas = pid;
        if (TextUtils.isEmpty(pid)) {
            pidForQdas = FXDotStub.Config.PID;
        }

        DotActorQDAS dotActorQDAS = new DotActorQDAS(FXDotStub.subAppContext, null);
        // --渠道统计
        dotActorQDAS.dotReqAdChannel(pidForQdas);

        final String pidQdas = pidForQdas;
        final DotActorQDAS dotActorQDASCallBack = dotActorQDAS;
        HttpHelper.postBXWithPid(json, pid, type, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 发生网络异常的情况的回调
                Log.e(TAG, "[post][onFailure][Exception]" + e);
                try {
                    if (listener != null) {
                        if (e.getClass().equals(SocketTimeoutException.class)) {
                            // 网络链接超时
                            listener.response(-7008, "timeout");
                            dotActorQDASCallBack.dotRespAdResponse(pidQdas, "reponse time out");
                            Log.e(TAG, "[post][request timeout]");
                        } else {
                            // 有异常发生
                            listener.response(-7006, "[Exception]" + e.getMessage());

                            dotActorQDASCallBack.dotRespAdResponse(pidQdas,
                                    "[Exception]" + e.getMessage());
                            Log.e(TAG, "[post][request Exception]" + e.getMessage());
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    if (response != null) {
                        try {
                            Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]"
                                    + response.body().string());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse error is " + e.getMessage());
                        }

                    }
                    dotActorQDASCallBack.dotRespAdResponse(pidQdas, "[Exception]" + response.code());
                    if (listener != null) {
                        listener.response(-7006, "[Exception][not 200]");
                    }
                    return;
                } else {
                    String rtnString = null;
                    try {
                        byte[] responsebyte = response.body().bytes();
                        IRC4 irc4 = null;
                        if (!TextUtils.isEmpty(FXDotStub.Config.BULL_KEY)) {
                            irc4 = RC4Factory.create(FXDotStub.Config.BULL_KEY);
                        } else {
                            irc4 = RC4Factory.create(KEY);
                        }
                        // response解密
                        byte[] uncompress;
                        boolean isZ = false;

                        try {
                            String isz = response.request().url().queryParameter("isz");
                            if (!TextUtils.isEmpty(isz)) {
                                if (isz.equals("1") || isz.equals("2")) {
                                    isZ = true;
                                }
                            }
                        } catch (Exception e) {

                        }

                        if (isZ) {
                            uncompress = GZipUtil
                                    .uncompress(irc4.decrypt(responsebyte));
                            rtnString = new String(uncompress);
                            Log.i(TAG, "[onResponse]" + rtnString);
                        } else {
                            rtnString = new String(irc4.decrypt(responsebyte));
                            Log.i(TAG, "[onResponse]" + rtnString);
                        }
                        if (30001 == FXDotStub.Config.CHANNEL) {
                            JSONObject rtJson = null;
                            try {
                                rtJson = new JSONObject();
                                if (TextUtils.isEmpty(rtnString)) {
                                    rtJson.put("resp", "empty");
                                } else {
                                    rtJson.put("resp", rtnString);
                                }
                                if (json != null && json.length() > 0) {
                                    rtJson.put("req", json);
                                } else {
                                    rtJson.put("req", "empty");
                                }
                            } catch (Throwable e) {
                                rtJson = new JSONObject();
                                Log.e(TAG, "[analysisResponse][Throwable][rtJson]" + e);
                            }
                            if (null != listener) {
                                listener.responseJson(rtJson.toString());
                            }
                        }
                        analysisResponse(rtnString, pidQdas, dotActorQDASCallBack);
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.response(-7006, "[Exception]" + e.getMessage());
                        }
                        dotActorQDASCallBack.dotRespAdResponse(pidQdas, "[Exception]" + e.getMessage());

                        Log.e(TAG, "[onResponse][Throwable] " + e);
                    }

                }

            }

        });
    }

    private List<DataInfo> postSync(JSONObject json, String pid) {
        Log.i(TAG, "[post][开始查询][json]" + json);
        String pidForQdas = pid;
        if (TextUtils.isEmpty(pid)) {
            pidForQdas = FXDotStub.Config.PID;
        }

        DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);
        // --渠道统计
        dotActorQDAS.dotReqAdChannel(pidForQdas);

        Response response = HttpHelper.postBXSync(json, pid);
        if (response == null) {
            // 这里只是返回一个空的应用Info
            return new ArrayList<DataInfo>();
        }
        try {
            if (response.code() != 200) {
                Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]"
                        + response.body().string());
                return new ArrayList<DataInfo>();
            } else {
                byte[] responsebyte = response.body().bytes();
                IRC4 irc4 = null;
                if (!TextUtils.isEmpty(FXDotStub.Config.BULL_KEY)) {
                    irc4 = RC4Factory.create(FXDotStub.Config.BULL_KEY);
                } else {
                    irc4 = RC4Factory.create(KEY);
                }
                // response解密
                byte[] uncompress;
                boolean isZ = false;

                try {
                    String isz = response.request().url().queryParameter("isz");
                    if (!TextUtils.isEmpty(isz)) {
                        if (isz.equals("1") || isz.equals("2")) {
                            isZ = true;
                        }
                    }
                } catch (Exception e) {

                }

                if (isZ) {
                    uncompress = GZipUtil.uncompress(irc4.decrypt(responsebyte));
                    String rtnString = new String(uncompress);
                    Log.i(TAG, "[onResponse]" + rtnString);
                    return analysisResponseSync(rtnString, pidForQdas);
                } else {
                    String rtnString = new String(irc4.decrypt(responsebyte));
                    Log.i(TAG, "[onResponse]" + rtnString);
                    return analysisResponseSync(rtnString, pidForQdas);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "[onResponse][Throwable]" + e);
        }
        return null;
    }

    public void executeClassifyQerry() {
        if (TextUtils.isEmpty(queryPid)) {
            executeQerryByPkgNames();
        } else {
            executeClassifyWithBullPid(queryPid);
        }
    }

    protected void executeClassifyWithBullPid(String pid) {

        JSONObject json = buildJsonWithBullEye();
        if (json == null) {
            return;
        }
        NetStatuChangedBroadCast netStatuChangedBroadCast = new NetStatuChangedBroadCast();
        int type = netStatuChangedBroadCast.getNetworkType();
        if (type > 0) {
            post(json, pid, "aim/e/v1/rq");
        } else {
            // 提示是否开启网络
            Log.e(TAG, "[post][net is none]");
            if (null != listener) {
                listener.noNet();
            }
        }
    }

    public void executeQerry() {
        if (TextUtils.isEmpty(queryPid)) {
            executeQerryByPkgNames();
        } else {
            executeQerryByPkgNamesWithBullPid(queryPid);
        }
    }

    protected void executeQerryByPkgNames() {
        JSONObject json = buildJsonWithBullEye();
        if (json == null) {
            return;
        }
        NetStatuChangedBroadCast netStatuChangedBroadCast = new NetStatuChangedBroadCast();
        int type = netStatuChangedBroadCast.getNetworkType();
        if (type > 0) {
            post(json, null);
        } else {
            // 提示是否开启网络
            Log.e(TAG, "[post][net is none]");
            if (null != listener) {
                listener.noNet();
            }
        }
    }

    protected void executeQerryByPkgNamesWithBullPid(String pid) {
        JSONObject json = buildJsonWithBullEye();
        if (json == null) {
            return;
        }
        NetStatuChangedBroadCast netStatuChangedBroadCast = new NetStatuChangedBroadCast();
        int type = netStatuChangedBroadCast.getNetworkType();
        if (type > 0) {
            post(json, pid);
        } else {
            // 提示是否开启网络
            Log.e(TAG, "[post][net is none]");
            if (null != listener) {
                listener.noNet();
            }
        }
    }
    
    public List<DataInfo> executeQerryBySync(){
        if (TextUtils.isEmpty(queryPid)) {
            Log.w(TAG, "executeQerryBySync Pid is empty");
        }
        return executeQuerryByPkgSyncWithPid(queryPid);
    }
    
    protected List<DataInfo> executeQuerryByPkgSyncWithPid(String pid) {
        JSONObject json = buildJsonWithBullEye();
        if (json == null) {
            return null;
        }
        NetStatuChangedBroadCast netStatuChangedBroadCast = new NetStatuChangedBroadCast();
        int type = netStatuChangedBroadCast.getNetworkType();
        if (type > 0) {
            return postSync(json, pid);
        } else {
            // 提示是否开启网络
            Log.e(TAG, "[post][net is none]");
        }
        return null;
    }

    protected void reSetChannel(){
        channelFrom = FXDotStub.getInstance().getChannelFromManifest(context);
        FXDotStub.Config.CHANNEL = channelFrom;
    }

    protected void setAllAppFilter(boolean isAllAppFilter) {
        this.isAllAppFilter = isAllAppFilter;
    }

    protected FXRecommendQuery setBulllimitQueryCount(int bulllimitQueryCount) {
        this.bulllimitQueryCount = bulllimitQueryCount;
        return this;
    }

    protected FXRecommendQuery setFilterPackageNameList(List<String> localAppList) {
        this.localAppListJson = localAppList;
        return this;
    }

    protected void setNeedFilter(boolean isNeedFilter) {
        this.isNeedFilter = isNeedFilter;
    }

    protected FXRecommendQuery setQueryListener(QueryCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    protected FXRecommendQuery setQueryPackageName(String queryPackageName) {
        this.queryPackageName = queryPackageName;
        return this;
    }

    protected void setQueryPid(String pid) {
        this.queryPid = pid;
    }

    protected FXRecommendQuery setRelatedAppList(List<String> relatedAppList) {
        this.locaRelatedList = relatedAppList;
        return this;
    }

    protected FXRecommendQuery setSearchWord(String searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
        return this;
    }

    protected FXRecommendQuery setisAutoIMPFlag(boolean isAutoIMPFlag) {
        this.isAutoIMPFlag = isAutoIMPFlag;
        return this;
    }

    private void post(JSONObject json, String pid) {
        Log.i(TAG, "[post][开始查询][pid]" + pid + "[json]" + json);
        String pidForQdas = pid;
        if (TextUtils.isEmpty(pid)) {
            pidForQdas = FXDotStub.Config.PID;
        }

        DotActorQDAS dotActorQDAS = new DotActorQDAS(FXDotStub.subAppContext, null);
        // --渠道统计
        dotActorQDAS.dotReqAdChannel(pidForQdas);

        final String pidQdas = pidForQdas;
        final DotActorQDAS dotActorQDASCallBack = dotActorQDAS;
        HttpHelper.postBXWithPid(json, pid, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 发生网络异常的情况的回调
                Log.e(TAG, "[post][onFailure][Exception]" + e);
                try {
                    if (listener != null) {
                        if (e.getClass().equals(SocketTimeoutException.class)) {
                            // 网络链接超时
                            listener.response(-7008, "timeout");
                            dotActorQDASCallBack.dotRespAdResponse(pidQdas, "reponse time out");
                            Log.e(TAG, "[post][request timeout]");
                        } else {
                            // 有异常发生
                            listener.response(-7006, "[Exception]" + e.getMessage());

                            dotActorQDASCallBack.dotRespAdResponse(pidQdas,
                                    "[Exception]" + e.getMessage());
                            Log.e(TAG, "[post][request Exception]" + e.getMessage());
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    if (response != null) {
                        try {
                            Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]"
                                    + response.body().string());
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse error is " + e.getMessage());
                        }

                    }
                    dotActorQDASCallBack.dotRespAdResponse(pidQdas, "[Exception]" + response.code());
                    if (listener != null) {
                        listener.response(-7006, "[Exception][not 200]");
                    }
                    return;
                } else {
                    String rtnString = null;
                    try {
                        byte[] responsebyte = response.body().bytes();
                        IRC4 irc4 = null;
                        if (!TextUtils.isEmpty(FXDotStub.Config.BULL_KEY)) {
                            irc4 = RC4Factory.create(FXDotStub.Config.BULL_KEY);
                        } else {
                            irc4 = RC4Factory.create(KEY);
                        }
                        // response解密
                        byte[] uncompress;
                        boolean isZ = false;
                        try {
                            String isz = response.request().url().queryParameter("isz");

                            if (!TextUtils.isEmpty(isz)) {
                                if (isz.equals("1") || isz.equals("2")) {
                                    isZ = true;
                                }
                            }
                        } catch (Exception e) {

                        }

                        if (isZ) {
                            uncompress = GZipUtil.uncompress(irc4.decrypt(responsebyte));
                            rtnString = new String(uncompress);
                            Log.i(TAG, "[onResponse]" + rtnString);
                        } else {
                            rtnString = new String(irc4.decrypt(responsebyte));
                            Log.i(TAG, "[onResponse]" + rtnString);
                        }
                        if (30001 == FXDotStub.Config.CHANNEL) {
                            JSONObject rtJson = null;
                            try {
                                rtJson = new JSONObject();
                                if (TextUtils.isEmpty(rtnString)) {
                                    rtJson.put("resp", "empty");
                                } else {
                                    rtJson.put("resp", rtnString);
                                }
                                if (json != null && json.length() > 0) {
                                    rtJson.put("req", json);
                                } else {
                                    rtJson.put("req", "empty");
                                }
                            } catch (Throwable e) {
                                rtJson = new JSONObject();
                                Log.e(TAG, "[analysisResponse][Throwable][rtJson]" + e);
                            }
                            if (null != listener) {
                                listener.responseJson(rtJson.toString());
                            }
                        }
                        analysisResponse(rtnString, pidQdas, dotActorQDASCallBack);
                    } catch (Throwable e) {
                        if (listener != null) {
                            listener.response(-7006, "[Exception]" + e.getMessage());
                        }
                        dotActorQDASCallBack.dotRespAdResponse(pidQdas, "[Exception]" + e.getMessage());

                        Log.e(TAG, "[onResponse][Throwable] " + e);
                    }

                }

            }

        });
    }    

    public static class Builder {
        private Context context;
        private boolean autoImpFlag = false;
        QueryCallbackListener queryCallbackListener = null;
        private int queryLimitCount = 5;
        private String packageName;
        private List<String> packageNameList, relatedAppList;
        private String queryPid = "";
        private boolean isNeedFilter = true;
        private boolean isAllappFilter = false;
        private String searchWord = "";

        private FXRecommendQuery recommendQuery;

        public Builder(Context con) {
            this.context = con;
            this.queryCallbackListener = null;
        }

        public Builder buildAllFilter(boolean isAllappFilter) {
            this.isAllappFilter = isAllappFilter;
            return this;
        }

        public Builder buildAutoImpFlag(boolean autoImpFlag) {
            this.autoImpFlag = autoImpFlag;
            return this;
        }

        public Builder buildCallbackListener(QueryCallbackListener listener) {
            this.queryCallbackListener = listener;
            return this;
        }

        public Builder buildFilterPackageNameList(List<String> packageNameList) {
            this.packageNameList = packageNameList;
            return this;
        }

        public Builder buildNeedFilter(boolean isNeedFilter) {
            this.isNeedFilter = isNeedFilter;
            return this;
        }

        public Builder buildQueryLimitCount(int queryCount) {
            this.queryLimitCount = queryCount;
            return this;
        }

        public Builder buildQueryPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 开发者自己配置的查询的pid.
         */
        public Builder buildQueryPid(String pid) {
            this.queryPid = pid;
            return this;
        }

        public Builder buildRelatedAppList(List<String> relatedAppList) {
            this.relatedAppList = relatedAppList;
            return this;
        }

        public Builder buildSearchWord(String searchWord) {
            this.searchWord = searchWord;
            return this;
        }

        public FXRecommendQuery create() {
            this.recommendQuery = new FXRecommendQuery(context);
            if (null != queryCallbackListener) {
                this.recommendQuery.setQueryListener(queryCallbackListener);
            }

            this.recommendQuery.setBulllimitQueryCount(queryLimitCount);
            this.recommendQuery.setisAutoIMPFlag(autoImpFlag);
            if (!TextUtils.isEmpty(packageName)) {
                this.recommendQuery.setQueryPackageName(packageName);
            }
            this.recommendQuery.setNeedFilter(isNeedFilter);
            this.recommendQuery.setAllAppFilter(isAllappFilter);
            if (!TextUtils.isEmpty(searchWord)) {
                this.recommendQuery.setSearchWord(searchWord);
            }
            if (null != relatedAppList && relatedAppList.size() > 0) {
                recommendQuery.setRelatedAppList(relatedAppList);
            }
            if (null != packageNameList && packageNameList.size() > 0) {
                this.recommendQuery.setFilterPackageNameList(packageNameList);
            }
            if (!TextUtils.isEmpty(queryPid)) {
                this.recommendQuery.setQueryPid(queryPid);
            }
            //重新设置渠道
            this.recommendQuery.reSetChannel();
            
            return this.recommendQuery;
        }
    }

}
