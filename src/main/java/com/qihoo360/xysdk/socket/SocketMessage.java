/*
 * Plain JSON payload serialized by SocketManager and routed by its toip field.
 */
package com.qihoo360.xysdk.socket;

public class SocketMessage {
    public String fromip;
    public String toip;
    public String cmd;
    public String subtype;
    public String data;
    public String msgid;
}
