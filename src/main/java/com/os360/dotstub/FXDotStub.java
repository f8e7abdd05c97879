package com.os360.dotstub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.config.AppConfig;
import com.os360.dotstub.config.ConfigCenter;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.download.DownloadManager;
import com.os360.dotstub.download.DownloadMultiTaskBuilder;
import com.os360.dotstub.excetions.DotStubDownloadUINoToDownDataException;
import com.os360.dotstub.infos.InfoModel;
import com.os360.dotstub.install.InstallHelper;
import com.os360.dotstub.install.InstallManager;
import com.qihoo360.qikulog.AndroidLogAppender;
import com.qihoo360.qikulog.FileAppender;
import com.qihoo360.qikulog.Log;
import com.qihoo360.qikulog.MultipleAppender;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.os360.dotstub.ui.DownloadAppInfoDetailActivity;
import com.os360.dotstub.ui.InstallMarketDownloadActivity;
import com.os360.dotstub.utils.Device;
import com.os360.dotstub.utils.QdasHeaderUtil;
import com.os360.dotstub.utils.Utils;

import java.io.File;

/**
 * Process-wide entry point, reached through getInstance(). Its state lives in static fields, so
 * every caller shares one context, one download builder and one install builder.
 */
public class FXDotStub {

	private static final String TAG = FXDotStub.class.getSimpleName();
	private static FXDotStub stub;
	private static DownloadMultiTaskBuilder downloadMultiTaskBuilder;
	private static InstallHelper.InstallBuilder installBuilder;

	/**
	 * This listener is static and reaches the singleton through stub. It returns at once until
	 * both the singleton and the download builder exist, so net changes that arrive before init
	 * are dropped.
	 */
	private static NetStatuChangedBroadCast.INetStatusManagerListener netChangedListener = new NetStatuChangedBroadCast.INetStatusManagerListener() {
		@Override
		public void onNetManagerStatus(int status) {
			if (stub == null || downloadMultiTaskBuilder == null) {
				return;
			}
			// status 1: resume all downloads, otherwise cancel them
			if (1 == status) {
				// The download work runs on a new thread so the callback returns without waiting
				// for it. Exceptions are swallowed so a failing resume or cancel does not end the
				// process.
				Thread dotDownThread = new Thread() {
					@Override
					public void run() {
						try {
							stub.getDownloadMTBuilder().executeAll();
						} catch (Exception e) {
						}

					}
				};
				dotDownThread.start();
			} else {
				Thread dotDownThread = new Thread() {
					@Override
					public void run() {
						try {
							stub.getDownloadMTBuilder().cancelAll();
						} catch (Exception e) {
						}
					}
				};
				dotDownThread.start();
			}
			// This runs on every status change, whichever branch ran above. It stops doing work
			// once checkAndSetMac has recorded a MAC.
			Thread macUpThread = new Thread() {
				@Override
				public void run() {
					stub.checkAndSetMac();
				}
			};
			macUpThread.start();
		}
	};

	public static String PKG_TO_DOWN = "";
	public static Context subAppContext;
	private int appDotKey = -1;
	private boolean appAutoInstall = true;
	private boolean appQuerrySync = false;
	private boolean appSuffixVersion = true;
	private boolean appNotification = true;
	private boolean appWifiAutoDown = true;
	private boolean appInitAutoDown = true;
	private boolean isLoaded;

	public boolean abilityLauncherUI = false;
	public String queryDefaultPkgName = "";

	private InstallManager.InstallResultReceiver mLoacalInstallReceiver;

	private InfoModel infoModel;
	private ConnectivityManager connectivityManager;

	NetStatuChangedBroadCast netStatuChangedBroadCast = null;
	private boolean hadMac = false;

