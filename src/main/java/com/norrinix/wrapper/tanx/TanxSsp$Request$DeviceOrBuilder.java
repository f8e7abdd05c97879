package com.norrinix.wrapper.tanx;

import java.util.List;

/**
* Protobuf type {@code com.norrinix.wrapper.tanx.Request.Device}
*/
public interface TanxSsp$Request$DeviceOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   *设备连接的互联网方式
   * </pre>
   */
  boolean hasNetwork();
  /**
   * <pre>
   *设备连接的互联网方式
   * </pre>
   */
  int getNetwork();

  /**
   * <pre>
   *运营商
   * </pre>
   */
  boolean hasOperator();
  /**
   * <pre>
   *运营商
   * </pre>
   */
  int getOperator();

  /**
   * <pre>
   *设备类型
   * </pre>
   */
  boolean hasDeviceType();
  /**
   * <pre>
   *设备类型
   * </pre>
   */
  int getDeviceType();

  /**
   * <pre>
   *设备的ip
   * </pre>
   */
  boolean hasIp();
  /**
   * <pre>
   *设备的ip
   * </pre>
   */
  String getIp();
  /**
   * <pre>
   *设备的ip
   * </pre>
   */
  com.google.protobuf.ByteString
      getIpBytes();

  /**
   * <pre>
   *设备的浏览器agent
   * </pre>
   */
  boolean hasUserAgent();
  /**
   * <pre>
   *设备的浏览器agent
   * </pre>
   */
  String getUserAgent();
  /**
   * <pre>
   *设备的浏览器agent
   * </pre>
   */
  com.google.protobuf.ByteString
      getUserAgentBytes();

  /**
   * <pre>
   *操作系统
   * </pre>
   */
  boolean hasOs();
  /**
   * <pre>
   *操作系统
   * </pre>
   */
  String getOs();
  /**
   * <pre>
   *操作系统
   * </pre>
   */
  com.google.protobuf.ByteString
      getOsBytes();

  /**
   * <pre>
   *操作系统版本
   * </pre>
   */
  boolean hasOsv();
  /**
   * <pre>
   *操作系统版本
   * </pre>
   */
  String getOsv();
  /**
   * <pre>
   *操作系统版本
   * </pre>
   */
  com.google.protobuf.ByteString
      getOsvBytes();

  /**
   * <pre>
   *设备品牌
   * </pre>
   */
  boolean hasBrand();
  /**
   * <pre>
   *设备品牌
   * </pre>
   */
  String getBrand();
  /**
   * <pre>
   *设备品牌
   * </pre>
   */
  com.google.protobuf.ByteString
      getBrandBytes();

  /**
   * <pre>
   *设备型号
   * </pre>
   */
  boolean hasModel();
  /**
   * <pre>
   *设备型号
   * </pre>
   */
  String getModel();
  /**
   * <pre>
   *设备型号
   * </pre>
   */
  com.google.protobuf.ByteString
      getModelBytes();

  /**
   * <pre>
   *宽
   * </pre>
   */
  boolean hasWidth();
  /**
   * <pre>
   *宽
   * </pre>
   */
  int getWidth();

  /**
   * <pre>
   *高
   * </pre>
   */
  boolean hasHeight();
  /**
   * <pre>
   *高
   * </pre>
   */
  int getHeight();

  /**
   * <pre>
   *手机imei
   * </pre>
   */
  boolean hasImei();
  /**
   * <pre>
   *手机imei
   * </pre>
   */
  String getImei();
  /**
   * <pre>
   *手机imei
   * </pre>
   */
  com.google.protobuf.ByteString
      getImeiBytes();

  /**
   * <pre>
   *imei的md5
   * </pre>
   */
  boolean hasImeiMd5();
  /**
   * <pre>
   *imei的md5
   * </pre>
   */
  String getImeiMd5();
  /**
   * <pre>
   *imei的md5
   * </pre>
   */
  com.google.protobuf.ByteString
      getImeiMd5Bytes();

  /**
   * <pre>
   *安卓 androidID
   * </pre>
   */
  boolean hasAndroidId();
  /**
   * <pre>
   *安卓 androidID
   * </pre>
   */
  String getAndroidId();
  /**
   * <pre>
   *安卓 androidID
   * </pre>
   */
  com.google.protobuf.ByteString
      getAndroidIdBytes();

  /**
   * <pre>
   *ios  IDFA
   * </pre>
   */
  boolean hasIdfa();
  /**
   * <pre>
   *ios  IDFA
   * </pre>
   */
  String getIdfa();
  /**
   * <pre>
   *ios  IDFA
   * </pre>
   */
  com.google.protobuf.ByteString
      getIdfaBytes();

  /**
   * <pre>
   *设备的mac地址
   * </pre>
   */
  boolean hasMac();
  /**
   * <pre>
   *设备的mac地址
   * </pre>
   */
  String getMac();
  /**
   * <pre>
   *设备的mac地址
   * </pre>
   */
  com.google.protobuf.ByteString
      getMacBytes();

  /**
   * <pre>
   *设备的mac地址的md5
   * </pre>
   */
  boolean hasMacMd5();
  /**
   * <pre>
   *设备的mac地址的md5
   * </pre>
   */
  String getMacMd5();
  /**
   * <pre>
   *设备的mac地址的md5
   * </pre>
   */
  com.google.protobuf.ByteString
      getMacMd5Bytes();

  /**
   * <pre>
   *device的经纬度信息
   * </pre>
   */
  boolean hasGeo();
  /**
   * <pre>
   *device的经纬度信息
   * </pre>
   */
  TanxSsp$Request$Device$Geo getGeo();
  /**
   * <pre>
   *device的经纬度信息
   * </pre>
   */
  TanxSsp$Request$Device$GeoOrBuilder getGeoOrBuilder();

  /**
   * <pre>
   * 设备方向
   * </pre>
   */
  boolean hasOrientation();
  /**
   * <pre>
   * 设备方向
   * </pre>
   */
  int getOrientation();

  /**
   * <pre>
   * 设备已安装的app列表
   * </pre>
   */
  List<String>
      getInstalledAppList();
  /**
   * <pre>
   * 设备已安装的app列表
   * </pre>
   */
  int getInstalledAppCount();
  /**
   * <pre>
   * 设备已安装的app列表
   * </pre>
   */
  String getInstalledApp(int index);
  /**
   * <pre>
   * 设备已安装的app列表
   * </pre>
   */
  com.google.protobuf.ByteString
      getInstalledAppBytes(int index);

  /**
   * As with the other scalar fields, getPixelRatio alone cannot tell an unset value from an
   * explicit 0. Check hasPixelRatio first whenever 0 could be a real value.
   */
  boolean hasPixelRatio();
  /**
   * When the field is not set, this returns the default value 0.
   */
  int getPixelRatio();

  /**
   * <pre>
   * 相对于UTC时间的时区偏移
   * </pre>
   */
  boolean hasTimezoneOffset();
  /**
   * <pre>
   * 相对于UTC时间的时区偏移
   * </pre>
   */
  int getTimezoneOffset();
}
