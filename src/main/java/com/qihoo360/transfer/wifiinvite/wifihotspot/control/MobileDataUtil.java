/*
 * Reads and switches on mobile data through hidden ConnectivityManager members reached by
 * reflection; each method swallows every exception and reports false, so false means either off or
 * not determinable or not changed.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MobileDataUtil {
  public static boolean isMobileDataEnabled(Context context) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Class<?> cmClass = connectivityManager.getClass();
      boolean mobileDataEnabled = false;
      try {
          // Looks up the method on the manager's runtime class; if it is absent, the result stays
          // false.
          Method getMobileDataEnabledMethod = cmClass.getMethod("getMobileDataEnabled");
          mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
      } catch (Exception e) {
          
      }
      return mobileDataEnabled;
  }
  
  public static boolean enableMobileData(Context context) {
      ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean ok = false;
      try {
          Class mgrCls;
          Field connectivityManagerField;
          Object connectivityManagerObject;
          Method setMobileDataEnabledMethod;
          
          // Goes through the object in the manager's private mService field and calls its
          // setMobileDataEnabled(true) directly; true means only that the invoke returned without
          // throwing, not that data actually came on.
          mgrCls = Class.forName(mgr.getClass().getName());
          connectivityManagerField = mgrCls.getDeclaredField("mService");
          connectivityManagerField.setAccessible(true);
          connectivityManagerObject = connectivityManagerField.get(mgr);
          setMobileDataEnabledMethod = Class
                  .forName(connectivityManagerObject.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
          setMobileDataEnabledMethod.setAccessible(true);
          setMobileDataEnabledMethod.invoke(connectivityManagerObject, true);
          ok = true;
      } catch (Exception e) {
          
      }
      
      return ok;
  }
}
