package com.os360.dotstub.querry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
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
import com.os360.dotstub.utils.IRC4;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.utils.RC4Factory;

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

/*
* 请求拉取下载的信息
 */
public class BullQueryHelper {
    private static final String TAG = "BullQueryHelper";
    private Context context;
    private DotActor360OS dotActor360OS;
    private AppActiveStateHelper appActiveStateHelper;      // 已经安装应用的状态检查
    private PackageLocalFilter packageLocalFilter;          // 本地已安装应用过滤

    private String searchKeyWords;
    public static final String KEY = DotStub.Config.BULL_KEY;     // data server 使用的key
    public static final String QUERY_CONFIG = "QUERY_CONFIG";     // 存放 query config 配置
    public static final String BULL_QUERY_LIMIT_COUNT = "BULL_QUERY_LIMIT_COUNT";     // 最多query返回count数
    public static final int BULL_QUERY_LIMIT_COUNT_DEFAULT = 6;     // 默认query请求返回adv count
    private int bulllimitQueryCount = -1;                               // 默认请求数-1(不设置参数)
    private String queryPackageName;  // 需要下载的包名，不是query结果中的包名
    private boolean isAutoIMPFlag = true;  // 是否自动上报展示，默认是true
    private boolean isAllAppFilter = false;  // 过滤时是否包含系统应用
    private List<String> localAppListJson;      // 调用者传递过来的本地安装app
    private boolean isNeedFilter = true;  // 是否需要过滤已安装应用，默认是true
    QueryCallbackListener listener;

    // adv_source 的取值
    private final String SOURCE_OS = "360os";
    private final String SOURCE_ZS = "zhushou";
    private final String SOURCE_yybao = "yybao";


    public BullQueryHelper(Context context) {
        this.context = context;
        dotActor360OS = new DotActor360OS(context);
        packageLocalFilter = new PackageLocalFilter(context);
        appActiveStateHelper = new AppActiveStateHelper(context);
        appActiveStateHelper.refresh();
    }

    // 过滤时使用全部已安装应用（含系统应用）
    public void setAllAppFilter(boolean isAllAppFilter) {
        this.isAllAppFilter = isAllAppFilter;
    }

    // 是否根据已安装应用过滤
    public void setNeedFilter(boolean isNeedFilter) {
        this.isNeedFilter = isNeedFilter;
    }

    public BullQueryHelper setSearchWord(String searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
        return this;
    }


    public BullQueryHelper setBulllimitQueryCount(int bulllimitQueryCount) {
        this.bulllimitQueryCount = bulllimitQueryCount;
        return this;
    }

    /**
     * 设置需要下载的广告包名
     *
     * @param queryPackageName
     * @return
     */
    public BullQueryHelper setQueryPackageName(String queryPackageName) {
        this.queryPackageName = queryPackageName;
        return this;
    }

    public BullQueryHelper setisAutoIMPFlag(boolean isAutoIMPFlag) {
        this.isAutoIMPFlag = isAutoIMPFlag;
        return this;
    }

    /**
     * 本地需要过滤的安装应用
     *
     * @param localAppListJson
     * @return
     */
    public BullQueryHelper setFilterPackageNameList(List<String> localAppListJson) {
        this.localAppListJson = localAppListJson;
        return this;
    }

