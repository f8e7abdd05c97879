/*
 * Entry point of an app-store download SDK, built as a singleton that init sets up once and free
 * tears down. Setup wires a network adapter, an image adapter, an event center, an
 * installed-package monitor and a download proxy loaded from a bundled module. A download request
 * builds a DownloadItem, fills in defaults, and then goes either to the standalone store app
 * through a launch intent or to the proxy. Proxy screens open at once for a ReflectDownloadProxy
 * and otherwise after an init dialog. Write-permission results cross threads through a latch
 * shared with a background waiting task.
 */
package cn.dorrorex.appstore.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.dialog.InitCallback;
import cn.dorrorex.appstore.open.dialog.InitDialog;
import cn.dorrorex.appstore.open.download.DownloadProxy;
import cn.dorrorex.appstore.open.entity.DownloadItem;
import cn.dorrorex.appstore.open.event.EventCenter;
import cn.dorrorex.appstore.open.packages.PackageMonitor;
import cn.dorrorex.appstore.open.report.StatReporter;
import cn.dorrorex.appstore.open.strongdownload.ModuleManager;
import cn.dorrorex.appstore.open.strongdownload.ReflectDownloadProxy;
import cn.dorrorex.appstore.open.tools.ImageLoaderAdapter;
import cn.dorrorex.appstore.open.tools.NetworkAdapter;
import cn.dorrorex.appstore.open.tools.impl.URLConnectionAdapter;
import cn.dorrorex.appstore.open.utils.AppContext;
import cn.dorrorex.appstore.open.utils.DeviceInfo;
import cn.dorrorex.appstore.open.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * <pre>
 * 开放SDK入口文件
 * </pre>
 */
public final class SDKManager {
	
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * results with any other code are ignored.
	 */
	public static final int REQUEST_CODE_DOWNLOAD_MOD = 1000000;
	
	/**
	 * 为 true 时初始化不向网络请求模块更新
	 */
	public static boolean DELAY_REQUEST_NETWORK = false;
	
	/**
	 * Holds the singleton instance.
	 */
	private static class Holder {
	    /**
	     * Stays null until init runs and is set back to null by free, so getInstance returns null
	     * before init and after free.
	     */
	    public static SDKManager instance = null;
	}
	
	/**
	 * Null when loadModule returned nothing, and after free. The download, pause, cancel, lookup
	 * and addTask methods check it first, then return null or false or do nothing.
	 */
	public DownloadProxy downloadProxy;
	public String currentPackageName = "";
	public PackageMonitor localAppData;
	public ImageLoaderAdapter imageLoaderAdapter;
	public NetworkAdapter networkRequestAdapter;
	public EventCenter eventCenter;
	/**
	 * Set true at the end of the first init and cleared by free; each of them checks it so its
	 * work is not repeated.
	 */
	public boolean inited = false;
	/**
	 * Raw map from resource key to boxed Integer id, filled by addHostResource and read by
	 * getHostResource.
	 */
	public Map hostResourceMap = new HashMap();
	
	/**
	 * When true, downloads and the download list go to the standalone store app if that app is
	 * installed. When false, the download proxy is used instead.
	 */
	public boolean willStartupZhushouIsExist = true;
	/**
	 * One observer per manager, added for event 20001 in init and removed in free, so the exact
	 * object that was registered is the one taken off.
	 */
	EventCenter.Observer downloadCompleteObserver=new DownloadCompleteObserver(this);
	
	public static SDKManager getInstance() {
		return Holder.instance;
	}
	
	/**
	 * Passes no adapters, so init falls back to URLConnectionAdapter for networking and leaves
	 * imageLoaderAdapter null.
	 */
	public static void init(Context context) {
		init(context, null,null);
	}
	
