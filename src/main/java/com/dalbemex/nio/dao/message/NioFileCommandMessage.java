/*
 * Pairs a NioFileInfo with a command code under message type 320 (0x140), so a command can name
 * the file it concerns.
 */
package com.dalbemex.nio.dao.message;

import com.dalbemex.nio.dao.NioFileInfo;

  public class NioFileCommandMessage extends    NioMessage
{
  private static final long serialVersionUID = -3109827402959089369L;
  
  public  NioFileInfo   fileinfo;
  
  public int commandType;
  
  public NioFileCommandMessage()
  {
    this.messageType = 320;
  }
}
