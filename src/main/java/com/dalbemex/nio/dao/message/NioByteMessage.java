/*
 * Carries a raw byte array, tagged with message type 0x0210 (528) in its constructor.
 */
package com.dalbemex.nio.dao.message;

public class NioByteMessage extends NioMessage
{
  private static final long serialVersionUID = -1435776465821063314L;
  public byte[] messageData;
  
  public NioByteMessage()
  {
    this.messageType = 0x0210;
  }
}