	public static void init(Context context,NetworkAdapter noAppStorenetworkRequestAdapter,ImageLoaderAdapter imageLoaderAdapter) {
		// A null context is replaced by the one AppContext already holds.
		if (context == null) {
			context = AppContext.get();
		}
		
		// DeviceInfo.init runs on every call, outside the lock and before the inited check.
		DeviceInfo.init(context);
		// Locking on the class makes creation and one-time setup atomic with respect to free,
		// which takes the same lock.
		synchronized (SDKManager.class) {
			if (Holder.instance == null) {
			    Holder.instance = new SDKManager();
			}

			// Setup runs only on the first call after creation or after free. Adapters passed to
			// any later call are ignored.
			if (!SDKManager.getInstance().inited) {
				AppContext.set(context);
				getInstance().networkRequestAdapter = (noAppStorenetworkRequestAdapter==null)?new URLConnectionAdapter() : noAppStorenetworkRequestAdapter;
				getInstance().imageLoaderAdapter = imageLoaderAdapter;
				getInstance().eventCenter =new EventCenter();
				getInstance().localAppData = new PackageMonitor(context);
				getInstance().currentPackageName = context.getPackageName();

				// Module loading precedes any update check. With no module, a forced check runs;
				// with one, it becomes the download proxy and a normal check runs. Setting
				// DELAY_REQUEST_NETWORK to true skips either check.
				ModuleManager.copyBundledModule();
				ReflectDownloadProxy downloadProxy = ModuleManager.loadModule();
				if (downloadProxy==null) {
				    if (!DELAY_REQUEST_NETWORK) {
				    	ModuleManager.forceCheckUpdate();
				    }
				} else {
				    getInstance().downloadProxy = downloadProxy;
				    if (!DELAY_REQUEST_NETWORK) {
				    	ModuleManager.checkUpdate(false);
				    }
				}
				// inited is set before the observer is added and the local-data task starts, all
				// while the lock is still held.
				getInstance().inited = true;
				getInstance().eventCenter.addObserver(20001, getInstance().downloadCompleteObserver);
				// Installed packages are read on an AsyncTask background thread, so localAppData
				// may not hold them yet when init returns.
				new LocalDataLoadTask().execute();
			}
		}
	}

	/**
	 * True only for a reflection-loaded proxy; false when no proxy is loaded or it is some other
	 * type.
	 */
	public final boolean isInstalled() {
		return (this.downloadProxy != null && (this.downloadProxy instanceof ReflectDownloadProxy));
	}
	
	/**
	 * 通过独立的应用商店下载指定的应用
	 */
	private void downloadViaStandaloneAppStore(Context context, String url, String appName, String remark,DownloadItem task) {
		PackageManager packageManager = context.getPackageManager();

		// getLaunchIntentForPackage returns null when the store app is absent, and addFlags then
		// throws. doDownload calls this only after checking for the app, and it catches any
		// exception and falls back to the proxy.
		Intent intent = packageManager.getLaunchIntentForPackage("com.qihoo.appstore");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Screen index 14 and the exit and splash extras match startStandaloneAppStore; this
		// variant also sends the URL, name, icon and custom headers.
		intent.putExtra("start_activity_index", 14);
		addStarttypeValueToIntent(context, intent);
		intent.putExtra("is_exit_close_appstore", true);
		intent.putExtra("quit_when_back", true);
		
		intent.putExtra("show_splash_view", 0);
		
		intent.putExtra("download_url", url);
		
		intent.putExtra("name", appName);
		// The icon extra receives the remark argument, which doDownload fills with the item's icon
		// URL.
		intent.putExtra("icon", remark);
		intent.putExtra("isBackgroundDownload", false);
		
		intent.putExtra("log", "&opensdk=1");
		
		intent.putExtra("broadcast", true);
		
		// Each header becomes its own extra named custom_header_ plus the key. A value that is not
		// a String throws ClassCastException, which doDownload's catch turns into the proxy
		// fallback.
		if(task.customHeader!=null){
			Set<String> keys = task.customHeader.keySet();
			for(String key : keys){
				intent.putExtra("custom_header_"+key, (String) task.customHeader.get(key));
			}
		}
		// Starting the activity hands the whole download to the store app, and nothing is queued
		// in the proxy.
		context.startActivity(intent);
	}

	/**
	 * 打开独立的应用商店
	 */
	private void startStandaloneAppStore(Context context) {
		PackageManager packageManager = context.getPackageManager();

		Intent intent = packageManager.getLaunchIntentForPackage("com.qihoo.appstore");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("start_activity_index", 14);
		addStarttypeValueToIntent(context, intent);
		// An empty download_url opens the store app without starting any download.
		intent.putExtra("download_url", "");
		intent.putExtra("isBackgroundDownload", false);
		intent.putExtra("is_exit_close_appstore", true);
		intent.putExtra("quit_when_back", true);
		intent.putExtra("show_splash_view", 0);
		intent.putExtra("log", "&opensdk=1");

		intent.putExtra("broadcast", true);
		context.startActivity(intent);
	}

