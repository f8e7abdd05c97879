/*
 * Base for every message type in this package: it sets sessionID to 0 and fills messageID, and
 * each subclass constructor, which runs afterwards, sets messageType.
 */
package com.dalbemex.nio.dao.message;

import com.dalbemex.nearfield.dao.NioUserInfo;

import java.io.Serializable;

public class NioMessage implements Serializable
{
  private static final long serialVersionUID = -60493618998359116L;
  public long messageID;
  public  long sessionID;
  public int messageType;
  public NioUserInfo toUser;
  public NioUserInfo fromUser;
  
  public NioMessage()
  {
    this.sessionID = 0;
    // Current time in milliseconds plus the default hashCode, since neither this class nor any
    // subclass in this package overrides it.
    this.messageID = (System.currentTimeMillis() + this.hashCode());
  }
}
