/*
 * Background thread that posts the device's installed package names to a file-list service, parses
 * the JSON reply into ChangeItem objects, stores them in activity.changeItems and reports to the
 * activity's handler as message 1101. arg1 is 1 when changeItems holds at least one item and 0
 * otherwise, and each exit path, failures included, sends such a message. On a failed request
 * changeItems keeps whatever it held before, so the flag then reflects that earlier list rather
 * than being forced to 0.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.change.ChangeItem;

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

final class FetchFileListThread extends Thread
{
    FetchFileListThread(ReceiveSoftActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL("http://api.cms.example:80/cms/file/getFileListByTempletName.action");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // setDoOutput(true) is what allows getOutputStream below to carry the POST body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setUseCaches(false);
            // Connecting may take up to 5 seconds and each read up to 10 seconds before a timeout
            // exception is thrown.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.connect();
            // The body is built only after connect(); it lists every installed package under a
            // fixed template name and is sent as octet-stream although it holds JSON.
            String json = buildPackageListJson();
            OutputStream outputStream = connection.getOutputStream();
            // Encoded as UTF-8 explicitly, while the reply below is read with the platform default
            // charset.
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder builder = new StringBuilder("");
                String temp = null;
                // readLine strips line breaks, so a multi-line reply is joined into one string;
                // JSON parsing is unaffected by that.
                while ((temp = reader.readLine()) != null)
                {
                    builder.append(temp);
                }
                reader.close();
                String fileListJson = builder.toString();
                // changeItems is replaced even by null, which happens for an empty body, an empty
                // data array or any malformed entry.
                activity.changeItems = parseFileList(fileListJson);
                if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
                {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1101;
                    msg.arg1 = 1;
                    msg.sendToTarget();
                }
                else
                {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1101;
                    msg.arg1 = 0;
                    msg.sendToTarget();
                }
            }
            else
            {
                // A non-200 status leaves changeItems as it was, so a list loaded by an earlier
                // run still reports 1.
                connection.disconnect();
                if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
                {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1101;
                    msg.arg1 = 1;
                    msg.sendToTarget();
                }
                else
                {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 1101;
                    msg.arg1 = 0;
                    msg.sendToTarget();
                }
            }
        } catch (ConnectTimeoutException e)
        {
            // This run never assigned changeItems on this path, so each catch below reports from
            // what earlier runs left there.
            e.printStackTrace();
            if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 1;
                msg.sendToTarget();
            }
            else
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
            if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 1;
                msg.sendToTarget();
            }
            else
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 1;
                msg.sendToTarget();
            }
            else
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        } catch (Throwable e)
        {
            // Report the result even when an unexpected error escapes, then rethrow it.
            if ((activity.changeItems != null) && (activity.changeItems.size() > 0))
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 1;
                msg.sendToTarget();
            }
            else
            {
                Message msg = activity.handler.obtainMessage();
                msg.what = 1101;
                msg.arg1 = 0;
                msg.sendToTarget();
            }
            // Rethrowing ends the thread with the error, but only after the handler has been told.
            throw e;
        } finally
        {
            // Runs on every exit, including after the rethrow, so the connection is released on
            // error too.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a JSON object with a templetName key and a packageName array of all installed
     * packages; for example packages a.b and c.d give the array ["a.b","c.d"]. Returns null when
     * the package list is empty.
     */
    private static String buildPackageListJson()
    {
        List<PackageInfo> pkgList = TransferApplication.cachedPackageManager().getInstalledPackages(0);
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        Iterator<PackageInfo> it = pkgList.iterator();
        while (it.hasNext())
        {
            PackageInfo info = (PackageInfo) it.next();
            // getInstalledPackages(0) requests no extra flags, so only basic package data is
            // loaded for each entry.
            array.put(info.applicationInfo.packageName);
        }
        String packageListJson = null;
        if (array.length() > 0)
        {
            try
            {
                root.put("templetName", "bibei");
                root.put("packageName", array);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            packageListJson = root.toString();
        }
        return packageListJson;
    }

    /**
     * Parses the reply's data array into ChangeItem objects; returns null for a null or empty
     * string, for zero entries and for any JSONException, so one malformed entry discards the
     * whole list.
     */
    private static ArrayList parseFileList(String jsonData)
    {
        ArrayList<ChangeItem> itemList = null;
        if ((jsonData == null) || (jsonData.equals("")))
        {
            return null;
        }
        try
        {
            JSONObject rootJson = new JSONObject(jsonData);
            // getJSONArray throws when data is missing or not an array, which also ends in null.
            JSONArray data = rootJson.getJSONArray("data");
            int count = data.length();
            Log.d("ReceiveSoftActivity", "receive data.leng = " + count);
            if (count > 0)
            {
                itemList = new ArrayList<ChangeItem>();
                for (int i = 0; i < count; i++)
                {
                    JSONObject obj = (JSONObject) data.get(i);
                    ChangeItem item = new ChangeItem();
                    // fileId, fileName, fileIntroduction, fileSize and filePackageName are
                    // required; a missing one throws JSONException and loses the list.
                    item.id = obj.getInt("fileId");
                    item.name = obj.getString("fileName");
                    // Image and download URLs prefer the S3 path fields; otherwise the plain path
                    // is appended, unencoded, as the filePath query parameter of the download
                    // endpoint.
                    if (obj.has("fileImageS3Path"))
                    {
                        item.imagUrl = obj.getString("fileImageS3Path");
                    }
                    else
                    {
                        item.imagUrl =
                                "http://api.cms.example:80/cms/file/download.action?filePath="
                                        + obj.getString("fileImagePath");
                    }
                    if (obj.has("fileS3Path"))
                    {
                        item.downUrl = obj.getString("fileS3Path");
                    }
                    else
                    {
                        item.downUrl =
                                "http://api.cms.example:80/cms/file/download.action?filePath="
                                        + obj.getString("filePath");
                    }
                    item.note = obj.getString("fileIntroduction");
                    item.size = obj.getLong("fileSize");
                    item.packname = obj.getString("filePackageName");
                    // Each item starts in download state 0 with zero bytes received.
                    item.downState = 0;
                    item.current = 0L;
                    // fileRemark is split on # and its second field, when present, becomes the
                    // version code: "x#37#y" gives 37, while "x" or an empty remark gives 0, and
                    // "x#abc" gives 0 after logging.
                    String filereamrk = obj.getString("fileRemark");
                    String[] infos = null;
                    if (!TextUtils.isEmpty(filereamrk))
                    {
                        infos = filereamrk.split("#");
                    }
                    int versionCode = 0;
                    try
                    {
                        if ((infos != null) && (infos.length > 1))
                        {
                            versionCode = Integer.parseInt(infos[1]);
                        }
                    } catch (Exception e)
                    {
                        Log.e("ReceiveSoftActivity", "[loadAllApp][Exception][versionCode]" + e);
                    }
                    item.versionCode = versionCode;
                    itemList.add(item);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            itemList = null;
        }
        return itemList;
    }

    /**
     * Activity whose changeItems field and handler this thread writes to and posts through, both
     * from this background thread.
     */
    final ReceiveSoftActivity activity;
}
