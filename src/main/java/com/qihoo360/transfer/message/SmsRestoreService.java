/*
 * A started service that, on the cancel-default-SMS action carrying a non-empty saved SMS app,
 * starts an activity for a fixed intent action and passes that app along. onCreate stores the
 * service as the context that the other methods use. Helpers also check whether the foreground
 * task belongs to an installed home launcher.
 */
package com.qihoo360.transfer.message;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsRestoreService extends Service {
    private Context mContext;

    private boolean isShowAready = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or any other action does nothing, and exceptions are caught and
            // dropped so the default start result is still returned.
            if (intent != null && SmsRestoreHelper.ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE.equals(intent.getAction())) {
                String savedSmsApp = intent.getStringExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP);
                if (!TextUtils.isEmpty(savedSmsApp)) {
                    cancelDefaultSmsApp(savedSmsApp);
                }
            }
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelDefaultSmsApp(String savedSmsApp) {
        if (TextUtils.isEmpty(savedSmsApp)) {
            return;
        }

        Intent setSmsClear = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
        setSmsClear.putExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP, savedSmsApp);
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // activity.
        setSmsClear.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(setSmsClear);
    }

    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the foreground task is requested, and its top activity's package is matched against
        // the launcher packages.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, and a package
        // with several launchers appears once per activity.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so the service is only started.
        return null;
    }
}
