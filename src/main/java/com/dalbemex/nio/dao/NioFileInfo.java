/*
 * Describes one file in a transfer and is Serializable so it can travel inside messages such as
 * NioFileCommandMessage. Integer constants give transfer states (0x0010 to 0x0013) for fileState
 * and error codes for errorCode. Identity is the triple fileID, fileType and sendFileFullPath.
 * equals and hashCode both use exactly these three fields, and newCopy keeps them while resetting
 * the state and the error.
 */
package com.dalbemex.nio.dao;

import java.io.Serializable;

public class NioFileInfo   implements   Serializable
{
	
	/**
	 * Values for fileState; the constructor and newCopy both start at TRANSFER_WAITING (0x0010).
	 */
	public   static   final   int   TRANSFERING    =   0x0011;
	public   static   final   int   TRANSFER_WAITING   =   0x0010;
	public   static   final   int   TRANSFER_OK  =   0x0012;
	public   static   final   int  TRANSFER_CANCEL   =   0x0013;
	
	
	 /**
	  * Values for errorCode; NO_ERROR (0) is what the constructor and newCopy set.
	  */
	 public   static   final   int   FILE_SIZE_MISMATCH   =   0x0200;
	 public   static   final   int   FILE_SEND_EXCEPTION   =   0x0220;
	 public   static   final   int   FILE_RECEIVE_EXCEPTION  =   0x0230;
	 public   static   final   int   FILE_CHANNEL_CANCELED   =  0x0210;
	 public   static   final   int   FILE_CHANNEL_ERROR    =   0x0211;
	 public   static   final  int    NO_ERROR   =     0x0000;
	 public   static   final  int  SEND_FILE_NOT_FOUND    =   0x0320;
	 public   static   final  int  SEND_FILE_ACCESS_ERROR  =   0x0321;
	 public   static   final  int  SDCARD_PATH_ERROR  =   0x0310;
	 public   static   final  int  RECEIVE_FILE_CREATE_ERROR  =   0x0330;
	 public static final int   NO_RECEIVE_SPACE_LEFT  =   0x0311;
	
	
	
	
	private static final long serialVersionUID = -1148160319420156995L;
	public  String   extra;
	public  long fileID;
	public  String fileDisplayName;
	public  boolean  isReceiveFileOverwrite;
    public  boolean isNeedReceiveSDCardRoot;
    public   String receiveFileFullPath;
    public  String receiveFileName;
    public  String receiveFileThumbnail;
    public   long fileSize;
    public   String sendFileFullPath;
    public   String sendFileName;
    public   String sendFileThumbnail;
    public   int errorCode;
    public   int fileState;
    public   int fileType ; 
    
    /**
     * fileID is the current time in milliseconds plus this object's identity hash, so objects made
     * in the same millisecond get different ids unless their hashes collide.
     */
    public   NioFileInfo()
    {
	  this.isNeedReceiveSDCardRoot = true;
	  this.isReceiveFileOverwrite = false;
      this.fileState = 0x0010;
	  this.errorCode = 0;
	  this.fileID    = System.currentTimeMillis() +  System.identityHashCode(this);  
	}
    

    
    
    /**
     * Returns true only when fileID and fileType match and both sendFileFullPath values are
     * non-null and equal; if either path is null the result is false.
     */
    @Override
    public  boolean  equals(Object obj){
    	  boolean allRight = false;
		  if(obj != null){
			  NioFileInfo   sendFile = (NioFileInfo) obj;
			  if(this.fileID == sendFile.fileID &&  this.fileType == sendFile.fileType){
				  if(sendFileFullPath != null &&   sendFile.sendFileFullPath != null){
					  if(this.sendFileFullPath.equals(sendFile.sendFileFullPath)){
						  allRight =  true;
					  }
				   
				  } // end of compare file full path
			  }// end of compare file id and type
			  
		  }// end of  null compare
		  
		  return allRight;
    }
    /**
     * Mixes the same three fields as equals, so equal objects share a hash. Example: fileID 5,
     * fileType 2 and a null path give 5, then 31*5+2 = 157, then 31*157+0 = 4867.
     */
    @Override
    public  int   hashCode(){
    	 // Folds the 64-bit id into an int by XOR-ing its high 32 bits onto its low 32 bits.
    	 int result = (int) (fileID ^ (fileID >>> 32));
    	 result = 31 * result + fileType;
    	 result = 31 * result + (sendFileFullPath == null ? 0 : sendFileFullPath.hashCode());
    	 return     result;
    }
	  
  
	  
	  
  
	  
	   /**
	    * Copies every descriptive field but resets fileState to TRANSFER_WAITING and errorCode to
	    * 0. The fileID generated by the constructor is overwritten with this one, so the copy
	    * equals this object whenever sendFileFullPath is non-null.
	    */
	   public NioFileInfo newCopy()
	   {
	   
	     NioFileInfo  copy = new NioFileInfo();
	     copy.fileID = this.fileID;
	    
	     copy.fileSize = this.fileSize;
	     copy.fileDisplayName = this.fileDisplayName;
	     copy.fileState = 0x0010;
	     copy.fileType = this.fileType;
	    
	     copy.receiveFileFullPath = this.receiveFileFullPath;
	     copy.isNeedReceiveSDCardRoot = this.isNeedReceiveSDCardRoot;
	     copy.receiveFileName = this.receiveFileName;
	     copy.receiveFileThumbnail = this.receiveFileThumbnail;
	     copy.sendFileFullPath = this.sendFileFullPath;
	     copy.sendFileName = this.sendFileName;
	     copy.sendFileThumbnail = this.sendFileThumbnail;
	     copy.errorCode = 0;
	     copy.extra = this.extra;
	     copy.isReceiveFileOverwrite = this.isReceiveFileOverwrite;
	    
	   
	     return copy;
	   }
	
	
	
}
