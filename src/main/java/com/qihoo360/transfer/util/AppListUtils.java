package com.qihoo360.transfer.util;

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
  static boolean refreshing = false;
  
  public static HashMap indexByPackage(List paramList)
  {
    if ((paramList == null) || (paramList.size() == 0)) {
      return null;
    }
    HashMap localHashMap = new HashMap();
    int i = 0;
    while (i < paramList.size())
    {
      localHashMap.put(((AppDownloadInfo)paramList.get(i)).packageName, (AppDownloadInfo)paramList.get(i));
      i += 1;
    }
    return localHashMap;
  }
  
  public static synchronized void refreshAppList()
  {
    boolean bool1 = fileExists("/data/data/com.qihoo360.transfer/files/qiku_all_app.xml");
    if (!bool1)
    {
      String str2 = FileUtils2.readAssetText(TransferApplication.getInstance(), "qiku_all_app.xml");
      if (!TextUtils.isEmpty(str2))
      {
        FileUtils2.writePrivateFile(TransferApplication.getInstance(), "qiku_all_app.xml", str2);
        Log.e("QKAppUtils", "copyAssetFileToData  fileStr  copy " + str2);
      }
      Log.e("QKAppUtils", "isTodoNewRequest   isDataFileExist ");
    }
    // The list is requested from the server at most once per day
    boolean bool2 = TextUtils.equals(TransferApplication.getInstance().getSharedPreferences("QK_APP", 0).getString("QK_REQUEST_DATE", ""), FormatUtils.formatDateCompact(System.currentTimeMillis()));
    if (!bool2)
    {
      String str1 = fetchAppListJson();
      if ((!TextUtils.isEmpty(str1)) && (isValidJson(str1)))
      {
        Log.e("QKAppUtils", " requestQKAppData  success " + str1);
        FileUtils2.writePrivateFile(TransferApplication.getInstance(), "qiku_all_app.xml", str1);
        TransferApplication.getInstance().getSharedPreferences("QK_APP", 0).edit().putString("QK_REQUEST_DATE", FormatUtils.formatDateCompact(System.currentTimeMillis())).apply();
      }
      else
      {
        Log.e("QKAppUtils", " requestQKAppData   error  " + str1);
      }
    }
  }
  
  public static boolean fileExists(String paramString)
  {
    return new File(paramString).exists();
  }
  
  public static List parseAppList(String paramString)
  {
    ArrayList localArrayList = null;
    if (!TextUtils.isEmpty(paramString))
    {
      Log.e("QKAppUtils", "parserJsonFromQK  " + paramString);
      try
      {
        JSONArray localJSONArray = new JSONObject(paramString).getJSONArray("data");
        int j = localJSONArray.length();
        if (j > 0)
        {
          localArrayList = new ArrayList();
          int i = 0;
          while (i < j)
          {
            JSONObject localJSONObject = (JSONObject)localJSONArray.get(i);
            AppDownloadInfo localAppDownloadInfo = new AppDownloadInfo();
            if (localJSONObject.has("fileImageS3Path")) {
              localAppDownloadInfo.iconUrl = localJSONObject.getString("fileImageS3Path");
            } else {
              localAppDownloadInfo.iconUrl = "http://api.cms.example:80/cms/file/download.action?filePath=" + localJSONObject.getString("fileImagePath");
            }
            if (localJSONObject.has("fileS3Path")) {
              localAppDownloadInfo.downloadUrl = localJSONObject.getString("fileS3Path");
            } else {
              localAppDownloadInfo.downloadUrl = ("http://api.cms.example:80/cms/file/download.action?filePath=" + localJSONObject.getString("filePath"));
            }
            localAppDownloadInfo.fileSize = localJSONObject.getLong("fileSize");
            localAppDownloadInfo.fileName = localJSONObject.getString("fileName");
            localAppDownloadInfo.packageName = localJSONObject.getString("filePackageName");
            localAppDownloadInfo.extra = "";
            String str = localJSONObject.getString("fileRemark");
            String[] arrayOfString;
            if (!TextUtils.isEmpty(str)) {
              arrayOfString = str.split("#");
            } else {
              arrayOfString = null;
            }
            int k = 0;
            if ((arrayOfString != null) && (arrayOfString.length > 1))
            {
              try
              {
                k = Integer.parseInt(arrayOfString[1]);
              }
              catch (Exception localException)
              {
                Log.e("QKAppUtils", "[loadAllApp][Exception][versionCode]" + localException);
                k = 0;
              }
            }
            localAppDownloadInfo.versionCode = String.valueOf(k);
            localAppDownloadInfo.remark = "";
            localAppDownloadInfo.type = 6;
            localArrayList.add(localAppDownloadInfo);
            i += 1;
          }
        }
        else
        {
          localArrayList = null;
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        Log.e("QKAppUtils", "parserJsonFromQK JSONException appDownInfos NULL");
      }
    }
    return localArrayList;
  }
  
  public static void startRefresh()
  {
    if (!refreshing)
    {
      refreshing = true;
      new AppListRefreshThread().start();
    }
  }
  
  // Returns whether the text can be parsed
  private static boolean isValidJson(String paramString)
  {
    boolean bool = false;
    try
    {
      JsonParser.parseReader(new StringReader(paramString));
      bool = true;
    }
    catch (JsonParseException localbb) {}
    return bool;
  }
  
  private static String fetchAppListJson()
  {
    String str2;
    try
    {
      HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL("http://api.cms.example/cms/file/getFiles.action").openConnection();
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setRequestMethod("GET");
      localHttpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
      localHttpURLConnection.setUseCaches(false);
      localHttpURLConnection.setConnectTimeout(5000);
      localHttpURLConnection.setReadTimeout(10000);
      localHttpURLConnection.connect();
      if (localHttpURLConnection.getResponseCode() == 200)
      {
        InputStreamReader localInputStreamReader = new InputStreamReader(localHttpURLConnection.getInputStream());
        BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
        StringBuilder localStringBuilder = new StringBuilder("");
        for (;;)
        {
          String str1 = localBufferedReader.readLine();
          if (str1 == null) {
            return localStringBuilder.toString();
          }
          localStringBuilder.append(str1);
        }
      }
      localHttpURLConnection.disconnect();
      str2 = "";
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str2 = "";
    }
    return str2;
  }
}