	/**
	 * All three callbacks forward to the same callNetChanged. If the broadcast receiver has not
	 * been created yet, the event is only logged.
	 */
	private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			Log.d(TAG, "receiver the onAvailable");
		  if(netStatuChangedBroadCast != null){
		  	netStatuChangedBroadCast.callNetChanged();
		  }
			super.onAvailable(network);
		}

		@Override
		public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
			Log.d(TAG, "receiver the onCapabilitiesChanged");
			if(netStatuChangedBroadCast != null){
				netStatuChangedBroadCast.callNetChanged();
			}
			super.onCapabilitiesChanged(network, networkCapabilities);
		}

		@Override
		public void onLost(Network network) {
			Log.d(TAG, "receiver the onLost");
			if(netStatuChangedBroadCast != null){
				netStatuChangedBroadCast.callNetChanged();
			}
			super.onLost(network);
		}
	};

    /**
     * Registers on subAppContext, so init must have set it before registerDotAtion runs. Failures
     * are logged and not rethrown.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addInitNetCallback(){
	    try {
            if (connectivityManager != null) return; // registered once until unregisterNetCallback
            connectivityManager = (ConnectivityManager) subAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            subAppContext.registerReceiver(netStatuChangedBroadCast,filter);
            // from API 24 the receiver leaves net changes to networkCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }catch (Exception e){
            Log.e(TAG, "addInitNetCallback error is " + e.getMessage());
        }
    }

    /**
     * Returns true once a MAC is known. It checks the in-memory flag first, then the stored
     * preference, then reads the MAC live and stores it. An empty reading leaves hadMac false, so
     * the next net change tries again. Any Throwable is logged and the current flag is returned.
     */
    private boolean checkAndSetMac(){
	    if(hadMac){
	        return hadMac;
        }

        try {
            SharedPreferences sp = subAppContext.getSharedPreferences("PEREFRENCE_MOBILE_INFO", Context.MODE_PRIVATE);
            String strMacAddress = sp.getString("macAddress",null);
            if(!TextUtils.isEmpty(strMacAddress)){
                hadMac = true;
                return hadMac;
            }
            String macAddress = Utils.getMac();
            if(TextUtils.isEmpty(macAddress)){
                hadMac = false;
            }else{
                hadMac = true;
                Log.i(TAG,"[checkAndSetMac][getMac]" + macAddress);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("macAddress",macAddress);
                // commit writes synchronously. This is acceptable because the only caller shown
                // runs on a worker thread.
                editor.commit();
            }
        }catch (Throwable e){
            Log.e(TAG,"[isMacHadValues][Throwable]"+e);
        }
	    return hadMac;
    }

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	public static FXDotStub getInstance() {
		if (stub == null) {
			stub = new DotStub();

		}
		return stub;
	}

	private void initImageLoader() {
		try {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(subAppContext);
			// NORM_PRIORITY - 2 is 5 - 2 = 3, so image loading runs below normal priority.
			config.threadPriority(Thread.NORM_PRIORITY - 2);
			config.denyCacheImageMultipleSizesInMemory();
			// 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
			config.diskCacheSize(10 * 1024 * 1024);
			ImageLoader.getInstance().init(config.build());
		}catch (Throwable e){
			Log.e(TAG, "initImageLoader error is " + e.getMessage());
		}
	}


	/**
	 * If any step throws, setup stops there and dot 903 is sent through DotActor360OS instead. A
	 * failure while sending that dot is only logged.
	 */
	private void initQdas(){
		try {
			QHDevice.init("QDAS_APP_KEY_PLACEHOLDER", "SysQS", 0, false);
			QHConfig.setDataBaseName("SysQS");
			QHConfig.setAppkey(subAppContext, "QDAS_APP_KEY_PLACEHOLDER");
			QHStatAgent.setChannel(subAppContext, Device.getChannelNumber()); // 设置渠道号
			QHStatAgent.setLoggingEnabled(true);
			QHConfig.setDataGatherSwitch(subAppContext, 212351L);
			QHStatAgent.setTags(subAppContext, QdasHeaderUtil.getTag(subAppContext));
			QHConfig.setFileNameUseAppkey(true);
			QHConfig.setPerformanceLevel(4);
			QHStatAgent.init(subAppContext);
		} catch (Throwable e) {
			Log.e(TAG, "[getInstance][init QDAS ]" + e);

			try {
				DotActor360OS actor = new DotActor360OS(subAppContext);
				actor.dot(903);
			} catch (Throwable e1) {
				Log.e(TAG, "[getInstance][init QDAS err][dot err]" + e);
			}
		}
	}

	/**
	 * The manifest must be read first because the config lookup is keyed by appDotKey. A null
	 * config leaves the current flags unchanged.
	 */
	private void initSdkConfig(){
		readAppDotkeyFromManifest(subAppContext);

		ConfigCenter configCenter = new ConfigCenter();
		AppConfig config = configCenter.getConfig(appDotKey);
		setAutoMethodByConfigCenter(config);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void readAppDotkeyFromManifest(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (null == packageManager) {
				return;
			}

			ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null == info || null == info.metaData) {
				Log.e(TAG, "unregister key!");
				return;
			}

			if(info.metaData.containsKey("DOT_CHANNEL")) {
				int iChannel = info.metaData.getInt("DOT_CHANNEL");
				// A negative channel is ignored and appDotKey stays -1. A non-integer DOT_CHANNEL
				// makes Bundle.getInt return 0, which passes this test and becomes the key.
				if(iChannel > -1) {
					appDotKey = iChannel;
					Config.CHANNEL = iChannel;
				}
			}
			// For channel 200014 when Utils.isLEVersion() is true, both PIDs come from the _OUT
			// keys. In every other case they come from the plain keys.
			if (200014 == appDotKey && Utils.isLEVersion()) {
				if (info.metaData.containsKey("DOT_QUERY_PID_OUT")) {
					// get plus toString accepts numeric and string meta-data alike. For example,
					// an integer 123 becomes "123".
					Object pidObj = info.metaData.get("DOT_QUERY_PID_OUT");
					if (null != pidObj) {
						Config.PID = pidObj.toString();
					}
				}
				if (info.metaData.containsKey("DOT_BULL_DETAIL_PID_OUT")) {
					Object pidObj = info.metaData.get("DOT_BULL_DETAIL_PID_OUT");
					if (null != pidObj) {
						Config.DetailedPid = pidObj.toString();
					}
				}
			} else {
				if (info.metaData.containsKey("DOT_QUERY_PID")) {
					Object pidObj = info.metaData.get("DOT_QUERY_PID");
					if (null != pidObj) {
						Config.PID = pidObj.toString();
					}
				}


				if (info.metaData.containsKey("DOT_BULL_DETAIL_PID")) {
					Object pidObj = info.metaData.get("DOT_BULL_DETAIL_PID");
					if (null != pidObj) {
						Config.DetailedPid = pidObj.toString();
					}
				}
			}
			if (info.metaData.containsKey("DOT_QUERY_AID")) {
				Object aidObj = info.metaData.get("DOT_QUERY_AID");
				if (null != aidObj) {
					Config.AID = aidObj.toString();
				}
			}
			if (info.metaData.containsKey("DOT_QUERY_SV")) {
				Object svObj = info.metaData.get("DOT_QUERY_SV");
				if (null != svObj) {
					Config.SV = svObj.toString();
				}
			}
			if (info.metaData.containsKey("DOT_DOWN_PATH")) {
				// Bundle.getString falls back to "/down" when the value is null or not a string.
				// That fallback has no trailing slash, unlike Config's initial value.
				Config.DOWN_PATH = info.metaData.getString("DOT_DOWN_PATH", "/down");
			}

			if (info.metaData.containsKey("DOT_BULL_QUERY_HOST")) {
				Config.BULL_QUERY_HOST = info.metaData.getString("DOT_BULL_QUERY_HOST", "");
			}

			if (info.metaData.containsKey("DOT_BULL_QUERY_PATH")) {
				Config.BULL_QUERY_PATH = info.metaData.getString("DOT_BULL_QUERY_PATH", "");
			}

			if (info.metaData.containsKey("DOT_BULL_QUERY_KEY")) {
				Config.BULL_KEY = info.metaData.getString("DOT_BULL_QUERY_KEY", "");
			}

			if (info.metaData.containsKey("DOT_BULL_QUERY_APPPKG")) {
				Config.BULL_QUERY_APPPKG = info.metaData.getString("DOT_BULL_QUERY_APPPKG", "");
			}

			if (info.metaData.containsKey("DOT_BULL_QUERY_APPNAME")) {
				Config.BULL_QUERY_APPNAME = info.metaData.getString("DOT_BULL_QUERY_APPNAME", "");
			}

			if (info.metaData.containsKey("DOT_CPE_QUERY_HOST")) {
				Config.CPE_QUERY_HOST = info.metaData.getString("DOT_CPE_QUERY_HOST", "");
			}
			if (info.metaData.containsKey("DOT_CPE_QUERY_PATH")) {
				Config.CPE_QUERY_PATH = info.metaData.getString("DOT_CPE_QUERY_PATH", "");
			}

			if(info.metaData.containsKey("DOT_CPE_QUERY_KEY")) {
				Config.CPE_KEY = info.metaData.getString("DOT_CPE_QUERY_KEY", "");
			}
			// Without its own key, CPE_DOT_KEY copies CPE_KEY. This must stay after the CPE_KEY
			// read.
			if(info.metaData.containsKey("DOT_CPE_DOT_KEY")) {
				Config.CPE_DOT_KEY = info.metaData.getString("DOT_CPE_DOT_KEY", "");
			} else {
				Config.CPE_DOT_KEY = Config.CPE_KEY;
			}
			if(info.metaData.containsKey("DOT_360OS_URL")) {
				Config.DOT_360OS_URL = info.metaData.getString("DOT_360OS_URL", "");
			}

			if (info.metaData.containsKey("DOT_AUTO_INSTALL")) {
				Config.DOT_AUTO_INSTALL = info.metaData.getBoolean("DOT_AUTO_INSTALL", true);
			}

			if (info.metaData.containsKey("DOT_AUTO_ACTIVE")) {
				Config.DOT_AUTO_ACTIVE = info.metaData.getBoolean("DOT_AUTO_ACTIVE", true);
			}

			if (info.metaData.containsKey("DOT_SHOW_NOTIFICATION")) {
				Config.DOT_SHOW_NOTIFICATION = info.metaData.getBoolean("DOT_SHOW_NOTIFICATION", true);
				// The action is read only when notifications are on. When they are off,
				// DOT_NOTIFICATION_ACTION keeps its previous value.
				if(Config.DOT_SHOW_NOTIFICATION){
					Config.DOT_NOTIFICATION_ACTION = info.metaData.getString("DOT_NOTIFICATION_ACTION", "");
				}
			}

			// This sets the instance flag directly. initSdkConfig then overwrites it from the
			// config center when a config is found.
			if (info.metaData.containsKey("DOT_AUTO_DOWN")) {
				appWifiAutoDown = info.metaData.getBoolean("DOT_AUTO_DOWN", true);
			}
		}catch (Throwable e){
			Log.e(TAG, "[readAppDotkeyFromManifest][Exception]" + e);
		}
		// A run may point the queries at another server (the loopback stand-in): the system
		// properties dotstub.query.host (host:port) and dotstub.query.key override the manifest.
		String host = System.getProperty("dotstub.query.host");
		if (!TextUtils.isEmpty(host)) {
			Config.BULL_QUERY_HOST = host;
			Config.CPE_QUERY_HOST = host;
		}
		String key = System.getProperty("dotstub.query.key");
		if (!TextUtils.isEmpty(key)) {
			Config.BULL_KEY = key;
			Config.CPE_KEY = key;
			Config.CPE_DOT_KEY = key;
		}
	}

	private void registerInstallAction(Context context) {
		// Registers only on API 28 and above, and only once while a receiver is held. It uses the
		// application context, and unregisterInstallAction unregisters from the same one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				&& mLoacalInstallReceiver == null) {
			mLoacalInstallReceiver = new InstallManager.InstallResultReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(InstallManager.getInstallAction(context));
			context.getApplicationContext().registerReceiver(mLoacalInstallReceiver, intentFilter);
			Log.i(TAG, "registerInstallAction context"
					+ context.toString());

		}

	}

	private void unregisterInstallAction(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				&& mLoacalInstallReceiver != null) {
			context.getApplicationContext().unregisterReceiver(mLoacalInstallReceiver);
			mLoacalInstallReceiver = null;
			Log.i(TAG, "unregisterInstallAction context"
					+ context.toString());
		}

	}
	/**
	 * Unregisters from subAppContext, the context addInitNetCallback registered on. Unregistering
	 * a receiver that is not registered throws, and that is caught and logged here.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void unregisterNetCallback(Context context){
	    try {
            if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager = null;
            if(netStatuChangedBroadCast != null){
                subAppContext.unregisterReceiver(netStatuChangedBroadCast);
            }
        }catch (Exception e){
            Log.e(TAG, "unregisterNetCallback error is " + e.getMessage());
        }
    }
	/**
	 * -1 means no usable DOT_CHANNEL has been read. While that holds, every call rereads the
	 * manifest and reapplies the config center.
	 */
	public int getAppDotKey() {
		if(-1 == appDotKey)
		{
			readAppDotkeyFromManifest(subAppContext);
			ConfigCenter configCenter = new ConfigCenter();
			setAutoMethodByConfigCenter(configCenter.getConfig(appDotKey));
		}
		return appDotKey;
	}

	/**
	 * Returns -1 when the package manager, app info, meta-data or key is missing, or on any error.
	 * Otherwise it returns the raw value, even a negative one. Only a non-negative value updates
	 * appDotKey and Config.CHANNEL.
	 */
	public int getChannelFromManifest(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			if (null == packageManager) {
				return -1;
			}

			ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null == info || null == info.metaData) {
				return -1;
			}

			if(info.metaData.containsKey("DOT_CHANNEL")) {
				try {
					int iChannel = info.metaData.getInt("DOT_CHANNEL");
					if(iChannel > -1) {
						appDotKey = iChannel;
						Config.CHANNEL = iChannel;
					}
					return iChannel;
				}catch (Throwable e){
					return -1;
				}
			}else{
				return -1;
			}
		}catch (Throwable e){
			return -1;
		}

	}

	/**
	 * Built once with whatever subAppContext holds at that moment. A later init with another
	 * context does not rebuild it.
	 */
	public DownloadMultiTaskBuilder getDownloadMTBuilder() {
		if(null == downloadMultiTaskBuilder){
			downloadMultiTaskBuilder = new DownloadMultiTaskBuilder(subAppContext);
		}

		return downloadMultiTaskBuilder;
	}

	public synchronized InfoModel getInfoModel(Context context) {
		if(infoModel == null){
			infoModel = new InfoModel(context);
			infoModel.buidInfos();
		}
		return infoModel;
	}

	public InstallHelper.InstallBuilder getInstallBuilder() {
		if(null == installBuilder){
			installBuilder = new InstallHelper.InstallBuilder(subAppContext);
		}

		return installBuilder;
	}

	/**
	 * The context is replaced on every call, even after loading has finished. isLoaded is set only
	 * at the end of the load thread, so a call made before that starts another load.
	 */
	public void init(Context context) {
		FXDotStub.subAppContext = context;
		if(isLoaded)
			return;
		Thread loadThread = new Thread() {
			public void run() {
				initQdas();//qdas 初始化第一个

				initSdkConfig();//第二个

                //init UIL
                initImageLoader();

				infoModel = new InfoModel(subAppContext);
				infoModel.buidInfos();

				// This must follow InfoModel setup and precede the builders, matching the order
				// the load thread relies on.
				Utils.FILE_PATH = subAppContext.getFilesDir().getPath();
				installBuilder = getInstallBuilder();

				downloadMultiTaskBuilder = getDownloadMTBuilder();

				// isLoaded is set last, so when isFxLoaded() is true every step above has run.
				isLoaded = true;
				Log.i(TAG, "the FXDotStub veriosnName is 2.01.018_V_32546694286256");


			}
		};
		loadThread.start();
        // These tasks are queued right away and do not wait for the load thread. They rely on
        // getDownloadMTBuilder creating the builder on demand.
        ThreadHelper.getInstance().postToNotCareResultWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    getDownloadMTBuilder().clearAllDeletedData();
                    getDownloadMTBuilder().initDataToSuspend();
                } catch (Exception e) {
                }
            }
        });

        // 5000 ms gives a 5 s delay before the installed-package upload runs.
        ThreadHelper.getInstance().postToWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getDownloadMTBuilder().executeUploadInstalledPkg();
                } catch (Exception e) {
                }
            }
        }, 5000L);

	}


	/**
	 * A null context returns with the logger unchanged. An empty name becomes "downlog".
	 */
	public synchronized void initLogAppender(Context context, String logFile, long size, boolean debug) {
		if (context == null) {
			return;
		}
		MultipleAppender multipleAppender = new MultipleAppender();
		if(TextUtils.isEmpty(logFile)){
			logFile = "downlog";
		}

		int type = 0;
		String logDirectory;
		boolean createDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (createDir) {
			// external storage available: log directory under the app's external files directory.
			type = 1;
			// getExternalFilesDir(null) is <ext>/files, so its parent plus files/log gives
			// <ext>/files/log.
			logDirectory = context.getExternalFilesDir(null).getParent().toString() + File.separator + "files" + File.separator + "log";
		} else {
			// otherwise: log directory under the app's internal files directory.
			logDirectory = context.getFilesDir().getAbsolutePath() + File.separator + "down" + File.separator + "log";
		}
		// if the log directory doesn't exist, create it.
		File logDir = new File(logDirectory);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

		FileAppender fileAppender = new FileAppender(logDirectory, logFile);
		// true only for the internal-storage path (type 0).
		fileAppender.setLogContentType(type == 0);
		long maxFileSize = size;

		// Sizes above 5 MiB (5,242,880 bytes), zero or negative are clamped to 5 MiB. setLogEnable
		// passes 0, so it always gets 5 MiB.
		if (maxFileSize > 1024 * 1024 * 5 || maxFileSize <= 0) {
			maxFileSize = 1024 * 1024 * 5;
		}
		fileAppender.setMaxFileSize(maxFileSize);
		multipleAppender.addAppender(fileAppender);
		AndroidLogAppender androidLogAppender = new AndroidLogAppender(logFile);
		androidLogAppender.setLogLevel(0);
		multipleAppender.addAppender(androidLogAppender);
		if (debug) {
			Log.initLog(multipleAppender, 2);
		} else {
			Log.initLog(multipleAppender, -1);
		}
		Log.i("Common_Log", "log init success,log directory = " + logDirectory);
	}

	/**
	 * The order matters: first clear deleted entries, then set the remaining ones to suspended,
	 * then start them all.
	 */
	public void initStartDownloadAll() {
		setIsInitAutoDown(true);
      ThreadHelper.getInstance().postToNotCareResultWorker(new Runnable() {
            @Override
            public void run() {
                getDownloadMTBuilder().clearAllDeletedData();
                getDownloadMTBuilder().initDataToSuspend();
                getDownloadMTBuilder().executeAll();
            }
        });
	}

	public boolean isAppAutoInstall() {
		// Both the config-center flag and the manifest DOT_AUTO_INSTALL must be true.
		return appAutoInstall && Config.DOT_AUTO_INSTALL;
	}

	public boolean isAppNotification() {
		return appNotification && Config.DOT_SHOW_NOTIFICATION;
	}

	public boolean isAppQuerrySync() {
		return appQuerrySync;
	}

	public boolean isAppSuffixVersion() {
		return appSuffixVersion;
	}

	public boolean isAppWifiAutoDown() {
		return appWifiAutoDown;
	}

	public boolean isFxLoaded() {
		return isLoaded;
	}

	public boolean isInitAutoDown() {
		return this.appInitAutoDown;
	}

	/**
	 * False only for these two package names. For them, registerDotAtion adds the listener but
	 * registers no receivers.
	 */
	public boolean isSupportPackage(Context context) {
		if (context.getPackageName().equals("com.android.mms")
				|| context.getPackageName().equals("com.cps.android.mms"))
			return false;
		return true;
	}

	public void registerDotAtion(Context context) {
		try {
			if (netStatuChangedBroadCast == null) {
				netStatuChangedBroadCast = new NetStatuChangedBroadCast();
			}
			// Called on every registerDotAtion, while the receiver object is created only once.
			netStatuChangedBroadCast.addListener(netChangedListener);
			if (isSupportPackage(context)) {
				addInitNetCallback();
				registerInstallAction(context);
			}
		} catch (Exception e) {
			Log.e(TAG, "registerDotAtion error is " + e.getMessage());
		}
	}

	public void setAppDotKey(int appDotKey) {
		this.appDotKey = appDotKey;
	}

	/**
	 * A null config leaves all five flags as they are.
	 */
	public void setAutoMethodByConfigCenter(AppConfig config) {
		if(config == null)
			return;

		appAutoInstall = config.autoInstall;
		appQuerrySync = config.querrySync;
		appSuffixVersion = config.downFileVersioncodeSuffix;
		appNotification = config.notifyInvisible;
		appWifiAutoDown = config.wifiAutoDownload;
		Log.i(TAG, "[setAutoMethod][install]" + appAutoInstall
				+ "[querrySync]" + appQuerrySync + "[suffixVersion]"
				+ appSuffixVersion + "[hadNotify]" + appNotification
				+ "[WifiAutoDown]" + appWifiAutoDown);
	}

	public void setDownloadPath(String path) {
		if ((path == null) || (path.length() == 0)) {
			return;
		}
		DownloadManager.getInstance().setDownDirPath(path);
	}

	public void setIsInitAutoDown(boolean isInitAutoDown) {
		this.appInitAutoDown = isInitAutoDown;
	}

	/**
	 * false does nothing, so logging stays as it was. On any Throwable the file name falls back to
	 * "downLog".
	 */
	public synchronized void setLogEnable(boolean enable) {
		if (enable) {
			try {
				ConfigCenter configCenter = new ConfigCenter();
				String logFileName = subAppContext.getPackageName();
				AppConfig config = configCenter.getConfig(appDotKey);
				if(config !=null)
					logFileName = configCenter.getConfig(appDotKey).logFileName;
				initLogAppender(subAppContext, logFileName, 0, enable);
				Log.i(TAG, "setLogEnable = " + enable);
			} catch (Throwable e) {
				initLogAppender(subAppContext, "downLog", 0, enable);
				Log.e(TAG, "[setLogEnable][Exception]" + e);
			}
		}
	}

	/**
	 * 启动下载Activity
	 * @param activity
	 *            上下文
	 * @throws DotStubDownloadUINoToDownDataException
	 *             PKG_TO_DOWN IS NULL
	 */
	public void startDownloadActivity(Activity activity)
			throws DotStubDownloadUINoToDownDataException {
		// A null or empty PKG_TO_DOWN throws before any activity starts.
		if (TextUtils.isEmpty(PKG_TO_DOWN)) {
			throw new DotStubDownloadUINoToDownDataException(
					"PKG_TO_DOWN IS NULL");
		}

		Intent i = new Intent();
		i.setClass(activity, InstallMarketDownloadActivity.class);
		activity.startActivity(i);

	}

	public void startDownloadAppDetailsActivity(Activity activity, String pkgName) {
		Intent i = new Intent();
		i.setClass(activity, DownloadAppInfoDetailActivity.class);
		i.putExtra("pkgName", pkgName);
		activity.startActivity(i);
	}

	public void unregisterDotAtion(Context context) {
		if(netStatuChangedBroadCast != null){
			NetStatuChangedBroadCast.addListener(null);
		}
		unregisterNetCallback(context);
		unregisterInstallAction(context);
	}

	public void startDownloadAppDetailsActivity(Context context,DataInfo info) {
		if (info != null) {
			Intent i = new Intent();
			i.setClass(context, DownloadAppInfoDetailActivity.class);
			i.putExtra("pkgName", info.packageName);
			i.putExtra("advNum", info.adv);
			i.putExtra("rating", info.rating);
			i.putExtra("pkgStatus",
                    DownloadDataHelper.getDBCodeByStatus(info.status));
			// NEW_TASK is needed because the context here may not be an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	public void startDownloadActivity(Activity activity, boolean allownet)
			throws DotStubDownloadUINoToDownDataException {
		if (TextUtils.isEmpty(PKG_TO_DOWN)) {
			throw new DotStubDownloadUINoToDownDataException(
					"PKG_TO_DOWN IS NULL");
		}
		Intent i = new Intent();
		i.putExtra("ALLOW_4G_DOWN", allownet);
		i.setClass(activity, InstallMarketDownloadActivity.class);
		activity.startActivity(i);
	}
	/**
	 * 启动下载Activity
	 * @param activity
	 * @param pkgs
	 * @throws DotStubDownloadUINoToDownDataException
	 *             PKG_TO_DOWN IS NULL
	 */
	public void startDownloadActivity(Activity activity, String pkgs)
			throws DotStubDownloadUINoToDownDataException {
		// This overwrites the static PKG_TO_DOWN, which is shared by all callers and checked by
		// the one-argument overload.
		PKG_TO_DOWN = pkgs;
		startDownloadActivity(activity);

	}


	public void startDownloadActivity(Activity activity, String pkg, boolean allownet)
			throws DotStubDownloadUINoToDownDataException {
		PKG_TO_DOWN = pkg;
		startDownloadActivity(activity, allownet);
	}

	/**
	 * Process-wide values filled by readAppDotkeyFromManifest. Each default holds until its
	 * manifest key is present.
	 */
	public static class Config {
		public static String PID = "";
		public static String DetailedPid = "";
		public static String AID = "";
		public static String SV = "";
		public static int CHANNEL = -1;
		public static String DOWN_PATH = "/down/";

		public static String DOT_360OS_URL = "";
		public static String BULL_QUERY_HOST = "";
		public static String BULL_QUERY_PATH = "";
		public static String BULL_KEY = "";
		public static String BULL_QUERY_APPPKG = "";
		public static String BULL_QUERY_APPNAME = "";

		public static String CPE_QUERY_HOST = "";
		public static String CPE_QUERY_PATH = "";

		public static String CPE_KEY = "";

		public static String CPE_DOT_KEY = "";
		public static boolean DOT_AUTO_INSTALL = true;
		public static boolean DOT_AUTO_ACTIVE = true;
		public static boolean DOT_SHOW_NOTIFICATION = true;
		public static String DOT_NOTIFICATION_ACTION = "";
		public static String DOT_BULL_SECOND_REFRESH_PID = "";


	}


}
