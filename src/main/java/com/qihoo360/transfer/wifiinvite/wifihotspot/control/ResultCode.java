/*
 * Numeric outcomes passed to ResultCallback: 200 opened, 400 open failed, 500 hotspot closed.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

/** 请求操作结果码 */
public enum ResultCode {
  ResultCodeOK(200),
  ResultCodeError(400),
  ResultCodeClosed(500);

  private final int code;

  private ResultCode(int code) {
      this.code = code;
  }

  public final int getCode() {
      return code;
  }
}
