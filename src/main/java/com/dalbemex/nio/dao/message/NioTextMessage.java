/*
 * Carries one text string under message type 0x0150 (336).
 */
package com.dalbemex.nio.dao.message;

public final class NioTextMessage extends NioMessage
{
  private static final long serialVersionUID = 3663935964048656015L;
  public String text;
  
  public NioTextMessage()
  {
    this.messageType = 0x0150;
  }
}
