/*
 * Carries a command code and an isFromServer flag, which starts false, under message type 304
 * (0x130).
 */
package com.dalbemex.nio.dao.message;

public class NioCommandMessage extends NioMessage
{
  private static final long serialVersionUID = 3663935964048656015L;
  public boolean isFromServer;
  public int commandType;
  
  public NioCommandMessage()
  {
    this.messageType = 304;
    this.isFromServer = false;
  }
}
