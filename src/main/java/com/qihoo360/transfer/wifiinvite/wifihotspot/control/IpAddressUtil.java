/*
 * Finds the device's first non-loopback IPv4 address by walking the network interfaces;
 * CheckWifiApTask uses the result to tell whether the hotspot is up.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class IpAddressUtil {
  private Context context;
  private ConnectivityManager connectivityManager;

  public IpAddressUtil(Context applicationContext) {
      this.context = applicationContext;
      this.connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
  }

  /**
   * Returns the first match in interface enumeration order, which may belong to any interface, not
   * only the hotspot; returns null when none exists.
   */
  public static String getLocalIpAddress() {
      try {
          Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
          while (en.hasMoreElements()) {
              NetworkInterface intf = en.nextElement();
              Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
              while (enumIpAddr.hasMoreElements()) {
                  InetAddress inetAddress = enumIpAddr.nextElement();
                  if (!inetAddress.isLoopbackAddress()&&(inetAddress instanceof Inet4Address)) {
                      String ipAddress=inetAddress.getHostAddress().toString();
                      return ipAddress;
                  }
              }
          }
      } catch (Exception ex) {
          try {
              // A SocketException from the enumeration yields a fixed address string instead of
              // null; any other exception gives null.
              if(ex instanceof SocketException){
                  return "192.168.43.3";
              }
          } catch (Exception e) {
          }
       }
      return null;
  }

}
