/*
 * Carries a raw, unchecked List of file entries under message type 368 (0x170).
 */
package com.dalbemex.nio.dao.message;

import java.util.List;

public class NioFileListMessage extends NioMessage
{
  private static final long serialVersionUID = -4735800689358758928L;
  public List   fileinfoList;
  
  public NioFileListMessage()
  {
    this.messageType = 368;
  }
}
