/*
 * Waits for one specific package to be installed. It then launches that package's splash screen,
 * with an extra chosen by the activity's pending action, unregisters itself and ends the
 * activity's splash.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.transfer.util.AppUtils;

final class MorePackageReceiver extends BroadcastReceiver{
	MorePackageReceiver(MoreActivity activity) {
		super();
		this.activity = activity;
	}
	final MoreActivity activity;
    @Override
    public final void onReceive(Context context, Intent intent){
        String pkgName = null;
        Uri data = intent.getData();
        if (data != null) {
        		// In package broadcasts the data URI has the form package:<name>, so the
        		// scheme-specific part is the package name.
        		pkgName = data.getSchemeSpecificPart();
        }
        // The broadcast is handled only when the name is non-empty, the action is package-added,
        // and the name matches the watched package.
        if (!TextUtils.isEmpty(pkgName) && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && "com.talrobex.benchmark".equals(pkgName)) {
            Intent i=new Intent();
            i.setComponent(new ComponentName("com.talrobex.benchmark","com.talrobex.benchmark.SplashActivity"));
            // A pendingAction of 1 or 2 selects one of two jumpto targets; any other value
            // launches the splash screen with no extra.
            if(activity.pendingAction == 1){
            	i.putExtra("jumpto","com.talrobex.benchmark.BenchActivity");
            }else if(activity.pendingAction == 2){
            	i.putExtra("jumpto","com.talrobex.benchmark.VerifyActivity");
            }
            i.setAction("android.intent.action.VIEW");
            activity.startActivity(i);
            // Unregisters the receiver and clears the flag so later install broadcasts are not
            // handled.
            AppUtils.unregisterReceiverSafely(activity, this);
            activity.receiverRegistered = false;
            activity.finishSplash();
        }
    
    }
}
