/*
 * Turns feedback requests into multipart uploads. The active path arrives with fixed ids, while
 * the passive path parses a pushed JSON message into a request id, type and filename. Both reach
 * postForm, which appends network info, builds the report URL, zips the attachments and sends the
 * form through HttpMultipart. The passive path sends two uploads in order: a status packet with no
 * files, then the log archive.
 */
package com.qihoo360.feichuan.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.dalrira.util.ZipUtils;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLogic {

    private static final String TAG = "CustomerLogic" ;

    /**
     * 反馈日志
     * 
     * @param rid 被动反馈时为此次请求对应的key，由服务器提供 ,主动反馈时为0
     * @param type 被动反馈时为此次请求对应的对应的类型，由服务器提供。 主动反馈时为00
     * @param filename 反馈用的zip包的名称，由服务器提供。 主动反馈时，为空
     * @param logContent 反馈的文字内容
     * @param filePaths 附加的文件的路径
     * @param cxt
     * @return 最后返回-1，表示反馈失败
     */
    public synchronized int feedback(Context cxt, String rid, String type, String subject, String logContent,
            List<String> filePaths, String filename) {


        // Uploads are serialised across all instances, since Customer creates a new CustomerLogic
        // per call. Type "00" forces rid "0". Any status but 200 maps to -1, including the 0 that
        // postForm returns when it throws.
        int code;
        synchronized (CustomerLogic.class) {
            code = postForm(logContent, type, subject,
                    TextUtils.equals(type, "00") ? "0" : rid, cxt, filePaths,
                    filename);
        }
        if (code != 200) {
            code = -1;
        } else {
            code = 0;
        }
        return code;
    }

    /**
     * 被动 接收服务端下发的，需要回复反馈日志的请求
     * 
     * @param cxt
     * @param intent
     * @return 0 if ok , -1 if error,
     */
    public int feedback(Context cxt, Intent intent) {
        // Starts at -1 so a null intent or invalid content is reported as failure.
        int result = -1;
        if (intent == null) {
            Log.e("CustomerLogic", "feedback intent == null");
            return result;
        }

        String biz_content = intent.getExtras().getString("msg");
        String[] contentInfo = getContentInfo(biz_content);
        // bizName must contain "FEEDBACK" but differ from it ignoring case: "FEEDBACK_LOG" passes,
        // while "FEEDBACK" and "feedback" do not.
        if (contentInfo != null && contentInfo.length == 2 && contentInfo[0].contains("FEEDBACK")
                && !contentInfo[0].equalsIgnoreCase("FEEDBACK")) {
            ArrayMap<String, String> bizMap = json2Map(contentInfo[1]);
            String msgId = bizMap.get("msgid");
            String rid = bizMap.get("rid");
            List<String> filePaths = getFiles(cxt, bizMap.get("file"), bizMap.get("logtype"));


            // json2Map leaves rid out when the JSON is empty or fails before rid is read, so such
            // messages fall back to the active ids "0" and "00".
            if (TextUtils.isEmpty(rid)) {
                // Only the second upload's result is returned; this one's result is overwritten.
                result = feedback(cxt, "0", "00", "", "pushRecv--" + msgId, null, "");//先上传一个收到push的状态包
                result = feedback(cxt, "0", "00", "", "feedback--" + msgId, filePaths, "");// 真正上传压缩包
            } else {
                // The status packet takes rid and type from the message and is marked with subject
                // "statusreport".
                result = feedback(cxt, bizMap.get("rid"), bizMap.get("type"), "statusreport", "pushRecv--" + msgId,
                        null, bizMap.get("filename"));//先上传一个收到push的状态包
                result = feedback(cxt, bizMap.get("rid"), bizMap.get("type"), "", "feedback--" + msgId, filePaths,
                        bizMap.get("filename"));// 真正上传压缩包
            }
        } else {
            Log.error("CustomerLogic", "biz content is invalide ! " + biz_content);
        }
        return result;
    }

    /**
     * Returns null when the text is not JSON or lacks either key, which the caller treats as
     * invalid content.
     */
    private String[] getContentInfo(String biz_content) {
        String[] result = null;
        try {
            JSONObject jsonObject = new JSONObject(biz_content);
            result = new String[] {
                    jsonObject.getString("bizName"), jsonObject.getString("bizContent")
            };
        } catch (Exception e) {

            Log.error("CustomerLogic", "getContentInfo Exception : " + biz_content, e);
        }

        return result;
    }

    /**
     * Collects every file in TransferData/Log on external storage whose name contains "feichuan"
     * or "crash". The result is empty, never null, when the folder is missing or empty.
     */
    private List<String> getFiles(Context cxt, String fileNames, String logtpye) {
        List<String> result = new ArrayList<String>();
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "TransferData" + File.separator + "Log");
        File[] files = dir.listFiles();


        // listFiles returns null for a missing directory or a read error, hence the null check
        // before iterating.
        if (dir.exists() && files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().contains("feichuan")
                        || file.getName().contains("crash")
                        ) {
                    result.add(file.getPath());
                }
            }
        }
        return result;
    }

    /**
     * Reads only the first element of the JSON array. Each getString throws on a missing key, so
     * keys before it stay in the map and keys after it are absent. An empty or null input gives an
     * empty map.
     */
    private ArrayMap<String, String> json2Map(String json) {
        ArrayMap<String, String> resultMap = new ArrayMap<String, String>();
        if (json == null || json.equals("")) {
            return resultMap;
        }
        JSONArray array;
        try {
            array = new JSONArray(json);
            if (array != null && array.length() > 0) {
                JSONObject jsonObject = array.getJSONObject(0);
                resultMap.put("rid", jsonObject.getString("rid"));
                resultMap.put("filename", jsonObject.getString("filename"));
                resultMap.put("logtype", jsonObject.getString("logtype"));
                resultMap.put("type", logTypeToType(jsonObject.getString("logtype")));
                resultMap.put("file", jsonObject.getString("file"));
                resultMap.put("msgid", jsonObject.getString("msgid"));
            }
        } catch (JSONException e) {
            Log.error("CustomerLogic", "json2Map JSONException: ", e);
        }


        return resultMap;
    }

    /**
     * The first match wins, in the order sync, share, push, listen: "sync_share" gives "11", while
     * "crashlog", null and "" give "15".
     */
    private String logTypeToType(String logtype) {
        String result = "15";
        if (logtype == null || logtype.equals("")) {
            return result;
        }
        if (logtype.contains("sync")) {
            result = "11";
        } else if (logtype.contains("share")) {
            result = "12";
        } else if (logtype.contains("push")) {
            result = "13";
        } else if (logtype.contains("listen")) {
            result = "14";
        }
        return result;
    }

    public int postForm(String feedMsg, String feedbackType, String subject,
            String passiveId, Context context,
            List<String> attachments, String filename) {
        // The log records only the attachment count, with 0 for a null list.
        Log.info(TAG, "postForm: feedMsg " + feedMsg + " feedbackType: " + feedbackType + " " +
                "subject: " + subject + " passiveId " + passiveId + " filename: " + filename
                + " attachments size: " + (attachments != null ? attachments.size() : 0));
        boolean isWifi = SystemUtils.isWiFiConnected(context);
       // The message gets a network suffix: the SSID when on Wi-Fi, otherwise the network type,
       // but only when passiveId is empty.
       if(isWifi)
       {
           WifiManager wifiManager =
                   (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
           feedMsg += (",wifiinfo:" + wifiManager.getConnectionInfo().getSSID());
       }else if(TextUtils.isEmpty(passiveId)) {
           feedMsg += (",netinfo:" + SystemUtils.getNetworkType(context));
       }
        String forumHost = Url.getFeedbackUrl();

        StringBuffer url = new StringBuffer();
        // The query carries the APK version, a fixed uid, the feedback type and the rid.
        url.append(forumHost).append("/feedback?method=report&ver=").append(SystemUtils.getAPKVersion(context))
                .append("&uid=").append("transfer_support_uid").append("&type=")
                .append(feedbackType).append("&rid=").append(passiveId);


        try {
            // Normalises the archive name: the path is stripped to its last segment, empty becomes
            // "feedback.zip", and ".zip" is appended if missing; "a/b/log1" becomes "log1.zip".
            filename = TextUtils.isEmpty(filename) ? "" : new File(filename).getName();
            filename = TextUtils.isEmpty(filename) ? "feedback.zip" : filename;
            filename = filename.endsWith(".zip") ? filename : (filename + ".zip");
//            获得传输工具
            HttpMultipart mhp = new HttpMultipart(url.toString());

            // Two JSON text parts are built: feedbackinfo with a fixed uid, empty contact fields
            // and the current time in milliseconds, and descinfo with the subject and the message.
            JSONObject json1 = new JSONObject();
            json1.put("uid", "360");
            json1.put("telnum", "");
            json1.put("email", "");
            json1.put("unixtime", System.currentTimeMillis());
            mhp.addParameter("feedbackinfo", json1.toString().trim());

            JSONObject json2 = new JSONObject();
            json2.put("subject", subject);
            json2.put("descmsg", feedMsg);
            mhp.addParameter("descinfo", json2.toString().trim());


//            添加附件
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "TransferData" + File.separator + "Log";
            File fileLog = new File(filePath + filename);
            // With no attachments the form carries only the two text parts.
            if (attachments != null && attachments.size() > 0) {
                ZipUtils zip = new ZipUtils();
                boolean bOversize = false;
                List<File> listFiles = new ArrayList<File>();
                for (int i = 0; i < attachments.size(); i++) {
                    File iFile = new File(attachments.get(i));
                    // Paths that do not exist are dropped without notice.
                    if (iFile.exists()) {
                        listFiles.add(iFile);
                    }
                }
                zip.compress(listFiles, filePath + filename);

//                    检查文件大小
                if (fileLog.length() > (10 * 1024 * 1024)) {
                    Log.error(TAG, "temp File large than 10*1024*1024....amazing! fileName is: " + fileLog.getAbsolutePath());
                    fileLog.delete();
                    zip.compress(listFiles, filePath + filename);
                    bOversize = fileLog.length() > (10 * 1024 * 1024);
                    if (bOversize) {
                        Log.error(TAG, "temp File large than 10*1024*1024 twice!....amazing! fileName is: " + fileLog.getAbsolutePath());
                        fileLog.delete();
                    }
                }
                if (bOversize) {

                    // The fallback sends each listed source file as its own part named "file0",
                    // "file1" and so on. Files over 2 MiB (2097152 bytes) are deleted from disk
                    // instead of sent, which leaves gaps in the numbering.
                    for (int i = 0; i < listFiles.size(); i++) {
                        File iFile = listFiles.get(i);
                        if (iFile.length() > (2 * 1024 * 1024)) {
                            Log.error(TAG, "temp File large than 2*1024*1024 !....amazing! fileName is: " + iFile.getAbsolutePath());
                            iFile.delete();
                        } else {
                            mhp.addParameter("file" + i, iFile);
                        }
                    }
                }else {
                    // The normal case sends the single archive as a part named "file1".
                    mhp.addParameter("file1", fileLog);
                }
            }
            // Any status is passed back as is; feedback maps it to 0 or -1.
            int status = mhp.send();//返回值200正确
            mhp.clearParameter();

            return status;
        } catch (Exception e) {
            Log.e(TAG,"error:"+ e.getLocalizedMessage());
            return 0;
        }
    }
}
