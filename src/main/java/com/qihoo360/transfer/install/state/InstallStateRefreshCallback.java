/*
 * Runs an install-list refresh for InstallStateManager, with onStart doing the work and onStop
 * reporting it. onStart walks the installed apps, refreshes each listed item's has-data and
 * restored flags from AppDataController, and drops items whose APK is missing or empty. onStop
 * notifies every registered AppManagerListener and then clears the manager's refreshing flag so
 * stopScan can run again. onEvent does nothing.
 */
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

final class InstallStateRefreshCallback implements Listener {
  final InstallStateManager manager;

  InstallStateRefreshCallback(InstallStateManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onStart() {
    AppInfoReader appManager = AppInfoReader.getInstance();
    Context context = this.manager.context;
    // Installed apps are read with arguments 3 and false; for each one also in installItems,
    // InstallAppItem.clearCache is called.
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
        // Both flags are looked up by package name; an exception stops the loop, leaving later
        // items with their previous flags.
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
    // Keys are copied so installItems can change during the removal loop.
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
        // An item whose APK path is null makes new File throw, and the catch ends the whole
        // removal loop.
        File apkFile = new File(item.getVersionName());
        // Example: an APK of 0 bytes or one deleted since download is removed; any non-empty
        // existing file keeps its item.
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
  public final void onStop()
  {
    // items is ObserverList's listener list; null entries are skipped.
    Iterator iterator = manager.items.iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      AppManagerListener listener = (AppManagerListener)iterator.next();
      if (listener == null)
        continue;
      listener.onAppManagerChanged(manager);
    }
    while (true);
    // Cleared only after every listener has run, so a stopScan call made from a listener returns
    // early.
    manager.refreshing = false;
  }
}
