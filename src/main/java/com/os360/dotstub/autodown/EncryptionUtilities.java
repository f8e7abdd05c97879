/*
 * Decodes a Base64 string (Base64.DEFAULT) into text with the platform default charset, returning
 * an empty string for null or undecodable input.
 */
package com.os360.dotstub.autodown;

import android.util.Base64;

public class EncryptionUtilities
{
  public static String decode(String encoded)
  {
    String result = "";
    if (encoded == null)
      return result;
    try
    {
      byte[] bytes = encoded.getBytes();
      encoded = new String(Base64.decode(bytes, Base64.DEFAULT));
      return encoded;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
