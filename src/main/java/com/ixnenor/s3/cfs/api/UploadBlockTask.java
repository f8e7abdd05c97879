/*
 * Uploads a range of a local file and then follows the server's replies to further ranges, as a
 * Runnable. run reads bytes begin..end inclusive through RandomAccessFile and passes them to
 * uploadBlock. On a successful reply that is not the last block, it rewrites the caller's
 * FileBlockInfo with the next begin, end, URL and bid, then loops. The loop ends on a failed reply
 * or on the last block.
 */
package com.ixnenor.s3.cfs.api;

import com.ixnenor.s3.cfs.common.rsp.FileBlockInfo;
import com.ixnenor.s3.cfs.common.rsp.FileBlockUploadRsp;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class UploadBlockTask implements Runnable{
	private byte[] buffer;
	private String localfilename;
	private FileBlockInfo fileBlockInfo;
	UploadBlockTask(String filename,FileBlockInfo fileBlockInfo){
		this.localfilename = filename;
		this.fileBlockInfo = fileBlockInfo;
	}
	public void run(){
		RandomAccessFile fs = null;
		try {
			fs = new RandomAccessFile(localfilename , "r");
			// The range is inclusive: begin 0 and end 1023 give 1024 bytes.
			int len = (int)(fileBlockInfo.getEnd()-fileBlockInfo.getBegin()+1);
			byte[] bytes = new byte[len];
			while(true){
				bytes = getFileBlockBytes(fs,bytes,fileBlockInfo.getBegin(),len);
				//上传data中存储的数据，并且从服务器中获取下一块数据分配信息，在此响应中服务器会给予下一块数据使用的url地址给客户端进行数据上传
				FileBlockUploadRsp blockUploadRsp =uploadBlock(bytes);
				if(blockUploadRsp.isSucc()){
					
				}else{
					break;
				}
				if(blockUploadRsp.isIs_last_block()){
					break;
				}else{//如果当前block数据上传成功，则修改block信息，并且将下次读取的len进行修改。
					fileBlockInfo.setBegin(blockUploadRsp.getBegin());
					fileBlockInfo.setNext_block_url(blockUploadRsp.getNext_block_url());
					fileBlockInfo.setEnd(blockUploadRsp.getEnd());
					fileBlockInfo.setBid(blockUploadRsp.getBid());
					// The buffer is reallocated only when the size changes. For an unchanged size
					// it is zero-filled, so bytes left unread by a short read stay zero instead of
					// holding the previous block.
					int newlen = (int)(fileBlockInfo.getEnd()-fileBlockInfo.getBegin()+1);
					if(newlen!=len){
						len = newlen;
						bytes = new byte[len];
					}else{
						Arrays.fill(bytes, (byte)0);
					}
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			if(fs!=null){
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public FileBlockUploadRsp uploadBlock(byte[] bytes){
		return new FileBlockUploadRsp();
	}
	
	/**
	 * A single read can return fewer than len bytes near end of file, leaving the rest of the
	 * array as it was.
	 */
	private byte[] getFileBlockBytes(RandomAccessFile fs,byte[] bytes,long offset,int len) throws IOException{
		if(fs!=null){
			fs.seek(offset);
			fs.read(bytes, 0, len);
		}
		return bytes;
	}
	
	private byte[] getBlockBytes(ByteArrayInputStream bin,FileBlockInfo fileBlockInfo){
		int len = (int)(fileBlockInfo.getEnd()-fileBlockInfo.getBegin()+1);
		byte[] bytes = new byte[len];
		if(bin!=null&&fileBlockInfo!=null){
			bin.skip(fileBlockInfo.getBegin());
			bin.read(bytes, 0, len);
		}
		return bytes;
	}
	
	
	

}
