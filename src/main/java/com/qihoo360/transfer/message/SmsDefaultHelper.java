/*
 * Keeps one saved SMS package name in private SharedPreferences, and checks on Android 4.4 and
 * later whether a package is the system default SMS app. checkDefaultSmsSync blocks its caller. It
 * starts SmsSetActivity, registers an SmsUserChoiceReceiver for a local broadcast, and waits on
 * waitLock. The wait ends when the receiver copies the user's choice into a shared Intent and
 * notifies. checkDefaultSms does not block: it compares the saved package with the current
 * default, and starts a service when they differ. prefs is created lazily, under prefsLock, by
 * whichever accessor runs first.
 */
package com.qihoo360.transfer.message;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取系统默认短信的辅助类
 *
 */
public final class SmsDefaultHelper {

    /**
     * Set on the first get or set call and reused afterwards. Within this class it is only touched
     * while holding prefsLock.
     */
    static SharedPreferences prefs = null;
    private static final Object prefsLock = new Object();
    private static boolean syncing = false;
    /**
     * Cleared by SmsUserChoiceReceiver right after it notifies waitLock.
     */
    static boolean waiting = false;
    /**
     * Monitor shared with SmsUserChoiceReceiver: checkDefaultSmsSync waits on it, and the receiver
     * calls notify, which wakes one waiting thread.
     */
    static final Object waitLock = new Object();

    /**
     * 获取手机默认短信保存的键值
     */
    public static String getSmsDefaultApp(Context context) {
        // The lock covers both the lazy initialisation and the read, so two concurrent first
        // callers cannot each create prefs.
        synchronized (prefsLock) {
            if (prefs == null) {
                initPrefs(context);
            }
            // Returns "" when the key was never set, and checkDefaultSms treats that result as
            // success.
            String smsDefaultApp = prefs.getString("sms_default_sms_key", "");
            if (AppConfig.enabled) {
                AppUtils.logDebug("SmsRestoreHelper", "getSmsDefaultApp:" + smsDefaultApp);
            }
            return smsDefaultApp;
        }
    }

    /**
     * 设置手机默认短信的键值
     */
    public static void setSmsDefaultApp(Context context, String pkg) {
        synchronized (prefsLock) {
            if (prefs == null) {
                initPrefs(context);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("sms_default_sms_key", pkg);
            // commit writes synchronously and returns only after the write finishes, unlike apply.
            editor.commit();
            if (AppConfig.enabled) {
                AppUtils.logDebug("SmsRestoreHelper", "setSmsDefaultApp:" + pkg);
            }
        }
    }

    /**
     * Returns true below 4.4, and when this app is already the default. It also returns true when
     * isUi360 holds and the app op is MODE_ALLOWED, after saving the current default. Otherwise it
     * returns the user's choice from the broadcast, and false if anything throws. Call it off the
     * main thread: the dialog branch blocks in waitLock.wait, while SmsSetActivity and
     * LocalBroadcastManager delivery both run on the main looper.
     */
    public static boolean checkDefaultSmsSync(Context context) {
        boolean result = false;
        SmsUserChoiceReceiver receiver = null;
        // Result holder: the receiver writes the user_choose extra into this same instance, and it
        // is read after the wait returns.
        final Intent intent = new Intent();
        boolean registered = false;
        try {
            Log.e("WORK", "start do CheckDefaultSmsReceiveSync");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                result = true;
            } else { //4.4上
                receiver = new SmsUserChoiceReceiver(intent);
                //获取系统当前课程的默认短信应用包名
                String pkg = context.getPackageName();
                String defaultPackage = (String) ReflectionUtils.findMethod(android.provider.Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, context);
                // When no default SMS app is set, defaultPackage is null, and
                // equalsIgnoreCase(null) is false, so control goes to the branch below.
                if (pkg.equalsIgnoreCase(defaultPackage)) {
                    result = true;//当前都已经是默认应用了，直接放开
                } else {//主动设置
                    // getAppOpMode returns -1 when reflection fails. That never equals
                    // MODE_ALLOWED, so such a failure leads to the dialog branch.
                    if (BackupHelper.isUi360() && getAppOpMode(context) == AppOpsManager.MODE_ALLOWED) {//全局权限
                        if (AppConfig.enabled) {
                            Log.e("SmsRestoreHelper", "checkOP15");
                        }
                        // Stores the current default package, not this app's, so that
                        // checkDefaultSms later compares against it.
                        setSmsDefaultApp(context, defaultPackage);
                        result = true;
                    } else {//无全局权限
                        Intent dialogIntent = new Intent();
                        dialogIntent.setClass(context, SmsSetActivity.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.putExtra("default_pkg", defaultPackage);
                        dialogIntent.putExtra("pkg", pkg);
                        context.startActivity(dialogIntent);
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.qihoo360.transfer.sms.user.result"));
                        // Lets the finally block unregister only a receiver that was actually
                        // registered.
                        registered = true;
                        synchronized (waitLock) {
                            boolean pending = true;
                            // An InterruptedException is swallowed and the loop waits again, so
                            // only a notify ends the wait. There is no timeout.
                            while (pending) {
                                try {
                                    waitLock.wait();
                                    pending = false;
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        result = intent.getBooleanExtra("user_choose", false);
                        Log.e("WORK", "getBooleanExtra =  result: " + result);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (registered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        }
        return result;
    }

    /**
     * Returns true below 4.4, when no package is saved, or when the saved package is the current
     * default, compared ignoring case. Otherwise it starts a service by action, passing the saved
     * package as savedSmsApp, and returns false. Any Throwable also yields false.
     */
    public static boolean checkDefaultSms(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                result = true;
            } else { //4.4上
                //获取系统当前课程的默认短信应用包名
                String pkg = getSmsDefaultApp(context);
                String defaultPackage = (String) ReflectionUtils.findMethod(android.provider.Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, context);
                if (TextUtils.isEmpty(pkg)) {
                    result = true;
                } else if (pkg.equalsIgnoreCase(defaultPackage)) {
                    result = true;//当前都已经是默认应用了，直接放开
                } else {//主动设置
                    final Intent dialogIntent = new Intent("com.qihoo360.transfer.sms.cancel.default.smsreceive");
                    dialogIntent.putExtra("savedSmsApp", pkg);
                    context.startService(dialogIntent);
                }
            }
        } catch (Throwable thr) {
        }
        return result;
    }

    /**
     * Called only from getSmsDefaultApp and setSmsDefaultApp, each while holding prefsLock.
     */
    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("sms_default_sms", Context.MODE_PRIVATE);
    }


    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection and returns the resulting
     * mode, or -1 if any of the four caught reflection exceptions occurs. An exception thrown
     * inside checkOp arrives wrapped as InvocationTargetException.
     */
    private static int getAppOpMode(Context context) {
        Log.e("SMS_CK", "checkOp=15");
        final AppOpsManager appOps = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class<?> clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod(
                    "checkOp", int.class, int.class, String.class);
            Log.e("SMS_CK", "lMethod=" + method.toString());
            // 15: app op for writing SMS
            return (int) method.invoke(appOps,
                    15, Binder.getCallingUid(), context.getPackageName());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
        }
        return -1;
    }


}
