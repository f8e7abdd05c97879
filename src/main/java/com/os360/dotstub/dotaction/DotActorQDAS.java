/*
 * Reports app download, install, ad and error events to the QHStatAgent analytics SDK, mostly on
 * short-lived background threads so callers do not wait on reporting. The lifecycle callbacks
 * overridden from DotActionAdapter go through dotMapWithSingle. It prefixes the event name and
 * attaches the channel, the download task's source from DownloadDataHelper, and an advfrom value
 * taken from the call or from the JSON given to the constructor. Failures go through
 * dotMapWithSingleErr, which can send up to three events, one of them prefixed by business code.
 * The JSON constructor also parses the tkclk array into requestMap, which downClick later reads to
 * report trimmed click URLs. Static helpers report smart-download events under the A_AUTO_ prefix
 * without needing an instance.
 */
package com.os360.dotstub.dotaction;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.infos.InfoModel;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DotActorQDAS extends DotActionAdapter {
    public static final boolean USEABLE = true;
    private static final String TAG = "DotActorQDAS";
    /**
     * Serves as the JSON key read by the constructor and, with DOT_PREFIX added, as the click
     * event name "A_V4_tkclk".
     */
    private final String KEY_TK_CLK ="tkclk";
    public final String STATUS_REQUEST = "STATUS_REQUEST";
    public final String STATUS_RESPONSE= "STATUS_RESPONSE";
    /**
     * Prepended to lifecycle and ad-response event names, so "StartPkgCount" is sent as
     * "A_V4_StartPkgCount".
     */
    public static final String DOT_PREFIX = "A_V4_";

    /**
     * Values for the "cause" attribute that dotAdvClose sends under the AdvClose event name.
     */
    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_REPEAT = 1;
    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_NET = 2;
    public static final int DOT_CODE_ADV_CLOSE_CAUSE_BY_USER = 3;
    public static final String DOT_CODE_ADV_CLOSE_KEY_WORD = "AdvClose";
    /**
     * Values for the "cause" attribute that dotAdvRecover sends under the AdvRecover event name.
     */
    public static final int DOT_CODE_ADV_RECOVER_BY_AUTO = 1;
    public static final int DOT_CODE_ADV_RECOVER_BY_USER = 2;
    public static final String DOT_CODE_ADV_RECOVER_KEY_WORD = "AdvRecover";
    /**
     * Values for the "allow" attribute that dotBullQueryAdvAllow sends under BullQueryAdvAllow.
     */
    public static final int DOT_CODE_BULL_QUERY_ADV_ALLOW_NOT_ALLOW = 0;
    public static final int DOT_CODE_BULL_QUERY_ADV_ALLOW_ALLOWED = 1;
    public static final String DOT_CODE_BULL_QUERY_ADV_ALLOW_KEY_WORD = "BullQueryAdvAllow";

    /**
     * Used only by the static smart-download helpers, which append a caller-supplied suffix such
     * as REQ_CONFIG or DOWN_MATCH.
     */
    private static final String DOT_SMART_PREFIX = "A_AUTO_";
    public static final String DOT_SMART_REQ_CONFIG = "REQ_CONFIG";
    public static final String DOT_SMART_REQ_LIST = "REQ_LIST";
    public static final String DOT_SMART_MATCH = "DOWN_MATCH";
    public static final String DOT_SMART_DOWN_NOREASON = "_DOWN_NOREASON";
    public static final String DOT_SMART_DOWN_START = "DOWN_START";
    public static final String DOT_SMART_DOWN_END = "DOWN_END";
    // 按业务区分的事件前缀
    private static final String Start_Business_OS = "OS_";
    private static final String Start_Business_ZhuShou = "ZS_";
    /**
     * Suffix for detailed error events, giving names such as "DownFailedPkgCount_Detail" or
     * "MD5_Detail".
     */
    private static final String Event_End_Detail = "_Detail";

    String packageName;
    Context context;
    /**
     * Sent as the "channel" attribute by most reports; it stays empty when the context-only
     * constructor is used.
     */
    String pkgKey = "";
    /**
     * The JSON passed to the second constructor; dotMapWithSingle parses it again on every call to
     * look for "advfrom".
     */
    private String json = "";
    /**
     * Holds only the tkclk list. It is null after the context-only constructor, and its list value
     * is null when the key is missing or its array is empty.
     */
    Map<String, List<String>> requestMap;
    private DownloadDataHelper downloadDataHelper;

    /**
     * Leaves pkgKey and json as empty strings and requestMap null, so later events carry an empty
     * channel and no click URLs.
     */
    public DotActorQDAS(Context context) {
        this.context = context;
    }

    public DotActorQDAS(Context context, String json) {
        this.context = context;
        // Concatenating an empty string turns the configured channel into its text form, whatever
        // its type.
        this.pkgKey = DotStub.Config.CHANNEL + "";
        this.json = json;
        downloadDataHelper = new DownloadDataHelper(context);

        requestMap = new HashMap<String, List<String>>();
        // A null json skips parsing. Malformed JSON is only logged, which leaves requestMap empty,
        // so downClick then finds no URLs.
        if (json!=null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                requestMap.put(KEY_TK_CLK,
                        getArrayFromJasonArray(jsonObject, KEY_TK_CLK));
            } catch (JSONException e) {
                Log.e(TAG, "[DotActorShouZhu][JSONException]" + e);
            }
        }
    }

    /**
     * Copies each array element's toString in order, so numbers and nested objects become text;
     * {"tkclk":["a","b"]} gives ["a","b"]. Returns null, not an empty list, when the key is absent
     * or the array is empty. A JSONException propagates when the value under the key is not an
     * array.
     */
    public ArrayList<String> getArrayFromJasonArray(JSONObject json,
                                                    String key) throws JSONException {
        ArrayList<String> result = null;
        if (json.has(key)) {
            JSONArray jsonArray = json.getJSONArray(key);
            if (jsonArray == null || jsonArray.length() == 0)
                return result;
            result = new ArrayList<String>(jsonArray.length());
            for (int index = 0, size = jsonArray.length(); index < size; index++) {
                result.add(jsonArray.get(index).toString());
            }
            return result;
        }
        return result;
    }

    /**
     * Queries are not reported.
     */
    @Override
    public void query(String packageName) {
    }

    @Override
    public void downLoadStart(String packageName) {
        // Runs on a new thread and is sent as A_V4_StartPkgCount with channel, source and advfrom.
        dotMapWithSingleASync("StartPkgCount", packageName);
    }

    /**
     * @param packageName
     * @param httpCode
     */
    @Override
    public void downLoadStartExtend(String packageName, int httpCode) {
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("code", httpCode + "");
        QHStatAgent.onEvent(context, "StartDownNet", dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        Log.e(TAG, "[downLoadStartExtend][code][StartDownNet]"+httpCode);

        downLoadStart(packageName);
    }

    @Override
    public void downLoadRetry(int id) {
        // The retry id goes in the "code" attribute; the event is sent synchronously.
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("code", id + "");
        QHStatAgent.onEvent(context, "DownloadRetry", dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        Log.e(TAG, "[DownloadRetry][code][DownloadRetry]"+id);
    }

    @Override
    public void downLoadComplete(String packageName) {
        dotMapWithSingleASync("CompleteDownPkgCount", packageName);
    }

    @Override
    public void downLoadFail(String packageName, String message) {
        // Unlike installFail, this runs the three-event error report on the caller's thread,
        // including the DownloadDataHelper lookup of the business code.
        dotMapWithSingleErr("DownFailedPkgCount", packageName, message);
    }

    @Override
    public void cancel(String packageName) {
        // A cancellation is reported under the event name A_V4_PausePownload.
        dotMapWithSingleASync("PausePownload", packageName);
    }

    /**
     * 在新线程中进行数据打点
     */
    private void dotMapWithSingleASync(final String event) {
        new Thread() {
            public void run() {
                dotMapWithSingle(event);
            }
        }.start();
    }

    final void dotMapWithSingle(String event) {
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        QHStatAgent.onEvent(context, event, dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);

    }

    /**
     * 在新线程中进行数据打点
     */
    private void dotMapWithSingleASync(final String event,
                                       final String packageName) {
        new Thread() {
            public void run() {
                dotMapWithSingle(event, packageName);
            }
        }.start();
    }

    /**
     * Passes a null advfrom so that the three-argument form falls back to the constructor JSON or
     * to "-2".
     */
    final void dotMapWithSingle(final String event, String packageName) {

        dotMapWithSingle(event, packageName, null);
    }

    /**
     * advfrom is resolved in order: the argument if it is non-empty, else "advfrom" from json,
     * else "-2". The source comes from the download task stored for the package. Example: event
     * "InstallPkgCount", json {"advfrom":"7"} and no stored task sends A_V4_InstallPkgCount with
     * source "-2" and advfrom "7".
     */
    private void dotMapWithSingle(String event, String packageName,
                                  String advfrom) {
        String newevent = DOT_PREFIX + event;
        if (TextUtils.isEmpty(advfrom)) {
            advfrom = "-2";
            // json is empty when the context-only constructor was used, so advfrom stays "-2". A
            // parse failure only prints the stack trace and also keeps "-2".
            if (json != null && !json.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null && jsonObject.has("advfrom")) {
                        advfrom = jsonObject.getString("advfrom");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Creates a new helper on each call rather than using the field, so the lookup works with
        // either constructor; dotReqAdChannel passes an empty package name here.
        DotStub.DataBuilder.DataInfo taskData = new DownloadDataHelper(context).querryDowntaskByPackageName(packageName);

        String source = "-2";
        if (taskData != null) {
            // The task's source field is converted to text; "-2" marks that no task was found.
            source = taskData.source + "";
        }
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("source", source);
        dotInfo.put("advfrom", advfrom);
        // Every event in this class that carries attributes uses upload level L5 and sampling plan
        // B.
        QHStatAgent.onEvent(context, newevent, dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        Log.e(TAG, "[channel]" + pkgKey + "[event]" + event + "[newEvent]"
                + newevent + "[pkgName]" + packageName + "[advfrom]" + advfrom);
    }

    /**
     * 在新线程中进行错误数据打点
     *
     * @param event
     * @param packageName
     * @param message
     */
    private void dotMapWithSingleASync(final String event,
                                       final String packageName, final String message) {
        // Background wrapper for the error report, used by installFail.
        new Thread() {
            public void run() {
                dotMapWithSingleErr(event, packageName, message);
            }

            ;
        }.start();
    }

    /**
     * 错误信息使用qd
     *
     * @param event
     * @param packageName
     * @param message
     */
    final void dotMapWithSingleErr(final String event, String packageName,
                                   String message) {
        // Error reporting sends up to three events: a bare count under the event name, then the
        // same name plus "_Detail" with channel, package and message, then the business-prefixed
        // copy below. The business code is read through a fresh helper, so this works with either
        // constructor.
        QHStatAgent.onEvent(
                context, event);
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("pkgName", packageName);
        dotInfo.put("code", message);
        QHStatAgent.onEvent(context, event + Event_End_Detail,
                dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        // Starts as the bare event name, so the log shows it unprefixed when no business copy is
        // sent.
        String newevent = event;
        // Code 1 adds ZS_ and code 2 adds OS_. A code above 2 is itself used as the prefix, so 5
        // with DownFailedPkgCount gives "5DownFailedPkgCount". Zero or a negative code sends no
        // third event.
        int _bus = new DownloadDataHelper(context).getBusByPackageName(packageName);
        HashMap<String, String> dotInfoZiYe = new HashMap<String, String>();
        dotInfoZiYe.put("channel", pkgKey);
        dotInfoZiYe.put("pkgName", packageName);
        dotInfoZiYe.put("code", message);
        switch (_bus) {
            case 1://shouzhu
                newevent = Start_Business_ZhuShou + event;
                QHStatAgent.onEvent(context, newevent, dotInfoZiYe, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                break;
            case 2://os
                newevent = Start_Business_OS + event;
                QHStatAgent.onEvent(context, newevent, dotInfoZiYe, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                break;
                default:
                    if(_bus > 2){
                        newevent = _bus+ event;
                        QHStatAgent.onEvent(context, newevent, dotInfoZiYe, 1,
                                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                    }
        }
        Log.e(TAG, "[channel]" + pkgKey + "[event]" + newevent + "[pkgName]" + packageName);
    }


    @Override
    public void installed(String packageName) {
        // Sent as A_V4_InstallPkgCount on a background thread.
        dotMapWithSingleASync("InstallPkgCount", packageName);
    }

    @Override
    public void installStart(String packageName) {
        dotMapWithSingleASync("InstallStartCount", packageName);
    }

    @Override
    public void appActive(String packageName) {
        // Opening the installed app is reported as A_V4_OpenPkgCount.
        dotMapWithSingleASync("OpenPkgCount", packageName);
    }

    @Override
    public void installFail(String packageName, String message) {
        // The failure message becomes the "code" attribute in the detail and business-prefixed
        // error events.
        dotMapWithSingleASync("InstallPkgFailedCount", packageName,
                message);
    }

    /**
     * 安装状态打点
     *
     * @param status 状态码
     */
    public void installStatus(final int status) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("code", status + "");
                QHStatAgent.onEvent(context, "DotInstallStatus",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[installStatus][code][DotToOSStatus]" + status);
            }
        }.start();

    }

    /**
     * A null or empty tag is replaced with "error". The message goes through onError, not onEvent,
     * so it carries no channel or sampling settings.
     */
    public void dotErrorMsg(final String msg, final String tag) {
        new Thread() {
            public void run() {
                String tagRes = tag;
                if (TextUtils.isEmpty(tagRes)) {
                    tagRes = "error";
                }
                QHStatAgent.onError(context, msg, tagRes);
                Log.e(TAG, "[dotErrorMsg]" + msg + "[tag]" + tagRes);
            }
        }.start();

    }

    /**
     * 推送到OS的结果状态打点
     *
     * @param status
     */

    public void dotToOSResult(final int status) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("code", status + "");
                QHStatAgent.onEvent(context, "DotToOSStatus",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotToOSResult][code][DotToOSStatus]" + status);
            }
        }.start();

    }

    /**
     * md5 校验问题
     */

    public void dotMD5(final int status) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("code", status + "");
                QHStatAgent.onEvent(context, "MD5" + Event_End_Detail,
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotMD5][code]" + status);
            }
        }.start();

    }

    /**
     * 自动安装预下
     *
     * @param packageName
     * @param source
     */
    public void dotAutoInstallPreDown(final String packageName, final String source) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("package", packageName);
                dotInfo.put("source", source);
                QHStatAgent.onEvent(context, "A_AUTO_Install_Pre_Down",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotAutoInstallPreDown ] packageName is " + packageName + " source is " + source);
            }
        }.start();
    }

    /**
     * reqTrackId query 打点
     */
    public void dotReqTrackIdQuery(final String reqTrackId, final boolean sync, final String source) {

        new Thread() {
            public void run() {
                HashMap<String, Object> dotInfo = new HashMap<String, Object>();
                dotInfo.put("reqTrackId", reqTrackId);
                dotInfo.put("time", System.currentTimeMillis());
                dotInfo.put("isPre", sync);
                dotInfo.put("source", source);
                if (!TextUtils.isEmpty(reqTrackId)) {
                    QHStatAgent.onEvent(context, "ReqTrackIdQuery", dotInfo, 1,
                            QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                }
            }
        }.start();

    }

    /**
     * reqTrackId click 打点
     *
     * @param reqTrackId
     */
    public void dotReqTrackIdClick(final String reqTrackId, final String source) {
        new Thread() {
            public void run() {
                HashMap<String, Object> dotInfo = new HashMap<String, Object>();
                dotInfo.put("reqTrackId", reqTrackId);
                dotInfo.put("time", System.currentTimeMillis());
                dotInfo.put("source", source);
                if (!TextUtils.isEmpty(reqTrackId)) {
                    QHStatAgent.onEvent(context, "ReqTrackIdClick", dotInfo, 1,
                            QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                }
            }
        }.start();

    }

    /**
     * 助手展示打点
     */
    public void dotToZhuShouShow() {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                QHStatAgent.onEvent(context,
                        "ZhuShouShow", dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotToZhuShouShow]");
            }
        }.start();
    }

    /**
     * 应用样式类型
     *
     * @param type
     */
    public synchronized void dotContentType(final String type) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("code", type + "");
                QHStatAgent.onEvent(context, "dotContentType",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotContentType][type]" + type);
            }
        }.start();

    }

    /**
     * dot响应大小
     *
     * @param msg
     */
    public synchronized void dotResponseSizeCheck(final String msg) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("code", msg);
                QHStatAgent.onEvent(context, "dotResponseSizeCheck",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotResponseSizeCheck]" + msg);
            }
        }.start();

    }

    /**
     * remove a download when downloading
     *
     * @param key package name
     */
    public void dotRmDownlodUnDone(String key) {
        dotMapWithSingleASync("RemoveDownload", key);
    }

    /**
     * dot city
     */
    public void queryCity() {
        new Thread() {
            public void run() {
                String city = "";
                InfoModel info = DotStub.getInstance(context).getInfoModel(
                        context);
                if (info != null) {
                    Map<String, Object> infoMap = info.getInfoMap();
                    if (infoMap != null) {
                        if (infoMap.get("city") == null) {
                            city = "";
                        } else {
                            city = (String) infoMap.get("city");
                        }
                        if (city.length() == 0) {
                            city = "NONE";
                        }
                    } else {
                        city = "NONE";
                    }
                } else {
                    city = "NONE";
                }
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("city", city);
                QHStatAgent.onEvent(context, "QuerryCity",
                        dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.e(TAG, "[" + TAG + "][query][QuerryCity]" + city);
            }
        }.start();
    }

    /**
     * 推送到助手的状态打点
     */
    public void dotToZS(final String pkgName, final String keyWord, final int status) {

        new Thread() {
            public void run() {
                HashMap<String, Object> dotInfo = new HashMap<String, Object>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("status", status);
                dotInfo.put("keyword", keyWord);
                dotInfo.put("pkgName", pkgName);
                QHStatAgent.onEvent(context, "DotToZS", dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dotToZS][pkgName]" + pkgName + "[keyWord]" + keyWord + "[status]" + status);
            }
        }.start();

    }

    /**
     * @param allow 是否允许广告 0 -- 不允许， 1 -- 允许
     */
    public void dotBullQueryAdvAllow(final int allow) {
        HashMap<String, Integer> dotInfo = new HashMap<String, Integer>();
        dotInfo.put("allow", allow);
        dot(DOT_CODE_BULL_QUERY_ADV_ALLOW_KEY_WORD, dotInfo);
    }

    /**
     * @param cause 关闭广告原因 1 -- 重复， 2 -- 网络  3 -- 用户
     */
    public void dotAdvClose(final int cause) {
        HashMap<String, Integer> dotInfo = new HashMap<String, Integer>();
        dotInfo.put("cause", cause);
        dot(DOT_CODE_ADV_CLOSE_KEY_WORD, dotInfo);
    }

    /**
     * @param cause 恢复广告数据拉取的原因 1- 自动恢复， 2- 用户手动恢复
     */
    public void dotAdvRecover(final int cause) {
        HashMap<String, Integer> dotInfo = new HashMap<String, Integer>();
        dotInfo.put("cause", cause);
        dot(DOT_CODE_ADV_RECOVER_KEY_WORD, dotInfo);
    }


    /**
     * Passes the raw map straight to the agent, with no channel added and no event prefix. The map
     * is read later on the new thread, so callers should not change it after calling.
     */
    private final void dot(final String keyWord, final HashMap attrs) {
        new Thread() {
            public void run() {
                QHStatAgent.onEvent(context, keyWord, attrs, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[dot][keyWord]" + keyWord + attrs.toString());
            }
        }.start();
    }

    /**
     * 广告请求
     */
    /**
     * 广告请求返回失败或无数据：advfrom 为请求来源，reason 为原因
     */
    public void dotRespAdResponse(String advfrom, String reason) {
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("advfrom", advfrom);
        dotInfo.put("reason", reason);
        QHStatAgent.onEvent(context, DOT_PREFIX + "advRespFail", dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    /**
     * 广告请求返回成功
     */
    public void dotRespSuccess(String advfrom, boolean fromCache) {
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("advfrom", advfrom);
        dotInfo.put("cache", String.valueOf(fromCache));
        QHStatAgent.onEvent(context, DOT_PREFIX + "advRespSuccess", dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    /**
     * 安装成功：from 为触发来源，size 为安装包大小
     */
    public void dotInstallSuccess(String packageName, String from, int type, long size) {
        HashMap<String, String> dotInfo = new HashMap<String, String>();
        dotInfo.put("channel", pkgKey);
        dotInfo.put("pkg", packageName);
        dotInfo.put("from", from);
        dotInfo.put("type", String.valueOf(type));
        dotInfo.put("size", String.valueOf(size));
        QHStatAgent.onEvent(context, DOT_PREFIX + "InstallSuccess", dotInfo, 1,
                QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    /**
     * Runs on the caller's thread and reports A_V4_advReqSource with the given advfrom. The empty
     * package name makes the task lookup run with "", and its source value falls back to "-2" when
     * no task is found.
     */
    public void dotReqAdChannel(String advfrom) {
        dotMapWithSingle("advReqSource", "", advfrom);
    }

    /**
     * 广告点击
     */
    @Override
    public void downClick(final String packageName) {
        new Thread() {
            public void run() {
                try {
                    List<String> lTkClk = requestMap.get(KEY_TK_CLK);
                    if (lTkClk != null && lTkClk.size() > 0) {
                        for (String shouzhuTkclkUrl : lTkClk) {
                            if (shouzhuTkclkUrl.indexOf("mediav.com/") !=-1) {//增加判断url，并删除端点后面的字符
                                int dDotIndex = shouzhuTkclkUrl.indexOf("&");
                                if (dDotIndex !=-1) {
                                    shouzhuTkclkUrl = shouzhuTkclkUrl.substring(0, dDotIndex);//对tkclk(助手点击url处理)
                                    HashMap<String, Object> dotInfo = new HashMap<String, Object>();
                                    dotInfo.put("channel", pkgKey);
                                    dotInfo.put("pkgName", packageName);
                                    dotInfo.put("shouzhuTkclkUrl", shouzhuTkclkUrl);
                                    dotInfo.put("time", System.currentTimeMillis());
                                    QHStatAgent.onEvent(
                                            context, DOT_PREFIX + KEY_TK_CLK,
                                            dotInfo, 1,
                                            QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                                    Log.i(TAG, "package is " + packageName + "click url  is" + shouzhuTkclkUrl);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (e != null) {
                        Log.e(TAG, "downClick error is ", e);
                    }
                }
            }
        }.start();
    }

    /**
     * 广告返回
     *
     * @param advfrom:下载申请的广告源
     * @param source:下载申请的来源
     */
    public void dotRespAdChannel(final String advfrom, final String source) {
        new Thread() {
            public void run() {
                String newEvent = DOT_PREFIX + "advRespSource";
                String event = "advRespSource";
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("advfrom", advfrom);
                dotInfo.put("source", source);
                QHStatAgent.onEvent(context, newEvent, dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
                Log.i(TAG, "[channel]" + pkgKey + "[event]" + event + "[newEvent]"
                        + event + "[source]" + source + "[advfrom]" + advfrom);
            }
        }.start();
    }

    /**
     * Reports whether a package is marked for preload under the fixed name
     * A_AUTO_DOWN_REQ_IsPreLoad.
     */
    public void dotPreloadQuery(final String packageName, final String preValue) {
        new Thread() {
            public void run() {
                HashMap<String, String> dotInfo = new HashMap<String, String>();
                dotInfo.put("channel", pkgKey);
                dotInfo.put("packageName", packageName);
                dotInfo.put("preValue", preValue);
                QHStatAgent.onEvent(context, "A_AUTO_DOWN_REQ_IsPreLoad", dotInfo, 1,
                        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
            }
        }.start();
    }

    /**
     * Needs no instance and sends no attributes; type REQ_LIST gives the event A_AUTO_REQ_LIST.
     */
    public static void dotToQdasBySmart(final Context context, final String type) {
        new Thread() {
            public void run() {
                QHStatAgent.onEvent(context, DOT_SMART_PREFIX + type);
            }
        }.start();
    }

    /**
     * Same naming as dotToQdasBySmart, but sends the caller's map as the attributes and uses the
     * agent's default upload settings.
     */
    public static void dotToQdasBySmarts(final Context context, final String type, final HashMap tempMap) {
        new Thread() {
            public void run() {
                QHStatAgent.onEvent(context, DOT_SMART_PREFIX + type, tempMap);
            }
        }.start();
    }

    /*
    *
    * 预下载来源不匹配打点
    * */
    public static void dotToQdasByPredownSourceNotMatch(final Context context, final String type, final HashMap tempMap) {
        new Thread() {
            public void run() {
                QHStatAgent.onEvent(context, DOT_SMART_PREFIX + type, tempMap);
            }
        }.start();
    }

    /**
     * The suffix is fixed, so every call reports A_AUTO_DOWN_MATCH with the given map.
     */
    public static void dotToQdasByPredownSourceMatch(final Context context, final HashMap tempMap) {
        new Thread() {
            public void run() {
                QHStatAgent.onEvent(context, DOT_SMART_PREFIX + DOT_SMART_MATCH, tempMap);
            }
        }.start();
    }
}
