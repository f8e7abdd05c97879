/*
 * Hidden gesture on the help screen: five clicks within a five-second window flip the logging
 * switch, and a toast then reports the new state with the channel string and version code. The
 * window start and click count live in the activity's time and count fields, so they carry over
 * between clicks.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.util.AppUtils;

final class HelpLogToggleListener implements View.OnClickListener {
	final HelpActivity activity;
	HelpLogToggleListener(HelpActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onClick(View view) {
        // Five clicks within five seconds toggle logging
        if (activity.time == -1) {
        	// A value of -1 means no window is open, so the first click stamps the start time.
        	activity.time = System.currentTimeMillis();
            activity.count++;
           } else if ((System.currentTimeMillis() - 5000) < activity.time) {
            // The five seconds are measured from the first click of the window, not from the
            // previous click.
            activity.count++;
           } else {
        			   // The window has expired, so this click opens a new one. For example,
        			   // clicks at 0, 1, 2 and 6 s leave count at 1 from the 6 s click.
        			   activity.time = System.currentTimeMillis();
                    activity.count = 1;
               }
               if (activity.count == 5) {
            	   // Both values are reset before toggling, so the next click opens a fresh
            	   // window.
            	   activity.time = -1;
            	   activity.count = 0;
                                          int versionCode = AppUtils.getAppVersionInfo(activity).versionCode;
               AppConfig.setEnabled(!AppConfig.isEnabled());
               // This stays empty when no package manager or meta-data is available.
               String umengChannelStr = "";
    			try {
    				PackageManager cachedPackageManager = TransferApplication.getCachedPackageManager() ;
    				if (cachedPackageManager != null) {
    					ApplicationInfo info = cachedPackageManager.getApplicationInfo(activity.getPackageName(),  PackageManager.GET_META_DATA);
    					if (info != null && info.metaData != null) {
    						umengChannelStr = info.metaData.getString("UMENG_CHANNEL") ;
    					}
    				}
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
                if (AppConfig.isEnabled()) {
                        Toast.makeText(activity, "log open" +" Channal = " + umengChannelStr+ "  VersionCode = " +versionCode,Toast.LENGTH_SHORT).show();
                } else {
                	Toast.makeText(activity, "log close" +" Channal = " + umengChannelStr+ "  VersionCode = " +versionCode,Toast.LENGTH_SHORT).show();
                }
            }
    }
}
