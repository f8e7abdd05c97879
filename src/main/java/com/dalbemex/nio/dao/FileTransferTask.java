/*
 * Holds the per-file state of one transfer on top of the connection state inherited from
 * TransferState. That state covers the source and target files with their RandomAccessFile,
 * FileChannel and ByteBuffer handles, positions, sizes and timing counters. It replaces the
 * inherited buffer sizing with fixed 64 KiB buffers.
 */
package com.dalbemex.nio.dao;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public final class FileTransferTask extends TransferState {
	
	public  NioFileInfo  fileInfo;
  
   public boolean paused  = false;

  
      public  File sourceFile;
	  public String filePath;
	  public  RandomAccessFile readFile;
	  public  FileChannel readChannel;
	  public  ByteBuffer readBuffer;
	  
	  public File targetFile;
	  public    RandomAccessFile  writeFile;
	  public  FileChannel writeChannel;
	  public  ByteBuffer writeBuffer;
	  public  byte[] buffer;
	  public   List  pendingFiles;
	  public long startPosition;
	  public  long  currentPosition;
	  
	  public  long lastUpdateTime;
	  
	  public  long  totalSize;
	  
	  public  long transferredSize;
	  public  long speedBase;
	  public  long elapsedTime;
	  public  long sendElapsedTime;
	  
	
	  /**
	   * Counters start at zero; sendElapsedTime is not set here, so it keeps its Java default,
	   * which is also zero.
	   */
	  public FileTransferTask(){
		  startPosition = 0;
		  lastUpdateTime = 0;
		  totalSize = 0;
		  transferredSize =  0;
		  speedBase = 0 ;
		  elapsedTime = 0;
		  currentPosition = 0 ;
	  }
	  
	  
   
  
    /**
     * Allocates four 65536-byte blocks, the byte array plus the three inherited buffers, so each
     * task holds 256 KiB; readBuffer and writeBuffer are not created here.
     */
    @Override
    public final void allocateBuffers() {
    	buffer = new byte[64 * 1024];
    	
    	inputBuffer = ByteBuffer.allocate( 64 * 1024);
    	outputBuffer =  ByteBuffer.allocate(64 * 1024);
    	chunkBuffer = ByteBuffer.allocate(64 * 1024);
    }

}
