package com.qihoo360.transfer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qihoo360.transfer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "china";
  public static final int VERSION_CODE = 3049;
  public static final String VERSION_NAME = "4.0.009_20200706_Light_v1";
  //是否是国外版本
  public static final boolean  APP_IS_ABROAD = false;
}