	/**
	 * Tags the intent with the calling app's origin. Three fixed host package names each get their
	 * own label and start type; any other package gets the label opensdk and start type 1929.
	 */
	private void addStarttypeValueToIntent(Context context, Intent intent){
		String packagename=context.getPackageName();
		String fromOutSideValue="opensdk";
		int from_out_side_start_type=1929;
		if("com.qihoo.browser".equals(packagename)){
			fromOutSideValue="360browserxxq";
			from_out_side_start_type=1921;
		}else if("com.qihoo.freewifi".equals(packagename)){
			fromOutSideValue="360freewifixxq";
			from_out_side_start_type=1922;
		}else if("com.qihoo.video".equals(packagename)){
			fromOutSideValue="360yingshixxq";
			from_out_side_start_type=1923;
		}
		intent.putExtra("from_out_side_start_type", from_out_side_start_type);
		intent.putExtra("from_out_side", fromOutSideValue);
		
	}

	/**
	 * Unlike the inited flag, this also requires a loaded proxy. init can finish with inited true
	 * while this stays false because no module loaded.
	 */
	public static boolean isInited() {
		return (Holder.instance != null && Holder.instance.downloadProxy != null);
	}

	public final void pauseDownload(String taskPackageName) {
		if (this.downloadProxy != null) {
			// Only the id field is set: the proxy receives a bare DownloadItem whose id is the
			// given package name.
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.id = taskPackageName;
			this.downloadProxy.pauseDownload(downloadItem);
		}
	}

	public final void cancelDownload(String taskPackageName) {
		if (this.downloadProxy != null) {
			// Builds the same bare item as pauseDownload, carrying only the id.
			DownloadItem downloadItem = new DownloadItem();
			downloadItem.id = taskPackageName;
			this.downloadProxy.cancelDownload(downloadItem);
		}
	}

	public final void cancelAll() {
		if (this.downloadProxy != null) {
			this.downloadProxy.cancelAll();
		}
	}

	/**
	 * Returns null when no proxy is loaded, otherwise whatever the proxy's lookup returns.
	 */
	public final DownloadItem getDownloadItemById(String taskId) {
		if (this.downloadProxy == null) {
			return null;
		}
		return this.downloadProxy.findDownloadItemById(taskId);
	}

	public final DownloadItem getDownloadItemByUrl(String taskUrl) {
		if (this.downloadProxy == null) {
			return null;
		}
		return this.downloadProxy.findDownloadItemByUrl(taskUrl);
	}

	/**
	 * Each startup method wraps its screen request in an action object and hands it to
	 * delayStartupStrongMod.
	 */
	public final void startupAppInfo(final Context context,final String id) {
		delayStartupStrongMod(context, new StartAppInfoAction(this, context, id));
	}
	
	public final void startupDownloadHistoryList(final Context context) {
		delayStartupStrongMod(context, new StartDownloadHistoryAction(this, context));
	}
	
	public final void startupAppList(final Context context) {
		delayStartupStrongMod(context, new StartAppListAction(this, context));
	}
	
	/**
	 * A reflection-loaded proxy runs the action immediately; otherwise an InitDialog is shown with
	 * the action as its callback.
	 */
	private void delayStartupStrongMod(Context context, InitCallback action) {
		if (this.downloadProxy instanceof ReflectDownloadProxy) {
			action.onSuccess();
		} else {
			new InitDialog(context, action).show();
		}
	}

