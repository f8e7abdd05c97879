package com.norrinix.wrapper.tanx;

/**
* Protobuf type {@code com.norrinix.wrapper.tanx.Request.Device.Geo}
*/
public interface TanxSsp$Request$Device$GeoOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  boolean hasLat();
  /**
   * <pre>
   *设备纬度
   * </pre>
   */
  double getLat();

  /**
   * <pre>
   *设备经度
   * </pre>
   */
  boolean hasLon();
  /**
   * <pre>
   *设备经度
   * </pre>
   */
  double getLon();
}
