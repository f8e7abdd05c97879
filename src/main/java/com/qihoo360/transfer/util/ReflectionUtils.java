package com.qihoo360.transfer.util;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;

import java.lang.reflect.Method;

public final class ReflectionUtils
{
  private static final boolean debug = DebugConfig.DEBUG;
  
  public static Method findMethod(Class paramClass, String paramString, Class[] paramArrayOfClass)
  {
    Method localMethod = null;
    if ((paramString != null) && (paramString.length() > 0))
    {
      try
      {
        localMethod = paramClass.getDeclaredMethod(paramString, paramArrayOfClass);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        if (debug) {
          Log.e("Launcher.ReflectionUtils", localNoSuchMethodException.getMessage(), localNoSuchMethodException);
        }
      }
      catch (Throwable localThrowable)
      {
        if (debug) {
          Log.e("Launcher.ReflectionUtils", localThrowable.getMessage(), localThrowable);
        }
      }
    }
    return localMethod;
  }
}
