/*
 * Fetches app download metadata and reports the outcome to a ResultHandler as a Message. In mode
 * 10005 the given string is a "|"-separated list fetched in one request, answered by code 10005
 * with new AppDownloadInfo entries. In any other mode it walks NeedDownManager's pending list
 * batch by batch and fills those entries in place. It answers 10001 when every batch succeeded,
 * 10003 otherwise, and 10002 when there is nothing to fetch. Replies are JSON objects looked up by
 * lower-cased package name.
 */
package com.qihoo360.transfer.download.net;

import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** * 获取信息的线程 */
final class PkgInfoLoader implements Runnable {

    /**
     * Receives the result codes 10001, 10002, 10003 or 10005 sent from run.
     */
    private ResultHandler handler = null;

    /**
     * In mode 10005, the "|"-joined names to fetch; in other modes run replaces it with each batch
     * string from NeedDownManager.
     */
    private String pkgName = null;

    /**
     * run changes any value other than 10005 to 10001 when it starts.
     */
    private int mode = 0;

    /**
     * 获取信息的线程和相关参数设置
     * @param appName 包名，多个以"|"分隔
     * @param aHandler 接收结果的handler
     * @param mMode 获取模式
     */
    public PkgInfoLoader(String appName, ResultHandler aHandler,int mMode) {
        this.pkgName = appName;
        this.handler = aHandler;
        this.mode = mMode;
    }

