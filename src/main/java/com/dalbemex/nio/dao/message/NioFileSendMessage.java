/*
 * Identifies a file by fileID, filePath and fileName under message type 384 (0x180).
 */
package com.dalbemex.nio.dao.message;

public class NioFileSendMessage extends NioMessage
{
  private static final long serialVersionUID = 4180781009480289318L;
  public  long fileID;
  public String filePath;
  public  String fileName;
  
  public NioFileSendMessage()
  {
    this.messageType = 384;
  }
}
