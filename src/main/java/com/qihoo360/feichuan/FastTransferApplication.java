/*
 * Process-wide application object that publishes itself as a static singleton, installs the crash
 * handler and opens the local database at startup, and holds a few flags shared between screens.
 * It also copies a bundled APK out of the assets into the app's private files directory when
 * asked. The resulting path is cached, so later calls reuse the copy while the file still exists.
 */
package com.qihoo360.feichuan;

import android.app.Application;
import android.content.Context;

import com.qihoo360.feichuan.crashhandler.CrashHandler;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.filebrowser.common.util.TextUtils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FastTransferApplication extends Application {

	public boolean isFeichuan = false;
	private boolean shareSelfApp = false;
	private boolean isAssetFile = false;
	public static final String PREFS_LC_DIALOG = "lc_dialog";
	public static final String PREFS_FILE = "refs_files.xml";
	public static final String PREFS_GUIDE = "guide";
	
	/**
	 * Selects which receive page is shown. It is only stored and returned here, with no range
	 * check.
	 */
	private int showWhichRecvPage = 0;

	public int getShowWhichRecvPage() {
		return showWhichRecvPage;
	}

	public void setShowWhichRecvPage(int showWhichRecvPage) {
		this.showWhichRecvPage = showWhichRecvPage;
	}

	/**
	 * Whether the package is installed on this phone.
	 */
	public boolean isInstalledForProduct(String packageName) {
		try {
			// getPackageInfo throws when the package is absent, so the catch turns a missing
			// package into false.
			return getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean getShareSelfState() {
		return shareSelfApp;
	}

	public void setShareSelfApp(boolean shareSelfApp) {
		this.shareSelfApp = shareSelfApp;
	}

	public void setAssetFile(boolean isAssetFile) {
		this.isAssetFile = isAssetFile;
	}

	public boolean getAssetFile() {
		return isAssetFile;
	}
	
	
	/**
	 * Cached result of the last copy. It stays empty until getAssetApkPath first copies the asset.
	 */
	private String assetFilePath = "";  //asset 文件路径
	
	public static final boolean isAbroad = false;//构造国内版
	
	public static final String APP_KEY = "YOUR_APP_KEY";//这是我们公用的key

	
	public String getAssetApkPath(){
		// Reuses the cached copy only if the file is still on disk. Otherwise the asset is copied
		// again and the cache is overwritten.
		if(!TextUtils.isEmpty(assetFilePath)){
			File f =  new File(assetFilePath);
			if(f != null){
				if(f.exists())
					return assetFilePath;
			}
		}
		assetFilePath = CopyAssetFile(ASSET_FILE_LABEL+"wifi/360hj.apk", "web", this);
		File f = new File(assetFilePath);
		if(f != null && f.exists()){
			return assetFilePath;
		}
		// Reached when the copy failed, because copyFileToDataFile deletes the file when the copy
		// throws.
		return "";
	}
	public String CopyAssetFile(String path,String targetDir,Context context) {
		String local_file = "";
		String tartgetFilesDir = context.getFilesDir().getAbsolutePath();
		String relative_path = path.substring(ASSET_FILE_LABEL.length());
		String[] tmp_path = relative_path.split("/");
		// Only one or two segments are handled. A deeper path leaves local_file empty and copies
		// nothing.
		if(tmp_path.length > 2){
			//TODO 这里如果3层以上，够呛
		} else if (tmp_path.length == 2) {
			// 获得app下面的安装目录
			String local_target_path = tartgetFilesDir+"/"+targetDir+"/" + tmp_path[0];
			// 检查安装目录是否存在，假如不存在就建立
			File inst_dir = new File(local_target_path);
			if (inst_dir.exists() == false) {
				inst_dir.mkdirs();
			}

			local_file = local_target_path +"/"+ tmp_path[1];
			copyFileToDataFile(relative_path, local_file,context);
		} else if (tmp_path.length == 1) {
			// 获得app下面的安装目录
			String local_target_path = tartgetFilesDir+"/"+targetDir+"/";
			File inst_dir = new File(local_target_path);
			if (inst_dir.exists() == false) {
				inst_dir.mkdir();
			}
			local_file = local_target_path + tmp_path[0];
			copyFileToDataFile(relative_path, local_file,context);
		}
		return local_file;
	}

	private static void copyFileToDataFile(String path, String local_file,Context context) {
		File file = new File(local_file);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			FileUtils.copy(context.getAssets().open(path), fos, -1);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file, so callers that check exists() do not pick up a
			// truncated copy.
			file.delete();
		}
	}

	private static final String ASSET_FILE_LABEL = "file:///android_asset/";

	private static void setsInstance(FastTransferApplication sInstances) {
		FastTransferApplication.sInstance = sInstances;
	}

	private static FastTransferApplication sInstance;

	public static FastTransferApplication getInstance() {
		return sInstance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns this object to anything the later init steps touch.
		// Before onCreate, getInstance returns null.
		setsInstance(this);
		CrashHandler.getInstance().init(this);
		try {
			DBOperator dbOperator = DBOperator.getInstance(this);
			dbOperator.open("feichuandb");	
		} catch (Throwable e) {
			// A failure to open the database is logged and not rethrown, so startup continues
			// without it.
			Log.e("Application", "[onCreate][dbOpen][Throwable]" + e);
		}
	}

}
