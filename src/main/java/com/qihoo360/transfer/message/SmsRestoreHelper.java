/*
 * Saves which SMS app was default before this app took over, and later asks for that app to be
 * brought back. setSmsDefaultApp and getSmsDefaultApp keep that package in private
 * SharedPreferences under StateLock. The doCheckDefaultSmsReceive methods test, on KitKat and
 * later, whether this app holds the default SMS role, and they can launch SmsSetActivity to
 * request it. The Sync form blocks on sLockObject until a local broadcast returns the user's
 * answer. doCancelDefaultSmsReceive compares the saved package with the current system default and
 * starts a service to restore it when needed.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SmsRestoreHelper {
	/**
	 * Opened lazily: if nobody called init earlier, it runs on the first setSmsDefaultApp or
	 * getSmsDefaultApp call.
	 */
	static SharedPreferences sp = null;
	/**
	 * Holds the same value as DefaultSmsSetActivity.KEY_SAVED_SMS_APP, the extra that activity
	 * reads its package from.
	 */
	public static final String KEY_SAVED_SMS_APP = "savedSmsApp";
    private static final String SMS_DEFAULT_APP = "sms_default_sms";
    private static final String SMS_DEFAULT_APP_KEY = "sms_default_sms_key";
    public static final String METHOD_SET_DEFAULT = "setDefaultApplication";
    public static final String CLASS_SMS_MANAGER = "com.android.internal.telephony.SmsApplication";
    public static final String ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE = "com.qihoo360.transfer.sms.cancel.default.smsreceive";
    public static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    private static final String TAG = "SmsRestoreHelper";
    /**
     * Local broadcast action whose user_choose extra ends the wait in
     * doCheckDefaultSmsReceiveSync.
     */
    public static final String ACTION_SMS_USER_SET_RESULT_RECEIVE = "com.qihoo360.transfer.sms.user.result";
    private static boolean isRegist = false;
    
    private static final Object StateLock = new Object();
    
    public static void init(Context context) {
        sp = context.getSharedPreferences(SMS_DEFAULT_APP, Context.MODE_PRIVATE);
    }
    
    /**
     * Scans every installed package in order and stops at the first exact, case-sensitive name
     * match. pName must be non-null, or equals throws.
     */
    public static boolean isApplicationAvilible(Context context, String pName){
    	boolean hasIn = false;
    	List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for(int i=0;i<pinfo.size();i++){
                if(pName.equals(pinfo.get(i).packageName))
                	return true;
            }
        }
        return hasIn;
    }
    
    public static void setSmsDefaultApp(Context context,String appName) {
        synchronized (StateLock) {
            if (sp == null) {
                init(context);
            }
            
            // A value equal to overrideMms, ignoring case, is swapped for normalMms when that
            // package is installed. Otherwise nothing is written and the earlier value stays. A
            // null appName throws here.
            String overrideMms = "com.qihoo360.transfer";
            String normalMms = "com.cps.android.mms";
            
            if(appName.equalsIgnoreCase(overrideMms)){
            	if(isApplicationAvilible(context, normalMms))
            		appName = normalMms;
            	else 
            		return;
            }
            
            // commit writes synchronously, so a following getSmsDefaultApp sees the new value.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SMS_DEFAULT_APP_KEY, appName);
            editor.commit();
        }
    }
    
    public static String getSmsDefaultApp(Context context) {
        synchronized (StateLock) {
            if (sp == null) {
                init(context);
            }
            
            String app = sp.getString(SMS_DEFAULT_APP_KEY, "");
            
            // An empty stored value falls back to the hard-coded package when it is installed;
            // otherwise the empty string is returned.
            if(StringUtil.isNullOrEmpty(app) && isApplicationAvilible(context, "com.cps.android.mms"))
            	app = "com.cps.android.mms";
            
            return app;
        }
    }
    
    /**
     * Returns true below KitKat, or when this app is already the default SMS app (compared
     * ignoring case). Otherwise it can launch SmsSetActivity with the current and own package
     * names, and it returns false without waiting. Any exception also yields false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean doCheckDefaultSmsReceive(Context context, boolean bShowSms) {
        boolean bYes = false;
        try {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                bYes = true;
            }else {
                String transferPkg = context.getPackageName();
                
                // Any failure in the lookup or the call lands in the catch below and returns
                // false.
                Method getDefaultApp = ReflectionUtils.findMethod(Telephony.Sms.class, "getDefaultSmsPackage", new Class<?>[]{Context.class});
                String defaultSms = (String)getDefaultApp.invoke(null,context); //调用一个静态方法需要传这个null，不需要传递object
         
                if(transferPkg.equalsIgnoreCase(defaultSms)) {
                    bYes = true;
                }else {
                    if (bShowSms) {
                        Intent i = new Intent();
                        i.setClass(context, SmsSetActivity.class);
                        i.putExtra("default_pkg", defaultSms);
                        i.putExtra("pkg", transferPkg);
                        context.startActivity(i);
                    }
                    bYes = false;
                }
            }
        } catch (Exception e) {
        }
        
        return bYes;
    }
    
    static final Object sLockObject = new Object();
    static boolean sflag = false;
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean doCheckDefaultSmsReceiveSync(Context context, boolean bShowSms) {
        return doCheckDefaultSmsReceiveSync(context,bShowSms,true);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean doCheckDefaultSmsReceiveSync(Context context, boolean bShowSms, boolean recovery) {
        boolean bYes = false;
        Log.e("WORK", "start do CheckDefaultSmsReceiveSync");
        // Acts as a mutable holder the anonymous receiver can reach, carrying the choice from the
        // receiver to the waiting thread.
        final Intent intent = new Intent();
        BroadcastReceiver bcReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent2) {
                // Defaults to false when the extra is absent; the choice is also copied to the
                // application object.
                boolean result = intent2.getBooleanExtra("user_choose", false);
                TransferApplication.getInstance().isSmsMayPermission = result;
                intent.putExtra("user_choose", result);
                Log.e("WORK", "getBooleanExtra = " + result + "  time = " + System.currentTimeMillis());
                synchronized (sLockObject) {
                    sLockObject.notify();
                    sflag = false;
                }
            }
         };
         boolean isRegisterReceiver = false;
        try {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                bYes = true;
            }else {
                String defaultSms = Settings.Secure.getString(context.getContentResolver(), SMS_DEFAULT_APPLICATION);
                String transferPkg = context.getPackageName();
                
                if(transferPkg.equalsIgnoreCase(defaultSms)) {
                    bYes = true;
                }else {
                    // 15 is the app op for writing SMS
                    if (OSUtils.is360OS()&&checkOp(context, 15) == 0 ) {
                        // This branch runs when the OSUtils check passes and app op 15 reports 0
                        // (allowed). The current default is saved for a later restore, and true is
                        // returned without prompting. The null check keeps setSmsDefaultApp from
                        // calling equalsIgnoreCase on null.
                        if (defaultSms != null)
                            setSmsDefaultApp(context, defaultSms);
                        bYes = true;
                    }
                    else if (bShowSms) {
                        // recovery is passed to the activity unchanged; the two-argument overload
                        // sets it to true.
                        if (bShowSms) {
                            Intent i = new Intent();
                            i.setClass(context, SmsSetActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("default_pkg", defaultSms);
                            i.putExtra("pkg", transferPkg);
                            i.putExtra("recovery", recovery);
                            context.startActivity(i);
                        }
                        
                        // Registered after the activity starts, and unregistered in the finally
                        // block only when this flag is set.
                        LocalBroadcastManager.getInstance(context).registerReceiver(bcReceiver, new IntentFilter(ACTION_SMS_USER_SET_RESULT_RECEIVE));
                        isRegisterReceiver = true;
                        synchronized (sLockObject) {
                            boolean flag = true;
                            while(flag){
                                try {
                                    sLockObject.wait();
                                    flag = false;
                                } catch (InterruptedException e) {
                                    // keep waiting for the user's choice
                                }
                            }
                           
                        }
                        // Reads the choice the receiver stored, or false if it never stored one.
                        bYes = intent.getBooleanExtra("user_choose", false);
                        Log.e("WORK", "getBooleanExtra =  result: " + bYes);
                    }
                }
            }
        } catch (Exception e) {
        } finally{
            if(isRegisterReceiver)
                LocalBroadcastManager.getInstance(context).unregisterReceiver(bcReceiver);
        }
        
        return bYes;
    }
    
    /**
     * Returns true when no restore is needed, and false when a restore request was sent or
     * something failed. Below KitKat, with no saved package, or when the saved package already
     * equals the system default, it returns true. Otherwise it starts a service with
     * ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE and the saved package. For example, saved A and
     * current B triggers the service, and so does a null current setting.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean doCancelDefaultSmsReceive(Context context) {
        boolean bYes = false;
        try {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                
                String defaultSms = getSmsDefaultApp(context);
                String androidDefaultSms = Settings.Secure.getString(context.getContentResolver(), SmsRestoreHelper.SMS_DEFAULT_APPLICATION);
                
                if(!TextUtils.isEmpty(defaultSms)){ /// 原来没有默认信息应用不需要恢复
                    // A saved value equal to this hard-coded package always triggers the service,
                    // even when it matches the current default.
                    if(defaultSms.equalsIgnoreCase("com.qihoo360.transfer")
                            || !defaultSms.equalsIgnoreCase(androidDefaultSms)) {
                        Intent intent = new Intent(ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE);
                        intent.putExtra(KEY_SAVED_SMS_APP,defaultSms);
                        // 5.0 起 startService 只收显式 Intent，限定本应用包名
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                    }else
                        bYes = true;
                }else
                    bYes = true;
            }else
                bYes = true;
        } catch (Throwable e) {
        }
        return bYes;
    }

    /**
     * Calls AppOpsManager.checkOp reflectively with this package and Binder.getCallingUid(), which
     * outside a binder call is this process's own uid. Returns the op mode, or -1 when one of the
     * caught reflection errors occurs; other runtime exceptions propagate to the caller.
     */
    @SuppressLint("NewApi")
    private static int checkOp(Context context, int op) {
        Context appContext = context.getApplicationContext();
        Log.e("SMS_CK","checkOp="+op);
        Object object = (AppOpsManager)appContext.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] {
                    Integer.TYPE, Integer.TYPE, String.class
            });
            Log.e("SMS_CK","lMethod="+checkOpMethod.toString());
            return (Integer)checkOpMethod.invoke(object, new Object[] {
                    op,
                    Binder.getCallingUid(), context.getPackageName()
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e("SMS_CK","NoSuchMethodException="+e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("SMS_CK","IllegalAccessException="+e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("SMS_CK","IllegalArgumentException="+e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e("SMS_CK","InvocationTargetException="+e.getMessage());
        }
        return -1;
    }

    /**
     * Loads the internal SmsApplication class by name and calls its static setDefaultApplication
     * with savedSmsApp, so it changes the default rather than reading it. true means only that the
     * call returned without throwing; the setting is not read back.
     */
    public static boolean isSetSuccess(String savedSmsApp, Context context) {
        try {
            Class<?> managerClass = Class.forName(SmsRestoreHelper.CLASS_SMS_MANAGER);
            Method setDefaultApplicationCal = managerClass.getMethod(SmsRestoreHelper.METHOD_SET_DEFAULT, new Class[] {
                    String.class, Context.class
            });

            setDefaultApplicationCal.invoke(null, savedSmsApp, context);
            return true;
        } catch (IllegalArgumentException e) {
            Log.e("DefaultSmsSetActiviy", "[isSetSuccess][IllegalArgumentException]" + e);
        } catch (Exception e) {
            Log.e("DefaultSmsSetActiviy", "[isSetSuccess][Exception]" + e);
        }

        return false;
    }
}
