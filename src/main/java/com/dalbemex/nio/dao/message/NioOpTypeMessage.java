/*
 * Carries an operation code, optype, which defaults to 1, under message type 256 (0x100).
 */
package com.dalbemex.nio.dao.message;

public class NioOpTypeMessage extends NioMessage
{
  private static final long serialVersionUID = 8193438911750015526L;
  public int optype;
  
  public NioOpTypeMessage()
  {
    this.optype = 1;
    this.messageType = 256;
  }
}
