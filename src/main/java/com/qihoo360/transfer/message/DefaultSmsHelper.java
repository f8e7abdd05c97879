package com.qihoo360.transfer.message;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Remembers which app was the default for SMS before this app, and gets default status for this
 * app when needed.
 */
public final class DefaultSmsHelper
{
  /**
   * Created lazily on first use. Every read and write in this class goes through prefsLock.
   */
  static SharedPreferences prefs = null;
  private static boolean flag = false;
  private static final Object prefsLock = new Object();
  /**
   * Monitor shared with UserChoiceReceiver, which notifies it once the user's choice arrives.
   */
  static final Object resultLock = new Object();

  /**
   * Stores the package to restore later; an empty string means there is nothing to restore. commit
   * writes synchronously.
   */
  public static void setDefaultSmsApp(Context paramContext, String paramString)
  {
    synchronized (prefsLock)
    {
      if (prefs == null)
        initPrefs(paramContext);
      SharedPreferences.Editor localEditor = prefs.edit();
      localEditor.putString("sms_default_sms_key", paramString);
      localEditor.commit();
      if (AppConfig.enabled)
        AppUtils.logDebug("SmsRestoreHelper", "setSmsDefaultApp:" + paramString);
      return;
    }
  }

  /**
   * Returns true when this app is the default SMS app or may act as one. Below API 19 there is no
   * default role, so the result is always true. Otherwise it may start SmsSetActivity and block
   * until the choice is broadcast. Because that broadcast is delivered on the main looper, this
   * must not run on the main thread.
   */
  public static boolean ensureDefaultSmsApp(Context paramContext) {

      Log.e("WORK", "start do " + "CheckDefaultSmsReceiveSync");
      Intent localIntent = new Intent();

      UserChoiceReceiver userChoiceReceiver = new UserChoiceReceiver(localIntent);

      try
      {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        String packageName = paramContext.getPackageName();
        String defSmsApp = (String)ReflectionUtils.findMethod(Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, new Object[]{paramContext});
        boolean result = ((packageName.equalsIgnoreCase(defSmsApp))?true:false);
        if (result){
            return true;
        }

        if (OSUtils.is360OS())
        {
            int checkOp = checkAppOp(paramContext);
            // The app op is allowed, so the current default is recorded and success is returned
            // without asking.
            if (checkOp == 0)
            {
                if (AppConfig.enabled)
                {
                    Log.e("SmsRestoreHelper", "checkOP15");
                }
                setDefaultSmsApp(paramContext, defSmsApp);
                return true;
            }
        }
        Intent localIntent2 = new Intent();
        localIntent2.setClass(paramContext, SmsSetActivity.class);
        localIntent2.addFlags(268435456);
        // Passed along so SmsSetActivity can save it when the user accepts.
        localIntent2.putExtra("default_pkg", defSmsApp);
        localIntent2.putExtra("pkg", packageName);
        paramContext.startActivity(localIntent2);
            LocalBroadcastManager.getInstance(paramContext).registerReceiver(userChoiceReceiver, new IntentFilter("com.qihoo360.transfer.sms.user.result"));

        try
        {
            // Block until the receiver reports the user's choice
            synchronized (resultLock)
            {
                boolean newFlag = true;
                while (newFlag)
                {
                    try
                    {
                        resultLock.wait();
                        // Any wakeup ends the loop; an interrupt just waits again.
                        newFlag = false;
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
            }
            // UserChoiceReceiver copies the flag here before notifying. A missing flag reads as
            // false.
            result = localIntent.getBooleanExtra("user_choose", false);
            Log.e("WORK", "getBooleanExtra = " + " result: " + result);
            return result;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // Unregistered on every path out of the wait.
            LocalBroadcastManager.getInstance(paramContext).unregisterReceiver(userChoiceReceiver);
        }
      }
      catch (Exception e)
      {
        return false;
      }

  }

 /**
  * Returns false and starts SmsRestoreService when a saved package exists but another app is the
  * default. It returns true below API 19, when nothing is saved, or when the saved package is the
  * default again.
  */
 public static boolean isDefaultSmsReceive(Context paramContext)
  {
    boolean result = false;
    try
    {
      if (Build.VERSION.SDK_INT < 19) {
          result = true;
      }
      else
      {
          String savedSmsApp = getSavedSmsApp(paramContext);
          String defSmsApp = (String)ReflectionUtils.findMethod(Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, new Object[]{paramContext});
          if (TextUtils.isEmpty(savedSmsApp)) {
              result = true;
          }
          else
          if (savedSmsApp.equalsIgnoreCase(defSmsApp)) {
              result = true;
          }
          else
          {
              Intent intent = new Intent("com.qihoo360.transfer.sms.cancel.default.smsreceive");
              intent.putExtra("savedSmsApp", savedSmsApp);
              paramContext.startService(intent);
              result = false;
          }
      }
    }
    catch (Throwable t)
    {
         return result;

    }
      return result;
  }

  private static void initPrefs(Context paramContext)
  {
    prefs = paramContext.getSharedPreferences("sms_default_sms", 0);
  }

  private static String getSavedSmsApp(Context paramContext)
  {
    synchronized (prefsLock)
    {
      if (prefs == null)
        initPrefs(paramContext);
      // Returns an empty string when nothing has been stored.
      String string = prefs.getString("sms_default_sms_key", "");
      if (AppConfig.enabled) {
        AppUtils.logDebug("SmsRestoreHelper", "getSmsDefaultApp:" + string);
      }
      return string;
    }
  }

  /**
   * Same check as the activities make, but using the application context.
   */
  private static int checkAppOp(Context paramContext)
  {
    Log.e("SMS_CK", "checkOp=15");
    AppOpsManager localAppOpsManager = (AppOpsManager)paramContext.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
    try
    {
      Method lMethod = android.app.AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
      Log.e("SMS_CK", "lMethod=" + lMethod.toString());
      return ((Integer)lMethod.invoke(localAppOpsManager, new Object[]{Integer.valueOf(15), Integer.valueOf(Binder.getCallingUid()), paramContext.getPackageName()})).intValue();
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      localNoSuchMethodException.printStackTrace();
      Log.e("SMS_CK", "NoSuchMethodException=" + localNoSuchMethodException.getMessage());
      return -1;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
      Log.e("SMS_CK", "IllegalAccessException=" + localIllegalAccessException.getMessage());
      return -1;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
      Log.e("SMS_CK", "IllegalArgumentException=" + localIllegalArgumentException.getMessage());
      return -1;
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      localInvocationTargetException.printStackTrace();
      Log.e("SMS_CK", "InvocationTargetException=" + localInvocationTargetException.getMessage());
    }
    return -1;
  }
}
