/*
 * Mutable holder for a string key and value plus an enabled flag, defaulting to empty strings and
 * false.
 */
package com.qihoo360.transfer.util;

public final class KeyValueItem
{
  public boolean enabled = false;
  public String key = "";
  public String value = "";
}