    /**
     * 设置查询结果回调，成功返回0
     *
     * @param listener
     * @return
     */
    public BullQueryHelper setQueryListener(QueryCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    // ------------------------------------execute------------------------------------------
    public void executeQerryByPkgNames() {
        JSONObject json = buildJsonWithBullEye();
        if (json != null) {
            // 网络判断
            NetStatuChangedBroadCast broadCast = new NetStatuChangedBroadCast();
            int netType = broadCast.getNetworkType();
            if (netType <= 0) {
                Log.e(TAG, "[post][net is none]");
                if (listener != null) {
                    listener.noNet();
                }
            } else {
                post(json, null);
            }
        }
    }

    // ------------------------------------execute------------------------------------------
    public void executeQerryByPkgNamesWithBullPid(final String bullPid) {
        JSONObject json = buildJsonWithBullEye();
        if (json != null) {
            // 网络判断
            NetStatuChangedBroadCast broadCast = new NetStatuChangedBroadCast();
            int netType = broadCast.getNetworkType();
            if (netType <= 0) {
                Log.e(TAG, "[post][net is none]");
                if (listener != null) {
                    listener.noNet();
                }
            } else {
                post(json, bullPid);
            }
        }
    }

    // ------------------------------------executeSync------------------------------------------
    public List<DotStub.DataBuilder.DataInfo> executeQuerryByPkgSync() {
        return executeQuerryByPkgSyncWithPid(null);
    }

    // ------------------------------------executeSync------------------------------------------
    public List<DotStub.DataBuilder.DataInfo> executeQuerryByPkgSyncWithPid(final String bullPid) {
        List<DotStub.DataBuilder.DataInfo> postRt = null;
        JSONObject json = buildJsonWithBullEye();
        if (json != null) {
            // 网络判断
            NetStatuChangedBroadCast broadCast = new NetStatuChangedBroadCast();
            int netType = broadCast.getNetworkType();
            if (netType <= 0) {
                Log.e(TAG, "[post][net is none]");
            } else {
                postRt = postSync(json, bullPid);
            }
        }
        return postRt;
    }


    public JSONObject buildJsonWithBullEye() {
        // 1.bulleye 的信息
        JSONObject json = null;
        try {
            json = Utils.Map2Json(DotStub.getInstance(context).getInfoModel(context).getBullEyeMap());
            // 取到的mac写到本App的preference
            SharedPreferences perference = context.getSharedPreferences("PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);
            String mac = "";
            if (json.has("mac")) {
                mac = json.getString("mac");
                if (TextUtils.isEmpty(mac)) {
                    MoblieInfo moblieInfo = new MoblieInfo();
                    mac = moblieInfo.getMacAdress();
                    json.put("mac", mac);
                }
            } else {
                MoblieInfo moblieInfo = new MoblieInfo();
                json.put("mac", moblieInfo.getMacAdress());
            }
            // mac写到 公共属性
            try {
                if (!TextUtils.isEmpty(mac)) {
                    SharedPreferences.Editor editor = perference.edit();
                    editor.putString("mac", mac);
                    editor.commit();
                }
                Log.e(TAG, "[executeQerryByPkgNames][getMac]" + mac);
            } catch (Throwable e) {
                Log.e(TAG, "[writeKeyToPrefernences][Throwable]" + e);
            }
        } catch (JSONException e) {
            Log.e(TAG, "[executeQerryByPkgNames][JSONException]" + e);
        }
        // 2.搜索词
        if (null != json) {
            try {
                json.put("searchword", searchKeyWords);
                // 默认取cache pkg
                if (TextUtils.isEmpty(queryPackageName)) {
                    if (!TextUtils.isEmpty(DotStub.CACHE_BULL_PKG_BY_CPE_QUERY)) {
                        queryPackageName = DotStub.CACHE_BULL_PKG_BY_CPE_QUERY;
                    } else {
                        if (!TextUtils.isEmpty(DotStub.PKG_TO_DOWN)) {
                            queryPackageName = DotStub.PKG_TO_DOWN;
                        }
                    }
                }
                // 2.2要下载的包名
                json.put("adapppkg", queryPackageName);
                // 2-+.apppkg、appname
                String packageName = DotStub.Config.BULL_QUERY_APPPKG;
                String appname = DotStub.Config.BULL_QUERY_APPNAME;
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appname)) {// 默认本App的包和名
                    packageName = context.getPackageName();
                    appname = DotStub.getInstance(context).getInfoModel(context).getAppInfo("appName").toString();
                }
                json.put("apppkg", packageName);
                json.put("appname", appname);
                Log.e(TAG, "[buildJsonWithBullEye][bulllimitQueryCount]" + bulllimitQueryCount);
                // 3.本次请求要求最大返回数
                if (bulllimitQueryCount != -1) {//-1是默认值
                    Log.e(TAG, "[buildJsonWithBullEye][bulllimitQueryCount][adv_num]" + bulllimitQueryCount);
                    json.put("adv_num", bulllimitQueryCount + "");
                } else {
                    json.put("adv_num", "");
                }
                // 4.lbs部分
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
                // 5.根据包过滤，filter_packages数组
                JSONArray array = new JSONArray();
                if (isNeedFilter) {
                    List<String> pkgList = null;
                    // 5.1匹配已经安装的应用
                    if (isAllAppFilter) {
                        pkgList = appActiveStateHelper.getInstalledAllAppList();
                    } else {
                        pkgList = appActiveStateHelper.getInstallAppListWithoutSystemApp();
                    }
                    if (null != pkgList && pkgList.size() > 0) {
                        for (String pl :
                                pkgList) {
                            array.put(pl);
                        }
                    }
                    // 5.2匹配调用者传递过来的本地安装app
                    if (null != localAppListJson && localAppListJson.size() > 0) {
                        for (String localPkg :
                                localAppListJson) {
                            array.put(localPkg);
                        }
                    }
                    // 5.3本地正在下载的APP
                    List<String> downTaskList = DotStub.getInstance(context).getDownTaskList();
                    if (null != downTaskList && downTaskList.size() > 0) {
                        for (String localPkg :
                                downTaskList) {
                            array.put(localPkg);
                        }
                    }

                    // 5.4本次query获得的pkg加入array
                    if (!TextUtils.isEmpty(DotStub.CACHE_BULL_PKG_BY_CPE_QUERY)) {
                        array.put(DotStub.CACHE_BULL_PKG_BY_CPE_QUERY);
                    }
                    // 5.5cpe要下载的App
                    if (!TextUtils.isEmpty(DotStub.PKG_TO_DOWN)) {
                        if (DotStub.PKG_TO_DOWN.equals(DotStub.CACHE_BULL_PKG_BY_CPE_QUERY)) {
                            array.put(DotStub.PKG_TO_DOWN);
                        }
                    }
                } else {
                    // 不需要内部过滤，只加入调用者传递的列表
                    if (null != localAppListJson && localAppListJson.size() > 0) {
                        for (String localPkg :
                                localAppListJson) {
                            array.put(localPkg);
                        }
                    }
                }

                json.put("filter_packages", array);
            } catch (Throwable e) {
                Log.e(TAG, "[executeQerryByPkgNames]" + e);
            }
        }
        return json;
    }

