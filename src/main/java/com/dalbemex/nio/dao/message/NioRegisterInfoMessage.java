/*
 * Adds no fields, so only message type 0x0120 (288) and the inherited users and ids set it apart.
 */
package com.dalbemex.nio.dao.message;

 public  class     NioRegisterInfoMessage
   extends     NioMessage
{
	
	private static final long serialVersionUID = 5049247607341754277L;
 
  
  public NioRegisterInfoMessage()
  {
    this.messageType = 0x0120;
   }
}
