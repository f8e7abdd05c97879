/*
 * Implements AppManager on ObserverList, whose items hold the registered listeners. clearCache
 * schedules a single background load through LoadTaskRunner with InstallStateLoadCallback;
 * stopScan hands an InstallStateRefreshCallback to the FilterCallback service, and that callback
 * edits installItems, notifies every listener and clears refreshing. addApp fills the map
 * directly. The flags and map are package-visible so the callbacks can reach them; this class
 * never sets loaded itself.
 */
package com.qihoo360.transfer.install.state;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.callback.FilterCallback;
import com.qihoo360.transfer.packagewatch.ObserverList;
import com.qihoo360.transfer.packagewatch.PackageWatcher;
import com.qihoo360.transfer.task.runner.LoadTaskRunner;
import com.qihoo360.transfer.apps.AppInfo;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppManagerListener;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.apps.service.AppTask;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the install list in installItems, keyed by package name, and saves it to needinstall.dat in the
 * files directory.
 */
public final class InstallStateManager extends ObserverList implements AppManager {
  Context context = null;
  
  /**
   * Set as soon as the load is scheduled, so a second clearCache before loading ends starts
   * nothing.
   */
  private boolean loadStarted = false;
  /**
   * Together with loadStarted it blocks further loads; isScanning returns it.
   */
  boolean loaded = false;
  /**
   * Keeps stopScan from starting overlapping refreshes; set true there and false at the end of
   * InstallStateRefreshCallback.onStop.
   */
  boolean refreshing = false;

  /**
   * Package name to InstallAppItem; a raw ArrayMap, so every read casts its value.
   */
  ArrayMap installItems = null;

  private PackageWatcher dataStore = null;

  public InstallStateManager(Context context)
  {
    this.context = context;
    this.installItems = new ArrayMap();
    this.dataStore = new PackageWatcher(this.context);
  }
  
  // to init
  @Override
  public final void clearCache()
  {
    if(!this.loadStarted && !this.loaded){
      LoadTaskRunner loadRunner = new LoadTaskRunner();
      loadRunner.execute(new InstallStateLoadCallback(this));

      this.loadStarted = true;
    }
  }

  // refresh 
  @Override
  public final void stopScan()
  {
    if (this.refreshing)
      return;
    this.refreshing = true;
    AppServiceProvider appProvider = AppServiceProvider.getInstance(context);
    FilterCallback callback =
    (FilterCallback)appProvider.getService(FilterCallback.class);
    if (callback != null) {
      callback.accept(new InstallStateRefreshCallback(this));
    }
  }

  // saves the current items to needinstall.dat
  @Override
  public final void refresh()
  {
    // Items that are null are left out, and any failure, including a write error, is swallowed
    // without a report.
    try {
    	JSONArray filesJson = new JSONArray();
        Set set = installItems.keySet();
        for(Iterator iterator = set.iterator(); iterator.hasNext();){
         String apkUrl = (String)iterator.next();
         InstallAppItem appitem = (InstallAppItem)installItems.get(apkUrl);
         if (appitem != null)
         {
           JSONObject jsonobject = appitem.toJson();
           filesJson.put(jsonobject);
         }
     }
	     File oldFile = new File(new StringBuilder(String.valueOf(this.context.getFilesDir().getAbsolutePath())).append("//needinstall.dat").toString());
	     FileUtils2.writeJsonToFile(filesJson.toString(), oldFile);
    } catch (Exception e) {}
  }
  
  @Override
  public final boolean isScanning()
  {
    return this.loaded;
  }

  /**
   * Returns a fresh LinkedHashSet of the keys in map order, so callers can change installItems
   * while walking the result.
   */
  @Override
  public final Set<String> getAllApps()
  {
    Set<String> list = new LinkedHashSet<String>();
    for(Iterator i = installItems.keySet().iterator(); i.hasNext(); list.add((String)i.next()));
    return list;
  }

  /**
   * Returns null for a package name that isn't listed.
   */
  @Override
  public final AppInfo getAppInfo(String packageName)
  {
    return (AppInfo)installItems.get(packageName);
  }

  // each listed app is an install task, finished once the app is installed
  @Override
  public final Set<String> getTaskKeys()
  {
    return getAllApps();
  }

  @Override
  public final AppTask getTask(String key)
  {
    return (AppTask)installItems.get(key);
  }

  /**
   * The argument is looked up as a package-name key and must be present, since the item is
   * dereferenced without a check.
   */
  @Override
  public final com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo getCachedApp(String cachePath)
  {
    return ((InstallAppItem)installItems.get(cachePath)).getAppInfo();
  }


  /**
   * Only ObserverList's contents are cleared; installItems keeps its entries.
   */
  @Override
  public final void clear()
  {
    super.clear();
  }

  /**
   * A later app with the same package name replaces the earlier item.
   */
  @Override
  public final void addApp(com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo appInfo)
  {
    if (appInfo == null)
      return;
    InstallAppItem installApp = new InstallAppItem(context);
    installApp.bindAppInfo(appInfo);
    Log.e("[ERROR_CODE]", "[name_put]" + appInfo.appName);
    installItems.put(appInfo.packageName, installApp);
  }

  @Override
  public final void addListener(AppManagerListener listener)
  {
    super.add(listener);
  }

  @Override
  public final void removeListener(AppManagerListener listener)
  {
    super.remove(listener);
  }
}
