/*
 * Carries a raw List of registration entries under message type 4129 (0x1021).
 */
package com.dalbemex.nio.dao.message;

import java.util.List;

public class NioRegisterOKMessage extends NioMessage
{
  private static final long serialVersionUID = 8401488498934860584L;
  public List  registerinfoList;
  
  public NioRegisterOKMessage()
  {
    this.messageType = 4129;
  }
}
