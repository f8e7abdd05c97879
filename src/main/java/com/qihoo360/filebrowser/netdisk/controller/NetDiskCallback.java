/*
 * Defines the listener contract for network-disk events: one hook each for listing, thumbnails,
 * file operations, quota, search, media streams, transfer progress, login, refresh and task
 * completion. No method is abstract, so a subclass overrides only the events it cares about and
 * inherits a do-nothing default for the rest. Instances are registered with
 * ProxyListener.addCallback, and every event reaching ProxyListener is forwarded to each
 * registered instance. ProxyListener ignores the boolean these hooks return, so an override's
 * return value has no effect on dispatch.
 */
package com.qihoo360.filebrowser.netdisk.controller;

import android.graphics.Bitmap;

import com.qihoo360.filebrowser.audiorecover.bean.Audio;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.exception.NetDiskErrorCode;
import com.qihoo360.filebrowser.photoreover.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public abstract class NetDiskCallback {
	/**
	 * The only default whose result depends on its input: it echoes run back instead of returning
	 * true, which matches what ProxyListener.testCallback itself returns.
	 */
	public boolean testCallback(boolean run, NetDiskErrorCode error) {
		return run;
	}

	public boolean loginResult(int errorCode, String result) {
		return true;
	}

	public boolean listCallback(String path, NetDiskErrorCode code,
			List<CommonFileInfoBean> fileInfos) {
		return true;
	}

	public boolean listCallbackEx(NetDiskErrorCode code, List<Photo> fileInfos) {
		return true;
	}

	public boolean listAudioCallback(NetDiskErrorCode code, List<Audio> fileInfos) {
		return true;
	}

	public boolean thumbnailCallback(String path, NetDiskErrorCode code,
			Bitmap bitmap) {
		return true;
	}

	public boolean makeDirCallback(String path, NetDiskErrorCode code) {
		return true;
	}

	public boolean deleteFileCallback(String path, NetDiskErrorCode code) {
		return true;
	}
	
	/**
	 * A separate overload from the single-path version, and ProxyListener dispatches each one from
	 * its own method. A listener that overrides only one overload is not told about the other kind
	 * of delete.
	 */
	public boolean deleteFileCallback(List<String> pathList, NetDiskErrorCode code) {
		return true;
	}

	public boolean reNameFileCallback(String path, NetDiskErrorCode code) {
		return true;
	}

	public boolean moveFileCallback(String path, NetDiskErrorCode code) {
		return true;
	}

	/**
	 * Spelled with a lowercase "sync". ProxyListener.incSyncFileCallback calls this exact name, so
	 * an override must keep this spelling to be called.
	 */
	public boolean incsyncFileCallback(NetDiskErrorCode code) {
		return true;
	}

	/**
	 * ProxyListener.quotaCallback passes its quota and amount arguments into size and total, in
	 * that order.
	 */
	public boolean quotaCallback(long size, long total, NetDiskErrorCode error) {
		return true;
	}
	
	public boolean uploadFileCallback(String path, NetDiskErrorCode code) {
		return true;
	}
	
	public boolean searchCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		return true;
	}
	
	public boolean imageStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		return true;
	}
	
	public boolean audioStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		return true;
	}
	
	public boolean videoStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		return true;
	}
	
	public boolean docStreamCallback(NetDiskErrorCode code, List<CommonFileInfoBean> fileInfos) {
		return true;
	}
	
	public boolean downloadFileCallback(String fullPath, String localPath, NetDiskErrorCode code) {
		return true;
	}
	
	public boolean downloadFileDirectlyCallback(String path, String session, String authId, NetDiskErrorCode code) {
		return true;
	}
	
	public boolean beginDownloadCallback(String path) {
		return true;
	}
	
	public boolean downloadRateCallback(String path, long downloaded, long total) {
		return true;
	}
	
	public boolean downloadResultCallback(String path, int result) {
		return true;
	}
	
	public boolean stopDownloadingCallback(String path, int result) {
		return true;
	}
	public boolean beginUploadCallback(String path) {
		return true;
	}
	
	public boolean refreshCallback(int code) {
		return true;
	}
	
	/**
	 * ProxyListener.uploadRateCallback passes its uploaded count into the parameter named
	 * downloaded here.
	 */
	public boolean uploadRateCallback(String path, long downloaded, long total) {
		return true;
	}
	
	public boolean uploadResultCallback(String path, int result) {
		return true;
	}
	
	public boolean stopUploadingCallback(String path, int result) {
		return true;
	}
	public boolean taskAllFinished(int type) {
		return true;
	}
	/**
	 * The only void hook, so ProxyListener's matching dispatcher also returns nothing.
	 */
	public void syncNetStateBar(boolean visible) {
		return ;
	}
	public boolean fileUploadedToNotify(String path, CommonFileInfoBean info) {
		return true;
	}
	public boolean stopTaskByNetReason(String path, int netState){
		return true;
	}
	/**
	 * ProxyListener passes the same dstfiles list object to every listener, so changes one
	 * override makes to it are seen by any listener called later.
	 */
	public boolean getFilePathCallback(ArrayList<CommonFileInfoBean> dstfiles, 
			int type, boolean isSingleFile, boolean isImageVideoTask) {
		return true;
	}
}
