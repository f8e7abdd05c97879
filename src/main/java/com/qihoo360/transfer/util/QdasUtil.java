/*
 * Wraps the QHStatAgent analytics agent so the app reports named usage events, and skips every
 * call when qdasEnable is false. onResume and onPause pass the caller's context to the agent. Each
 * onEvent overload instead reports through TransferApplication.getInstance() and prefixes the
 * event name with "New_". The report helpers below build a parameter map from the string constants
 * and send it through the map overload of onEvent. The map overload sends each event with count 1,
 * DataUploadLevel.L5 and SamplingPlan.B.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.os.Build;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.QHStatAgent.SamplingPlan;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.HashMap;

public class QdasUtil {
    private static final String TAG = "QdasUtil";
    /**
     * Public and mutable; setting it to false turns every onResume, onPause and onEvent call in
     * this class into a no-op, including the report helpers, because they all end in onEvent.
     */
    public static boolean qdasEnable = true;
    /**
     * Set by QdasHelper once QHStatAgent.init has returned.
     */
    public static boolean qdasInit = false;
    /**
     * Prepended to every event name before it reaches the agent, e.g. clickEventByTag sends
     * "A-CommonClick" as "New_A-CommonClick" and simpleCount(Count_App) sends "New_App".
     */
    private static final String Version_Tag = "New_";

    /**
     * Lifecycle hooks take the caller's context directly, unlike the onEvent overloads, which
     * always use the application instance.
     */
    public static void onResume(Context context) {
        if (qdasEnable)
            QHStatAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if (qdasEnable)
            QHStatAgent.onPause(context);
    }

    public static void onEvent(String event) {
        if (qdasEnable)
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag + event);
    }

    /**
     * Events with parameters are reported with count 1, upload level L5 and sampling plan B; every
     * report helper below goes through this overload.
     */
    public static void onEvent(String event, HashMap<String, String> map) {
        if (qdasEnable)
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag + event, map, 1, DataUploadLevel.L5, SamplingPlan.B);
    }

    /**
     * Reports through the application-wide instance from TransferApplication, so it sends exactly
     * what onEvent(String) sends for the same name.
     */
    public static void onEvent(Context context, String event) {
        if (qdasEnable)
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag + event);
    }

    public static void onEvent(Context context, String event, HashMap<String, String> map) {
        if (qdasEnable)
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag + event, map, 1, DataUploadLevel.L5, SamplingPlan.B);
    }

    /**
     * Forwards the integer as the agent's value argument, with no parameter map.
     */
    public static void onEvent(Context context, String event, int value) {
        if (qdasEnable)
            QHStatAgent.onEvent(TransferApplication.getInstance(), Version_Tag + event, value);
    }

    /**
     * Read once when the class loads; osVersion is the SDK level as a decimal string, e.g. SDK_INT
     * 28 becomes "28".
     */
    public static String deviceModel = android.os.Build.MODEL;//手机型号
    public static String osVersion = android.os.Build.VERSION.SDK_INT + "";//手机系统版本

    public static final String Click_BiBei = "biBei";

    /**
     * Generic success and failure values for status parameters, as strings rather than numbers.
     */
    public static final String Common_OK = "1";
    public static final String Common_NO = "-1";
    //联系
    public static final String Click_GetContact = "getContact";
    //连接
    public static final String Count_Create_Success = "Create";
    public static final String Count_Create_Failed = "Create_Failed";
    public static final String Count_Conn_Search = "Search_Success";
    public static final String Count_Conn_Search_fail = "Search_Failed";
    public static final String Count_Conn_Success = "Conn";
    public static final String Count_Recv_Star = "RecvStart";
    public static final String Count_Recv_Success = "Recv";
    public static final String Count_Recv_Failed = "RecvFailed";
    public static final String Count_NewRecv_Failed = "NewRecvFailed";
    public static final String Count_User_Stop = "UserStop";
    //飞传推荐点击
    public static final String Click_FeiChuan = "feiChuan";
    public static final String Click_FeiChuan_Down = "feiChuan_down";
    public static final String Click_FeiChuan_Cancel = "feiChuan_cancel";
    public static final String Click_TalroBex = "talroBex";
    public static final String Click_TalroBex_Cacel = "talroBex_cancel";
    public static final String Click_TalroBex_Down = "talroBex_down";
    //下载
    public static final String Download_Start = "Start";
    public static final String Download_Done = "Complete";
    public static final String Download_Failed = "Failed";
    public static final String Download_Del = "Delete";
    public static final String Download_NONE = "None";
    //旧手机
    public static final String Click_OldPhone = "oldPhone";
    //新手机
    public static final String Click_NewPhone = "newPhone";
    //app
    public static final String Count_App = "App";
    //短信
    public static final String Count_SMS = "SMS";
    //视频
    public static final String Count_Video = "Video";
    //联系人
    public static final String Count_Contact = "Contact";
    //通话记录
    public static final String Count_CallLog = "CallLog";
    //音乐
    public static final String Count_Music = "Music";
    //其他
    public static final String Count_Other = "Other";
    //图片
    public static final String Count_Img = "Img";
    //选择
    public static final String Count_Chosen = "Chosen";
    //备份
    public static final String Click_Beifen = "beiFen";
    //清理痕迹
    //点击清理痕迹按钮
    public static final String Click_Erase = "Erase";
    //点击清理痕迹弹层的确定
    public static final String Click_Erase_Sure = "Erase_sure";
    //点击清理痕迹弹层的取消
    public static final String Click_Erase_Cancel = "Erase_cancel";
    //下载中心
    public static final String Click_DownCenter = "downCenter";
    //推荐安装
    public static final String Install_Start = "Start";
    public static final String Install_Failed = "Failed";
    public static final String Install_Had = "HadIt";
    public static final String Install_Done = "Done";
    //推荐来源
    public static final String TuiJian_From_Soft = "Soft";
    public static final String TuiJian_From_Server = "Server";
    public static final String TuiJian_From_Huan = "Huan";
    public static final String TuiJian_From_BiBei = "BiBei";
    //不同来源的点击上报
    public static final String From_User = "user";
    public static final String From_Ziyou = "self";
    public static final String From_Cloud = "cloud";
    public static final String From_Root = "root";
    public static final String Click_RecvApps = "recvApps";
    /**
     * The NoFlow click tags pair a transport, BT or Wifi, with a suffix letter, giving eight
     * distinct values to pass to clickEventByTag.
     */
    public static final String Click_NoFlow_bt_L = "NoFlow_BT_L";
    public static final String Click_NoFlow_bt_O = "NoFlow_BT_O";
    public static final String Click_NoFlow_wifi_O = "NoFlow_Wifi_O";
    public static final String Click_NoFlow_bt_M = "NoFlow_BT_M";
    public static final String Click_NoFlow_bt_N = "NoFlow_BT_N";
    public static final String Click_NoFlow_wifi_M = "NoFlow_Wifi_M";
    public static final String Click_NoFlow_wifi_N = "NoFlow_Wifi_N";
    public static final String Click_NoFlow_wifi_L = "NoFlow_Wifi_L";
    //启动来源
    public static final String Launched_CloudSync = "CloudSync";
    public static final String Launched_Contact = "Contact";
    public static final String Launched_FileBrowse = "FileBrowse";
    public static final String Launched_Gallery = "Gallery";
    public static final String Launched_Other = "Other";
    public static final String Launched_SetupWizard = "SetupWizard";


    /**
     * A-CommonClick
     *
     * @param clickType
     */
    public static void clickEventByTag(String clickType) {
        // Attaches deviceModel and osVersion to the click type, so each click report carries the
        // device context.
        HashMap<String, String> params = new HashMap<>();
        params.put("clickType", clickType);
        params.put("model", deviceModel);
        params.put("osVersion", osVersion);
        // Logged at error level, so the trace shows even where lower log levels are filtered.
        Log.e(TAG, "[A-CommonClick][clickType]" + clickType);
        onEvent("A-CommonClick", params);
    }

    /**
     * A-CommonConnect
     *
     * @param status
     */
    public static void connectStatus(String status) {
        // Only the status is sent, with no model or OS version, e.g.
        // connectStatus(Count_Conn_Success) sends statusType=Conn.
        HashMap<String, String> map = new HashMap<>();
        map.put("statusType", status);
        Log.e(TAG, "[A-CommonConnect][statusType]" + status);
        onEvent("A-CommonConnect", map);
    }

    /**
     * A-CommonDown
     *
     * @param status
     */
    public static void downStatus(String status, String channel, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        // The value stored under the pkgName key is the from argument, and channel carries the
        // channel argument.
        map.put("pkgName", from);
        map.put("channel", channel);
        Log.e(TAG, "[A-CommonDown][status]" + status + "[pkgName]" + from + "[channel]" + channel);
        onEvent("A-CommonDown", map);
    }

    /**
     * A-CommonInstall
     *
     * @param status
     */
    public static void installStatus(String status, String channel, String from, String resFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        // Same layout as downStatus, plus the resFrom argument stored under the from key.
        map.put("pkgName", from);
        map.put("channel", channel);
        map.put("from", resFrom);
        Log.e(TAG, "[A-CommonInstall][status]" + status + "[pkgName]" + from + "[channel]" + channel + "[from]" + resFrom);
        onEvent("A-CommonInstall", map);
    }

    /**
     * A-TuiJian
     *
     * @param from
     * @param pkgName
     */
    public static void tuijianDot(String from, String pkgName) {
        // Unlike the download and install reports, this one also carries the device model and OS
        // version.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("pkgName", pkgName);
        params.put("model", deviceModel);
        params.put("osVersion", osVersion);
        Log.e(TAG, "[A-TuiJian][from]" + from + "[pkgName]" + pkgName);
        onEvent("A-TuiJian", params);
    }

    /**
     * 直接计数
     */
    public static void simpleCount(String count) {
        // Sends the bare name through onEvent(String), with the "New_" prefix and no parameters.
        onEvent(count);
    }
}
