/*
 * Wraps one business-card AppInfo as an install-list entry, serving both the AppInfo view (name,
 * package, size, icon) and the AppTask view that reports install progress. toJson gives the shape
 * InstallStateManager.refresh writes to needinstall.dat, and fromJson restores an item from that
 * shape through bindAppInfo, so the icon loader is rebuilt too. Icons are resolved from the
 * AppIconLoader first, then by parsing the APK archive, then from a bundled default drawable.
 * Whether the app is installed is checked live against PackageManager on each isSelected or
 * isFinished call, not taken from the saved flag.
 */
package com.qihoo360.transfer.install.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppInfo;
import com.qihoo360.transfer.apps.service.AppTask;
import com.qihoo360.transfer.util.AppIconLoader;

import org.json.JSONObject;

public final class InstallAppItem implements AppInfo, AppTask {
  /**
   * Used for PackageManager queries and for the default icon resource.
   */
  private Context context = null;
  private com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo appInfo = null;
  /**
   * Built from appInfo in bindAppInfo; gives the loader's icon and the APK file whose path
   * getVersionName returns.
   */
  private AppIconLoader apkFile = null;
  private boolean hasData = false;//是否有数据需要恢复
  private boolean installed = false;//是否已经安装过
  private boolean restored = false;//是否已经恢复数据

  public InstallAppItem(Context context)
  {
    this.context = context;
  }

  /**
   * Any exception is swallowed, leaving only the keys put before it; with no appInfo bound the
   * object comes back empty.
   */
  public final JSONObject toJson()
  {
    JSONObject jsonobject =new JSONObject();
    try
    {
      jsonobject.put("app_info", this.appInfo.toMap());
      jsonobject.put("has_data", this.hasData);
      jsonobject.put("bInstall", this.installed);
      jsonobject.put("bRestore", this.restored);
    }
    catch (Exception e)
    {
    }
    return jsonobject;
  }


  /**
   * Sets appInfo and a fresh AppIconLoader together; getIcon relies on this, since it uses the
   * loader whenever appInfo is set.
   */
  public final void bindAppInfo(com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo appInfo)
  {
    this.appInfo = appInfo;
    this.apkFile = new AppIconLoader(this.context, appInfo);
  }
  
  public static void clearCache() {
  }

  /**
   * app_info is read as a string and parsed again, so it must hold JSON text; a missing key or bad
   * value stops the parse there, keeping whatever fields were set so far, with no error raised.
   */
  public final void fromJson(JSONObject json)
  {
    if (json == null)
      return;
    try
    {
      String s = json.getString("app_info");
      JSONObject jsonobject = new JSONObject(s);
      com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo parsedInfo = AppIconLoader.fromJson(jsonobject);
      this.appInfo = parsedInfo;
      bindAppInfo(parsedInfo);
      hasData = json.getBoolean("has_data");
      installed = json.getBoolean("bInstall");
      restored = json.getBoolean("bRestore");
      return;
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Parses the archive at apkPath without installing it; pointing sourceDir and publicSourceDir at
   * that path lets loadIcon read the APK's resources. Returns null when the archive can't be
   * parsed or icon loading runs out of memory.
   */
  private Drawable loadApkIcon(String apkPath) {  
    Drawable icon = null;  
    PackageManager pm = context.getPackageManager();  
    PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);  
    if (info != null) {  
      ApplicationInfo appInfo = info.applicationInfo;  
      appInfo.sourceDir = apkPath;  
      appInfo.publicSourceDir = apkPath;  
      try {  
        icon = appInfo.loadIcon(pm);  
      } catch (OutOfMemoryError e) {  
		  Log.e("getApkIcon error", e.toString());
      }  
    }  
      
    return icon;  
  }  
  
  /**
   * getPackageInfo throws NameNotFoundException for a package that isn't installed, and every
   * exception is read as not installed.
   */
  private boolean isPackageInstalled(String packageName) {  
    boolean isInstalled = false;  
    try {  
      PackageManager packageManager = context.getPackageManager();  
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName,  
          PackageManager.GET_META_DATA);  
      if (packageInfo != null) {  
        isInstalled = true;  
      }  
    } catch (Exception e) {  
        
    }  
    return isInstalled;  
  }  
  
  public final com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo getAppInfo()
  {
    return this.appInfo;
  }
  
  public final void setHasData(boolean flag)
  {
    hasData = flag;
  }
  public final void setRestored(boolean flag)
  {
    restored = flag;
  }

  @Override
  public final String getAppName()
  {
    return this.appInfo == null ? null : this.appInfo.appName;
  }

  @Override
  public final String getPackageName()
  {
    return appInfo == null ? null : this.appInfo.packageName;
  }

  /**
   * Returns the absolute APK path from the icon loader, not a version string;
   * InstallStateRefreshCallback uses it to check the file on disk.
   */
  @Override
  public final String getVersionName()
  {
    return apkFile == null ? null : this.apkFile.getApkFile().getAbsolutePath();
  }

  @Override
  public final long getSize()
  {
    return this.appInfo == null ? 0 : this.appInfo.appSize;
  }

  /**
   * Stores the resolved icon in appInfo.icon, so the loader, archive parse and default are tried
   * only until one succeeds; the default is never null, so later calls return the stored drawable.
   */
  @Override
  public final Drawable getIcon() {
    if(appInfo == null)
      return null;
    if(appInfo.icon == null){
      Drawable icon = apkFile.getIcon();
      if(icon == null) {
        icon = loadApkIcon(apkFile.getApkFile().getAbsolutePath());
        if(icon == null) {
          icon = context.getResources().getDrawable(R.drawable.ic_files_app);
        }
      }
      appInfo.icon = icon;
    }
    return appInfo.icon;
  }

  /**
   * Same fallback chain as getIcon but nothing is stored, so each call may parse the APK again.
   */
  public final Drawable getApkIcon() {
    if(apkFile == null)
      return null;
    Drawable icon = apkFile.getIcon();
    if(icon == null) {
      icon = loadApkIcon(apkFile.getApkFile().getAbsolutePath());
      if(icon == null) {
        icon = context.getResources().getDrawable(R.drawable.ic_files_app);
      }
    }
    return icon;
  }

  /**
   * Answers with hasData, which the refresh callback sets from AppDataController.
   */
  @Override
  public final boolean isSystemApp()
  {
    return hasData;
  }
  
  /**
   * Queries PackageManager on every call and keeps the answer in installed, so the next toJson
   * saves it; requires bound app info.
   */
  @Override
  public final boolean isSelected()
  {
    installed = isPackageInstalled(appInfo.packageName);
    return installed;
  }

  /**
   * Answers with restored, also set by the refresh callback.
   */
  @Override
  public final boolean isCached()
  {
    return restored;
  }

  // the install task is finished once the app is installed
  @Override
  public final boolean isFinished()
  {
    return isSelected();
  }
}
