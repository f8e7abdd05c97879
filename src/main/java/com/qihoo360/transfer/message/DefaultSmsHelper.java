/*
 * Keeps a saved SMS package name in private SharedPreferences and tries to make this app the
 * default SMS handler, asking the user when needed. ensureDefaultSmsApp reads the current default
 * through reflection and, on 360 OS, may accept an allowed app op instead. Otherwise it opens
 * SmsSetActivity and blocks on resultLock until UserChoiceReceiver writes the choice into a shared
 * Intent and notifies. The previous default that it saves through setDefaultSmsApp is later
 * compared with the current default by isDefaultSmsReceive. prefs is created lazily under
 * prefsLock.
 */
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

public final class DefaultSmsHelper
{
  /**
   * Created on first use by initPrefs, and read or written only while prefsLock is held.
   */
  static SharedPreferences prefs = null;
  private static boolean flag = false;
  private static final Object prefsLock = new Object();
  /**
   * Package-private so UserChoiceReceiver can notify the thread waiting in ensureDefaultSmsApp.
   */
  static final Object resultLock = new Object();

  /**
   * Saves the package under sms_default_sms_key with a synchronous commit. A null name removes the
   * key, so getSavedSmsApp then returns an empty string and isDefaultSmsReceive reports true.
   */
  public static void setDefaultSmsApp(Context context, String packageName)
  {
    synchronized (prefsLock)
    {
      if (prefs == null)
        initPrefs(context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("sms_default_sms_key", packageName);
      editor.commit();
      if (AppConfig.enabled)
        AppUtils.logDebug("SmsRestoreHelper", "setSmsDefaultApp:" + packageName);
      return;
    }
  }

  /**
   * Returns true when this app already is the default or the 360 OS app op allows it, otherwise
   * the user's answer; any exception gives false. It blocks the calling thread, so it must not run
   * on the main thread, where LocalBroadcastManager delivers asynchronous broadcasts to
   * UserChoiceReceiver.
   */
  public static boolean ensureDefaultSmsApp(Context context) {

      Log.e("WORK", "start do " + "CheckDefaultSmsReceiveSync");
      Intent resultIntent = new Intent();

      // Created before the try so the inner finally can unregister this same instance.
      UserChoiceReceiver userChoiceReceiver = new UserChoiceReceiver(resultIntent);

      try
      {
        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat, and earlier releases have no
        // default SMS role, so the check passes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        String packageName = context.getPackageName();
        String defSmsApp = (String)ReflectionUtils.findMethod(Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, new Object[]{context});
        // equalsIgnoreCase gives false for a null default, which then falls through to the 360 OS
        // check or the prompt.
        boolean result = ((packageName.equalsIgnoreCase(defSmsApp))?true:false);
        if (result){
            return true;
        }

        if (OSUtils.is360OS())
        {
            // checkAppOp returns -1 when reflection fails, which never equals MODE_ALLOWED (0), so
            // a failure leads to the prompt.
            int checkOp = checkAppOp(context);
            if (checkOp == AppOpsManager.MODE_ALLOWED)
            {
                if (AppConfig.enabled)
                {
                    Log.e("SmsRestoreHelper", "checkOP15");
                }
                // Stores the previous default, not this package, so that isDefaultSmsReceive can
                // later tell whether that app is still the default.
                setDefaultSmsApp(context, defSmsApp);
                return true;
            }
        }
        Intent intent = new Intent();
        intent.setClass(context, SmsSetActivity.class);
        // Needed because the context may not be an Activity, for example a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("default_pkg", defSmsApp);
        intent.putExtra("pkg", packageName);
        context.startActivity(intent);
            LocalBroadcastManager.getInstance(context).registerReceiver(userChoiceReceiver, new IntentFilter("com.qihoo360.transfer.sms.user.result"));

        try
        {
            // Block until the receiver reports the user's choice
            synchronized (resultLock)
            {
                // Any return from wait, including a spurious wake-up, ends the loop; only an
                // interrupt makes it wait again, and there is no timeout.
                boolean newFlag = true;
                while (newFlag)
                {
                    try
                    {
                        resultLock.wait();
                        newFlag = false;
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
            }
            // The receiver put user_choose into this same Intent before notifying; if the extra is
            // absent, the answer is false.
            result = resultIntent.getBooleanExtra("user_choose", false);
            Log.e("WORK", "getBooleanExtra = " + " result: " + result);
            return result;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // Runs on every exit from the inner try, including its returns, so the receiver does
            // not stay registered.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userChoiceReceiver);
        }
      }
      catch (Exception e)
      {
        // Failures in reflection, in starting the activity or in registering the receiver all end
        // here as false.
        return false;
      }

  }

 /**
  * True below KitKat, when nothing is saved, or when the saved package still matches the current
  * default ignoring case. Otherwise it starts a service carrying the saved package and returns
  * false; for example, saved com.a with current com.b gives false. Each assignment of true ends
  * its branch, so any Throwable yields false.
  */
 public static boolean isDefaultSmsReceive(Context context)
  {
    boolean result = false;
    try
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          result = true;
      }
      else
      {
          String savedSmsApp = getSavedSmsApp(context);
          String defSmsApp = (String)ReflectionUtils.findMethod(Telephony.Sms.class, "getDefaultSmsPackage", new Class[]{Context.class}).invoke(null, new Object[]{context});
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
              context.startService(intent);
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

  private static void initPrefs(Context context)
  {
    // The caller must hold prefsLock; MODE_PRIVATE limits the file to this app.
    prefs = context.getSharedPreferences("sms_default_sms", Context.MODE_PRIVATE);
  }

  private static String getSavedSmsApp(Context context)
  {
    synchronized (prefsLock)
    {
      if (prefs == null)
        initPrefs(context);
      String string = prefs.getString("sms_default_sms_key", "");
      if (AppConfig.enabled) {
        AppUtils.logDebug("SmsRestoreHelper", "getSmsDefaultApp:" + string);
      }
      return string;
    }
  }

  /**
   * Calls the hidden AppOpsManager.checkOp(op, uid, package) by reflection with op 15,
   * Binder.getCallingUid (this process's own uid outside an incoming binder call) and this
   * package. Any reflective failure returns -1.
   */
  private static int checkAppOp(Context context)
  {
    Log.e("SMS_CK", "checkOp=15");
    AppOpsManager appOpsManager = (AppOpsManager)context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
    try
    {
      Method checkOpMethod = android.app.AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
      Log.e("SMS_CK", "lMethod=" + checkOpMethod.toString());
      return ((Integer)checkOpMethod.invoke(appOpsManager, new Object[]{Integer.valueOf(15), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
      return -1;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
      return -1;
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
      return -1;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
    }
    // Reached only after InvocationTargetException, whose catch block has no return of its own.
    return -1;
  }
}
