package com.os360.dotstub.autodown;

import android.util.Base64;

public class EncryptionUtilities
{
  /**
   * Base64-decodes and builds the string with the platform default charset. Null or undecodable
   * input returns "".
   */
  public static String decode(String paramString)
  {
    String str = "";
    if (paramString == null)
      return str;
    try
    {
      byte[] arrayOfByte = paramString.getBytes();
      paramString = new String(Base64.decode(arrayOfByte, Base64.DEFAULT));
      return paramString;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str;
  }
}
