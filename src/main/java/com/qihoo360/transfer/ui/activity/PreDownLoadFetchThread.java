/*
 * Background worker that asks a remote file-list service which files to offer for pre-download,
 * based on the package names installed on the device. run() builds a JSON body of installed
 * package names, POSTs it, reads the whole reply on a 200 response, and parses its data array into
 * DownInfo entries stored in the activity's downInfoList. The finally block then posts message
 * 1101 to the activity's handler: arg1 is 1 when the list has entries (after initDataFromDB has
 * run) and 0 otherwise. This way the UI is told the fetch ended even after a network error.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PreDownLoadFetchThread extends Thread {

    final PreDownLoadActiviry activity;

    PreDownLoadFetchThread(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    /**
     * Collects installed package names into a JSON object with a templetName field and a
     * packageName array. Returns null when no packages are found, because the object is only
     * serialised when the array has entries.
     */
    private static String buildInstalledPackagesJson() {
        // query
        List<PackageInfo> packages = TransferApplication.cachedPackageManager().getInstalledPackages(0);
        Iterator<PackageInfo> packageIterator = packages.iterator();
        // to JSON
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        while (packageIterator.hasNext()) {
            PackageInfo packageInfo = packageIterator.next();
            String packageName = packageInfo.applicationInfo.packageName;
            jsonArray.put(packageName);
        }
        String outputString = null;
        if (jsonArray.length() > 0) {
            try {
                jsonObject.put("templetName", "bibei");
                jsonObject.put("packageName", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outputString = jsonObject.toString();
        }
        return outputString;
    }

    /**
     * Turns the service reply into DownInfo entries. Returns null for an empty reply, an empty
     * data array or a JSONException, so callers must check for null as well as for size.
     */
    private List<PreDownLoadActiviry.DownInfo> parseFileList(String response) {
        List<PreDownLoadActiviry.DownInfo> results = null;
        if (!TextUtils.isEmpty(response) && !response.equals("")) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray list = json.getJSONArray("data");
                int leng = list.length();
                Log.e("PreDownLoadActiviry", "receive data.leng = " + leng);
                if (leng > 0) {
                    results = new ArrayList<PreDownLoadActiviry.DownInfo>();
                    JSONObject obj = null;
                    PreDownLoadActiviry.DownInfo info = null;
                    for (int i = 0; i < leng; i++) {
                        obj = (JSONObject) list.get(i);
                        info = new PreDownLoadActiviry.DownInfo(activity);
                        info.fileId = obj.getString("fileId");
                        info.fileName = obj.getString("fileName");
                        // Icon and download addresses prefer the S3 path fields; when those are
                        // absent, the address is built by appending fileImagePath or filePath to
                        // the service's download endpoint.
                        if (obj.has("fileImageS3Path")) {
                            info.iconUrl = obj.getString("fileImageS3Path");
                        } else {
                            info.iconUrl = "http://api.cms.example:80/cms/file/download.action?filePath=" + obj.getString("fileImagePath");
                        }
                        if (obj.has("fileS3Path")) {
                            info.downUrl = obj.getString("fileS3Path");
                        } else {
                            info.downUrl = "http://api.cms.example:80/cms/file/download.action?filePath=" + obj.getString("filePath");
                        }
                        info.note = obj.getString("fileIntroduction");
                        info.fileSize = obj.getLong("fileSize");
                        info.pkgName = obj.getString("filePackageName");
                        // New entries start at status 0 with no bytes counted.
                        info.status = 0;
                        info.currentSize = 0;
                        // fileRemark is split on '#' and the second piece is parsed as the version
                        // code, e.g. "abc#57" gives 57. With no '#', an empty remark or a
                        // non-numeric piece, it stays 0. A missing fileRemark, like any other
                        // required field, throws JSONException and discards the whole list.
                        String filePathRemark = obj.getString("fileRemark");
                        String versionCodeStr[] = null;
                        if (!TextUtils.isEmpty(filePathRemark)) {
                            versionCodeStr = filePathRemark.split("#");
                        }
                        int versionCode = 0;
                        if (versionCodeStr != null && versionCodeStr.length > 1) {
                            try {
                                versionCode = Integer.parseInt(versionCodeStr[1]);
                            } catch (Exception e) {
                                Log.e("PreDownLoadActiviry", "[loadAllApp][Exception][versionCode]" + e);
                            }
                        }
                        info.versionCode = versionCode;
                        info.showName = obj.getString("fileName");
                        results.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                results = null;
            }
        }
        return results;
    }

    @Override
    public final void run() {
        HttpURLConnection urlConn = null;
        try {
            // Connect timeout is 5 s and read timeout 10 s; output is enabled before connect so
            // the POST body can be written afterwards.
            URL url = new URL("http://api.cms.example:80/cms/file/getFileListByTempletName.action");
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(10000);
            urlConn.connect();
            // The request body is the installed-package JSON, encoded as UTF-8.
            String postString = PreDownLoadFetchThread.buildInstalledPackagesJson();
            byte[] postByte = postString.getBytes("UTF-8");
            OutputStream out = urlConn.getOutputStream();
            out.write(postByte);
            out.flush();
            int code = urlConn.getResponseCode();
            Log.e("PreDownLoadActiviry", "[responseCode]" + code);
            // Only a 200 reply is read and parsed; line breaks are dropped when the lines are
            // joined.
            if (code == 200) {
                InputStream in = urlConn.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isw);
                String line = null;
                StringBuilder strBuff = new StringBuilder("");
                while ((line = br.readLine()) != null) {
                    strBuff.append(line);
                }
                String response = strBuff.toString();
                Log.e("PreDownLoadActiviry", "[response]" + response);
                br.close();
                // The parsed list, or null, replaces downInfoList. On any other response code,
                // downInfoList keeps its previous value, and the finally block checks that value.
                activity.downInfoList = parseFileList(response); 
            }else{
                urlConn.disconnect();
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // disconnect runs here on every path, including after a caught exception.
            if (urlConn != null) {
                urlConn.disconnect();
            }
            // initDataFromDB runs on this worker thread before the message is posted, so its work
            // is done before the handler reacts to 1101.
            if (activity.downInfoList != null && activity.downInfoList.size() > 0) {
                activity.initDataFromDB();
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 1;
                msg.sendToTarget();
            } else {
                Message msg = activity.mHandler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 0;
                msg.sendToTarget();
            }

        }
    }
}
