package com.qihoo360.transfer.install.state;

import android.content.Context;

import com.qihoo360.mobilesafe.businesscard.app.AppInfoReader;
import com.qihoo360.transfer.callback.Listener;
import com.qihoo360.transfer.apps.AppManagerListener;
import com.qihoo360.transfer.root.AppDataController;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Refresh task that repeats the load steps without rereading needinstall.dat, then notifies
 * listeners.
 */
final class InstallStateRefreshCallback implements Listener {
  final InstallStateManager manager;

  InstallStateRefreshCallback(InstallStateManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onStart() {
    AppInfoReader appManager = AppInfoReader.getInstance();
    Context context = this.manager.context;
    Iterator iterator = appManager.getInstalledApps(3,false).iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo localAppInfo = (com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo)iterator.next();
      if (localAppInfo == null)
        continue;
      InstallAppItem localAppItem = (InstallAppItem)manager.items2.get(localAppInfo.packageName);
      if (localAppItem == null)
        continue;
      InstallAppItem.clearCache();
    }
    while (true);

    // update appinfo
    Set appNames = manager.items2.keySet();
    try {
      Iterator localIterator = appNames.iterator();
      do
      {
        if (!localIterator.hasNext())
          break;
        String appName = (String)localIterator.next();
        InstallAppItem appItem = (InstallAppItem)manager.items2.get(appName);
        if (appItem == null)
          continue;
        // Data and restore flags are rechecked for every listed package; an exception skips the
        // rest.
        boolean hasData = AppDataController.getInstance(manager.context.getApplicationContext()).checkApkHasData(appName);
        appItem.setHasData(hasData);
        boolean restored = AppDataController.getInstance(manager.context.getApplicationContext()).checkApkIsRestored(appName);
        appItem.setRestored(restored);
      }while (true);
    }
    catch (Exception localException1) {
    }

    // remove the apps whose apk file is missing or empty
    Set set = manager.items2.keySet();
    // Keys are copied so items2 can change during the removal loop.
    ArrayList<String> localArrayList = new ArrayList<String>();
    Iterator localIterator = set.iterator();
    while (localIterator.hasNext())
    {
      String str1 = (String)localIterator.next();
      localArrayList.add(str1);
    }
    try
    {
      for (String str2 : localArrayList)
      {
        InstallAppItem localInstallStateItem = (InstallAppItem)manager.items2.get(str2);
        if (localInstallStateItem == null)
          continue;
        File localFile = new File(localInstallStateItem.getVersionName());
        // Items with a missing or empty APK file are dropped.
        if ((localFile.exists()) && (localFile.length() > 0L))
          continue;
        manager.items2.remove(str2);
      }
    }
    catch (Exception localException4)
    {
    }
  }

  @Override
  public final void onEvent(Object obj) {

  }

  @Override
  public final void onStop()
  {
    Iterator localIterator = manager.items.iterator();
    do
    {
      if (!localIterator.hasNext())
        break;
      AppManagerListener localAppManagerListener = (AppManagerListener)localIterator.next();
      if (localAppManagerListener == null)
        continue;
      // Each non-null listener is told once the list has been updated.
      localAppManagerListener.onAppManagerChanged(manager);
    }
    while (true);
    // Clearing the flag lets stopScan start another refresh.
    manager.refreshing = false;
  }
}
