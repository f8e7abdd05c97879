/*
 * Carries thumbnail bytes together with the NioFileInfo they belong to, under message type 352
 * (0x160).
 */
package com.dalbemex.nio.dao.message;

import com.dalbemex.nio.dao.NioFileInfo;

public class NioFileThumbnailMessage extends NioMessage
{
  private static final long serialVersionUID = -7427454814498873141L;
  public byte[]  thumbnailByte;
  public  NioFileInfo  fileinfo;
  
  public NioFileThumbnailMessage()
  {
    this.messageType = 352;
  }
}