    @Override
    public final void run() {
        // 非按包名列表获取(10005)时，从待下载列表中取包名
        if(mode != 10005){
            // Example: mode 0 becomes 10001, and the name passed to the constructor is replaced by
            // the first pending batch.
            mode = 10001;
            // loadNeedDownMap fills NeedDownManager's pending data before the first
            // getNextPackageParams. Each later call, in the loop condition, advances to the next
            // batch until one comes back empty.
            NeedDownManager.loadNeedDownMap();
            pkgName = NeedDownManager.getNextPackageParams();
        }
        boolean isFailed = false;
        // No names, whether from an empty argument or no pending batch, end the run with the empty
        // message 10002.
        if (TextUtils.isEmpty(pkgName)) {
            Log.e("ConnectUrl", "[run error]pkgName 空");
            handler.sendEmptyMessage(10002);
            return;
        }
        if(mode != 10005){
            List<AppDownloadInfo> taskeInfoList = NeedDownManager.getPendingDownloads();
            // isFailed starts true and stays true only if no batch comes back empty and none
            // throws while parsing; it then decides between 10001 and 10003.
            isFailed = true;
            do {
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                // fetchSoftInfo runs on this worker thread with the whole batch string as its
                // argument.
                String content = NeedDownManager.fetchSoftInfo(pkgName);
                if (TextUtils.isEmpty(content)) {
                    Log.e("DOWNLOAD_COMMON", "[SingleProject返回空][pkgNameList]" + pkgName);
                    isFailed = false;
                    // In a do-while, continue jumps to the loop condition, so an empty reply moves
                    // on to the next batch instead of ending the run.
                    continue;
                }
                // content 至少为 {}
                if(content.length() >= 3){
                    try {
                        JSONObject rspJson = new JSONObject(content);
                        Iterator<AppDownloadInfo> listIt = taskeInfoList
                                .iterator();
                        AppDownloadInfo taskInfo;
                        String downUrl = "";
                        String infoString = "";
                        JSONObject excepJson;
                        // Every pending entry is checked against every batch reply, and entries
                        // from other batches just log that they are absent. Entries whose reply
                        // has download_urls get all seven fields filled and state set to 0.
                        while (listIt.hasNext()) {
                            taskInfo = listIt.next();
                            if (rspJson.has(taskInfo.pkgName.toLowerCase())) {
                                infoString = rspJson
                                        .getString(taskInfo.pkgName.toLowerCase());
                                // Each value is itself JSON text, so it is parsed a second time.
                                excepJson = new JSONObject(infoString);
                                if (excepJson.has("download_urls")) {
                                    downUrl = excepJson
                                            .getString("download_urls");
                                    taskInfo.downloadUrls = downUrl;
                                    taskInfo.apkSize = excepJson
                                            .getLong("apk_sizes");
                                    taskInfo.logoUrl = excepJson
                                            .getString("logo_url");
                                    taskInfo.versionName = excepJson
                                            .getString("version_name");
                                    taskInfo.versionCode = excepJson
                                            .getString("version_code");
                                    taskInfo.softName = excepJson
                                            .getString("soft_name");
                                    taskInfo.apkMd5s = excepJson
                                            .getString("apk_md5s");
                                    taskInfo.state = 0;
                                }
                                Log.e("JSON_RESULT",taskInfo.pkgName+"[downUrl]"+ downUrl);
                            } else {
                                Log.e("JSON_RESULT","[NO Have]"+ taskInfo.pkgName);
                            }
                        }
                        Log.e("inWhile","[inWhile][ok][PkgNameList]" + pkgName);
                    } catch (Exception e) {
                        Log.e("inWhile","[inWhile]添加异常:" + e.getMessage()+ "[PkgNameList]" + pkgName);
                        // A missing field (getLong or getString throws) abandons the rest of this
                        // batch; entries filled before the failure keep their new values.
                        isFailed = false;
                    }
                }
            }while(!TextUtils.isEmpty(pkgName = NeedDownManager.getNextPackageParams()));
            // 10001 carries the list filled above; 10003 carries whatever getPendingDownloads
            // returns at this point.
            if(isFailed){
                Message mes = handler.obtainMessage();
                mes.what = 10001;
                mes.obj = taskeInfoList;
                handler.sendMessage(mes);
            }else{
                Message msg = handler.obtainMessage();
                msg.what = 10003;
                msg.obj = NeedDownManager.getPendingDownloads();
                handler.sendMessage(msg);
            }
        }else{
            // Mode 10005 makes a single request for the whole joined string; an empty reply
            // answers 10003 with the pending list.
            String content = NeedDownManager.fetchSoftInfo(pkgName);
            if (TextUtils.isEmpty(content)) {
                Log.e("", "SingleProject返回空");
                Message msg = handler.obtainMessage();
                msg.what = 10003;
                msg.obj = NeedDownManager.getPendingDownloads();
                handler.sendMessage(msg);
            } else {
                if(mode == 10005){
                    try {
                        JSONObject rspJson = new JSONObject(content);
                        AppDownloadInfo taskInfo;
                        String downUrl = "";
                        String infoString = "";
                        JSONObject excepJson;
                        // split takes a regex, so the bar is escaped. For example, "a.b|c.d" gives
                        // two names, and each yields an entry in that order whether or not the
                        // reply knows it; absent names keep default fields.
                        String [] pkgNameArray = pkgName.split("\\|");
                        List<AppDownloadInfo> taskeInfoList = new ArrayList<AppDownloadInfo>();
                        for(int i =0;i<pkgNameArray.length;i++){
                            taskInfo = new AppDownloadInfo();
                            taskInfo.pkgName = pkgNameArray[i];
                            if (rspJson.has(taskInfo.pkgName.toLowerCase())) {
                                infoString = rspJson
                                        .getString(taskInfo.pkgName.toLowerCase());
                                excepJson = new JSONObject(infoString);
                                if (excepJson.has("download_urls")) {
                                    downUrl = excepJson
                                            .getString("download_urls");
                                    taskInfo.downloadUrls = downUrl;
                                    taskInfo.apkSize = excepJson
                                            .getLong("apk_sizes");
                                    taskInfo.logoUrl = excepJson
                                            .getString("logo_url");
                                    taskInfo.versionName = excepJson
                                            .getString("version_name");
                                    taskInfo.versionCode = excepJson
                                            .getString("version_code");
                                    taskInfo.softName = excepJson
                                            .getString("soft_name");
                                    taskInfo.apkMd5s = excepJson
                                            .getString("apk_md5s");
                                }
                                Log.e("JSON_RESULT",taskInfo.pkgName+"[downUrl]"+ downUrl);
                            } else {
                                Log.e("JSON_RESULT","[NO Have]"+ taskInfo.pkgName);
                            }
                            taskeInfoList.add(taskInfo);
                        }
                        // Sends 10005 with the newly built list, which the pending list in
                        // NeedDownManager does not hold.
                        Message msg = handler.obtainMessage();
                        msg.what = 10005;
                        msg.obj = taskeInfoList;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any JSON error discards the entries built so far and sends 10003 with no
                        // list attached.
                        Log.e("", "添加异常:" + e.getMessage());
                        handler.sendEmptyMessage(10003);
                    }
                }else{
                    try {
                        JSONObject rspJson = new JSONObject(content);
                        List<AppDownloadInfo> taskeInfoList = NeedDownManager.getPendingDownloads();
                        Iterator<AppDownloadInfo> listIt = taskeInfoList.iterator();
                        AppDownloadInfo taskInfo;
                        String downUrl = "";
                        String infoString = "";
                        JSONObject excepJson;
                        while (listIt.hasNext()) {
                            taskInfo = listIt.next();
                            if (rspJson.has(taskInfo.pkgName)) {
                                infoString = rspJson.getString(taskInfo.pkgName);
                                excepJson = new JSONObject(infoString);
                                if (excepJson.has("download_urls")) {
                                    downUrl = excepJson.getString("download_urls");
                                    taskInfo.downloadUrls = downUrl;
                                    taskInfo.apkSize = excepJson.getLong("apk_sizes");
                                    taskInfo.logoUrl = excepJson.getString("logo_url");
                                    taskInfo.versionName = excepJson
                                            .getString("version_name");
                                    taskInfo.versionCode = excepJson
                                            .getString("version_code");
                                    taskInfo.softName = excepJson.getString("soft_name");
                                    taskInfo.apkMd5s = excepJson.getString("apk_md5s");
                                }
                                Log.e("JSON_RESULT",taskInfo.pkgName+"[downUrl]"+ downUrl);
                            } else {
                                Log.e("JSON_RESULT","[NO Have]"+ taskInfo.pkgName);
                            }
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 10001;
                        msg.obj = taskeInfoList;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("", "添加异常:" + e.getMessage());
                        Message msg = handler.obtainMessage();
                        msg.what = 10003;
                        msg.obj = NeedDownManager.getPendingDownloads();
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }
}
