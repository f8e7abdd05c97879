/*
 * Uploads one feedback report as a multipart POST to the analytics host. postForm appends network
 * details to the message, builds the query string and adds two JSON form parts. It attaches log
 * files either as one zip written into the transfer directory or, when the zip stays over 10 MiB,
 * as separate files of up to 2 MiB each. send wraps postForm, forcing rid "0" for type "00" and
 * reducing the HTTP status to 0 for 200 and -1 otherwise.
 */
package com.qihoo360.transfer.feedback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.StorageUtils;
import com.dalrira.http.HttpClientFactory;
import com.dalrira.http.util.HostConfig;
import com.dalrira.util.SystemUtils;
import com.dalrira.util.ZipUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FeedbackPoster {

    /**
     * Returns the HTTP status code, or -1 when a step throws before a response arrives.
     */
    private static int postForm(final String feedMsg, String feedbackType,
            String subject, String passiveId, final Context context,
            final List attachments, String filename) {
        Log.info(
                "CustomerLogic",
                "postForm: feedMsg " + feedMsg + " feedbackType: " + feedbackType
                        + " subject: " + subject + " passiveId " + passiveId + " filename: "+ filename
                        + " attachments size: "+ (attachments!=null?attachments.size():0));

        String feedback = feedMsg;
        // On Wi-Fi the SSID and link speed are appended whether or not passiveId is set. Otherwise
        // the network type is appended only when passiveId is empty.
        if (SystemUtils.isWifiConnected(context)) {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String wifiStr = info.getSSID() + " ;LinkSpeed: "
                    + info.getLinkSpeed();
            if (TextUtils.isEmpty(passiveId)) {
                feedback += ",wifiinfo:" + wifiStr;
            } else {
                feedback += ",wifiinfo:" + wifiStr;
            }
        } else {
            if(TextUtils.isEmpty(passiveId)){
                feedback += ",netinfo:" + SystemUtils.getNetworkType(context);
            }
        }
        StringBuffer url = new StringBuffer();
        // The query carries the app version, a fixed uid, the feedback type as given, and
        // passiveId as rid.
        url.append("http://" + (String)HostConfig.hosts.get("analytics") + "/fankui/").append("/feedback?method=report&ver=")
        .append(SystemUtils.getAppVersion(context)).append("&uid=").append("transfer_support_uid")
        .append("&type=").append(feedbackType).append("&rid=").append(passiveId);
        // Example: null or "" becomes "feedback.zip", "logs" becomes "logs.zip", and "a.zip" is
        // kept as it is.
        if(TextUtils.isEmpty(filename)){
            filename="feedback.zip";
        }else if(!filename.endsWith(".zip")){
            filename+=".zip";
        }
        HttpClientFactory factory = new HttpClientFactory(context,FeedbackPoster.class);
        HttpPost post= new HttpPost(url.toString());
        DefaultHttpClient httpClient = null;
        String path = StorageUtils.getTransferDir().getAbsolutePath() + File.separator;
        // The same string goes to compress(), so tempFile names exactly the archive written there.
        File tempFile = new File(path + filename);

        int result = -1;
        HttpResponse resp = null;
        try {
            httpClient=factory.createHttpClient();
            System.setProperty("http.keepAlive", "false");
            factory.applyDefaultHeaders(httpClient);
            final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // The reporter identity is fixed: uid "360", empty phone and email, and the current
            // time in milliseconds.
            JSONObject feedbackInfo = new JSONObject();
            feedbackInfo.put("uid", "360");
            feedbackInfo.put("telnum", "");
            feedbackInfo.put("email", "");
            feedbackInfo.put("unixtime", System.currentTimeMillis());
            StringBody sb = new StringBody(feedbackInfo.toString().trim());
            entity.addPart("feedbackinfo", sb);


            JSONObject descInfo = new JSONObject();
            descInfo.put("subject",subject);
            descInfo.put("descmsg",feedback);
            // Encoded as UTF-8, unlike the feedbackinfo part, since this part carries the user's
            // own text.
            StringBody sb1 = new StringBody(descInfo.toString().trim(),Charset.forName("UTF-8"));
            entity.addPart("descinfo", sb1);
            boolean hasAttach = false;
            if(attachments != null && attachments.size() > 0){
                ZipUtils zutil = new ZipUtils();
                List fileList = new ArrayList();
                // Paths that no longer exist are skipped, so fileList can be shorter than
                // attachments or even empty.
                for (int i = 0;i < attachments.size(); i++) {
                    final File file = new File((String) attachments.get(i));
                    if (file.exists()) {
                        fileList.add(file);
                    }
                }
                zutil.compress(fileList,
                        path + filename);
                // 10*1024*1024 is 10,485,760 bytes. A larger zip is deleted and written again from
                // the same list.
                if(tempFile.length()>10*1024*1024){
                    Log.error("CustomerLogic", "temp File large than 10*1024*1024....amazing! fileName is: " + tempFile.getAbsolutePath() );
                    tempFile.delete();
                    // i do this for the second time.
                    zutil.compress(fileList,
                            path + filename);
                    // If the second zip is also too large, it is deleted and hasAttach is set,
                    // which switches to sending the files one by one below.
                    if(tempFile.length()>10*1024*1024){
                        Log.error("CustomerLogic", "temp File large than 10*1024*1024 twice!....amazing! fileName is: " + tempFile.getAbsolutePath() );
                        tempFile.delete();
                        hasAttach = true;
                    }
                }
                if(hasAttach){
                    // Each file over 2,097,152 bytes is deleted from disk and not sent. The others
                    // become parts named by their list index, e.g. file0 and file2 when file1 was
                    // too large.
                    for (int i = 0;i < fileList.size();i++) {
                        final File file = (File) fileList.get(i);
                        if (file.length() > 2097152) {// 2048k
                            Log.error("CustomerLogic", "temp File large than 2*1024*1024 !....amazing! fileName is: " + file.getAbsolutePath() );
                            file.delete();
                        }else{
                            FileBody fb = new FileBody((File) fileList.get(i));
                            entity.addPart("file" + i, fb);
                        }
                    }
                }else{
                    // The zip is uploaded as a single part named file1.
                    FileBody fb = new FileBody(tempFile);
                    entity.addPart("file1", fb);
                }
            }
            post.setEntity(entity);
            resp= httpClient.execute(post);
            result = resp.getStatusLine().getStatusCode();

        }catch (Exception ex) {
            Log.error("CustomerLogic", "postNewForm", ex);
        }finally {
            // Runs on success and on failure alike, and shuts down the connection manager so the
            // client's connections are released.
            tempFile.delete();
            if(httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    public final synchronized int send(final Context context, String rid,
            String type, String subject, final String feedMsg,
            final List attachments, String filename) {
        // Type "00" always uses rid "0", whatever rid was passed in.
        if("00".equals(type)){
            rid = "0";
        }
        final int responseCode = postForm(feedMsg, type, subject, rid, context,
                attachments, filename);
        // Only status 200 counts as success. Any other status, and the -1 from postForm, both map
        // to -1.
        return responseCode == 200 ? 0 : -1;
    }

}
