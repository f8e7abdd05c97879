package com.dalbemex.nio;

import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.callback.TransferListener;
import com.dalbemex.nio.dao.FileTransferTask;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.TransferState;
import com.dalbemex.nio.dao.message.NioCommandMessage;
import com.dalbemex.nio.dao.message.NioFileSendMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioRegisterInfoMessage;
import com.dalbemex.nio.util.NioMessageUtil;
import com.dalbemex.nio.util.NioUtil;
import com.qihoo360.transfer.TransferApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Meant to run on its own thread: run() owns the selector loop until stop() or the quit stages set
 * exitRequested, then closes the selector and posts message 19 to the handler given to stop().
 */
public final class FileChannelWorker implements Runnable {

	Selector selector;
	/**
	 * Written by stop() from another thread and polled by run() on each pass; volatile so the loop
	 * sees the change without taking a lock.
	 */
	volatile boolean exitRequested = false;

	/**
	 * Only run() changes it. Stage 1 queues a quit command on every key and moves to 2. Stage 2
	 * waits until no keys remain or 10000 ms pass, then sets exitRequested. At 0 the loop skips
	 * the switch.
	 */
	private int quitStage = 0;
	private TransferListener callback;

	// 收到对端注册信息的通道，以sessionID为键
	private HashMap receiveKeys = new HashMap();
	// 主动连接成功的通道，以sessionID为键
	private HashMap sendKeys = new HashMap();
	// 每个通道待发送的消息队列
	private HashMap pendingMessages = new HashMap();
	
	/**
	 * Our own user info; every register, register-OK, command and op-type message built in this
	 * class names it as the sender.
	 */
	NioUserInfo localUser;
	
	boolean running = true;
	/**
	 * Raised by handleHeartbeatTimeout and cleared by run() after it has closed every key whose
	 * state is marked ready.
	 */
	boolean heartbeatCheckPending = false;
	// 为了使Selector暂时关闭使用的，如果为false，则新注册的通道无法得到处理
	// Each pause ends with true: threads pausing at once would otherwise restore each other's false for ever.
	volatile boolean selectable = true;
	
	/**
	 * Milliseconds passed to select: 10000 normally, cut to 100 by stop() so the loop notices
	 * exitRequested sooner.
	 */
	private int selectTimeout = 10000;
	/**
	 * Set only by stop(); run() posts its final message through it after the loop ends.
	 */
	private Handler handler;

	/**
	 * Filled by initServiceManager through reflection; invokeCleanerService then uses
	 * getServiceMethod to look a binder up by serviceName.
	 */
	private Class serviceManagerClass;
	private Method getServiceMethod;
	private final int retryCount = 3;
	private final String serviceName="vcleaner";
	private final String interfaceDescriptor = "VirusCleanerDescriptor";
	
	/**
	 * True only when the reflective lookup in initServiceManager succeeded; a finished receive
	 * calls the cleaner service only while it is true.
	 */
	private boolean binderAvailable;

	public FileChannelWorker(NioUserInfo peer, TransferListener callback)
			throws IOException {
		this.localUser = peer;
		this.callback = callback;
		// Opened here and closed only at the end of run(); stop() and every registration or
		// interest change wake it.
		this.selector = Selector.open();

		// A failed reflective lookup is not fatal; it only disables the service call made after a
		// file has been received.
		this.binderAvailable = initServiceManager();

		// The heartbeat task is started on the shared executor as soon as the worker exists,
		// before run() has necessarily begun.
		GlobalThread.getExecutor().execute(new FileHeartbeatTask(this));
	}

	// 通过ServiceManager取得vcleaner服务，并把收到的文件交给它处理
	private boolean invokeCleanerService(String absolutePath, String extra) {
		// Sends the received file's absolute path and the extra string to the named system service
		// in one synchronous binder transaction (code 3, with flags 0 so the call waits for the
		// reply). It returns true only when the reply's first int is 1. A missing binder, a
		// reflective failure or a RemoteException all leave result at 0, so the caller just sees
		// false. Both parcels come from the pool and are returned in finally on every path.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result = 0;
		try {
			// getService is static, so reflection ignores the class object passed as receiver; a
			// null binder means the service is not registered, and the transaction is skipped.
			IBinder binder = (IBinder) getServiceMethod.invoke(serviceManagerClass, serviceName);
			if(binder != null){
				// The interface token goes first so the receiving side can check the descriptor
				// before it reads the two strings in this order.
				data.writeInterfaceToken(interfaceDescriptor);
				data.writeString(absolutePath);
				data.writeString(extra);
				binder.transact(3, data, reply, 0);

				result = reply.readInt();
			}
			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			reply.recycle();
			data.recycle();
		}
		return result==1?true:false;
	}
	
