/*
 * Forwards download and install lifecycle events to a home-screen launcher's content provider.
 * Each public method packs a task id, a package name and event-specific values into a Bundle and
 * passes it, with a FLAG_ constant, to callLauncher, which invokes ContentResolver.call on the
 * selected launcher URI. The target URI is a static field chosen during construction by checking
 * which of two launcher packages is installed, so every instance shares it. Nothing is sent unless
 * the static isOpenLuancher switch is true, and any failure is logged instead of thrown.
 */
package com.os360.dotstub.ui.launcherui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.os360.dotstub.Utils;
import com.qihoo360.qikulog.Log;

public class LauncherUIHelper{

    private static final String TAG = "LauncherUIHelper";
    private Context context;
    /*启动器 对应 provide URL*/
    public static final String LAUNCHER_PROVIDE_URL_YL = "content://com.zenlalio.android.launcher3.DownLoadProvide";
    public static final String LAUNCHER_PROVIDE_URL_QK = "content://com.dalrira.android.launcher3.DownLoadProvide";
    /**
     * Defaults to the second launcher's provider and keeps this value if neither launcher package
     * is found or the check throws. Because it is static, each constructor call can overwrite it
     * for all instances.
     */
    private static String LAUNCHER_PROVIDE_URL = LAUNCHER_PROVIDE_URL_QK;
	/*是否通知启动器*/
	public static boolean isOpenLuancher;
    /*方法的关键字*/
    public static final String FLAG_WAIT_DOWNLOAD = "FLAG_WAIT_DOWNLOAD";
    /**
     * These strings are passed as the method argument of ContentResolver.call, so they must match
     * the names the launcher provider dispatches on.
     */
    public static final String FLAG_UPDATE_ICON = "FLAG_UPDATE_ICON";
    public static final String FLAG_DOWNLOAD_PAUSE = "FLAG_DOWNLOAD_PAUSE";
    public static final String FLAG_DOWNLOAD_RESUME = "FLAG_DOWNLOAD_RESUME";
    public static final String FLAG_DOWNLOAD_CREATE = "FLAG_DOWNLOAD_CREATE";
    public static final String FLAG_DOWNLOAD_ING = "FLAG_DOWNLOAD_ING";
    public static final String FLAG_DOWNLOAD_FAIL = "FLAG_DOWNLOAD_FAIL";
    public static final String FLAG_DOWNLOAD_DELETE = "FLAG_DOWNLOAD_DELETE"; //下载删除
    public static final String FLAG_INSTALL_ING = "FLAG_INSTALL_ING";
    public static final String FLAG_INSTALL_FINISH = "FLAG_INSTALL_FINISH";
    public static final String FLAG_INSTALL_FAIL = "FLAG_INSTALL_FAIL";
    
    /**
     * The launcher lookup runs on every construction, so the context must already be usable for
     * package queries here.
     */
    public LauncherUIHelper(Context context) {
    	this.context=context;
		setLauncherIsWhich();
    }
    
    /**
     * Shared sink for all public notifiers: flag selects the provider method and data carries the
     * payload.
     */
    private void callLauncher(String flag,Bundle data){
    	try{
    		if(isOpenLuancher){
    			// Logged at error level on every enabled call, tagged with the task id read back
    			// from the bundle.
    			Log.e(TAG, flag + " PKG " + data.get("taskid"));
    			// The third argument passes this app's own download provider URI as the call's
    			// string arg. The Bundle the launcher returns is ignored.
    			context.getContentResolver().call(Uri.parse(LAUNCHER_PROVIDE_URL), flag, "content://com.os360.dotstub.DotStubDownloadProvider", data);
    		}
    	}catch(Throwable e){
    		// Catching Throwable means a missing provider, a security exception or a provider
    		// crash never reaches the caller, and the event is silently dropped.
    		Log.e(TAG, "[callLauncher][Throwable]" + e);
    	}
    }


	/**
	 * 判断当前启动器
	 */
	private void setLauncherIsWhich(){
		// The com.dalrira package is checked first, so it wins when both launchers are installed.
		// Errors leave the URL unchanged.
		Utils utils = new Utils();
		try {
			if(utils.isAppInstalled(context, "com.dalrira.android.launcher3")) {
				LAUNCHER_PROVIDE_URL = "content://com.dalrira.android.launcher3.DownLoadProvide";
			} else if(utils.isAppInstalled(context, "com.zenlalio.android.launcher3")) {
				LAUNCHER_PROVIDE_URL = "content://com.zenlalio.android.launcher3.DownLoadProvide";
			}
		}catch (Throwable e){
			Log.e(TAG, "[getLauncherIsWhich][Exception]" + e);
		}
	}
    