	/**
	 * Returns the proxy's download id. It returns null when no proxy is loaded, when the store app
	 * took the download, or when the proxy itself returned null.
	 */
	private String doDownload(Context context, boolean show, DownloadItem downloadItem) {
		if (this.downloadProxy == null) {
			return null;
		}
		// Throws for a null item or an empty URL, but only after the proxy null check has passed.
		if ((downloadItem == null) || (TextUtils.isEmpty(downloadItem.url))) {
			throw new IllegalArgumentException("下载地址不能为空。");
		}
		Uri uri = null;
		String fileName = null;
		if (TextUtils.isEmpty(downloadItem.localPath)) {
			uri = Uri.parse(downloadItem.url);
		} else {
			if (!downloadItem.localPath.endsWith(".apk")) {
				downloadItem.localPath = (downloadItem.localPath + ".apk");
			}
			uri = Uri.parse(downloadItem.localPath);
		}
		fileName = uri.getLastPathSegment();
		if (TextUtils.isEmpty(fileName)) {
			fileName = "apkfile";
		}
		// An empty package name and an empty display name both take the derived file name.
		if (TextUtils.isEmpty(downloadItem.packageName)) {
			downloadItem.packageName = fileName;
		}
		if (TextUtils.isEmpty(downloadItem.name)) {
			downloadItem.name = fileName;
		}
		// Missing version name and code both default to the string 2147483647, the value of
		// Integer.MAX_VALUE.
		if (TextUtils.isEmpty(downloadItem.versionName)) {
			downloadItem.versionName = String.valueOf(2147483647L);
		}
		if (TextUtils.isEmpty(downloadItem.versionCode)) {
			downloadItem.versionCode = String.valueOf(2147483647L);
		}
		// The store app path is tried first, and on success no download id is returned. Any
		// exception falls through to the proxy.
		if ((willStartupZhushouIsExist)&&(PackageUtils.isQihooAppStoreInstalled())) {
			try{
				SDKManager.getInstance().downloadViaStandaloneAppStore(context, downloadItem.url, downloadItem.name, downloadItem.icon,downloadItem);
				return null;
			}catch (Exception e) {
				// fall back to the built-in downloader
			}
		} 
		String downloadId= this.downloadProxy.startDownload(downloadItem);
		if (downloadId == null) {
			return null;
		}
		// The download list opens only when the proxy accepted the task and returned an id.
		if (show) {
			startupAppDownloadList(context);
		}
		return downloadId;
	}

	/**
	 * Prefers the store app when the flag is set and the app is installed. Otherwise, or after any
	 * exception from the check or launch, it opens the proxy's dialog in mode 0.
	 */
	public final void startupAppDownloadList(Context context) {
		if (willStartupZhushouIsExist) {
			try {
				if (PackageUtils.isQihooAppStoreInstalled()) {
					startStandaloneAppStore(context);
					return;
				}
			}catch (Exception e) {
				// fall back to the built-in download list
			}
		}
		this.downloadProxy.startDialog(context, 0);
	}

	/**
	 * Reports only whether the store app is installed. It ignores willStartupZhushouIsExist, which
	 * doDownload also checks.
	 */
	public final boolean willDownloadViaAppStore() {
		return PackageUtils.isQihooAppStoreInstalled();
	}

	public final String download(Context context, final boolean show, String url, String localFileName) {
		Uri uri = Uri.parse(url);
		String lastPathSegment = uri.getLastPathSegment();
		if (TextUtils.isEmpty(lastPathSegment)) {
		    lastPathSegment = "unknownapk";
		}
		if (TextUtils.isEmpty(localFileName)) {
		    localFileName = lastPathSegment;
		}
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.url = url;
		downloadItem.name = localFileName;
		return doDownload(context, show, downloadItem);
	}

	/**
	 * Same as the four-argument form, with no local file name.
	 */
	public final String download(Context context, boolean show, String url) {
		return download(context, show, url, null);
	}

	/**
	 * Empty app and package names fall back to the URL's last segment or unknownapk. Empty
	 * versions are filled later by doDownload, and localPath stays unset.
	 */
	public final String download(Context context, boolean show, String packageName, String iconUrl, String appName, String url, long fileSize, String md5, String versionCode, String versionName, boolean is360) {
		Uri uri = Uri.parse(url);
		String lastPathSegment = uri.getLastPathSegment();
		if (TextUtils.isEmpty(lastPathSegment)) {
			lastPathSegment = "unknownapk";
		}
		if (TextUtils.isEmpty(appName)) {
			appName = lastPathSegment;
		}
		if (TextUtils.isEmpty(packageName)) {
			packageName = lastPathSegment;
		}
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.packageName = packageName;
		downloadItem.icon = iconUrl;
		downloadItem.url = url;
		downloadItem.name = appName;
		downloadItem.apkMd5 = md5;
		downloadItem.versionName = versionName;
		downloadItem.versionCode = versionCode;
		downloadItem.fromZhushou = is360;
		downloadItem.totalSize = fileSize;
		return doDownload(context, show, downloadItem);
	}

	/**
	 * Returns early when the SDK was never initialised or is already freed. Otherwise it clears
	 * inited, removes the observer, frees the proxy, drops the adapters and finally the singleton,
	 * so the next init builds a new manager.
	 */
	public static void free() {
		synchronized (SDKManager.class) {
			if (SDKManager.getInstance()==null||!SDKManager.getInstance().inited) {
				return;
			}
			
			SDKManager.getInstance().inited = false;
			getInstance().eventCenter.deleteObserver(20001, getInstance().downloadCompleteObserver);
			if (SDKManager.getInstance().downloadProxy != null) {
				SDKManager.getInstance().downloadProxy.free();
			}
			SDKManager.getInstance().downloadProxy = null;
			getInstance().localAppData=null;
			getInstance().imageLoaderAdapter=null;
			getInstance().networkRequestAdapter=null;
			Holder.instance=null;
		}
	}

