/*
 * Looks up a method by name and parameter types among those the class itself declares, so
 * inherited methods are not found. A null or empty name, a missing method, or any other Throwable,
 * including one from a null class, yields null. Errors are logged only when DebugConfig.DEBUG was
 * set at class load.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.lang.reflect.Method;

public final class ReflectionUtils
{
  private static final boolean debug = DebugConfig.DEBUG;
  
  public static Method findMethod(Class clazz, String methodName, Class[] parameterTypes)
  {
    Method method = null;
    if ((methodName != null) && (methodName.length() > 0))
    {
      try
      {
        method = clazz.getDeclaredMethod(methodName, parameterTypes);
      }
      catch (NoSuchMethodException e)
      {
        if (debug) {
          Log.e("Launcher.ReflectionUtils", e.getMessage(), e);
        }
      }
      catch (Throwable t)
      {
        if (debug) {
          Log.e("Launcher.ReflectionUtils", t.getMessage(), t);
        }
      }
    }
    return method;
  }
}
