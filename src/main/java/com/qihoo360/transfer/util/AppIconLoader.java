/*
 * Loads an app's icon from an APK copy in the transfer temp directory and turns JSON records into
 * AppInfo objects. getIcon builds the temp path from the name FileUtils2.getFileName derives from
 * cardInfo.sourceDir and passes it to getIconFromPath. getIconFromPath parses the APK through
 * reflection on the hidden PackageParser, opens the APK's resources through a fresh AssetManager,
 * and reads the icon resource. getApkFile locates the temp copy by trying three candidate names in
 * turn. fromJson is static and uses neither the context nor the cardInfo set in the constructor.
 */
package com.qihoo360.transfer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Context whose display metrics and configuration are borrowed for icon decoding, and
 * the AppInfo whose packageName and sourceDir drive every path lookup; both are set once in the
 * constructor.
 */
public final class AppIconLoader{
    private Context context;
    private AppInfo cardInfo;
    public AppIconLoader(Context context, AppInfo cardInfo) {
        this.context = context;
        this.cardInfo = cardInfo;
    }

    /**
     * Returns the icon drawable of the APK at chmodPath. It returns null when the manifest
     * declares no icon (icon id 0), or when any reflective step or resource lookup throws, because
     * every Exception is caught and only printed.
     */
    private Drawable getIconFromPath(String chmodPath){
        try {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);
            // PackageParser is constructed with the archive path, and parsePackage is looked up
            // with the (File, String, DisplayMetrics, int) signature. If the platform class lacks
            // either shape, the reflective call throws, the catch below handles it, and the method
            // returns null.
            Object pkgParser = pkgParserCt.newInstance(chmodPath);
            if(DebugConfig.enabled) {
                Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
            }
            // Default metrics are enough for parsing, and the flags argument 0 sets no parse flag
            // bits.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            File sourceFile = new File(chmodPath);
            Method pkgParser_PkgMtd = pkgParserCls.getDeclaredMethod("parsePackage",File.class,String.class,DisplayMetrics.class,int.class);
            Object pkgParserPkg = pkgParser_PkgMtd.invoke(pkgParser,sourceFile,chmodPath,displayMetrics,0);
            Class<?> applicationInfoCls = pkgParserPkg.getClass();
            // The parsed package object exposes its ApplicationInfo through a declared field,
            // which supplies the labelRes and icon resource ids used below.
            Field appInfoFld = applicationInfoCls.getDeclaredField("applicationInfo");
            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);

            if(DebugConfig.enabled) {
                Log.d("ANDROID_LAB", "pkg:"+info.packageName+" uid=" + info.uid);
            }
            // Build a Resources object over the APK through a new AssetManager
            String PATH_AssetMg = "android.content.res.AssetManager";
            Class<?> assetMagCls = Class.forName(PATH_AssetMg);
            Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
            // An empty AssetManager that gets the APK added as its only asset path, so ids read
            // through it resolve against the APK and not against this app.
            Object assetMag = assetMagCt.newInstance((Object[]) null);

            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",String.class);

            assetMag_addAssetPathMtd.invoke(assetMag, chmodPath);
            Resources res = context.getResources();

            // The new Resources reuses the host's display metrics and configuration, so density
            // and locale match the current device when the icon is decoded.
            Constructor<Resources> resourcesCt = Resources.class
            .getConstructor(assetMag.getClass(),
                res.getDisplayMetrics().getClass(),
                res.getConfiguration().getClass());

            res = (Resources) resourcesCt.newInstance(assetMag,
                res.getDisplayMetrics(), res.getConfiguration());

            
           // 取得名称
            if (info.labelRes != 0) {
                CharSequence appName = res.getText(info.labelRes);
            }
            
            // 取得图标
            if (info.icon != 0) {
                // Reached only for a non-zero icon id, which is resolved against the APK's
                // resources built above.
                Drawable appIcon = res.getDrawable(info.icon);
                return appIcon;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds an AppInfo from a JSON record. The keys appname, appSize, sourceDir, packagename,
     * hasSdcardData and sdcardDataPath are required, and a missing one makes the result null.
     * versioncode and versionName share one inner try, so if versioncode is absent both are left
     * unset here, while a missing versionName alone keeps the versionCode already read.
     */
    public static AppInfo fromJson(JSONObject json) {
        try {
            AppInfo obj = new AppInfo();
            obj.appName = json.getString("appname");
            obj.appSize = json.getLong("appSize");
            obj.sourceDir = json.getString("sourceDir");
            obj.packageName = json.getString("packagename");
            try {
                obj.versionCode = json.getInt("versioncode");
                obj.versionName = json.getString("versionName");
            } catch (Exception e) {

            }
            obj.hasSdcardData = json.getBoolean("hasSdcardData");
            obj.sdcardDataPath = json.getString("sdcardDataPath");
            // Each record that parses this far hands its sdcard data path to
            // TransferFileUtils.addPendingPath before being returned.
            if (obj.sdcardDataPath != null) {
                TransferFileUtils.addPendingPath(obj.sdcardDataPath);
            }
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return icon
     */
    public Drawable getIcon() {
        // The icon is read from the temp directory copy named after sourceDir, not from sourceDir
        // itself; a missing or unparsable copy makes the result null.
        String fileName = FileUtils2.getFileName(cardInfo.sourceDir);
        File dir = TransferFileUtils.getTempDir();
        File icon = new File(dir, fileName);
        if(DebugConfig.enabled) {
            Log.i("MGR", "getIcon->" + icon.getAbsolutePath());
        }
        return getIconFromPath(icon.getAbsolutePath());
    }

    /**
     * @return apk file
     */
    public File getApkFile() {
        // Tries packageName + ".apk" first, then the getFileName form of sourceDir. If neither
        // exists, it returns the getApkName form without checking it, so the returned File may not
        // be on disk.
        String fileName = cardInfo.packageName + ".apk";
        File dir = TransferFileUtils.getTempDir();
        File icon = new File(dir, fileName);
        if (icon.exists()) {
            return icon;
        }

        fileName = FileUtils2.getFileName(cardInfo.sourceDir);
        dir = TransferFileUtils.getTempDir();
        icon = new File(dir, fileName);
        if (icon.exists()) {
            return icon;
        }

        fileName = FileUtils2.getApkName(cardInfo.sourceDir);

        icon = new File(dir, fileName);
        return icon;
    }
}