	public final int getRunningTaskCount() {
		return this.downloadProxy.getRunningTaskCount();
	}
	
	/**
	 * Runs a normal, non-forced module update check, whatever DELAY_REQUEST_NETWORK holds.
	 */
	public static void forceUpdate() {
		ModuleManager.checkUpdate(false);
	}

	public final void addHostResource(String key, int id) {
		this.hostResourceMap.put(key, Integer.valueOf(id));
	}
	
	/**
	 * Returns 0 for an unknown key: the map yields null, unboxing it throws, and the empty catch
	 * leaves result at 0.
	 */
	public final int getHostResource(String key) {
		int result = 0;
		try {
			result = ((Integer) this.hostResourceMap.get(key)).intValue();
		} catch (Exception e) {
		}
		return result;
	}

	public final void onInstallSucceed(String packageName) {
		StatReporter.reportSuccess(AppContext.get(), packageName);
	}

	/**
	 * 添加到下载队列
	 */
	public final boolean addTask(String packageName, String iconUrl,String appName, String url, long fileSize,
			String md5, String versionCode, String versionName,String localPath, boolean is360) {
		// Returns false when no proxy is loaded. Unlike doDownload, it applies no validation, no
		// defaults and no store-app hand-off, and passes localPath through unchanged.
		if (this.downloadProxy == null) {
			return false;
		}
		DownloadItem downloadItem = new DownloadItem();
		downloadItem.packageName = packageName;
		downloadItem.icon = iconUrl;
		downloadItem.url = url;
		downloadItem.name = appName;
		downloadItem.apkMd5 = md5;
		downloadItem.versionName = versionName;
		downloadItem.versionCode = versionCode;
		downloadItem.localPath = localPath;
		downloadItem.fromZhushou=is360;
		downloadItem.totalSize = fileSize;
		return this.downloadProxy.addDownload(downloadItem);
	}
	
	/**
	 * Any exception and a missing instance are swallowed, so callers get no sign that observers
	 * were not reached.
	 */
	public static void notifyObservers(int event,Object... args) {
		try {
			if (getInstance()!=null) {
				SDKManager.getInstance().eventCenter.notifyObservers(event,args);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same guard as notifyObservers, but calls the event center's main-loop variant.
	 */
	public static void notifyObserversToMainLoop(int event,Object... args) {
		try {
			if (getInstance()!=null) {
				SDKManager.getInstance().eventCenter.notifyObserversToMainLoop(event,args);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Below Android M, or when the permission is already held, the callback runs at once on the
	 * calling thread. Otherwise a PermissionWaitTask is posted to the background handler before
	 * the system request is made, and the callback later runs only if permission was granted.
	 */
	public final void requestWritePermission(Activity activity,RequestPermissionCallback callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissonCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissonCheck!=PackageManager.PERMISSION_GRANTED) {
				// A CountDownLatch cannot be reset, so once it has been counted down, later waits
				// return at once and read whatever grantResult already holds.
				if (countDownLatch==null) {
					countDownLatch=new CountDownLatch(1);
				}
				eventCenter.backgroundHandler.post(new PermissionWaitTask(this,callback));
				ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_DOWNLOAD_MOD);
			} else {
				callback.callback();
			}
		} else {
			callback.callback();
		}
	}
	/**
	 * Shared with PermissionWaitTask, which waits on this latch for up to 30 seconds and then
	 * reads grantResult.
	 */
	CountDownLatch countDownLatch = null;
	boolean grantResult = false;
	/**
	 * The host activity must forward its permission results here. A grant needs at least one
	 * result whose first entry is granted, and the flag is set before countDown so the released
	 * task reads it.
	 */
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_DOWNLOAD_MOD:
			grantResult = grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED;
			if (countDownLatch!=null) {
				countDownLatch.countDown();
			}
			break;
		}
	}
	
	/**
	 * Called once the write permission is available, either directly or on the main thread after a
	 * grant.
	 */
	public interface RequestPermissionCallback {
		void callback();
	}
}