    // 提交服务器请求
    private void post(JSONObject json, final String bulluuid) {
        Log.e(TAG, "[post][开始查询][pid]" + bulluuid + "[json]" + json);
        String adv;
        if (TextUtils.isEmpty(bulluuid)) {
            adv = DotStub.Config.PID;
        } else {
            adv = bulluuid;
        }
        // 0.请求前发送日志
        DotActorQDAS dotActorQDAS = new DotActorQDAS(DotStub.subAppContext, null);
        dotActorQDAS.dotReqAdChannel(adv);
        final String finalAdv = adv;
        final JSONObject finalJson = json;
        // 1.提交请求
        HttpHelper.postBXWithPid(json, bulluuid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "[post][onFailure][Exception]" + e);
                try {
                    // 失败回调
                    if (null != listener) {
                        if (e.getClass().equals(SocketTimeoutException.class)) {
                            listener.response(-7008, "timeout");
                            Log.e(TAG, "[post][request timeout]");
                        } else {
                            listener.response(-7006, "[Exception]" + e.getMessage());
                            Log.e(TAG, "[post][request Exception]" + e.getMessage());
                        }
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "[post][onFailure][Exception][DotActorQDAS]" + e1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]" + response.body().string());
                    // 失败回调
                    if (null != listener) {
                        listener.response(-7006, "[Exception][not 200]");
                    }
                } else {
                    try {
                        byte[] bytes = response.body().bytes();
                        IRC4 rc4 = null;
                        if (!TextUtils.isEmpty(DotStub.Config.BULL_KEY)) {
                            rc4 = RC4Factory.create(DotStub.Config.BULL_KEY);
                        } else {
                            rc4 = RC4Factory.create(KEY);
                        }
                        byte[] b = rc4.decrypt(bytes);
                        String string = new String(b);
                        Log.e(TAG, "[onResponse]" + string);
                        // 渠道使用及数据
                        if (30001 == DotStub.Config.CHANNEL) {
                            JSONObject rtJson = new JSONObject();
                            try {
                                if (TextUtils.isEmpty(string)) {
                                    rtJson.put("resp", "empty");
                                } else {
                                    rtJson.put("resp", string);
                                }
                                if (null == finalJson || finalJson.length() <= 0) {
                                    rtJson.put("req", "empty");
                                } else {
                                    rtJson.put("req", finalJson);
                                }
                            } catch (Throwable e) {
                                rtJson = new JSONObject();
                                Log.e(TAG, "[analysisResponse][Throwable][rtJson]" + e);
                            }

                            // 回调
                            if (null != listener) {
                                listener.responseJson(rtJson.toString());
                            }
                        }
                        analysisResponse(string, finalAdv);
                    } catch (Throwable e) {
                        Log.e(TAG, "[onResponse][Throwable]" + e);

                    }
                }
            }
        });
    }

    // 提交服务器请求
    private List<DotStub.DataBuilder.DataInfo> postSync(JSONObject json, final String bulluuid) {
        Log.e(TAG, "[post][开始查询][json]" + json);
        List<DotStub.DataBuilder.DataInfo> rt = null;
        String adv;
        if (TextUtils.isEmpty(bulluuid)) {
            adv = DotStub.Config.PID;
        } else {
            adv = bulluuid;
        }
        // 0.请求前发送日志
        DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);
        dotActorQDAS.dotReqAdChannel(adv);
        final String finalAdv = adv;
        // 1.提交请求
        Response response = HttpHelper.postBXSync(json, bulluuid);
        if (null == response) {
            rt = new ArrayList<>();
        } else {
            try {
                if (response.code() != 200) {
                    Log.e(TAG, "[onResponse!=200]" + response.code() + "[response]" + response.body().string());
                    rt = new ArrayList<>();
                } else {
                    byte[] bytes = response.body().bytes();
                    IRC4 rc4 = null;
                    if (!TextUtils.isEmpty(DotStub.Config.BULL_KEY)) {
                        rc4 = RC4Factory.create(DotStub.Config.BULL_KEY);
                    } else {
                        rc4 = RC4Factory.create(KEY);
                    }
                    byte[] b = rc4.decrypt(bytes);
                    String string = new String(b);
                    Log.e(TAG, "[onResponse]" + string);
                    rt = analysisResponseSync(string, finalAdv);
                }
            } catch (Throwable e) {
                Log.e(TAG, "[onResponse][Throwable]" + e);
            }
        }
        return rt;
    }


    /**
     * app query 返回广告的解析处理
     *
     * @param appJson
     */
    final void analysisResponse(String appJson, final String adv) {
        try {
            JSONObject json = new JSONObject(appJson);
            if (null != json) {
                String errno = json.getString("errno");
                String rtnMsg = json.getString("errmsg");
                if (!TextUtils.equals(errno, "0")) {
                    // error not 0
                    int eNo = -1;            // errno 不是数字时为-1
                    try {
                        eNo = Integer.parseInt(errno);
                    } catch (Throwable e) {

                    }
                    if (listener != null) {
                        listener.response(eNo, rtnMsg);
                    }
                    Log.e(TAG, "[error][code]" + errno + "[rtnMsg]" + rtnMsg);
                } else {
                    List<DotStub.DataBuilder.DataInfo> appInfos = analysisResponeSyncJson(json, adv);
                    if (appInfos != null && appInfos.size() > 0) {// 有返回，通知返回成功结果
                        if (listener != null) {
                            listener.response(0, rtnMsg);
                            listener.responseJson(appJson);
                            listener.responseAppInfo(appInfos);
                        }
                    } else {// 没有返回，通知返回为空
                        // 异常打印返回的原始Json，以便接口解析错误分析
                        Log.e(TAG, "[json data is empty]");
                        if (null != listener) {
                            listener.response(-7005, "[json data is empty]" + appJson);
                        }
                    }
                    Log.e(TAG, " analysisResponse json :" + json);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, " analysisResponse json err, may be not json :" + e.getMessage());
            if (null != listener) {
                listener.response(-7004, e.getMessage() + "[json]" + appJson);
            }
        }
    }


    private List<DotStub.DataBuilder.DataInfo> analysisResponeSyncJson(JSONObject json, String adv) throws JSONException {
        List<DotStub.DataBuilder.DataInfo> appInfos = null;
        JSONArray jsonArray = json.getJSONArray("app_dl_datas");
        int size = jsonArray.length();
        Log.e(TAG, "[app_dl_datas][size]" + size);
        if (size > 0) {
            appInfos = new ArrayList<>(size);
            JSONObject jo;
            DotStub.DataBuilder.DataInfo appinfo;
            DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);
            for (int i = 0; i < size; i++) {
                jo = jsonArray.getJSONObject(i);
                appinfo = new DotStub.DataBuilder.DataInfo();
                appinfo.isDotKey = false;
                appinfo.packageName = jo.getString("apkid");
                if (isNeedFilter && packageLocalFilter.doFilter(appinfo.packageName)) {
                    Log.e(TAG, "[localinstalled][pkg]" + appinfo.packageName);
                    continue;
                }
                appinfo.showName = jo.getString("name");
                appinfo.versionName = jo.getString("version_name");
                appinfo.versionCode = jo.getString("version_code");
                appinfo.iconUrl = jo.getString("logo_url");
                appinfo.downUrl = jo.getString("download_url");
                appinfo.fileSize = jo.getLong("size");
                appinfo.appType = jo.getString("type");
                String adv_source = jo.getString("adv_source");
                // 广告标记
                if (jo.has("is_ad")) {
                    int isAdFlag = jo.getInt("is_ad");
                    if (1 == isAdFlag) { // 1-是广告
                        appinfo.isBussiness = true;
                    }
                }
                // adv_source 转为渠道号：360os=4002,zhushou=4001,yybao=4003
                int channel = -1;
                try {
                    if (TextUtils.equals(adv_source, SOURCE_OS)) {
                        channel = 4002;
                    } else if (TextUtils.equals(adv_source, SOURCE_ZS)) {
                        channel = 4001;
                    } else if (TextUtils.equals(adv_source, SOURCE_yybao)) {
                        channel = 4003;
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "[channel to int]" + e);
                }

                appinfo.channel = channel;
                appinfo.source = channel;
                appinfo.adv = adv;
                String apk_md5 = jo.getString("apk_md5");
                JSONObject dataJson = new JSONObject();
                // 2.埋点用
                // 2-1.增加track数组
                if (jo.has("track") && !jo.isNull("track")) {
                    JSONArray trackJsonArray = jo.getJSONArray("track");
                    if (null != trackJsonArray && trackJsonArray.length() > 0) {
                        dataJson.put("track", trackJsonArray);
                    }
                }
                try {
                    // 2-2. 增加allow_active字段，用以开启系统app激活，状态无效-1
                    if (jo.has("allow_active") && !jo.isNull("allow_active")) {
                        String allow_active = jo.getString("allow_active");
                        if ("1".equals(allow_active)) {
                            dataJson.put("allowActive", 1);
                        } else if ("0".equals(allow_active)) {
                            dataJson.put("allowActive", 0);
                        } else {
                            dataJson.put("allowActive", -1);
                        }
                    }
                } catch (Throwable ea) {
                    Log.e(TAG, "[allow_active][err]" + ea);
                }
                // 其他参数
                Utils utils = new Utils();
                dataJson.put("is_ad", utils.getObjectFromJson(jo, "is_ad"));
                // 应用评分
                appinfo.downloadTimes = utils.getObjectFromJson(jo, "download_times");
                appinfo.rating = utils.getObjectFromJson(jo, "rating");
                appinfo.singleWord = utils.getObjectFromJson(jo, "single_word");
                dataJson.put("download_times", utils.getObjectFromJson(jo, "download_times"));
                dataJson.put("soft_corp_name", utils.getObjectFromJson(jo, "soft_corp_name"));
                dataJson.put("single_word", utils.getObjectFromJson(jo, "single_word"));
                dataJson.put("thrumb_small", utils.getObjectFromJson(jo, "thrumb_small"));
                dataJson.put("trumb", utils.getObjectFromJson(jo, "trumb"));
                dataJson.put("category", utils.getObjectFromJson(jo, "category"));
                dataJson.put("adv_source", adv_source);
                // 2-3.源
                dataJson.put("source", channel);

                // 2.1.resp_adv_channel:360os 360zs 360yybao
                dotActorQDAS.dotRespAdChannel(adv, adv_source);

                // 2-6,.下载
                dataJson.put("filePackageName", appinfo.packageName);
                dataJson.put("md5", apk_md5 + "");
                dataJson.put("fileName", appinfo.showName);
                dataJson.put("fileImageS3path", appinfo.iconUrl);
                dataJson.put("fileS3path", appinfo.downUrl);
                dataJson.put("channel", appinfo.channel + "");
                dataJson.put("fileSize", appinfo.fileSize);
                dataJson.put("versionName", appinfo.versionName);
                dataJson.put("versionCode", appinfo.versionCode);
                dataJson.put("advfrom", adv);
                // 2-7.last_interface_name
                dataJson.put("last_interface_name", utils.getObjectFromJson(jo, "last_interface_name"));

                // 2-8.track内容
                if (jo.has("track") && !jo.isNull("track")) {
                    JSONArray nilJsonArray = new JSONArray();
                    JSONArray trackJsonArray = jo.getJSONArray("track");
                    if (null != trackJsonArray && trackJsonArray.length() > 0) {
                        JSONObject trackJsonObject = trackJsonArray.getJSONObject(0);
                        if (trackJsonObject.has("tk_imp")) {
                            dataJson.put("tkimp", trackJsonObject.get("tk_imp"));
                        } else {
                            dataJson.put("tkimp", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_clk")) {
                            dataJson.put("tkclk", trackJsonObject.get("tk_clk"));
                        } else {
                            dataJson.put("tkclk", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_ins")) {
                            dataJson.put("tkins", trackJsonObject.get("tk_ins"));
                        } else {
                            dataJson.put("tkins", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_act")) {
                            dataJson.put("tkact", trackJsonObject.get("tk_act"));
                        } else {
                            dataJson.put("tkact", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_dlb")) {
                            dataJson.put("tkdlb", trackJsonObject.get("tk_dlb"));
                        } else {
                            dataJson.put("tkdlb", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_dle")) {
                            dataJson.put("tkdle", trackJsonObject.get("tk_dle"));
                        } else {
                            dataJson.put("tkdle", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_dlf")) {
                            dataJson.put("tkdlf", trackJsonObject.get("tk_dlf"));
                        } else {
                            dataJson.put("tkdlf", nilJsonArray);
                        }
                        if (trackJsonObject.has("tk_cinf")) {
                            dataJson.put("tkcinf", trackJsonObject.get("tk_cinf"));
                        } else {
                            dataJson.put("tk_cinf", nilJsonArray);
                        }
                    }
                    // 是否自动上报展示
                    if (isAutoIMPFlag) {
                        DotProxy dotProxy = new DotProxy(appinfo.packageName, dataJson.toString(), context);
                        dotProxy.show(appinfo.packageName);
                        // 360zhushou渠道的impshow
                        if (4001 == channel) {
                            dotActor360OS.buildPackageInfo(appinfo);
                            dotActor360OS.dot(DotActor360OS.DOT_CODE_BULL_SHOUZHU_IMP);
                        }
                    }
                    // 3.qdas 360zhushouIMPISshow
                    dotActorQDAS.dotToZhuShouShow();
                }
                appinfo.dataJson = dataJson.toString();
                appInfos.add(appinfo);
                // 1.dot360_conntrol_node:360Bull_querry_result
                dotActor360OS.buildPackageInfo(appinfo);
                dotActor360OS.dot(DotActor360OS.DOT_CODE_BULL_QUERRY_RESULT);
            }
        }
        try {
            DataInfoCacheDatasHelper.getInstance().setDataCache(adv, appInfos);
        } catch (DataInfoCacheDatasException e) {
            Log.e(TAG, e.getMessage());
        }
        return appInfos;
    }


    private List<DotStub.DataBuilder.DataInfo> analysisResponseSync(String appJson, final String adv) {
        List<DotStub.DataBuilder.DataInfo> rt = null;
        try {
            JSONObject json = new JSONObject(appJson);
            if (null != json) {
                String errno = json.getString("errno");
                String rtnMsg = json.getString("errmsg");
                if (!TextUtils.equals(errno, "0")) {
                    // error not 0
                    Log.e(TAG, "[error][code]" + errno + "[rtnMsg]" + rtnMsg);
                } else {
                    List<DotStub.DataBuilder.DataInfo> appInfos = analysisResponeSyncJson(json, adv);
                    if (appInfos != null && appInfos.size() > 0) {// 有返回，返回成功结果
                        rt = appInfos;
                        Log.e(TAG, "[appInfoList size]" + appInfos.size());
                    } else {// 没有返回，返回为空
                        Log.e(TAG, "[json data is empty]");
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, " analysisResponse json err, may be not json :" + e.getMessage());
        }
        return rt;
    }

}
