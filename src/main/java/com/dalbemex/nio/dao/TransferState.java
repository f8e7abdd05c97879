/*
 * Holds per-connection state: the peer, activity timestamps, connected, ready and closed flags, an
 * input and output ByteBuffer pair, and scratch fields for each direction. allocateBuffers sizes
 * the pair from NioProcessor's static sizes, and FileTransferTask overrides it with fixed sizes.
 * resetInput and resetOutput put each direction's scratch fields back to the constructor's start:
 * a capacity of 256 and no buffers or maps.
 */
package com.dalbemex.nio.dao;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.NioProcessor;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class TransferState  {
	
	public  NioUserInfo   peer;
  
	public  long lastSend;
	public  long lastActive;
    public   boolean     connected;
    public   boolean     ready;
	public   boolean   closed;
    public   long  timeout;
    
    
    public   ByteBuffer   inputBuffer;
    public   ByteBuffer   outputBuffer;
    public   int   inputCapacity;
    public    int    outputCapacity;
    public    ByteBuffer chunkBuffer;
    public   long  startTime;
  
  
    
    public   ByteBuffer    tempBuffer;
    public   HashMap  pendingMap;
    
    
    
    public    ByteBuffer    cacheBuffer;
    public     HashMap  cacheMap;
    public  HashMap  sessionMap;
    
    
   
    
	 
    
	 /**
	  * inputBuffer is sized by NioProcessor.sendBufferSize and outputBuffer by receiveBufferSize;
	  * any earlier buffers and their contents are dropped.
	  */
	 public  void   allocateBuffers(){
		 this.inputBuffer = null;
		 this.outputBuffer = null;
		  

		 this.inputBuffer = ByteBuffer.allocate(NioProcessor.sendBufferSize);
		 
		 this.outputBuffer =  ByteBuffer.allocate(NioProcessor.receiveBufferSize);
		
	 }
	  
	  /**
	   * Leaves inputBuffer itself alone; only the temporary buffer, the map and the capacity are
	   * reset.
	   */
	  public    final   void  resetInput(){
		 this.tempBuffer=  null;
		 this.inputCapacity  = 256;
		 this.pendingMap  = null;
		 
		 
	  
	  }
	  
	  public    final   void  resetOutput(){
		   this.startTime = 0;
		   this.cacheBuffer = null;
		   this.outputCapacity = 256;
		   this.cacheMap = null;
		   this.sessionMap  = null;
		   
	   
		  
	   }
	
	
	 public  TransferState(){
		 
			 this.lastActive=  0;
			this.connected  = false;
			 this.lastSend =  0;
			 this.ready = false;
			 this.closed = false;
			 this.timeout = 0;
			 this.inputCapacity = 256;
			 this.outputCapacity = 256;
			 this.startTime = 0 ;
	 
			 
	 }

}
