/*
 * Declares the operations a file-transfer session offers: setting port, handler and device name,
 * joining an access-point circle with beginSession, adding peers and starting transfers to them,
 * sending tagged messages and files, registering result, error, observer and peer callbacks, and
 * start, stop and Wi-Fi release.
 */
package com.qihoo360.transfer.session;

import android.os.Handler;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.listener.CancelCallback;
import com.qihoo360.transfer.listener.CompleteCallback;
import com.qihoo360.transfer.listener.FileTransferListener;
import com.qihoo360.transfer.listener.FileTransferObserver;
import com.qihoo360.transfer.listener.ListCallback;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.listener.UserInfoCallback;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;
import com.qihoo360.transfer.send.TaggedValue;

import java.io.File;
import java.util.List;

public interface TransferController {

	public void setPort(int port);

	public void setHandler(Handler handler);

	public void addUser(NioUserInfo userInfo);

	public void startTransferTo(NioUserInfo userInfo, CompleteCallback completeCallback);

	public void beginSession(ApCircleInfo apCircleInfo, UserInfoCallback userCallback, FileTransferListener listener);

	public void sendMessage(TaggedValue tv, CancelCallback cancelCallback);

	public void addTask(UserInfoCallback userCallback);

	public void addListener(UserInfoSelectCallback selectCallback);

	public void addObserver(SimpleCallback completeCallback);

	public void setFileListener(ResultCallback resultCallback);
	
	/**
	 * Paired with setFileListener, taking the same ResultCallback type.
	 */
	public void removeFileListener(ResultCallback resultCallback);
	
	public void setPeerCallback(FileTransferListener listener);
	
	public void setErrorCallback(ListCallback errorCallback);

	public void sendFile(File file);

	/**
	 * Takes a raw List, so its element type is not checked at compile time; one observer argument
	 * accompanies the whole list.
	 */
	public void sendFiles(List files, FileTransferObserver mFileTransferObserver);

	public void stop();
	
	/**
	 * Paired with addObserver, which takes the same SimpleCallback type.
	 */
	public void removeObserver(SimpleCallback simpleCallback);

	public void setDeviceName(String deviceName);
	/**
	 * Declared separately from stop, so Wi-Fi release is its own call.
	 */
	public void releaseWifi();

	public void start();
}
