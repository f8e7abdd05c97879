/*
 * Keeps a local copy of a downloadable-app list as JSON text and turns it into AppDownloadInfo
 * objects. startRefresh launches AppListRefreshThread, which runs refreshAppList. That method
 * first seeds the private file from the bundled asset if the file is absent. It then replaces the
 * file with a fresh server response when no successful request has been recorded for today.
 * parseAppList converts the JSON text into entries, and indexByPackage keys them by package name.
 * The static refreshing flag is set by startRefresh and cleared by the thread.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.zalrelor.android.netdisk.util.FormatUtils;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.AppDownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListUtils
{
  /**
   * While true, startRefresh does nothing.
   */
  static boolean refreshing = false;
  
  /**
   * Returns a map from package name to entry, or null for a null or empty list.
   */
  public static HashMap indexByPackage(List appList)
  {
    if ((appList == null) || (appList.size() == 0)) {
      return null;
    }
    HashMap appsByPackage = new HashMap();
    int i = 0;
    while (i < appList.size())
    {
      // Entries sharing a package name overwrite each other, so the last one in list order wins.
      appsByPackage.put(((AppDownloadInfo)appList.get(i)).packageName, (AppDownloadInfo)appList.get(i));
      i += 1;
    }
    return appsByPackage;
  }
  
  /**
   * Synchronized on the class, so concurrent calls run one after another instead of interleaving
   * file writes.
   */
  public static synchronized void refreshAppList()
  {
    // Seeds the private copy from the bundled asset only when no file exists at this path yet; an
    // empty asset text writes nothing.
    boolean dataFileExists = fileExists("/data/data/com.qihoo360.transfer/files/qiku_all_app.xml");
    if (!dataFileExists)
    {
      String assetText = FileUtils2.readAssetText(TransferApplication.getInstance(), "qiku_all_app.xml");
      if (!TextUtils.isEmpty(assetText))
      {
        FileUtils2.writePrivateFile(TransferApplication.getInstance(), "qiku_all_app.xml", assetText);
        Log.e("QKAppUtils", "copyAssetFileToData  fileStr  copy " + assetText);
      }
      Log.e("QKAppUtils", "isTodoNewRequest   isDataFileExist ");
    }
    // The list is requested from the server at most once per day
    boolean requestedToday = TextUtils.equals(TransferApplication.getInstance().getSharedPreferences("QK_APP", Context.MODE_PRIVATE).getString("QK_REQUEST_DATE", ""), FormatUtils.formatDateCompact(System.currentTimeMillis()));
    // The date is stored only after a successful, parseable response, so a failed request is
    // retried on the next call the same day. Example: a stored value that differs from today's
    // compact date, or the empty default, triggers a request.
    if (!requestedToday)
    {
      String json = fetchAppListJson();
      // An empty string from fetchAppListJson stands for any failure there; text that Gson cannot
      // parse is also rejected, and both leave the previous file in place.
      if ((!TextUtils.isEmpty(json)) && (isValidJson(json)))
      {
        Log.e("QKAppUtils", " requestQKAppData  success " + json);
        FileUtils2.writePrivateFile(TransferApplication.getInstance(), "qiku_all_app.xml", json);
        TransferApplication.getInstance().getSharedPreferences("QK_APP", Context.MODE_PRIVATE).edit().putString("QK_REQUEST_DATE", FormatUtils.formatDateCompact(System.currentTimeMillis())).apply();
      }
      else
      {
        Log.e("QKAppUtils", " requestQKAppData   error  " + json);
      }
    }
  }
  
  public static boolean fileExists(String path)
  {
    return new File(path).exists();
  }
  
  /**
   * Expects a JSON object whose "data" array holds one object per app, and returns one
   * AppDownloadInfo per item in array order. Returns null for null or empty text, an empty array,
   * or a JSONException raised before the list exists. If a later item lacks a required key, the
   * items parsed before it are returned.
   */
  public static List parseAppList(String json)
  {
    ArrayList appList = null;
    if (!TextUtils.isEmpty(json))
    {
      Log.e("QKAppUtils", "parserJsonFromQK  " + json);
      try
      {
        JSONArray dataArray = new JSONObject(json).getJSONArray("data");
        int count = dataArray.length();
        if (count > 0)
        {
          appList = new ArrayList();
          int i = 0;
          while (i < count)
          {
            JSONObject item = (JSONObject)dataArray.get(i);
            AppDownloadInfo info = new AppDownloadInfo();
            // When the item has fileImageS3Path, that value is used unchanged; otherwise
            // fileImagePath is appended to the fixed download endpoint, and a missing
            // fileImagePath throws.
            if (item.has("fileImageS3Path")) {
              info.iconUrl = item.getString("fileImageS3Path");
            } else {
              info.iconUrl = "http://api.cms.example:80/cms/file/download.action?filePath=" + item.getString("fileImagePath");
            }
            // Same choice for the package file: fileS3Path as is, otherwise filePath appended to
            // the endpoint.
            if (item.has("fileS3Path")) {
              info.downloadUrl = item.getString("fileS3Path");
            } else {
              info.downloadUrl = ("http://api.cms.example:80/cms/file/download.action?filePath=" + item.getString("filePath"));
            }
            info.fileSize = item.getLong("fileSize");
            info.fileName = item.getString("fileName");
            info.packageName = item.getString("filePackageName");
            info.extra = "";
            // fileRemark is required; getString throws when it is absent, which ends the parse.
            String fileRemark = item.getString("fileRemark");
            String[] remarkParts;
            if (!TextUtils.isEmpty(fileRemark)) {
              // The version code comes from the second '#'-separated field. Example: "abc#42"
              // gives 42, "abc" gives 0 because there is no second field, and "abc#x" gives 0
              // after the parse error is logged.
              remarkParts = fileRemark.split("#");
            } else {
              remarkParts = null;
            }
            int versionCode = 0;
            if ((remarkParts != null) && (remarkParts.length > 1))
            {
              try
              {
                versionCode = Integer.parseInt(remarkParts[1]);
              }
              catch (Exception e)
              {
                Log.e("QKAppUtils", "[loadAllApp][Exception][versionCode]" + e);
                versionCode = 0;
              }
            }
            // Stored as a decimal string, so a missing or unreadable version appears as "0".
            info.versionCode = String.valueOf(versionCode);
            info.remark = "";
            info.type = 6;
            appList.add(info);
            i += 1;
          }
        }
        else
        {
          appList = null;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        Log.e("QKAppUtils", "parserJsonFromQK JSONException appDownInfos NULL");
      }
    }
    return appList;
  }
  
  /**
   * Otherwise sets the flag and starts a refresh thread, which clears the flag itself once
   * refreshAppList finishes.
   */
  public static void startRefresh()
  {
    if (!refreshing)
    {
      refreshing = true;
      new AppListRefreshThread().start();
    }
  }
  
  // Returns whether the text can be parsed
  private static boolean isValidJson(String text)
  {
    boolean valid = false;
    try
    {
      // Only JsonParseException is caught. Any JSON value Gson parses counts as valid, even one
      // that is not the object with a "data" array that parseAppList expects.
      JsonParser.parseReader(new StringReader(text));
      valid = true;
    }
    catch (JsonParseException e) {}
    return valid;
  }
  
  /**
   * Performs a GET with a 5 s connect timeout and a 10 s read timeout and returns the body.
   * Returns an empty string for any non-200 status or any exception.
   */
  private static String fetchAppListJson()
  {
    String result;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL("http://api.cms.example/cms/file/getFiles.action").openConnection();
      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setRequestMethod("GET");
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setUseCaches(false);
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(10000);
      connection.connect();
      if (connection.getResponseCode() == 200)
      {
        InputStreamReader inputReader = new InputStreamReader(connection.getInputStream());
        BufferedReader reader = new BufferedReader(inputReader);
        StringBuilder builder = new StringBuilder("");
        // readLine drops line terminators, so the returned text is every line joined with no
        // separator.
        for (;;)
        {
          String line = reader.readLine();
          if (line == null) {
            return builder.toString();
          }
          builder.append(line);
        }
      }
      connection.disconnect();
      result = "";
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = "";
    }
    return result;
  }
}