    /**
     * 下载刚创建时
     * @param taskid    下载任务id
     * @param appName   软件名称
     * @param packageName 程序包名
     * @param appinfo   软件详情
     */
    public void downCreate(String taskid, String appName,String packageName,String appinfo){
    	// Only the create event carries appName and appInfo. Note that the appinfo parameter is
    	// stored under the key "appInfo" with a capital I.
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("appName", appName);
    	data.putString("packageName", packageName);
    	data.putString("appInfo", appinfo);
    	callLauncher(FLAG_DOWNLOAD_CREATE, data);
    }
    
    
    /**
     * 软件等待下载
     * @param taskid    下载任务id
     * @param packageName 程序包名
     */
    public void downStart(String taskid,String packageName){
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", packageName);
    	callLauncher(FLAG_WAIT_DOWNLOAD, data);
    }
    
    
    public void updateIcon(String taskid, String packageName,Bitmap icon) {
        Bundle data = new Bundle();
        data.putString("taskid", taskid);
        data.putString("packageName", packageName);
        // The bitmap travels inside the Binder transaction of the call, so an icon larger than the
        // transaction limit fails and callLauncher swallows the error.
        data.putParcelable("appIcon", icon);
        callLauncher(FLAG_UPDATE_ICON, data);
    }
    
    
    /**
     * 软件下载进程
     * @param taskid    下载任务id
     * @param curProgress 当前下载进度
     */
    public void downProgress(String taskid,String packageName, int curProgress){
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", packageName);
    	// Progress is passed through unchecked, with no clamping to a 0 to 100 range here.
    	data.putInt("curProgress", curProgress);
    	callLauncher(FLAG_DOWNLOAD_ING, data);
    }
    
    /**
     * 下载完成时
     * @param taskid
     */
    public void downComplete(String taskid,String packageName){
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", packageName);
    	// Completion reuses the in-progress flag with progress fixed at 100, so the launcher must
    	// treat 100 as finished. No separate completion flag exists.
    	data.putInt("curProgress", 100);
    	callLauncher(FLAG_DOWNLOAD_ING, data);
    }
    
    /**
     * 任务下载失败时通知
     * @param taskid
     */
    public void downFail(String taskid,String packageName,String errorInfo){
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", packageName);
    	data.putString("errorInfo", errorInfo);
    	callLauncher(FLAG_DOWNLOAD_FAIL, data);
    }
    
    /**
     * 取消或暂停下载
     * @param taskid
     * @param curProgress 当前下载进度
     */
    public void downSuspend(String taskid, int curProgress){
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", taskid);
    	data.putInt("curProgress", curProgress);
    	callLauncher(FLAG_DOWNLOAD_PAUSE, data);
    }
    
    /**
     * 暂停中点击了下载时
     * @param taskid        任务id
     * @param curProgress   当前下载进度
     */
    public void download(String taskid,String packageName,int curProgress){
    	// Resume uses the same payload shape as downProgress but sends FLAG_DOWNLOAD_RESUME, so
    	// the launcher can tell a restart apart from an ordinary progress tick.
    	Bundle data = new Bundle();
    	data.putString("taskid", taskid);
    	data.putString("packageName", packageName);
    	data.putInt("curProgress", curProgress);
    	callLauncher(FLAG_DOWNLOAD_RESUME, data);
    }
    
    
    /**
     * 下载删除
     * @param taskid      任务　id
     * @param packageName 程序包名
     */
    public void deleteTask(String taskid,String packageName){
    	// The key order differs from the other methods, but a Bundle is keyed by name, so the
    	// order has no effect on the receiver.
    	Bundle data = new Bundle();
    	data.putString("packageName", packageName);
    	data.putString("taskid", taskid);
    	callLauncher(FLAG_DOWNLOAD_DELETE,data);
    }
    /**
     * 正在安装
     * @param taskid       任务id
     * @param packageName  程序包名
     */
    public void installStart(String taskid,String packageName){
    	// Install events carry only the task id and package name, with no progress value.
    	Bundle data = new Bundle();
    	data.putString("packageName", packageName);
    	data.putString("taskid", taskid);
    	callLauncher(FLAG_INSTALL_ING,data);
    }
    /**
     * 安装结束
     * @param taskid       任务id
     * @param packageName  程序包名
     */
    public void installFinish(String taskid,String packageName){
    	Bundle data = new Bundle();
    	data.putString("packageName", packageName);
    	data.putString("taskid", taskid);
    	callLauncher(FLAG_INSTALL_FINISH,data);
    }
    /**
     * 安装失败
     * @param taskid       任务id
     * @param packageName  程序包名
     */
    public void installFail(String taskid,String packageName){
    	Bundle data = new Bundle();
    	data.putString("packageName", packageName);
    	data.putString("taskid", taskid);
    	callLauncher(FLAG_INSTALL_FAIL,data);
    }
    
    
}