	/**
	 * Completes a pending non-blocking connect. On success the key is filed in sendKeys under its
	 * session id and switched to read interest, so the peer's register request can arrive. An
	 * IOException from finishConnect returns false, and run() then closes the channel and reports
	 * onUserLost. A connect still in progress returns true and keeps OP_CONNECT for the next
	 * select.
	 */
	private boolean handleConnectable(SelectionKey socket) {
		// String literals are interned, so every synchronized("CHANNEL_LIST") block in this class
		// shares one monitor with the public methods that read and change sendKeys and
		// receiveKeys.
		synchronized ("CHANNEL_LIST") {
			try {
				SDKLog.info("文件通道 － handleConnectable");
				FileTransferTask selectionKeyInfo = (FileTransferTask) socket.attachment();
				// lastSend records activity on the channel; the connect, read and write paths all
				// refresh it.
				selectionKeyInfo.lastSend = System.currentTimeMillis();
				SocketChannel socketChannel = (SocketChannel) socket.channel();
				if (socketChannel.isConnectionPending()) {
					try {
						if (socketChannel.finishConnect()) {
							SDKLog.info("完成连接！");
							sendKeys.put(selectionKeyInfo.lastActive, socket);
							socket.interestOps(SelectionKey.OP_READ);
						}
					} catch (IOException e) {
						SDKLog.error(Log.getStackTraceString(e));
						return false;
					} catch (CancelledKeyException e) {
						SDKLog.error(Log.getStackTraceString(e));
					}
				}
			} catch (NullPointerException e) {
				// A null attachment or channel ends up here: the method returns false (close and
				// report) while the key is still valid, and true when there is nothing left to
				// close.
				SDKLog.error(Log.getStackTraceString(e));
				if (socket != null && socket.isValid()) {
					return false;
				}
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Resolves the platform's hidden ServiceManager.getService(String) once by reflection; it
	 * returns false when either the class or the method lookup fails.
	 */
	private boolean initServiceManager() {
		boolean bInit = false;
		try {
			serviceManagerClass = Class.forName("android.os.ServiceManager");
			getServiceMethod = serviceManagerClass.getMethod("getService", new Class[] { String.class });
			getServiceMethod.setAccessible(true);
			bInit = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return bInit;
	}

	/**
	 * Handles read readiness in one of two modes chosen by inputCapacity. In receive mode (259),
	 * raw socket bytes are copied into the mapped window of the temporary file. Otherwise the
	 * bytes are parsed as length-prefixed serialized messages and dispatched. End-of-stream paths
	 * close the channel themselves and return true, and only the NullPointerException path can
	 * return false. An IOException from the message-mode read propagates to run(), which logs it
	 * and keeps looping.
	 */
	private boolean handleReadable(SelectionKey socket) throws IOException {
		if (socket == null) {
			return true;
		}
		try {
			FileTransferTask selectionKeyInfo = (FileTransferTask) socket.attachment();
			SocketChannel socketChannel = (SocketChannel) socket.channel();
			if (socketChannel.isConnected()) {
				// 259 is the receive mode set by startReceiveFile; while the task is paused, this
				// method leaves the socket alone and the receive-cancel methods drain it
				// themselves.
				if (selectionKeyInfo.inputCapacity == 259) { // 接收文件数据
					if (!selectionKeyInfo.paused) {
						int readBufferCount = 0;
						// Fills outputBuffer until it is full or the socket has nothing more for
						// now, so the gathered bytes can go to the file in one put.
						while (selectionKeyInfo.outputBuffer.remaining() > 0) {
							readBufferCount = socketChannel.read(selectionKeyInfo.outputBuffer);
							if (readBufferCount == 0) {
								break;
							} else if (readBufferCount < 0) {
								NioUserInfo target = selectionKeyInfo.peer;
								long lastActive = selectionKeyInfo.lastActive;
								selectionKeyInfo.resetInput();
								selectionKeyInfo.resetOutput();

								try {
									selectionKeyInfo.writeBuffer = null;
									selectionKeyInfo.writeChannel.close();
									selectionKeyInfo.writeFile.close();
								} catch (IOException e) {
									SDKLog.error(Log.getStackTraceString(e));
								}
								selectionKeyInfo.targetFile.delete();
								closeChannel(socket);
								if (callback != null) {
									callback.onUserLost(target);
								}
								return true;
							}
						}

						selectionKeyInfo.lastSend = System.currentTimeMillis();

						try {
							// flip sets limit to the byte count just read, which the remap test
							// compares with the space left in the current file window.
							selectionKeyInfo.outputBuffer.flip();
							// When the mapped window cannot take this batch, a new window is
							// mapped starting at totalSize, the count of bytes already stored. Its
							// size is the smaller of 1 MB and the bytes still expected: for a
							// 2621440-byte file with totalSize 2097152, 524288 bytes remain, so a
							// 524288-byte window is mapped.
							if (selectionKeyInfo.writeBuffer.remaining() < selectionKeyInfo.outputBuffer.limit()) {
								long mapSize = 1048576L;
								if (selectionKeyInfo.transferredSize - selectionKeyInfo.totalSize <= 1048576L) {
									mapSize = selectionKeyInfo.transferredSize - selectionKeyInfo.totalSize;
								}
								selectionKeyInfo.writeBuffer = selectionKeyInfo.writeChannel
										.map(FileChannel.MapMode.READ_WRITE,
												selectionKeyInfo.totalSize,
												mapSize);
							}
							selectionKeyInfo.writeBuffer.put(selectionKeyInfo.outputBuffer);
							
							// totalSize counts the bytes stored so far; when it equals
							// transferredSize, the expected file size, the file is complete.
							selectionKeyInfo.totalSize += selectionKeyInfo.outputBuffer.limit();
							selectionKeyInfo.outputBuffer.clear();

							long currentCount = selectionKeyInfo.totalSize;

							if (currentCount == selectionKeyInfo.transferredSize) {
								SDKLog.info("文件："
												+ selectionKeyInfo.fileInfo.receiveFileFullPath
												+ "接收完成,  总共接收字节数：" + currentCount);
								// On completion the channel returns to message mode (256), so
								// later reads are parsed as framed messages again.
								selectionKeyInfo.inputCapacity = 256;
								// 去掉临时文件名末尾的"_"
								selectionKeyInfo.fileInfo.receiveFileName = selectionKeyInfo.fileInfo.receiveFileName
										.substring(
												0,
												selectionKeyInfo.fileInfo.receiveFileName
														.length() - 1);

								// The final name is the temporary name without its trailing "_";
								// unless overwrite is requested, NioUtil.makeUniqueFileName picks
								// the name within the same directory.
								String newFileName = "";
								
								if (selectionKeyInfo.fileInfo.isReceiveFileOverwrite)
									newFileName = selectionKeyInfo.fileInfo.receiveFileName;
								else
									newFileName = NioUtil.makeUniqueFileName(
											selectionKeyInfo.targetFile
													.getParent(),
											selectionKeyInfo.fileInfo.receiveFileName);

								File finallyFile = new File(
										selectionKeyInfo.targetFile
												.getParent(), newFileName);

								SDKLog.error("pre receive file full path : "
												+ selectionKeyInfo.fileInfo.receiveFileFullPath
												+ " - pre file name: "
												+ selectionKeyInfo.fileInfo.receiveFileName
												+ " - acture file path: "
												+ selectionKeyInfo.targetFile
														.getParent()
												+ " - acture file name: "
												+ selectionKeyInfo.fileInfo.receiveFileName
												+ " - finallyFile.getAbsolutePath: "
												+ finallyFile.getAbsolutePath());
								
								// 如果已经存在，则删除原先的
								if (finallyFile.exists()) {
									finallyFile.delete();
								}
								// The temporary file is renamed within its own directory, and
								// fileInfo then carries the final path for the service call and
								// the callbacks.
								selectionKeyInfo.targetFile
										.renameTo(finallyFile);
								selectionKeyInfo.fileInfo.receiveFileFullPath = finallyFile
										.getAbsolutePath();
								selectionKeyInfo.fileInfo.fileState = 18;

								// Releases the window and closes both file handles now that
								// receipt is finished; the socket channel stays open for further
								// messages.
								selectionKeyInfo.writeBuffer = null;
								selectionKeyInfo.resetOutput();
								selectionKeyInfo.writeChannel.close();
								selectionKeyInfo.writeFile.close();
								
								// The service is called only when the reflective lookup worked and
								// the sender supplied a non-empty extra; its boolean result is
								// only logged.
								if(binderAvailable && selectionKeyInfo.fileInfo.extra!=null && !"".equals(selectionKeyInfo.fileInfo.extra)){
									SDKLog.error("selastTime = "+invokeCleanerService(finallyFile.getAbsolutePath(),selectionKeyInfo.fileInfo.extra));
								}
								// Reports 100 percent with the expected size, then acknowledges
								// the file through onFileAck with the session id.
								if (callback != null) {
									callback.onProgressReport(
											selectionKeyInfo.peer,
											selectionKeyInfo.fileInfo, 100,
											0, selectionKeyInfo.transferredSize);

									callback.onFileAck(selectionKeyInfo.lastActive,
											selectionKeyInfo.peer,
											selectionKeyInfo.fileInfo);
								}
							} else {
								long currentTime = System
										.currentTimeMillis();
								// first time set, just return
								if (selectionKeyInfo.elapsedTime == 0) {
									selectionKeyInfo.elapsedTime = System
											.currentTimeMillis();
								} else if ((currentTime - selectionKeyInfo.elapsedTime) > 1000) {
									long currentSize = currentCount
											- selectionKeyInfo.speedBase;
									selectionKeyInfo.speedBase = currentCount;
									double current = Math
											.round(((float) currentSize / ((currentTime - selectionKeyInfo.elapsedTime) * 1000)) * 10) / 10.0f;
									selectionKeyInfo.elapsedTime = System
											.currentTimeMillis();
									// The percent is truncated, so 524288 of 2097152 bytes gives
									// 25.
									if (callback != null) {
										callback.onProgressReport(
												selectionKeyInfo.peer,
												selectionKeyInfo.fileInfo,
												(int) (((double) ((double) currentCount / (double) selectionKeyInfo.transferredSize)) * 100),
												(float) current,
												selectionKeyInfo.totalSize);
									}
								}
							}
						} catch (IOException e) {
							// Any mapping or write failure abandons the file. The channel goes
							// back to message mode, the temporary file is deleted, errorCode 560
							// is set and onFileComplete is called, while the socket stays open.
							SDKLog.error(Log.getStackTraceString(e));
							SDKLog.info("文件：" + selectionKeyInfo.fileInfo.receiveFileFullPath
											+ " － 接收文件异常，退出大文件接收模式");
							selectionKeyInfo.inputCapacity = 256;
							selectionKeyInfo.resetOutput();
							try {
								selectionKeyInfo.writeBuffer  = null;
								selectionKeyInfo.writeChannel.close();
								selectionKeyInfo.writeFile.close();
								selectionKeyInfo.targetFile.delete();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
							selectionKeyInfo.fileInfo.errorCode = 560;
							if (callback != null) {
							callback.onFileComplete(selectionKeyInfo.lastActive,
									selectionKeyInfo.peer, selectionKeyInfo.fileInfo);
							}
						}
					} else {
						SDKLog.error("文件接收被取消!");
					}
				} else {
					// In message mode, new bytes are appended after any partial frame that
					// compact() kept from the previous read.
					int readUnitSize = socketChannel.read(selectionKeyInfo.outputBuffer);

					if (readUnitSize > 0) {
						selectionKeyInfo.lastSend = System.currentTimeMillis();

						if (selectionKeyInfo.outputBuffer != null)
							selectionKeyInfo.outputBuffer.flip();

						// Each frame is a 4-byte big-endian length, the ByteBuffer default order,
						// followed by that many serialized bytes. The loop parses frames until the
						// buffer is used up or the next frame is incomplete. For example, after
						// flip with limit 100 and a first length of 40, the frame needs 44 bytes,
						// so it is taken and 56 bytes remain for another pass.
						boolean needFix = true;
						int readAlreadySize = 0;

						// 每个消息包：4字节长度 + 序列化的消息体
						while (needFix) {
							try {							
								if (selectionKeyInfo.outputBuffer != null)
									readAlreadySize = selectionKeyInfo.outputBuffer.position();

								int messageDataLength = (selectionKeyInfo.outputBuffer != null) ? selectionKeyInfo.outputBuffer
												.getInt() : 0;

								// A length of zero or less is handled like a short read: the
								// buffer is rewound to the frame start and kept for the next read.
								if (messageDataLength > 0) {
									if (selectionKeyInfo.outputBuffer != null
											&& selectionKeyInfo.outputBuffer
													.limit() >= (messageDataLength + 4)) {
										byte[] msgBody = new byte[messageDataLength];

										selectionKeyInfo.outputBuffer
												.get(msgBody);

										// When deserialize returns null, dispatch is skipped, but
										// the frame's bytes are still consumed.
										NioMessage nioMessage = (NioMessage) SerializeUtil
												.deserialize(msgBody);
										if (nioMessage != null) {
											// Dispatch holds the channel lock because register
											// handling writes receiveKeys and quit handling closes
											// the channel.
											synchronized ("CHANNEL_LIST") {

												try {
													TransferState channelInfo = (TransferState) socket
															.attachment();

													switch (nioMessage.messageType) {
													case 288: // TYPE_REGISTER_INFO，对端发送注册消息
														NioRegisterInfoMessage registerMessage = (NioRegisterInfoMessage) nioMessage;
														SDKLog.info("接受用户注册信息 － "
																+ registerMessage.fromUser.nickName);
														// The peer's user info is recorded on this key,
														// which is then filed in receiveKeys under its
														// session id; only keys filed there can be used by
														// startSendFile.
														channelInfo.peer = registerMessage.fromUser;

														receiveKeys.put(
																channelInfo.lastActive,
																socket);

														enqueueMessage(
																socket,
																NioMessageUtil
																		.createRegisterOKMessage(
																				localUser,
																				null,
																				null));

														break;
													case 4129: // TYPE_REGISTER_OK，收到了注册信息
														SDKLog.info("收到 - TYPE_REGISTER_OK");
														SDKLog.info("添加需要传送的文件消息，一个文件一个消息！然后进入OP_WRITE状态");	
													
															// onSessionStart receives the session id and the
															// sender named in the message.
															callback.onSessionStart(
																	channelInfo.lastActive,
																	nioMessage.fromUser);

														break;

													case 304: // TYPE_MESSAGE_COMMAND，命令消息
														NioCommandMessage commandMessage = (NioCommandMessage) nioMessage;
														switch (commandMessage.commandType) {
														case 4112: // NIO_COMMAND_ALIVE，收到心跳请求
															SDKLog.error("文件通道 - 收到 - NIO_COMMAND_ALIVE");
															// Only a key that did not start out connected, one
															// opened by openConnection, restarts its timeout
															// clock here; every ALIVE request is answered with
															// ALIVE_OK.
															if (!channelInfo.connected) {
																channelInfo.timeout = System
																		.currentTimeMillis();
																channelInfo.closed = false;
															}

															enqueueMessage(
																	socket,
																	NioMessageUtil
																			.createCommandMessage(
																					localUser,
																					commandMessage.fromUser,
																					4113));
															break;
														case 4113: // NIO_COMMAND_ALIVE_OK，收到心跳反馈
															SDKLog.error("文件通道 - 收到 - NIO_COMMAND_ALIVE_OK");
															// An ALIVE_OK clears the pending timeout on this
															// channel.
															channelInfo.closed = false;
															channelInfo.timeout = 0;
															break;
														case 4144: // NIO_COMMAND_REQUEST_REGISTER，请求注册
															SDKLog.info("收到 - NIO_COMMAND_REQUEST_REGISTER");

																// Replies with our register info, which the peer
																// files in its receiveKeys.
																enqueueMessage(
																		socket,
																		NioMessageUtil
																				.createRegisterInfoMessage(
																						localUser,
																						null));

															SDKLog.info("回发送消息 －－－ TYPE_REGISTER_INFO");
															break;
														case 4160: // NIO_COMMAND_QUIT_NORMAL，收到退出请求
															SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL");
															// The quit reply is only queued here; handleWritable
															// closes the channel after writing it.
															enqueueMessage(
																	socket,
																	NioMessageUtil
																			.createCommandMessage(
																					localUser,
																					null,
																					4176));
															break;

														case 4176: // NIO_COMMAND_QUIT_NORMAL_OK，收到退出反馈
															SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL_OK");
															final NioUserInfo target = channelInfo.peer;
															final long lastActive = channelInfo.lastActive;

															// The peer confirmed our quit, so the channel is
															// closed here and the peer is reported idle.
															closeChannel(socket);

															if (callback != null) {
																callback.onUserIdle(target);
															}
															break;
														case 4128: // NIO_COMMAND_REQUEST_OPTYPE，请求操作类型
															SDKLog.info("收到 - NIO_COMMAND_REQUEST_OPTYPE, 并回送当前类型：CHANNEL_OP_TYPE_FILE");
															// Answers the op-type query for this session with
															// channel type 2.
															enqueueMessage(
																	socket,
																	NioMessageUtil
																			.createOpTypeMessage(
																					channelInfo.lastActive,
																					localUser,
																					null,
																					2));
															break;
														}
													}
												} catch (NullPointerException e) {
													SDKLog.error(Log
															.getStackTraceString(e));
												}
											}
										}
										// When the buffer is used up exactly, compact() resets it
										// for the next read and parsing stops; otherwise the loop
										// goes on with the next frame.
										if (selectionKeyInfo.outputBuffer != null) {
											if (selectionKeyInfo.outputBuffer
													.remaining() == 0) {
												needFix = false;
												selectionKeyInfo.outputBuffer
														.compact();
											}
										} else {
											needFix = false;
										}
									} else {
										SDKLog.error("消息包数据还不完整，需要继续read数据， selectionKeyInfo.receiveMessageBuffer.limit(): "
														+ selectionKeyInfo.outputBuffer
																.limit()
														+ " - messageDataLength: "
														+ messageDataLength);

										// Rewinds to the frame start and compacts, moving the
										// partial frame to the front so the next read appends to
										// it.
										selectionKeyInfo.outputBuffer
												.position(readAlreadySize);
										selectionKeyInfo.outputBuffer
												.compact();
										needFix = false;
									}
								} else {
									SDKLog.error("消息包长度读取错误，需要继续read数据， readUnitSize: "
													+ readUnitSize
													+ " - messageDataLength: "
													+ messageDataLength
													+ " - selectionKeyInfo.receiveMessageBuffer.position: "
													+ selectionKeyInfo.outputBuffer
															.position()
													+ " - selectionKeyInfo.receiveMessageBuffer.position: "
													+ selectionKeyInfo.outputBuffer
															.limit());

									selectionKeyInfo.outputBuffer
											.position(readAlreadySize);
									selectionKeyInfo.outputBuffer.compact();
									needFix = false;
								}
							} catch (BufferUnderflowException e) {
								// Fewer than 4 bytes were left for the length: the buffer gets the
								// same rewind-and-keep as an incomplete body.
								SDKLog.error("消息包长度读取错误，读进来的字节数不足4，需要继续read数据， selectionKeyInfo.receiveMessageBuffer.position: "
												+ selectionKeyInfo.outputBuffer
														.position()
												+ " - selectionKeyInfo.receiveMessageBuffer.position: "
												+ selectionKeyInfo.outputBuffer
														.limit());

								selectionKeyInfo.outputBuffer
										.position(readAlreadySize);
								selectionKeyInfo.outputBuffer.compact();
								needFix = false;
							}
						}
					} else if (readUnitSize < 0) {
						// The peer closed its side: buffers are reset, the channel is closed and
						// onUserLost is reported; true tells run() not to close it again.
						SDKLog.info("FileChannel 当前通道远程被关闭，关闭本地通道， readsize < 0");
						final NioUserInfo target = selectionKeyInfo.peer;
						final long lastActive = selectionKeyInfo.lastActive;

						selectionKeyInfo.resetInput();
						selectionKeyInfo.resetOutput();

						closeChannel(socket);
						if (callback != null) {
							callback.onUserLost(target);
						}
						return true;
					}
				}

				// Interest is reset for the next select. Receive mode only reads, and message mode
				// also asks to write while messages are queued. A key in send mode (258) keeps its
				// current interest.
				if (socket != null && socket.isValid()) {
					if (selectionKeyInfo.inputCapacity == 259)
						socket.interestOps(SelectionKey.OP_READ);
					else if (selectionKeyInfo.inputCapacity == 256) {
						if (hasPendingMessages(socket)) {
							socket.interestOps(SelectionKey.OP_READ
									| SelectionKey.OP_WRITE);
						} else {
							socket.interestOps(SelectionKey.OP_READ);
						}
					}
				}
			} else {
				// 连接无效但收到消息，关闭该连接
				final NioUserInfo target = selectionKeyInfo.peer;
				final long lastActive = selectionKeyInfo.lastActive;

				// A readable key whose channel is not connected is closed, and its peer is
				// reported lost.
				SDKLog.info("文件通道 － 连接无效，但收到消息，将关闭该通道");
				closeChannel(socket);
				if (callback != null) {
					callback.onUserLost(target);
				}
				return true;
			}
		} catch (NullPointerException e) {
			// A null attachment or buffer ends here: false asks run() to close and report a key
			// that is still valid, and true means the key is already gone.
			return socket == null || !socket.isValid();
		} catch (CancelledKeyException e) {
			SDKLog.error(Log.getStackTraceString(e));
		}
		return true;
	}

	/**
	 * Closes every valid receiveKeys channel whose peer has the given uni_id. The keys are first
	 * copied into a list because closeChannel removes entries from receiveKeys while the loop
	 * runs.
	 */
	private void cancelReceiveFilesOfUser(NioUserInfo peer) {
		synchronized ("CHANNEL_LIST") {
			Iterator values = receiveKeys.values().iterator();
			List receiveLists = new ArrayList();
			while (values.hasNext()) {
				SelectionKey key = (SelectionKey) values.next();
				receiveLists.add(key);
			}

			for (int i = 0; i < receiveLists.size(); i++) {
				SelectionKey socket = (SelectionKey) receiveLists.get(i);
				if (socket != null && socket.isValid()) {
					FileTransferTask key = (FileTransferTask) socket.attachment();
					if (key.peer.uni_id == peer.uni_id) {
						closeChannel(socket);

						SDKLog.error("强行关闭当前接收文件通道 － userID：" + peer.uni_id);
					}
				}
			}
		}
	}

	/**
	 * Handles write readiness. In send mode (258) it pushes up to 64 KB of the current file window
	 * per call and reports progress. Otherwise it takes one queued message, frames it with a
	 * 4-byte length and writes it. Message writes retry with 50 ms sleeps on the selector thread
	 * while the socket accepts nothing. As in handleReadable, only the NullPointerException path
	 * returns false.
	 */
	private boolean handleWritable(SelectionKey socket) throws IOException {
		// The retry budget for message writes in this call allows 10001 zero-length writes, about
		// 500 seconds of sleeping, before the message is handed to onMessageReceived.
		int messageRetryCount = 10000;
		if (socket == null) {
			return true;
		}
		try {
			FileTransferTask selectionKeyInfo = (FileTransferTask) socket
					.attachment();
			SocketChannel socketChannel = (SocketChannel) socket.channel();
			if (socketChannel.isConnected()) {
				if (selectionKeyInfo.inputCapacity == 258) { // 发送文件数据
					if (!selectionKeyInfo.paused) {
						// An exhausted window is replaced by the next one, starting at
						// startPosition with size min(1 MB, bytes left). With networkReady set the
						// bytes are read into a heap array; otherwise the range is memory-mapped.
						if (selectionKeyInfo.readBuffer.remaining() <= 0) {
							long mapSize = 1048576L;
							if (selectionKeyInfo.sourceFile.length()
									- selectionKeyInfo.startPosition <= 1048576L) {
								mapSize = selectionKeyInfo.sourceFile
										.length()
										- selectionKeyInfo.startPosition;	
							}
							if (TransferApplication.getInstance().networkReady) {
								byte[] readbytes = new byte[(int) mapSize];
								selectionKeyInfo.readFile
										.seek(selectionKeyInfo.startPosition);
								selectionKeyInfo.readFile.readFully(readbytes);
								selectionKeyInfo.readBuffer = ByteBuffer.wrap(readbytes);
								SDKLog.info("后台传输，不使用map="
										+ TransferApplication.getInstance().networkReady);
							}else{
								selectionKeyInfo.readBuffer = selectionKeyInfo.readChannel
										.map(FileChannel.MapMode.READ_ONLY,
												selectionKeyInfo.startPosition,
												mapSize);
							}
						}
						// currentCount is the window position before this chunk is taken, so
						// adding the bytes written gives the position of the first unsent byte.
						long currentCount = selectionKeyInfo.readBuffer
								.position();

						int buffersize = 65536;
						
						// A chunk is at most 65536 bytes, and less at the end of a window.
						if (buffersize > selectionKeyInfo.readBuffer.remaining()) {
							buffersize = selectionKeyInfo.readBuffer.remaining();
						}

						selectionKeyInfo.readBuffer.get(
								selectionKeyInfo.buffer, 0, buffersize);
						selectionKeyInfo.chunkBuffer.clear();
						// chunkBuffer is rewrapped over buffer so that it covers exactly this
						// chunk.
						selectionKeyInfo.chunkBuffer = ByteBuffer.wrap(
								selectionKeyInfo.buffer, 0, buffersize);

								// Three zero-length writes are tolerated before this turn gives
								// up.
								int writeNum = 0;// 重试3次
									int retryCount = 3;
									while (selectionKeyInfo.chunkBuffer.remaining() > 0) {
										writeNum = socketChannel.write(selectionKeyInfo.chunkBuffer);
										if (writeNum > 0) {
											selectionKeyInfo.lastSend = System
													.currentTimeMillis();
											currentCount  += writeNum;
											// startPosition is the file offset of the next byte to
											// send and grows only by bytes the socket accepted.
											selectionKeyInfo.startPosition += writeNum;
										} else if (writeNum == 0) {
											if (retryCount > 0) {
												retryCount--;
											} else {
												SDKLog.info("发送缓冲满，记录当前位置，下次再发送，当前位置: "+currentCount);
												// 发送缓冲已满，记录当前发送的位置，下次继续发送
												selectionKeyInfo.readBuffer.position(
														(int) currentCount);
												break;
											}
										}
								}
						// Once every byte is sent, the channel returns to message mode (256), the
						// read handles are closed, and a final 100 percent update is followed by
						// onFileSent.
						if (selectionKeyInfo.startPosition == selectionKeyInfo.sourceFile
								.length()) {
							SDKLog.info("file send OK,  total count: "
									+ selectionKeyInfo.startPosition);
							SDKLog.info("文件发送完毕，退出大文件发送模式！");
							selectionKeyInfo.inputCapacity = 256;
							long fileSize = selectionKeyInfo.readChannel.size();
							selectionKeyInfo.readBuffer = null;
							selectionKeyInfo.resetInput();
							selectionKeyInfo.readChannel.close();
							selectionKeyInfo.readFile.close();
							if (callback != null) {
								callback.onSpeedUpdate(
										selectionKeyInfo.peer,
										selectionKeyInfo.fileInfo, 100, 0,
										fileSize);
								
								callback.onFileSent(selectionKeyInfo.peer,
										selectionKeyInfo.fileInfo);
								
							}
						} else {
							long currentTime = System.currentTimeMillis();
							// Uses the same once-per-second scheme as the receive side, with
							// currentPosition as the base and the file channel's size for the
							// percent.
							if (selectionKeyInfo.sendElapsedTime == 0) {
								selectionKeyInfo.sendElapsedTime = System
										.currentTimeMillis();
							} else if ((currentTime - selectionKeyInfo.sendElapsedTime) > 1000) {
								long currentSize = selectionKeyInfo.startPosition
										- selectionKeyInfo.currentPosition;
								selectionKeyInfo.currentPosition = selectionKeyInfo.startPosition;
								double current = Math
										.round((double) currentSize / ((currentTime - selectionKeyInfo.sendElapsedTime) * 1000) * 10.0) / 10.0f;
								selectionKeyInfo.sendElapsedTime = System
										.currentTimeMillis();
								if (callback != null) {
									callback.onSpeedUpdate(
											selectionKeyInfo.peer,
											selectionKeyInfo.fileInfo,
											(int) (((double) selectionKeyInfo.startPosition / (double) selectionKeyInfo.readChannel
													.size()) * 100),
											(float) current,
											selectionKeyInfo.startPosition);
								}
							}
						}
					} else {
						// A cancel call paused the send: the read side is closed, message mode is
						// restored and onFileSkip is reported, while the socket stays open.
						SDKLog.error("file send canceld!");
						selectionKeyInfo.inputCapacity = 256;
						selectionKeyInfo.readBuffer = null;
						selectionKeyInfo.readChannel.close();
						selectionKeyInfo.readFile.close();
						
						if (callback != null) {
							callback.onFileSkip(selectionKeyInfo.lastActive,
									selectionKeyInfo.peer,
									selectionKeyInfo.fileInfo);
						}
					}
				} else {
					// Message mode sends at most one queued message per writable event; interest
					// stays on write while more messages are queued.
					if (hasPendingMessages(socket)) {
						NioMessage nioMessage = pollPendingMessage(socket);
						/** 将消息进行序列化 */
						byte[] msgBodyBytes = SerializeUtil
								.serialize(nioMessage);
						// 是否按普通消息写出
						boolean needSend = false;
						
						// Types 256, 288 and 4129 fall through to a shared needSend = true; each
						// case only logs its own type.
						switch (nioMessage.messageType) {
						case 256: // TYPE_MESSAGE_OPTYPE
							if (nioMessage.messageType == 256) {
								SDKLog.info("发送通道类型消息 － TYPE_MESSAGE_OPTYPE");
							}
						case 288: // TYPE_REGISTER_INFO
							if (nioMessage.messageType == 288) {
								SDKLog.info("发送注册消息 － TYPE_REGISTER_INFO");
							}
						case 4129: // TYPE_REGISTER_OK
							if (nioMessage.messageType == 4129) {
								SDKLog.info("发送注册消息 － TYPE_REGISTER_OK");
							}
							needSend = true;
							break;
						case 336: // TYPE_MESSAGE_TEXT，文本消息
							needSend = true;
							break;
						case 304: { // TYPE_MESSAGE_COMMAND，命令消息
							// Commands are framed and written here rather than through needSend,
							// so the quit reply below can close the channel right after it goes
							// out.
							selectionKeyInfo.chunkBuffer.clear();
							/** 这里用putInt，当然下面还要getInt */
							selectionKeyInfo.chunkBuffer.putInt(
									msgBodyBytes.length);
							selectionKeyInfo.chunkBuffer.put(
									msgBodyBytes);

							selectionKeyInfo.chunkBuffer.flip();
									int writeNum=0;
									while (selectionKeyInfo.chunkBuffer
											.remaining() > 0) {
										writeNum = socketChannel.write(selectionKeyInfo.chunkBuffer);
										if (writeNum > 0) {											
											selectionKeyInfo.lastSend = System
													.currentTimeMillis();
										} else if (writeNum == 0) {
											// When zero bytes were written, the thread sleeps 50
											// ms and retries while the budget lasts. Once the
											// budget runs out, the message is handed to
											// onMessageReceived and the rest of the frame is
											// abandoned.
											if (messageRetryCount >= 0) {
												SDKLog.info("尝试继续发送消息");
												messageRetryCount--;
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													SDKLog.error(Log.getStackTraceString(e));
												}
											} else {
												// 重试仍未成功，交给回调处理该消息
												selectionKeyInfo.resetInput();
												callback.onMessageReceived(nioMessage);
												SDKLog.info("消息发送失败");
												break;
											}
										}
								}
							// resetInput runs only when the whole frame went out.
							if (selectionKeyInfo.chunkBuffer.remaining() == 0)
								selectionKeyInfo.resetInput();

							switch (((NioCommandMessage) nioMessage).commandType) {
							case 4112: // NIO_COMMAND_ALIVE
								SDKLog.error("FileChannel － 发送心跳消息 － NIO_COMMAND_ALIVE");
								break;
							case 4113: // NIO_COMMAND_ALIVE_OK
								SDKLog.error("FileChannel － 发送心跳回应消息 － NIO_COMMAND_ALIVE_OK");
								break;
							case 4176: // NIO_COMMAND_QUIT_NORMAL_OK
								final NioUserInfo target = selectionKeyInfo.peer;
								final long lastActive = selectionKeyInfo.lastActive;

								// After the quit reply has been written above, the channel is
								// closed and the peer is reported busy.
								closeChannel(socket);

								if (callback != null) {
									callback.onUserBusy(target);
								}

								SDKLog.info("回送退出信息 － NIO_COMMAND_QUIT_NORMAL_OK");
								break;
							default:
								SDKLog.info("发送Command请求信息 － TYPE_MESSAGE_COMMAND");
								break;
							}
							break;
						}
						case 384: // TYPE_MESSAGE_FILE_SEND
							SDKLog.info("TYPE_MESSAGE_FILE_SEND -- 持续发送文件："
									+ ((NioFileSendMessage) nioMessage).fileName);
							// A file-send message switches the key to send mode without writing
							// any frame; the next writable event starts sending the window
							// prepared by startSendFile.
							selectionKeyInfo.inputCapacity = 258;
							break;
						// Any other type is polled and dropped without being written.
						default:
							break;
						}

						// Uses the same framing and retry loop as for commands, with nothing done
						// afterwards but a log line.
						if (needSend) {
							selectionKeyInfo.chunkBuffer.clear();
							/** 这里用putInt，当然下面还要getInt */
							selectionKeyInfo.chunkBuffer.putInt(
									msgBodyBytes.length);
							selectionKeyInfo.chunkBuffer.put(
									msgBodyBytes);

							selectionKeyInfo.chunkBuffer.flip();
									int writeNum=0;
									while (selectionKeyInfo.chunkBuffer.remaining() > 0) {
										writeNum = socketChannel.write(selectionKeyInfo.chunkBuffer);
										if (writeNum > 0) {
											selectionKeyInfo.lastSend = System.currentTimeMillis();
										} else if (writeNum == 0) {
											if (messageRetryCount >= 0) {
												SDKLog.info("尝试继续发送消息");
												messageRetryCount--;
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													SDKLog.error(Log.getStackTraceString(e));
												}
											} else {
												// 重试仍未成功，交给回调处理该消息
												selectionKeyInfo.resetInput();
												callback.onMessageReceived(nioMessage);
												SDKLog.info("消息发送失败");
												break;
											}
										}
								}
							if (selectionKeyInfo.chunkBuffer
									.remaining() == 0)
								selectionKeyInfo.resetInput();
							if (nioMessage.messageType == 336) {
								SDKLog.info("发送文本消息 － TYPE_MESSAGE_TEXT");
							}
						}
					}
				}

				if (socket != null && socket.isValid()) {
					
					// Send mode asks for read and write. With messages queued only write is
					// requested, so incoming data waits until the queue is empty; otherwise only
					// read is requested.
					if (selectionKeyInfo.inputCapacity == 258) {
						socket.interestOps(SelectionKey.OP_READ
								| SelectionKey.OP_WRITE);
					} else if (hasPendingMessages(socket)) {
						socket.interestOps(SelectionKey.OP_WRITE);
					} else {
						socket.interestOps(SelectionKey.OP_READ);
					}
				}
			} else {
				// The channel is not yet connected: the method returns true and leaves the key's
				// interest unchanged.
				SDKLog.error("连接还没有准备好,直接返回");
				return true;
			}
		} catch (NullPointerException e) {
			SDKLog.error("writableProcess NullPointerException"+ e.getMessage());
			return socket == null || !socket.isValid();
		} catch (CancelledKeyException e) {
			SDKLog.error(Log.getStackTraceString(e));
		}

		return true;
	}

	/**
	 * Closes c if it is present and logs an IOException instead of throwing it, so one failed
	 * close does not stop closeChannel from closing the rest.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			SDKLog.error(Log.getStackTraceString(e));
		}
	}

	/**
	 * Tears a channel down under the channel lock. It removes the session id from both maps and
	 * closes any file handles. It then nulls the task's buffers and file info, flushes and closes
	 * the socket, closes the channel and cancels the key. A null or invalid key is left alone and
	 * gives true; an IOException or a null attachment gives false.
	 */
	private boolean closeChannel(SelectionKey socket) {
		synchronized ("CHANNEL_LIST") {
			try {
				if (socket != null && socket.isValid()) {
					SDKLog.error("closeChannelSafely - 安全关闭SocketChannel.");
					FileTransferTask selectionKeyInfo = (FileTransferTask) socket.attachment();

					// Removing the id from both maps covers keys filed by either side of the
					// handshake.
					sendKeys.remove(selectionKeyInfo.lastActive);
					receiveKeys.remove(selectionKeyInfo.lastActive);

					closeQuietly(selectionKeyInfo.readChannel);
					closeQuietly(selectionKeyInfo.readFile);
					closeQuietly(selectionKeyInfo.writeChannel);
					closeQuietly(selectionKeyInfo.writeFile);

					// With the buffers nulled, a later handler call on this task reaches the
					// NullPointerException paths, which return true once the key is cancelled.
					selectionKeyInfo.chunkBuffer = null;
					selectionKeyInfo.outputBuffer = null;
					selectionKeyInfo.inputBuffer = null;
					selectionKeyInfo.fileInfo = null;
					selectionKeyInfo.buffer = null;
					selectionKeyInfo.pendingFiles = null;

					SocketChannel sch = (SocketChannel) socket.channel();

					// close 之前，先刷新内存信息
					if (sch.socket().isConnected()) {
						sch.socket().getOutputStream().flush();
						sch.socket().close();
					}

					sch.close();
					socket.cancel();

				}
			} catch (IOException e) {
				SDKLog.error(Log.getStackTraceString(e));
				return false;
			} catch (NullPointerException e) {
				SDKLog.error(Log.getStackTraceString(e));
				return false;
			}
		}
		return true;
	}

	private void sendQuitCommand(SelectionKey key) {
		// Queues a quit command on a valid key; the peer's quit reply then makes this side close
		// the channel and report the peer idle.
		if (key != null && key.isValid()) {
			
				enqueueMessage(key, NioMessageUtil.createCommandMessage(
						localUser, null, 4160));
				SDKLog.info("文件队列为空，关闭发送请求，断开当前连接");
				SDKLog.info("发送消息 －－－ NIO_COMMAND_QUIT_NORMAL");
		}
	}

	/**
	 * Starts sending a file over the session's receiveKeys channel, the one on which the peer
	 * registered. It checks that the file length on disk equals fileInfo.fileSize, opens the file
	 * for reading and loads a first window of at most 1 MB. It then switches the key to send mode
	 * with write interest. It returns fileInfo.fileID, or -1 with errorCode set: 528 for a missing
	 * or cancelled key, 512 for a size mismatch, 800 if opening fails, 801 if the first window
	 * fails.
	 */
	public final long startSendFile(long lastActive, NioUserInfo targetUser,
			NioFileInfo fileInfo) {
		synchronized ("CHANNEL_LIST") {
			SelectionKey key = (SelectionKey) receiveKeys.get(lastActive);

			if (key == null) {
				fileInfo.errorCode = 528;
				return -1;
			}

			if (key != null && key.isValid()) {
				try {
					FileTransferTask selectionKeyInfo = (FileTransferTask) key.attachment();

					selectionKeyInfo.chunkBuffer.clear();
					selectionKeyInfo.fileInfo = fileInfo;

					selectionKeyInfo.sourceFile = new File(
							fileInfo.sendFileFullPath);

					// 校验fileinfo的fileSize和实际文件的长度，如果不一致，则取消发送
					if (selectionKeyInfo.sourceFile.length() != fileInfo.fileSize) {
						fileInfo.errorCode = 512;
						SDKLog.error("selectionKeyInfo.sendFile.length() 与 fileinfo.fileSize不等，取消该文件的发送！！");
						return -1;
					} else {
						try {
							selectionKeyInfo.readFile = new RandomAccessFile(
									selectionKeyInfo.sourceFile, "r");
						} catch (Exception e) {
							fileInfo.errorCode = 800;
							SDKLog.error(Log.getStackTraceString(e));
							return -1;
						}
					}

					selectionKeyInfo.readChannel = selectionKeyInfo.readFile
							.getChannel();
					selectionKeyInfo.startPosition = 0;

					// A 300000-byte file gets a 300000-byte first window; anything over 1048576
					// bytes gets exactly 1048576.
					long maxReadCount = (selectionKeyInfo.sourceFile.length() > 1048576L)?1048576L:selectionKeyInfo.sourceFile.length();
					
					try {
						if (TransferApplication.getInstance().networkReady) {
							byte[] readbytes = new byte[(int) maxReadCount];
							selectionKeyInfo.readFile.seek(selectionKeyInfo.startPosition);
							selectionKeyInfo.readFile.readFully(readbytes);
							selectionKeyInfo.readBuffer = ByteBuffer.wrap(readbytes);
							SDKLog.info("后台传输，不使用 map ="+TransferApplication.getInstance().networkReady);
						}else{
							// 将对应文件映射到内存中，映射范围最多1MB
							selectionKeyInfo.readBuffer = selectionKeyInfo.readChannel
									.map(FileChannel.MapMode.READ_ONLY,
											selectionKeyInfo.startPosition,
											maxReadCount);
						}
									
					} catch (IOException e) {
						fileInfo.errorCode = 801;
						closeQuietly(selectionKeyInfo.readFile);
						SDKLog.error(Log.getStackTraceString(e));
						return -1;
					}

					selectionKeyInfo.currentPosition = 0;
					SDKLog.info("开始正式发送文件数据 - , 文件长度：" + selectionKeyInfo.sourceFile.length() + " - 文件名："+fileInfo.sendFileFullPath);
					selectionKeyInfo.inputCapacity = 258;

					selectionKeyInfo.paused = false;
					if (callback != null)
						callback.onFileResume(targetUser, fileInfo);

					/** 更改为可发送状态 */
					selectable = false;
					key.interestOps(SelectionKey.OP_WRITE);

					selector.wakeup();
					selectable = true;
				} catch (CancelledKeyException e) {
					// A key cancelled between lookup and use is dropped from receiveKeys.
					fileInfo.errorCode = 528;
					receiveKeys.remove(lastActive);
					SDKLog.error(Log.getStackTraceString(e));
					return -1;
				} catch (IllegalArgumentException e) {
					fileInfo.errorCode = 528;
					receiveKeys.remove(lastActive);
					SDKLog.error(Log.getStackTraceString(e));
					return -1;
				}
			} else {
				fileInfo.errorCode = 528;
				receiveKeys.remove(lastActive);
				return -1;
			}
		}
		return fileInfo.fileID;
	}

	/**
	 * Pauses the first receiveKeys channel whose current file has this id and returns that
	 * channel's session id, or 0 when none matches. A fileID of 0 pauses every sending channel
	 * instead and returns 1 if any was valid. The send actually stops in handleWritable, which
	 * sees paused on its next turn.
	 */
	public final long cancelSendFileByFileId(long fileID) {
		synchronized ("CHANNEL_LIST") {
			if (fileID == 0) {
				return cancelAllSendFiles() ? 1 : 0;
			} else {
				long result = 0;
				selectable = false;
				Iterator values = receiveKeys.values().iterator();
				while (values.hasNext()) {
					SelectionKey key = (SelectionKey) values.next();

					if (key != null && key.isValid()) {
						FileTransferTask selectionKeyInfo = (FileTransferTask) key
								.attachment();

						if (selectionKeyInfo.fileInfo.fileID == fileID) {
							selectionKeyInfo.paused = true;
							result = selectionKeyInfo.lastActive;
							
							SDKLog.error(" -- cancelSendOneFile -- 找到并停止当前正在发送的文件. - fileID"
									+ fileID);
							break;
						}
					}
				}
				selectable = true;
				return result;
			}
		}
	}

	/**
	 * Pauses sending on one session when its current file matches fileID, or whatever it is
	 * sending when fileID is 0; the result says whether the session was found and matched.
	 */
	public final boolean cancelSendFileForUser(long lastActive, long fileID) {
		synchronized ("CHANNEL_LIST") {
			boolean result = false;
			selectable = false;

			SelectionKey key = (SelectionKey) receiveKeys.get(lastActive);

			if (key != null && key.isValid()) {
				FileTransferTask selectionKeyInfo = (FileTransferTask) key
						.attachment();

				if (selectionKeyInfo.fileInfo.fileID == fileID || fileID == 0) {
					selectionKeyInfo.paused = true;
					
					SDKLog.error(" -- cancelSendOneFile -- 停止当前正在发送的文件. sessionID: "
							+ lastActive + " - fileID" + fileID);

					result = true;
				} else {
					SDKLog.error(" -- cancelSendOneFile -- can not find same id in selectionkey. userID: "
									+ lastActive + " - fileID" + fileID);
					result = false;
				}
			} else {
				result = false;
			}
			selectable = true;

			return result;
		}
	}

	/**
	 * Stops receipt on the first sendKeys channel whose current file has this id, or any file when
	 * fileID is 0, and returns its session id or 0. It runs on the caller's thread. After pausing,
	 * it reads and discards socket data every 100 ms until a read returns nothing. It then closes
	 * and deletes the temporary file and reports onFileProgress with 17.
	 */
	public final long cancelAllReceiveFiles(long fileID) {
		synchronized ("CHANNEL_LIST") {
			selectable = false;
			long result = 0;

			Iterator values = sendKeys.values().iterator();
			while (values.hasNext()) {
				SelectionKey key = (SelectionKey) values.next();

				if (key != null && key.isValid()) {
					FileTransferTask selectionKeyInfo = (FileTransferTask) key
							.attachment();

					if (selectionKeyInfo.fileInfo != null
							&& (selectionKeyInfo.fileInfo.fileID == fileID
							|| fileID == 0)) {
						selectionKeyInfo.paused = true;
						result = selectionKeyInfo.lastActive;

						SocketChannel sChannel = (SocketChannel) key.channel();

						ByteBuffer buffer = ByteBuffer
								.allocate(65536);
						// 把读缓冲读完 直接丢弃

						boolean needWait = true;

						// Each pass waits 100 ms before reading, so the drain ends at the first
						// 100 ms gap without data; a read error leaves readCount at 0 and ends it
						// too.
						while (needWait) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								SDKLog.error(Log.getStackTraceString(e));
							}
							buffer.clear();
							int readCount = 0;
							try {
								readCount = sChannel.read(buffer);
							} catch (IOException e) {
								SDKLog.error(Log.getStackTraceString(e));
							}
							SDKLog.error("读取没有用的文件数据，并丢弃，readCount: "
											+ readCount);
							if (readCount <= 0) {
								needWait = false;
							}
						}

						buffer.clear();

						// The channel goes back to message mode, so data arriving after the drain
						// is parsed as framed messages.
						selectionKeyInfo.inputCapacity = 256;

						selectionKeyInfo.resetOutput();

						try {
							selectionKeyInfo.writeBuffer  = null;
							selectionKeyInfo.writeChannel.close();
							selectionKeyInfo.writeFile.close();
						} catch (IOException e) {
							SDKLog.error(Log.getStackTraceString(e));
						}

						selectionKeyInfo.targetFile.delete();

						if (callback != null) {
							callback.onFileProgress(selectionKeyInfo.lastActive,
									selectionKeyInfo.peer,
									selectionKeyInfo.fileInfo,
									17);
						}

						SDKLog.error(" -- cancelReceiveOneFile -- find same id in selectionkey. userID: "
										+ selectionKeyInfo.lastActive
										+ " - fileID" + fileID);
						break;
					} else {
						SDKLog.error(" -- cancelReceiveOneFile -- can not find same id in selectionkey. - fileID： "
										+ fileID);
					}
				}
			}
			selectable = true;

			return result;
		}
	}

	/**
	 * Applies the same drain-and-discard cancel as cancelAllReceiveFiles to one session's sendKeys
	 * channel. It returns true when the session exists and its current file matches, or fileID is
	 * 0.
	 */
	public final boolean cancelReceiveFileForUser(long lastActive, long fileID) {
		synchronized ("CHANNEL_LIST") {
			boolean result = false;

			selectable = false;

            SelectionKey socket = (SelectionKey) sendKeys.get(lastActive);

			if (socket != null && socket.isValid()) {
				FileTransferTask selectionKeyInfo = (FileTransferTask) socket.attachment();
				if (selectionKeyInfo.fileInfo.fileID == fileID || fileID == 0) {
					selectionKeyInfo.paused = true;

					SocketChannel sChannel = (SocketChannel) socket.channel();

					ByteBuffer buffer = ByteBuffer
							.allocate(65536);
					// 把读缓冲读完 直接丢弃

					boolean needWait = true;

					while (needWait) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							SDKLog.error(Log.getStackTraceString(e));
						}
						buffer.clear();
						int readCount = 0;
						try {
							readCount = sChannel.read(buffer);
						} catch (IOException e) {
							SDKLog.error(Log.getStackTraceString(e));
						}
						SDKLog.error("读取没有用的文件数据，并丢弃，readCount: "
										+ readCount);
						if (readCount <= 0) {
							needWait = false;
						}
					}

					buffer.clear();

					selectionKeyInfo.inputCapacity = 256;

					selectionKeyInfo.resetOutput();

					try {
						selectionKeyInfo.writeBuffer = null;
						selectionKeyInfo.writeChannel.close();
						selectionKeyInfo.writeFile.close();
					} catch (IOException e) {
						SDKLog.error(Log.getStackTraceString(e));
					}
					selectionKeyInfo.targetFile.delete();
					if (callback != null) {
						callback.onFileProgress(lastActive,
								selectionKeyInfo.peer,
								selectionKeyInfo.fileInfo,
								17);
					}
					result = true;
					SDKLog.error(" -- cancelReceiveOneFile -- find same id in selectionkey. userID: "
									+ lastActive + " - fileID" + fileID);
					
				} else {
					SDKLog.error(" -- cancelReceiveOneFile -- can not find same id in selectionkey. userID: "
									+ lastActive + " - fileID" + fileID);
					result = false;
				}
			} else {
				result = false;
			}

			selectable = true;
			return result;
		}
	}

	/**
	 * Pauses every valid sending channel in receiveKeys and returns true if at least one was
	 * paused; handleWritable then closes each file and reports onFileSkip.
	 */
	public final boolean cancelAllSendFiles() {
		synchronized ("CHANNEL_LIST") {
			selectable = false;

			Iterator values = receiveKeys.values().iterator();
			boolean result = false;
			while (values.hasNext()) {
				SelectionKey key = (SelectionKey) values.next();

				if (key != null && key.isValid()) {
					FileTransferTask selectionKeyInfo = (FileTransferTask) key
							.attachment();
					selectionKeyInfo.paused = true;
					result = true;
				}
			}

			selectable = true;
			return result;
		}
	}

	/**
	 * Opens a non-blocking connection to the peer's ip and listenPort with a fresh
	 * FileTransferTask attached; handleConnectable finishes it and files it in sendKeys. Nothing
	 * happens when the selector is closed.
	 */
	public final void openConnection(long lastActive, NioUserInfo targetUser,
			String filePath) throws IOException {

		if (selector != null && selector.isOpen()) {
			SocketChannel socketChannel = SocketChannel.open();
			socketChannel.configureBlocking(false); 

			// register can block while another thread is inside select on the same selector. The
			// loop is therefore woken and kept out of select by selectable until the key has its
			// attachment.
			selectable = false;
			selector.wakeup();
			SelectionKey selectKey = socketChannel.register(selector,
					SelectionKey.OP_CONNECT);

			FileTransferTask keyInfo = new FileTransferTask();
			keyInfo.allocateBuffers();
			keyInfo.lastActive = lastActive;
			keyInfo.peer = targetUser;
			keyInfo.connected = false;
			keyInfo.filePath = filePath;

			keyInfo.chunkBuffer.clear();
			keyInfo.outputBuffer.clear();

			// 将keyInfo和selectKey关联起来
			selectKey.attach(keyInfo);
			// Socket buffers are raised to at least 64 KB, the size of the chunks written in send
			// mode.
			socketChannel.socket().setSoTimeout(60000);
			if (socketChannel.socket().getSendBufferSize() < 64 * 1024)
				socketChannel.socket().setSendBufferSize(64 * 1024); // 64 KB
			if (socketChannel.socket().getReceiveBufferSize() < 64 * 1024)
				socketChannel.socket().setReceiveBufferSize(64 * 1024); // 64 KB

			selectable = true;
			// connect starts only after selectable is restored; on a non-blocking channel it
			// usually returns at once, and completion arrives as OP_CONNECT.
			socketChannel.connect(new InetSocketAddress(targetUser.ip,
					targetUser.listenPort));
			SDKLog.info("FileChannel Connect to : " + targetUser.ip + " : "
					+ targetUser.listenPort);
		}
	}

	public final void requestQuit(long lastActive) {
		synchronized ("CHANNEL_LIST") {
			// Nothing is queued when the session is unknown or its key is invalid.
			sendQuitCommand((SelectionKey) sendKeys.get(lastActive));
		}
	}

	/**
	 * Prepares the session's sendKeys channel to receive fileInfo.fileSize bytes into a temporary
	 * path ending in "_". It creates the file, opens it read-write, maps a first window of at most
	 * 1 MB, and puts the key in receive mode (259) with read interest. It returns fileInfo.fileID,
	 * or -1 with errorCode set: 512 for a non-positive size, 528 for a missing or cancelled key,
	 * 784 without a nearfield directory, 816 if the file cannot be created or mapped.
	 */
	public final long startReceiveFile(long lastActive, NioUserInfo targetUser,
			NioFileInfo fileInfo) {
		synchronized ("CHANNEL_LIST") {
			if (fileInfo.fileSize <= 0) {
				fileInfo.errorCode = 512;
				return -1;
			}

			SelectionKey key = (SelectionKey) sendKeys.get(lastActive);
			if (key == null) {
				fileInfo.errorCode = 528;
				return -1;
			}

			if (key != null && key.isValid()) {
				try {

					FileTransferTask selectionKeyInfo = (FileTransferTask) key
							.attachment();

					selectionKeyInfo.outputBuffer.clear();
					selectionKeyInfo.fileInfo = fileInfo;
					selectionKeyInfo.transferredSize = fileInfo.fileSize;

					if (NioUtil.getNearfieldDir() == null) {
						fileInfo.errorCode = 784;
						return -1;
					}

					String unique_filename = "";

					// 接收时先写入以"_"结尾的临时文件
					if (fileInfo.receiveFileFullPath != null) {
						// There are three path choices. With isNeedReceiveSDCardRoot set, the path
						// goes under the nearfield directory. When the sender's own path is a .tar
						// under a fixed application backup directory with no "/../" segment, that
						// path is used. Otherwise the given receive path is used. Without a
						// receive path, the name goes under the filePath passed to openConnection.
						if (fileInfo.isNeedReceiveSDCardRoot) {
							unique_filename = NioUtil.getNearfieldDir()
									+ fileInfo.receiveFileFullPath + "_";
						} else {
							if (!TextUtils.isEmpty(fileInfo.sendFileFullPath)
									&& fileInfo.sendFileFullPath
											.startsWith("/data/data/com.qihoo360.transfer/qikubackup/data")
									&& fileInfo.sendFileFullPath
											.endsWith(".tar")
									&& !fileInfo.sendFileFullPath
											.contains("/../")) {
								unique_filename = fileInfo.sendFileFullPath
										+ "_";
								fileInfo.receiveFileFullPath = fileInfo.sendFileFullPath;
							} else {
								unique_filename = fileInfo.receiveFileFullPath
										+ "_";
							}
						}
					} else {
						unique_filename = selectionKeyInfo.filePath
								+ fileInfo.sendFileName + "_";
					}

					selectionKeyInfo.targetFile = new File(unique_filename);
					File fileDir = new File(selectionKeyInfo.targetFile
							.getParent());
					// Missing parent directories are created; if that fails, createNewFile below
					// throws and the method returns 816.
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}

					try {

						if (!selectionKeyInfo.targetFile.exists()) {
							selectionKeyInfo.targetFile.createNewFile();
						}

						selectionKeyInfo.writeFile = new RandomAccessFile(selectionKeyInfo.targetFile,"rw");

						selectionKeyInfo.writeChannel = selectionKeyInfo.writeFile.getChannel();
						// Writing starts at offset 0 with totalSize 0, so an existing temporary
						// file of the same name is reused and overwritten from the start.
						selectionKeyInfo.writeChannel.position(0);
						selectionKeyInfo.totalSize = 0;

						long mappedFileSize = (selectionKeyInfo.transferredSize > 1048576L)?1048576L:selectionKeyInfo.transferredSize;
						selectionKeyInfo.writeBuffer = selectionKeyInfo.writeChannel
								.map(FileChannel.MapMode.READ_WRITE,
										selectionKeyInfo.totalSize,
										mappedFileSize);
						// elapsedTime 0 makes the first progress pass only start the clock.
						selectionKeyInfo.elapsedTime = 0;
						selectionKeyInfo.speedBase = 0;
						
						// receiveFileFullPath and receiveFileName now name the temporary file;
						// handleReadable strips the "_" when the file completes.
						selectionKeyInfo.fileInfo.receiveFileFullPath = unique_filename;
						selectionKeyInfo.fileInfo.receiveFileName = selectionKeyInfo.targetFile.getName();
					} catch (FileNotFoundException e) {
						fileInfo.errorCode = 816;
						SDKLog.error(Log.getStackTraceString(e));
						return -1;
					} catch (IOException e) {
						fileInfo.errorCode = 816;
						closeQuietly(selectionKeyInfo.writeFile);
						SDKLog.error(Log.getStackTraceString(e));
						return -1;
					}

					selectionKeyInfo.inputCapacity = 259;
					selectionKeyInfo.paused = false;

					if (callback != null) {
						// onFileReject is called with the target user and file info once the
						// channel is ready to receive.
						callback.onFileReject(targetUser, selectionKeyInfo.fileInfo);
					}
					/** 更改为可接收状态 */
					selectable = false;

					key.interestOps(SelectionKey.OP_READ);
					selector.wakeup();
					selectable = true;
				} catch (CancelledKeyException e) {
					fileInfo.errorCode = 528;
					SDKLog.error(Log.getStackTraceString(e));
					sendKeys.remove(lastActive);
					return -1;
				}
			} else {
				fileInfo.errorCode = 528;
				sendKeys.remove(lastActive);
				return -1;
			}
		}
		return fileInfo.fileID;
	}

	public final void acceptConnection(long lastActive,
			SocketChannel socketChannel) throws IOException {
		
		// Registers an accepted channel for reads with a fresh task marked connected, then queues
		// a register request (4144). The peer answers with its register info, which handleReadable
		// files in receiveKeys.
		if (selector != null && selector.isOpen()) {
			SDKLog.info("文件通道 - onAcceptedConnect");

			socketChannel.configureBlocking(false); // 设置为非阻塞模式

			SDKLog.info("onAcceptedConnect : register");
			// The selector is woken and kept out of select until the attachment is set, for the
			// same reason as in openConnection.
			selectable = false;
			selector.wakeup();
			SelectionKey key = socketChannel.register(selector, SelectionKey.OP_READ);

			FileTransferTask keyInfo = new FileTransferTask();
			keyInfo.allocateBuffers();
			keyInfo.lastActive = lastActive;
			// connected true marks the accepting side; heartbeat requests restart the timeout only
			// on keys where it is false.
			keyInfo.connected = true;

			keyInfo.chunkBuffer.clear();
			keyInfo.outputBuffer.clear();

			// 将keyInfo和selectKey关联起来
			key.attach(keyInfo);

			 selectable = true;
			SDKLog.info("onAcceptedConnect - 发送消息：NIO_COMMAND_REQUEST_REGISTER");
			enqueueMessage(key, NioMessageUtil.createCommandMessage(
					localUser, null, 4144));
		}
	}

	// 将消息加入该通道的发送队列，并关注读写事件
	public final void enqueueMessage(SelectionKey socket, NioMessage msg) {
		// Appends msg to the key's FIFO queue, creating the queue on first use, then asks for read
		// and write interest so handleWritable sends it. The selector is woken first so the new
		// interest counts on the next select rather than after the current timeout. On a cancelled
		// key the message stays queued and selectable is still restored.
		synchronized ("MESSAGE_LIST") {
			LinkedList msgQueue = (LinkedList) pendingMessages.get(socket);
			// 当前消息列表中没有记录，说明该socket第一次发送消息，创建一个新的消息列表
			if (msgQueue == null) {
				msgQueue = new LinkedList();
				pendingMessages.put(socket, msgQueue);
			}
			msgQueue.offer(msg);

			selectable = false;
			try {
				selector.wakeup();
				socket.interestOps(SelectionKey.OP_READ
						| SelectionKey.OP_WRITE);
				selectable = true;
			} catch (CancelledKeyException e) {
				selectable = true;
				SDKLog.error(Log.getStackTraceString(e));
			}
		}
	}

	private boolean hasPendingMessages(SelectionKey socket) {
		// An unknown key or an empty queue both count as nothing pending.
		synchronized ("MESSAGE_LIST") {
			if (pendingMessages.get(socket) != null
					&& ((LinkedList) pendingMessages.get(socket)).size() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private NioMessage pollPendingMessage(SelectionKey socket) {
		// Removes and returns the oldest queued message, or null if none; handleWritable calls it
		// only after hasPendingMessages said yes.
		synchronized ("MESSAGE_LIST") {
			if (pendingMessages.get(socket) != null
					&& ((LinkedList) pendingMessages.get(socket)).size() > 0) {
				return (NioMessage) ((LinkedList) pendingMessages.get(socket))
						.poll();
			} else {
				return null;
			}
		}
	}

	public final void stop(Handler handler) {
		SDKLog.error("准备停止FileChannel.");

		// Cuts the timeout to 100 ms, wakes the selector, then sets exitRequested. The handler is
		// stored before the flag, so run() has it when it posts its exit message. No channel is
		// closed here.
		selectTimeout = 100;
		selector.wakeup();
		this.handler = handler;
		exitRequested = true;
	}

	// 强行关闭与该用户相关的所有通道
	/* 心跳超时：让文件线程在下一轮检查并关闭超时的通道 */
	static void handleHeartbeatTimeout(FileChannelWorker worker) {
		// Only raises a flag; the run loop closes the affected channels on its next pass, on the
		// selector thread.
		worker.heartbeatCheckPending = true;
	}

	public final void closeChannelsForUser(NioUserInfo targetUser) {
		synchronized ("CHANNEL_LIST") {
			// Closes every sendKeys channel of this peer through a copied list, because
			// closeChannel removes map entries, then does the same for receiveKeys through
			// cancelReceiveFilesOfUser.
			Iterator values = sendKeys.values().iterator();
			List sendLists = new ArrayList();
			while (values.hasNext()) {
				SelectionKey key = (SelectionKey) values.next();
				sendLists.add(key);
			}

			for (int i = 0; i < sendLists.size(); i++) {
				SelectionKey socket = (SelectionKey) sendLists.get(i);

				if (socket != null && socket.isValid()) {
					FileTransferTask key = (FileTransferTask) socket.attachment();
					if (key.peer.uni_id == targetUser.uni_id) {
						closeChannel(socket);
						SDKLog.error("强行关闭当前发送文件通道 － userID：" + targetUser.uni_id);
					}
				}
			}
		}

		cancelReceiveFilesOfUser(targetUser);
	}

	/**
	 * Pauses every sendKeys channel of this peer. An invalid key seen later in iteration sets
	 * result back to false, so true means a match was paused and no invalid key followed it.
	 */
	public final boolean cancelSendingForUser(NioUserInfo targetUser) {
		synchronized ("CHANNEL_LIST") {
			selectable = false;

			Iterator values = sendKeys.values().iterator();
			boolean result = false;
			while (values.hasNext()) {
				SelectionKey key = (SelectionKey) values.next();

				if (key != null && key.isValid()) {
					FileTransferTask selectionKeyInfo = (FileTransferTask) key.attachment();

					if (selectionKeyInfo.peer.uni_id == targetUser.uni_id) {
						selectionKeyInfo.paused = true;
						result = true;
					}
				} else {
					result = false;
				}
			}

			selectable = true;
			return result;
		}
	}

	@Override
	public final void run() {
		// Each start reopens the gate and clears the exit and quit state before the loop begins.
		this.selectable = true;

		SDKLog.info("FileChannel run");

		exitRequested = false;
		quitStage = 0;

		// 每次循环先处理通道事件，再处理退出状态
		long quitBegin = 0;

		// Each pass selects when allowed, handles the selected keys, runs any pending heartbeat
		// check and then the quit-stage switch. With selectable false the pass skips select
		// entirely and loops straight back.
		while (!exitRequested) {
			if (selectable) {
				// 轮询selector
				try {
					// select waits at most selectTimeout ms; a wakeup from another thread returns
					// it early, possibly with 0 keys.
					if (selector != null && selector.isOpen() && selector.select(selectTimeout) > 0) {
						
						Iterator iter = selector.selectedKeys().iterator();

						while (iter.hasNext()) {
							// 依次处理selector上的每个已选择的SelectionKey
							SelectionKey socket = (SelectionKey) iter.next();

							// Keys are removed from the selected set before handling; otherwise
							// the same readiness would be handled again after the next select.
							iter.remove();

							if (socket != null && socket.isValid()) {
								boolean result = true;

								if (socket != null && socket.isValid()) {
									// Only one kind of readiness is handled per key per pass, in
									// the order connect, read, write; a key ready for both read
									// and write gets its write turn on a later select.
									if (socket.isConnectable()) {
										// 链接事件
										result = handleConnectable(socket);
									} else if (socket.isReadable()) {
										// 读事件
										result = handleReadable(socket);
									} else if (socket.isWritable()) {
										// 写事件
										result = handleWritable(socket);
									}
								}

								// A false result closes the channel, reports the peer lost and
								// abandons the rest of this batch; keys not yet visited stay in
								// the selected set for the next pass.
								if (!result) {
									SDKLog.error("文件通道消息处理错误，将关闭通道并退出");

									final FileTransferTask selectionKeyInfo = (FileTransferTask) socket
											.attachment();
									
									final long lastActive = selectionKeyInfo.lastActive;	
									final NioUserInfo target = selectionKeyInfo.peer;
									
									closeChannel(socket);
									if (callback != null) {
										callback.onUserLost(target);
									}
									break;
								}
							}
						}

					}
					
					// 关闭心跳超时的通道
					if (heartbeatCheckPending) {
						// Walks every registered key and closes each one whose state has ready
						// set, reporting its peer lost. The flag is cleared afterwards whether or
						// not anything was closed.
						Set<SelectionKey> temp = selector.keys();
						if (temp.size() > 0) {
							for (SelectionKey key : temp) {

								if (key != null && key.isValid()) {
									TransferState channelInfo = (TransferState) key
											.attachment();

									if (channelInfo.ready) {
										final NioUserInfo target = channelInfo.peer;
										final long session = channelInfo.lastActive;
										
										closeChannel(key);
										
										callback.onUserLost(target);

										SDKLog.error("文件通道 - 超过HEART_BEAT_TIME_OUT的时间未收到心跳反馈，连接可能已经断开, 主动关闭本地连接.");
									}
								}
							}
						}
						heartbeatCheckPending = false;
					}
				} catch (IOException e) {
					// An IOException from select or from a handler is logged, and the loop goes
					// on.
					SDKLog.error(Log.getStackTraceString(e));
				}
			}

			// While quitStage is 0 the switch below is skipped.
			if (quitStage == 0) {
				continue;
			}

			switch (quitStage) {
			case 1: // 开始退出
				// Stage 1 records the start time and queues a quit command on every registered
				// key.
				quitBegin = System.currentTimeMillis();
				selector.wakeup();

				Iterator loopKey = selector.keys().iterator();
				while (loopKey.hasNext()) {
					SelectionKey key = (SelectionKey) loopKey.next();
					sendQuitCommand(key);
				}

				SDKLog.info("通知所有channel，准备退出，并开始等待退出应答");

				quitStage = 2;
				break;
			case 2: // 等待对端退出应答
				// Stage 2 ends once no key is registered. Otherwise, after 10000 ms all keys are
				// closed by force and the loop is told to exit.
				if (selector.keys().size() <= 0) {
					SDKLog.info("所有channel已经关闭，开始退出FileChannel");
					quitStage = 3;
					exitRequested = true;

				} else {
					if (System.currentTimeMillis() - quitBegin >= 10000) {
						SDKLog.info("在10000秒的时间里，channel仍然未全部关闭，强行退出！");

						SDKLog.info("CHANNEL_QUIT_WAIT_REMOTE_ACK" + "[shouldExit!]");

						selector.wakeup();
						Iterator values = selector.keys().iterator();
						while (values.hasNext()) {
							SelectionKey selectKey = (SelectionKey) values.next();
							closeChannel(selectKey);
						}

						SDKLog.info("将所有剩下有效的channel都关闭，开始退出FileChannel");

						exitRequested = true;
					}
				}
				break;
			default:
				break;
			}
		}
		try {
			if (selector != null && selector.isOpen())
				selector.close();
		} catch (IOException e) {
			SDKLog.error(Log.getStackTraceString(e));
		}
		// After the selector is closed, the handler stored by stop() is sent message 19.
		SDKLog.info("退出FileChannel.");

		// 通知FileChannel已退出
		handler.sendEmptyMessage(19);
	}
}
