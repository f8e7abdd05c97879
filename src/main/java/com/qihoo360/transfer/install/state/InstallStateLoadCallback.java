package com.qihoo360.transfer.install.state;

import android.content.Context;

import com.qihoo360.mobilesafe.businesscard.app.AppInfoReader;
import com.qihoo360.transfer.callback.Listener;
import com.qihoo360.transfer.apps.AppManagerListener;
import com.qihoo360.transfer.root.AppDataController;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Load task: reads needinstall.dat, refreshes each item's data and restore flags, then drops items
 * whose APK file is gone.
 */
final class InstallStateLoadCallback implements Listener {
  final InstallStateManager manager;

  InstallStateLoadCallback(InstallStateManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onStart()
  {
    if (manager.context != null)
    {
      // The list is rebuilt from the file, so entries added earlier are discarded.
      manager.installItems.clear();
      BufferedReader reader = null;
      FileInputStream inputStream = null;
      String strDownloadFilePath = manager.context.getFilesDir().getAbsolutePath() + "//needinstall.dat";
      // read the saved install list
      try
      {
        inputStream = new FileInputStream(strDownloadFilePath);
        BufferedInputStream buffer = new BufferedInputStream(inputStream);
        reader = new BufferedReader(new InputStreamReader(buffer));
        StringBuffer output = new StringBuffer();

        // Reads one char at a time while the reader is ready. A missing or empty file makes
        // parsing fail and leaves the list empty.
        do {
          if(!reader.ready()){
            break;
          }
          output.append((char)reader.read());
        }
        while (true);

        String strContent = output.toString();
        if(strContent != null)
        {
          strContent.trim();
        }
        
        JSONArray jsonarray = new JSONArray(strContent);
        int count = jsonarray.length();
        for(int j=0 ;j<count ;j++) {
          JSONObject jsonobject = jsonarray.getJSONObject(j);
          InstallAppItem item = new InstallAppItem(manager.context);
          item.fromJson(jsonobject);
          // If an item's app_info failed to parse, getAppInfo is null. The exception then ends the
          // loop, keeping the items read so far.
          item.getAppInfo().icon = item.getApkIcon();
          // Keyed by package name, as in addApp.
          manager.installItems.put(item.getPackageName(), item);
        }
      }
      catch (Exception exception)
      {
      }
      finally
      {
        if (reader != null) {
            try {
              reader.close();
            } catch (IOException e) {
            }
        }

        if (inputStream != null)
          try {
            inputStream.close();
          } catch (Exception e) {
          }
      }
    }

    AppInfoReader appManager = AppInfoReader.getInstance();
    Context context = this.manager.context;
    // This pass only calls the empty clearCache for apps that are both installed and listed.
    Iterator iterator = appManager.getInstalledApps(3,false).iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo appInfo = (com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo)iterator.next();
      if (appInfo == null)
        continue;
      InstallAppItem appItem = (InstallAppItem)manager.installItems.get(appInfo.packageName);
      if (appItem == null)
        continue;
      InstallAppItem.clearCache();
    }
    while (true);

    // update appinfo
    Set appNames = manager.installItems.keySet();
    try {
      Iterator appNameIterator = appNames.iterator();
      do
      {
        if (!appNameIterator.hasNext())
          break;
        String appName = (String)appNameIterator.next();
        InstallAppItem appItem = (InstallAppItem)manager.installItems.get(appName);
        if (appItem == null)
          continue;
        // Flags come from AppDataController per package; an exception stops the remaining updates.
        boolean hasData = AppDataController.getInstance(manager.context.getApplicationContext()).checkApkHasData(appName);
        appItem.setHasData(hasData);
        boolean restored = AppDataController.getInstance(manager.context.getApplicationContext()).checkApkIsRestored(appName);
        appItem.setRestored(restored);
      }while (true);
    }
    catch (Exception e) {
    }

    // remove the apps whose apk file is missing or empty
    Set set = manager.installItems.keySet();
    // Keys are copied first so entries can be removed from installItems in the next loop.
    ArrayList<String> packageNames = new ArrayList<String>();
    Iterator keyIterator = set.iterator();
    while (keyIterator.hasNext())
    {
      String packageName = (String)keyIterator.next();
      packageNames.add(packageName);
    }
    try
    {
      for (String packageName : packageNames)
      {
        InstallAppItem item = (InstallAppItem)manager.installItems.get(packageName);
        if (item == null)
          continue;
        File apkFile = new File(item.getVersionName());
        // An APK path that no longer exists or has zero length removes the item.
        if ((apkFile.exists()) && (apkFile.length() > 0L))
          continue;
        manager.installItems.remove(packageName);
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onEvent(Object obj) {

  }

  @Override
  public final void onStop() {
    // Listeners are walked but not notified; only loaded is set, which isScanning reports.
    Iterator iterator = manager.items.iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      AppManagerListener listener = (AppManagerListener)iterator.next();
      if (listener == null)
        continue;
      InstallStateManager localAppManagerImpl = manager;
    }
    while (true);
    manager.loaded = true;
  }

}
