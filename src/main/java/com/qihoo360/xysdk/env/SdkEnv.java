/*
 * Holds compile-time SDK constants: a debug flag and two socket server port numbers.
 */
package com.qihoo360.xysdk.env;

/**
 * SDK内部一些定义。
 *
 */
public class SdkEnv {
    public static final boolean debug = true;

    /**
     * socket端口
     */
    public static final int socketServerPort = 22360;
    /**
     * 新的socket server端口
     */
    public static final int newSocketServerPort = 22361;

}
