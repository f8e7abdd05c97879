package com.dalbemex.nio;

import android.os.Handler;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.callback.TransferListener;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.TransferState;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioCommandMessage;
import com.dalbemex.nio.dao.message.NioFileCommandMessage;
import com.dalbemex.nio.dao.message.NioFileListMessage;
import com.dalbemex.nio.dao.message.NioFileThumbnailMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioRegisterInfoMessage;
import com.dalbemex.nio.dao.message.NioRegisterOKMessage;
import com.dalbemex.nio.dao.message.NioTextMessage;
import com.dalbemex.nio.util.NioMessageUtil;
import com.qihoo360.transfer.android.common.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class MessageChannel implements Runnable {
	/**
	 * Milliseconds for select() until stop() shortens it, and also the write budget in
	 * handleWrite: for a queued message it drops by 50 per 50 ms sleep, so a socket that keeps
	 * accepting zero bytes gives up after 201 sleeps (10000 down to -50), about 10 s; in the
	 * tempBuffer branch it is instead a count of zero-byte writes.
	 */
	private final static int DEFAULT_TIMEOUT = 10000;
	/**
	 * Milliseconds that shutdown state 2 waits, measured from the moment state 1 sent the quit
	 * commands, before every remaining channel is force-closed.
	 */
	private static final long QUIT_TIMEOUT = 10000;
	// 上一次心跳时对端已不可达，再次不可达时关闭连接
    public static boolean heartbeatCheckInProgress = false;

	/**
	 * 在/proc/net/arp中查找ip，找到后探测其是否可达
	 */
	private static boolean isIpReachable(String ip) {
		// Scans the kernel ARP table line by line, splitting on runs of spaces and using the first
		// field as the address; only lines with at least four fields are considered. The first
		// case-insensitive match is probed with isReachable and a 1000 ms limit, and that result
		// is returned. No match, a read error or a failing probe all yield false.
		String exceptionIp = "";
		try {
            String line;
            String[] ips;
            boolean isReachable = false;
            List<String> iPs = new ArrayList<String>();
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
            try {
                while ((line = reader.readLine()) != null) {
                    ips=line.split(" +");
                    if (ips != null && ips.length >= 4) {
                        String tmpIp = ips[0];
                        iPs.add(tmpIp);
                        if (tmpIp != null && tmpIp.length()>0 && ip.equalsIgnoreCase(tmpIp)) {
                            exceptionIp = tmpIp;
                            // This probe runs on the selector thread when called from handleWrite,
                            // so every channel waits up to a second while it runs.
                            isReachable = InetAddress.getByName(ips[0]).isReachable(1000);
                            Log.e("isReachable", "[hadDisConnected] ips  " + ip + "  had It    " + isReachable);
                            return isReachable;
                        }
                    }
                }
            } finally {
                // The finally block closes the reader on every exit path, including the early
                // return from inside the loop.
                reader.close();
            }
		} catch (Exception e) {
			Log.e("isReachable", "[getConnectedHotIP] ExceptionIP IS  " + exceptionIp + "  result  :" + e);
		}
		return false;
	}


	/**
	 * Single selector for every channel; only run() selects on it, while other threads register
	 * keys and call wakeup().
	 */
	Selector selector;
	/**
	 * Shutdown step used by run(): 0 running, 1 stop requested, 2 quit commands sent and waiting
	 * for channels to close, 3 finished.
	 */
	private int shutdownState = 0;
	/**
	 * Peer uni_id to SelectionKey, filled when a 4129 message arrives; sendToUser looks only here
	 * and sendMessage falls back to it.
	 */
	private HashMap registeredKeys = new HashMap();
	/**
	 * Peer uni_id to SelectionKey, filled when a 288 message arrives and cleared by closeChannel;
	 * sendMessage and userKeySend look here first.
	 */
	private HashMap userKeys = new HashMap();
	/**
	 * SelectionKey to FIFO LinkedList of NioMessage waiting to be written; guarded by
	 * "MESSAGE_LIST".
	 */
	private HashMap pendingMessages = new HashMap();
	/**
	 * Session id to ChannelInfo, whose timestamp holds the sender's uni_id and whose messages
	 * holds that session's file list; guarded by "RECEIVE_FILE_LIST".
	 */
	private HashMap receiveFileLists = new HashMap();
	/**
	 * Keys whose last heartbeat probe found the peer unreachable; a second failure in a row closes
	 * the channel, a success removes the key.
	 */
	private HashSet unreachableKeys = new HashSet();

	// 置位后在下一轮循环中检查心跳超时
	boolean checkTimeout = false;
	/**
	 * While true, run() calls select() each pass; other threads clear it around wakeup() and
	 * register() so the loop does not re-enter select() in between.
	 */
	boolean running = true;
	boolean finished;
	volatile boolean acceptingChanges = true;
	private int selectTimeout = DEFAULT_TIMEOUT;
	/**
	 * Sender of every message built here; its uni_id also decides whether an incoming message is
	 * handled locally or forwarded.
	 */
	NioUserInfo localUser;
	/**
	 * Set by stop(); run() sends it empty message 17 after the loop ends, so it must not be null
	 * by then.
	 */
	private Handler callbackHandler;
	private TransferListener listener;
	/**
	 * Reset by addReceiveFileList and counted up by requestNextFile; it is only written to the
	 * log.
	 */
	private int transferredCount = 0;

	/**
	 * @param localUser The local user.
	 */
	public MessageChannel(NioUserInfo localUser, TransferListener listener)
			throws IOException {
		this.localUser = localUser;
		this.listener = listener;
		// Selector.open() can throw, in which case no heartbeat task is started.
		selector = Selector.open();

		// The task receives this instance at construction time, so it can run before anyone has
		// started run() on its own thread.
		GlobalThread.getExecutor().execute(new MessageHeartbeatTask(this));
	}

	/**
	 * Returns true when there is nothing to close: the connection finished or is still pending.
	 * finishConnect returning false leaves interest on OP_CONNECT so the next select retries;
	 * success switches to OP_READ only and calls listener.onDisconnectAll(). An IOException from
	 * finishConnect returns false, which makes run() close the channel. lastSend is refreshed on
	 * every attempt.
	 */
	private boolean handleConnect(SelectionKey key) {
		try {
			if (key != null && key.isValid()) {
				TransferState selectionKeyInfo = (TransferState)key.attachment();
				selectionKeyInfo.lastSend = System.currentTimeMillis();
				SocketChannel socketChannel = (SocketChannel)key.channel();
				if (socketChannel != null) {
					if (socketChannel.isConnectionPending()) {
						try {
							if (socketChannel.finishConnect()) {
								SDKLog.info("完成连接！");
								key.interestOps(SelectionKey.OP_READ);
								SDKLog.info("普通消息连接建立成功，进入OP_READ状态");
								if (listener != null) {
									listener.onDisconnectAll();
								}
							}
						} catch (IOException e) {
							SDKLog.debug(android.util.Log.getStackTraceString(e));
							SDKLog.info("连接创建异常，将关闭！");
							return false;
						}
					}
				}
				return true;
			}
		} catch (NullPointerException nullPointerException) {
			// A NullPointerException on a still-valid key reports failure so run() closes it; if
			// the key is already invalid there is nothing left to close.
			if (key != null && key.isValid()) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends the message to the key's FIFO, creating the list on first use, then adds OP_WRITE so
	 * the next select reports the key writable and handleWrite polls it. wakeup() makes a blocked
	 * select() return so the new interest set takes effect. acceptingChanges is restored to its
	 * prior value rather than set to true, so nested callers keep their own setting. A null or
	 * invalid key drops the message and returns false.
	 */
	boolean enqueueMessage(SelectionKey key, NioMessage message) {
		boolean result = false;
		synchronized ("MESSAGE_LIST") {
			if (key != null && key.isValid()) {
				LinkedList links = (LinkedList)pendingMessages.get(key);
				if (links == null) {
					links = new LinkedList();
					links.offer(message);
					pendingMessages.put(key, links);
				} else {
					links.offer(message);
				}
				boolean ac = acceptingChanges;
				acceptingChanges = false;
				selector.wakeup();
				key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				acceptingChanges = ac;
				result = true;
			}
		}

		return result;
	}

	/**
	 * Routes only through registeredKeys; message.toUser must be non-null because its uni_id is
	 * read. Returns false when that peer has no valid key.
	 */
	private boolean sendToUser(NioMessage message) throws ClosedChannelException {
		boolean sent = false;
		NioUserInfo user;
		synchronized ("MESSAGE_LIST") {
			user = message.toUser;
			SelectionKey spkey = (SelectionKey)registeredKeys.get(user.uni_id);// 获取对应User对应的SelectionKey
			if (spkey != null) {
				if (spkey.isValid()) {
					sent = enqueueMessage(spkey, message);// 发送至队列中去
				}
			}
		}

		return sent;
	}

	/**
	 * Signal to read incoming data.
	 *
	 * @param key The incoming key
	 * @exception IOException Standard IOException
	 */
	private boolean handleRead(SelectionKey key) throws IOException {
		// Reads what is available into outputBuffer (used here as the receive buffer), then parses
		// as many complete frames as it holds. Leftover bytes of a partial frame are compacted to
		// the front so the next read appends after them. Returns false on SocketException or a
		// NullPointerException on a valid key, so run() closes the channel; any other IOException
		// propagates to run(), which only logs it.
		try {
			if (key != null && key.isValid()) {
				TransferState state = (TransferState)key.attachment();
				SocketChannel keyChannel = (SocketChannel)key.channel();
				// A key can turn readable before the connection is established; the channel is
				// closed and listener.onUserAdd gets the peer.
				if (!keyChannel.isConnected()) {
					SDKLog.debug("连接还没有准备好，可能在finishConnect之后立即收到此数据");
					NioUserInfo user = (((TransferState)key.attachment()).peer);
					boolean isDead = state.connected;
					closeChannel(key);
					if (listener != null) {
						listener.onUserAdd(user);
					}

					return true;
				}

				// read() returns -1 once the peer has closed its side, which is handled by the
				// negative branch below.
				int readUnitSize = keyChannel.read(state.outputBuffer);
				if (state.outputBuffer != null) {
					// 准备处理消息
					state.outputBuffer.flip();// switches a Buffer from writing
					// mode to reading mode
				}
				/*
				 * 读取数据
				 */
				if (readUnitSize >= 0) {
					// Any read, even of zero bytes, counts as activity on this channel.
					state.lastSend = System.currentTimeMillis();
					if ((state.outputBuffer != null) && (state.outputBuffer.limit() > 0)) {
						int messageDataLength;
						// 消息开始的position位置信息
						int startPos = 0;
						boolean isNeedReadNext = true;
						while (isNeedReadNext) {
							try {
								// Remembered so an incomplete frame can be rewound to its length
								// field.
								startPos = state.outputBuffer.position();
								// 消息长度信息
								messageDataLength = state.outputBuffer.getInt();
								if (messageDataLength > 0) {
									// The test is against the buffer's whole limit; a later
									// payload that is still short passes it, and the get below
									// then throws BufferUnderflowException, which the catch turns
									// into the same rewind-and-wait path.
									if (state.outputBuffer.limit() >= (messageDataLength + 4)) {// 消息无传输问题，Buffer里的buffer足够，可以开始读取消息
										byte[] messageData = new byte[messageDataLength];
										state.outputBuffer.get(messageData);
										NioMessage message = (NioMessage)SerializeUtil.deserialize(messageData);
										try {
											if (message != null && key != null && key.isValid()) {
												state = (TransferState)key.attachment();
												// Messages with a null toUser, such as the 4144
												// request from acceptConnection or the 4160 sent at
												// shutdown, are always handled locally.
												if (message.toUser != null && message.toUser.uni_id != localUser.uni_id) {// 不是发给当前用户的消息，转发给下一个邻近
													// Forwarding goes through sendMessage, so it follows
													// the same userKeys, registeredKeys, single-key
													// fallback order.
													sendMessage(message);
													SDKLog.info("消息转发至：" + message.toUser);
												} else {
													SDKLog.info("receivedMessageProcess - 是当前用户的消息，开始进行处理：" + message.messageType);
													switch (message.messageType) {
														case 288 :
														{
															// Second half of the handshake: the connecting side
															// answers a 4144 with this 288, and the accepting
															// side records the sender as peer and maps its
															// uni_id to this key in userKeys.
															NioRegisterInfoMessage registerInfoMessage = (NioRegisterInfoMessage)message;
															SDKLog.info("接受用户注册信息 － " + registerInfoMessage.fromUser.nickName);
															// 如果不带版本号，默认为2.10--
															if (registerInfoMessage.fromUser.version == null) {
																registerInfoMessage.fromUser.version = "2.10--";
															}
															state.peer = registerInfoMessage.fromUser;
															synchronized ("MESSAGE_LIST") {
																userKeys.put(registerInfoMessage.fromUser.uni_id, key);
															}
															if (listener != null) {
																listener.onUserOnline(registerInfoMessage.fromUser);
															}
															break;
														}

														/* ************************************************************* */

														case 304 : {
															// Command replies are queued on the same key they
															// came in on, not routed by uni_id.
															NioCommandMessage commandMessage = (NioCommandMessage)message;
															switch (commandMessage.commandType) {
																case 4112 :
																	SDKLog.debug("消息通道 - 收到 - NIO_COMMAND_ALIVE");

																	// On a channel created by connectTo (connected
																	// false), each 4112 stamps timeout with the current
																	// time and clears closed; accepted channels skip
																	// this. Either way a 4113 goes back.
																	if (!state.connected) {
																		state.timeout = System.currentTimeMillis();
																		state.closed = false;
																	}

																	SDKLog.debug("localUserInfo = " + localUser.nickName);
																	SDKLog.debug("commandMessage = " + commandMessage.fromUser);
																	SDKLog.debug("NioMessageUtil.NIO_COMMAND_ALIVE_OK ");
																	enqueueMessage(key, NioMessageUtil.createCommandMessage(localUser, commandMessage.fromUser, 4113));

																	break;

																case 4113 :
																	SDKLog.debug("消息通道 - 收到 - NIO_COMMAND_ALIVE_OK");
																	// A 4113 clears closed and zeroes timeout.
																	state.closed = false;
																	state.timeout = 0;
																	break;

																case 4160 :
																	SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL");
																	// The peer asked to quit; the 4176 reply is queued,
																	// and handleWrite closes this channel right after
																	// writing it.
																	enqueueMessage(key, NioMessageUtil.createCommandMessage(localUser, commandMessage.fromUser, 4176));
																	break;

																case 4176 : {
																	SDKLog.info("收到 －－－ NIO_COMMAND_QUIT_NORMAL_OK");
																	NioUserInfo user = state.peer;
																	boolean isDead = state.connected;
																	// Closing here nulls outputBuffer, which ends the
																	// frame loop below.
																	closeChannel(key);

																	if (listener != null) {
																		listener.onUserRemove(user);
																	}
																	break;
																}

																case 4128 : {
																	SDKLog.info("收到 - NIO_COMMAND_REQUEST_OPTYPE, " + "并回送当前类型：CHANNEL_OP_TYPE_MESSAGE");
																	// Replies with an op-type message carrying session 0
																	// and value 1.
																	enqueueMessage(key, NioMessageUtil.createOpTypeMessage(0L, localUser, commandMessage.fromUser, 1));
																	break;
																}

																case 4144 : {
																	SDKLog.info("收到 - NIO_COMMAND_REQUEST_REGISTER");
																	// First half of the handshake on the connecting
																	// side: the sender becomes this key's peer and our
																	// own register info (288) is sent back.
																	state.peer = commandMessage.fromUser;
																	enqueueMessage(key, NioMessageUtil.createRegisterInfoMessage(localUser, commandMessage.fromUser));// 发送给当前注册用户一个RegisterInfoMessage
																	SDKLog.info("回发送消息 －－－ TYPE_REGISTER_INFO");
																	break;
																}

															}
															break;
														}

														/* ************************************************************ */

														case 4129 : {
															NioRegisterOKMessage registerOKMessage = (NioRegisterOKMessage)message;
															SDKLog.info("收到 - TYPE_REGISTER_OK");
															synchronized ("MESSAGE_LIST") {
																// Any earlier key for the same uni_id is replaced;
																// listener.onUserOffline is then called with the
																// sender.
																registeredKeys.put(registerOKMessage.fromUser.uni_id, key);
															}
															// Notify UI.
															if (listener != null) {
																listener.onUserOffline(registerOKMessage.fromUser);
															}

															break;
														}

														/* *********************************** */
														case 336 : {
															NioTextMessage textMessage = (NioTextMessage)message;
															if (listener != null) {
																listener.onTextReceived(textMessage.text);
															}
															break;
														}

														/* *********************************** */
														case 528 : {
															NioByteMessage byteMessage = (NioByteMessage)message;
															if (listener != null) {
																listener.onDataReceived(byteMessage.messageData);
															}
															break;
														}

														/* *********************************** */
														case 368 : {
															SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_LIST");
															NioFileListMessage fileListMessage = (NioFileListMessage)message;
															if (listener != null) {
																listener.onFileListReceived(fileListMessage.fromUser, fileListMessage.fileinfoList);
															}

															break;
														}

														case 352 : {
															SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_THUMBNAIL");
															NioFileThumbnailMessage nioMessageFileThumbnail = (NioFileThumbnailMessage)message;

															if (listener != null) {
																// 通知接收端传过来的缩略图数据
																listener.onThumbnailReceived(nioMessageFileThumbnail.fromUser, nioMessageFileThumbnail.fileinfo, nioMessageFileThumbnail.thumbnailByte);
															}
															break;
														}

														case 320 : {
															NioFileCommandMessage fileCommandMessage = (NioFileCommandMessage)message;
															switch (fileCommandMessage.commandType) {
																// A 4355 asks us for a file. The file must exist and
																// open read-only; success answers 4357, a missing or
																// unopenable file answers 4360, and a null fileinfo
																// answers 4361. These replies go through
																// sendMessage, so they are routed by uni_id rather
																// than this key.
																case 4355 : {
																	if (fileCommandMessage.fileinfo != null) {
																		SDKLog.info("收到 －－－ TYPE_MESSAGE_FILE_REQUEST, fileID: " + fileCommandMessage.fileinfo.fileID);
																		if (listener != null) {
																			listener.onFileRequest(fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																		}
																	}
																	NioFileInfo requestFile = fileCommandMessage.fileinfo;
																	if (requestFile != null) {
																		if (new File(requestFile.sendFileFullPath).exists()) {
																			SDKLog.info("找到文件：" + requestFile.sendFileFullPath);
																			try {
																				// 确认文件可以读取
																				new RandomAccessFile(requestFile.sendFileFullPath, "r").close();
																				sendMessage(NioMessageUtil.createFileCommandMessage(fileCommandMessage.sessionID, localUser, fileCommandMessage.fromUser, 4357, requestFile));
																			} catch (Exception e) {
																				SDKLog.info("RandomAccessFile error" + e);
																				sendMessage(NioMessageUtil.createFileCommandMessage(fileCommandMessage.sessionID, localUser, fileCommandMessage.fromUser, 4360, requestFile));
																			}
																		} else {
																			sendMessage(NioMessageUtil.createFileCommandMessage(fileCommandMessage.sessionID, localUser, fileCommandMessage.fromUser, 4360, requestFile));
																		}
																		if (listener != null) {
																			listener.onFileRequestAnswered(fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																		}
																		// This break leaves the inner switch, so the 4361
																		// reply below is sent only when fileinfo is null.
																		break;
																	}
																	sendMessage(NioMessageUtil.createFileCommandMessage(fileCommandMessage.sessionID, localUser, fileCommandMessage.fromUser, 4361, fileCommandMessage.fileinfo));
																	break;
																}

																case 4357 :
																	// Here and in the following cases listener is used
																	// without a null check; a NullPointerException is
																	// caught below and only logged.
																	listener.onFileStart(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	break;

																case 4358 :
																	listener.onFileStop(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	break;

																case 4360 : {
																	if (listener != null) {
																		listener.onFileSizeMismatch(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	}
																	break;
																}

																case 4361: {
																	SDKLog.info("收到 －－－ NIO_COMMAND_FILE_INVALID");
																	if (listener != null) {
																		listener.onFileError(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	}
																	break;
																}

																case 4384 : {
																	// fileinfo is read for the log before any check, so
																	// a null one ends this message in the
																	// NullPointerException catch below.
																	SDKLog.info("收到 －－－ NIO_COMMAND_FILE_THUMBNAIL_REQUEST, fileID: " + fileCommandMessage.fileinfo.fileID);
																	//回复缩略图
																	NioFileInfo nifile = fileCommandMessage.fileinfo;
																	NioFileThumbnailMessage nioMessageFileThumbnail = NioMessageUtil.createFileThumbnailMessage(localUser, fileCommandMessage.fromUser, nifile, nifile.sendFileThumbnail);
																	// Sends the stored thumbnail when both it and the
																	// built message exist, otherwise replies 4385.
																	if (nifile.sendFileThumbnail != null && nioMessageFileThumbnail != null) {
																		sendMessage(nioMessageFileThumbnail);
																	} else {
																		sendMessage(NioMessageUtil.createFileCommandMessage(fileCommandMessage.sessionID, localUser, fileCommandMessage.fromUser, 4385, nifile));
																	}

																	break;
																}

																case 4385 :
																	break;

																case 4432 :
																	listener.onFilePause(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	break;

																case 4433 :
																	listener.onFileRetry(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo);
																	break;

																case 4435 :
																	listener.onSessionStop(fileCommandMessage.sessionID, fileCommandMessage.fromUser);
																	break;

																case 4436 :
																	listener.onSessionPause(fileCommandMessage.sessionID, fileCommandMessage.fromUser);
																	break;

																case 69713 : {
																	SDKLog.info("收到 －－－ NIO_COMMAND_FILE_SEND_FAILED");
																	// Reports progress value 17 for the file named in
																	// the command.
																	listener.onFileProgress(fileCommandMessage.sessionID, fileCommandMessage.fromUser, fileCommandMessage.fileinfo, 17);
																	break;
																}

																default :
																	break;
															}
															break;
														}
													}
												}
											}
										} catch (NullPointerException e) {
											// A NullPointerException while dispatching one message
											// is logged and parsing goes on with the next frame.
											SDKLog.debug(android.util.Log.getStackTraceString(e));
										}

										// outputBuffer is null once closeChannel ran during
										// dispatch. With bytes still remaining, the loop goes on
										// to the next frame; with none, compact() empties the
										// buffer for the next read.
										if (state.outputBuffer == null) {
											isNeedReadNext = false;
										} else if (state.outputBuffer.remaining() == 0) {
											state.outputBuffer.compact();
											isNeedReadNext = false;
										}
									} else {
										SDKLog.debug("消息包数据还不完整，需要继续read数据， readUnitSize: " + readUnitSize + " - messageDataLength: " + messageDataLength + " - selectionKeyInfo.receiveMessageBuffer.position: " + state.outputBuffer.position() + " - selectionKeyInfo.receiveMessageBuffer.limit: " + state.outputBuffer.limit());
										// Partial frame: rewinding to startPos and compacting
										// moves the length field and the bytes so far to index 0.
										// Example: a 10-byte buffer whose length field says 20
										// fails 10 >= 24, and all 10 bytes stay for the next read.
										state.outputBuffer.position(startPos);
										state.outputBuffer.compact();
										isNeedReadNext = false;
									}
								} else {
									SDKLog.debug("消息包长度读取错误，" + "需要继续read数据， readUnitSize: " + readUnitSize + " - messageDataLength: " + messageDataLength + " - selectionKeyInfo.receiveMessageBuffer.position: " + state.outputBuffer.position() + " - selectionKeyInfo.receiveMessageBuffer.limit: " + state.outputBuffer.limit());
									// A length of zero or less is kept in the buffer the same way
									// instead of being skipped.
									state.outputBuffer.position(startPos);
									state.outputBuffer.compact();
									isNeedReadNext = false;
								}
							} catch (BufferUnderflowException e) {
								SDKLog.debug("消息包长度读取错误，读进来的字节数不足4，需要继续read数据，" + " selectionKeyInfo.receiveMessageBuffer.position: " + state.outputBuffer.position() + " - " + "selectionKeyInfo.receiveMessageBuffer.position: " + state.outputBuffer.limit());
								// Reached when fewer than 4 bytes remain for the length, or when a
								// payload is shorter than its declared length; the frame is
								// rewound and kept just like a partial one.
								state.outputBuffer.position(startPos);
								state.outputBuffer.compact();
								isNeedReadNext = false;
							}
						}
					}
				} else if (readUnitSize < 0) {
					// A user left
					SDKLog.info("MessageChannel 当前通道远程被关闭，关闭本地通道， readsize < 0");
					// End of stream: both sides of the state are reset before closing, and
					// listener.onUserAdd gets the peer.
					state.resetInput();
					state.resetOutput();

					NioUserInfo user = state.peer;
					boolean isDead = state.connected;
					closeChannel(key);

					if (listener != null) {
						listener.onUserAdd(user);
					}
					return true;
				}
				/*
				 * 复位outputbuffer
				 */
				state.resetOutput();
				return true;
			}
		} catch (SocketException e) {
			SDKLog.debug("ScoketException =" + android.util.Log.getStackTraceString(e));
			return false;
		} catch (NullPointerException nullPointerException) {
			SDKLog.debug("NullPointerException =" + android.util.Log.getStackTraceString(nullPointerException));
			if (key != null && key.isValid()) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	private boolean userKeySend(NioMessage message) throws ClosedChannelException {
		NioUserInfo user;
		boolean isSend = false;
		synchronized ("MESSAGE_LIST") {
			user = message.toUser;
			SelectionKey spkey = (SelectionKey)userKeys.get(user.uni_id);
			if (spkey != null) {
				if (spkey.isValid()) {
					isSend = enqueueMessage(spkey, message);
				}
			}
		}

		return isSend;
	}

	/**
	 * Writes at most one queued message per writable event, or first drains tempBuffer when
	 * inputCapacity is 258. The frame is built in inputBuffer (used here as the send buffer) and
	 * written in a loop that sleeps while the socket accepts zero bytes. After the write, interest
	 * ops are recomputed so OP_WRITE stays set only while work remains. Returns false only for a
	 * NullPointerException on a valid key.
	 */
	private boolean handleWrite(SelectionKey key) throws IOException {
		try {
			if (key != null && key.isValid()) {
				/*
				 * handleWrite 发送上次未发送完的数据，或消息队列里的下一条消息
				 */
				TransferState selectionKeyInfo = (TransferState)key.attachment();
				SocketChannel socketChannel = (SocketChannel)key.channel();
				{
					// 仍然有数据未传输
					if (selectionKeyInfo.inputCapacity == 258) {
						int timeout = DEFAULT_TIMEOUT;
						// Busy loop with no sleep: non-zero writes do not use the budget, and
						// after 10001 zero-byte writes it stops, leaving inputCapacity at 258 so
						// the next writable event resumes.
						while (selectionKeyInfo.tempBuffer.remaining() > 0) {
							int size = socketChannel.write(selectionKeyInfo.tempBuffer);
							if (size > 0) {
								selectionKeyInfo.lastSend = System.currentTimeMillis();
							} else if (size == 0) {
								if (timeout == 0) {
									break;
								}
								timeout--;
							}
						}

						if (selectionKeyInfo.tempBuffer.remaining() == 0) {
							// 256 marks tempBuffer drained, so later events take queued messages
							// again.
							selectionKeyInfo.inputCapacity = 256;
						}
					} else {
						if (hasPendingMessages(key)) {
							NioMessage message = pollMessage(key);

							// A single poll per event means a queue of three messages needs three
							// writable events.
							byte[] messageBuffer = SerializeUtil.serialize(message);

							boolean isSent = false;
							switch (message.messageType) {
								case 304 : {

									// The frame is 4-byte length plus payload and must fit
									// inputBuffer's capacity; put throws BufferOverflowException
									// otherwise.
									selectionKeyInfo.inputBuffer.clear();
									selectionKeyInfo.inputBuffer.putInt(messageBuffer.length);
									selectionKeyInfo.inputBuffer.put(messageBuffer);
									selectionKeyInfo.inputBuffer.flip();
									int timeout = DEFAULT_TIMEOUT;
									isSent = true;
									while (selectionKeyInfo.inputBuffer.remaining() > 0) {
										int size = socketChannel.write(selectionKeyInfo.inputBuffer);
										if (size > 0) {
											selectionKeyInfo.lastSend = System.currentTimeMillis();

										} else if (size == 0) {
											if (timeout < 0) {
												isSent = false;
												selectionKeyInfo.resetInput();
												// When the budget runs out, the unsent message is
												// passed to listener.onMessageReceived and dropped
												// from the buffer.
												listener.onMessageReceived(message);
												SDKLog.info("消息发送失败");
												break;
											} else {
												SDKLog.info("尝试继续发送消息");
												timeout -= 50;
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													SDKLog.debug(android.util.Log.getStackTraceString(e));
												}
											}
										}
									}

									if (isSent) {
										// listener.onStopAll() is called after every message that
										// was written completely.
										listener.onStopAll();
									}

									if (selectionKeyInfo.inputBuffer.remaining() == 0) {
										socketChannel.socket().getOutputStream().flush();
										selectionKeyInfo.resetInput();
									}

									NioCommandMessage commandMessage = (NioCommandMessage)message;
									switch (commandMessage.commandType) {
										case 4112 : {
											SDKLog.debug("MessageChannel － 发送心跳消息 － NIO_COMMAND_ALIVE - userid: " + commandMessage.toUser);
											// peer must be set before a 4112 is sent, or this
											// dereference ends in the NullPointerException catch
											// and run() closes the channel. An empty or null ip
											// counts as reachable.
											String ips= selectionKeyInfo.peer.ip;
											boolean  isReachable;
											if(ips !=null && ips.length()>0){
												isReachable=isIpReachable(ips);
												Log.e("isReachable", "[hadDisConnected] ips  " + ips + "  isReachable    " + isReachable);
											}else{
												Log.e("isReachable", "[hadDisConnected] [else] ");
												isReachable = true;
											}

											if (!isReachable){
												SDKLog.debug("MessageChannel － 发送心跳消息 － hadDisConnected .新手机wifi断开 异常退出逻辑--out");
												// Two failed probes in a row close the channel: the
												// first 4112 only adds the key, the second finds it
												// present, removes it, closes and calls
												// listener.onUserAdd. Any successful probe in
												// between removes the key and restarts the count.
												if(unreachableKeys.contains(key)) {
													unreachableKeys.remove(key);
													SDKLog.debug("MessageChannel － 发送心跳消息 － hadDisConnected .新手机wifi断开 异常退出逻辑--in");
													closeChannel(key);
													if (listener != null) {
														NioUserInfo tmpUser = selectionKeyInfo.peer;
														boolean isDead = selectionKeyInfo.connected;
														listener.onUserAdd(tmpUser);
													}
												} else {
													unreachableKeys.add(key);
												}
											} else {
												unreachableKeys.remove(key);
											}

											break;
										}

										case 4113 : {
											SDKLog.debug("MessageChannel － 发送心跳回应消息 － NIO_COMMAND_ALIVE_OK - userid: " + commandMessage.toUser);
											break;
										}

										case 4176 : {
											NioUserInfo user = selectionKeyInfo.peer;
											boolean isDead = selectionKeyInfo.connected;
											// This 4176 answered the peer's 4160, so once it is
											// written the channel is closed and
											// listener.onUserUpdate gets the peer.
											closeChannel(key);

											if (listener != null) {
												listener.onUserUpdate(user);
											}
											SDKLog.info("回送退出消息 － NIO_COMMAND_QUIT_NORMAL_OK");
											break;
										}

										default : {
											SDKLog.info("发送Command请求信息 － TYPE_MESSAGE_COMMAND");
										}
									}

									break;
								}
								// Cases fall through to the shared write path; each guard logs
								// only for its own messageType, so a 256 message logs once and
								// then skips the later guards.
								case 256 :
									if (message.messageType == 256) {
										SDKLog.info("发送通道类型消息 － TYPE_MESSAGE_OPTYPE");
									}
								case 288 :
									if (message.messageType == 288) {
										SDKLog.info("发送注册消息 － TYPE_REGISTER_INFO");
									}
								case 4129 :
									if (message.messageType == 4129) {
										SDKLog.info("发送注册消息 － TYPE_REGISTER_OK");
									}
								case 336 :
									if (message.messageType == 336) {
										SDKLog.info("发送文本消息 － TYPE_MESSAGE_TEXT size: " + ((NioTextMessage)message).text.length());
									}
								case 528 :
									if (message.messageType == 528) {
										SDKLog.info("发送字节消息 － TYPE_MESSAGE_BYTE");
									}
								case 368 :
									if (message.messageType == 368) {
										SDKLog.info("发送文件List信息 － TYPE_MESSAGE_FILE_LIST");
									}
								case 4355 :
									if (message.messageType == 4355) {
										SDKLog.info("发送文件请求信息 － TYPE_MESSAGE_FILE_REQUEST");
									}
								case 320 :
								default :
									selectionKeyInfo.inputBuffer.clear();
									selectionKeyInfo.inputBuffer.putInt(messageBuffer.length);
									selectionKeyInfo.inputBuffer.put(messageBuffer);
									selectionKeyInfo.inputBuffer.flip();
									int timeout = DEFAULT_TIMEOUT;
									isSent = true;
									while (selectionKeyInfo.inputBuffer.remaining() > 0) {
										int size = socketChannel.write(selectionKeyInfo.inputBuffer);
										if (size > 0) {
											selectionKeyInfo.lastSend = System.currentTimeMillis();
										} else if (size == 0) {
											if (timeout < 0) {
												isSent = false;
												selectionKeyInfo.resetInput();
												listener.onMessageReceived(message);
												SDKLog.info("消息发送失败");
												break;
											} else {
												SDKLog.info("尝试继续发送消息");
												timeout -= 50;
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													SDKLog.debug(android.util.Log.getStackTraceString(e));
												}
											}
										}
									}

									// Unlike the command path, this path does not flush the socket
									// stream.
									if (isSent) {
										listener.onStopAll();
									}

									if (selectionKeyInfo.inputBuffer.remaining() == 0) {
										selectionKeyInfo.resetInput();
									}
							}

						}

					}

					// A key closed above is invalid now, so this step is skipped for it. OP_WRITE
					// is almost always ready on a connected socket, so it is cleared once nothing
					// is left to write, or the selector would keep waking for it.
					if (key != null && key.isValid()) {
						if (selectionKeyInfo.inputCapacity == 258) {
							key.interestOps(SelectionKey.OP_READ|SelectionKey.OP_WRITE);
						} else {
							if (hasPendingMessages(key)) {
								key.interestOps(SelectionKey.OP_READ|SelectionKey.OP_WRITE);
							} else {
								key.interestOps(SelectionKey.OP_READ);
							}
						}
					}

				}

				return true;
			}
		} catch (NullPointerException nullPointerException) {
			if (key != null && key.isValid()) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	/*
	 * 查找到含有当前file消息体的sessionID
	 */
	private long findSessionId(long sessionID, long fileID) {
		// The first argument is compared with ChannelInfo.timestamp, which addReceiveFileList
		// fills with the sender's uni_id, so it picks that sender's sessions; the result is the
		// key of one whose list holds fileID, found in HashMap order, or 0 when none does.
		// Example: sessions 5 and 9 from sender 7, file 42 in session 9: findSessionId(7, 42)
		// returns 9.
		synchronized ("RECEIVE_FILE_LIST") {
			boolean isfind = false;
			Iterator it = receiveFileLists.keySet().iterator();
			long realSessionID = 0;
			while (it.hasNext() && isfind == false) {
				long sesID = (Long) it.next();
				ChannelInfo channinfo = (ChannelInfo) receiveFileLists.get(sesID);
				if (channinfo != null && channinfo.timestamp == sessionID) {
					List<NioFileInfo> list = channinfo.messages;
					if (list != null) {
						Iterator fileIterator = list.iterator();
						while (fileIterator.hasNext()) {
							NioFileInfo fileInfo = (NioFileInfo)fileIterator.next();
							if (fileInfo.fileID == fileID) {
								realSessionID = sesID;
								isfind = true;
								break;
							}
						}
					}
				}
			}
			return realSessionID;
		}
	}

	/**
	 * 安全关闭SocketChannel, 并且解除依赖的SelectionKey资源.
	 * @param key The key to close
	 * @exception IOException Standard IOException
	 */

	private void closeChannel(SelectionKey key) throws IOException {
		// Does nothing for a null or invalid key, so calling it twice is harmless. Only userKeys
		// loses its entry; registeredKeys, pendingMessages and unreachableKeys keep theirs, but
		// every lookup checks isValid(), which is false once the key is cancelled. Nulling the
		// buffers stops handleRead's frame loop.
		if(key !=null && key.isValid()){
			SDKLog.debug("closeChannelSafely - 安全关闭SocketChannel.");
			TransferState selectionKeyInfo = (TransferState)key.attachment();
			if(selectionKeyInfo.peer!=null){
				synchronized ("MESSAGE_LIST") {
					userKeys.remove(selectionKeyInfo.peer.uni_id);
				}
			}
			selectionKeyInfo.inputBuffer = null;
			selectionKeyInfo.outputBuffer = null;
			selectionKeyInfo.chunkBuffer = null;
			SocketChannel channel = (SocketChannel)key.channel();
			// Closing the channel also cancels its key; the flush before it pushes out bytes the
			// socket still holds.
			if(channel.socket().isConnected()){
				channel.socket().getOutputStream().flush();
				channel.socket().close();
			}
			channel.close();
			key.cancel();
		}
	}

	/**
	 * False for an invalid key even when messages are still queued for it.
	 */
	private boolean hasPendingMessages(SelectionKey key) {
		boolean has = false;
		synchronized ("MESSAGE_LIST") {
			if (key != null && key.isValid()) {
				if (pendingMessages.get(key) != null && ((LinkedList)pendingMessages.get(key)).size() > 0) {
					has = true;
				}
			}
		}

		return has;
	}

	/**
	 * Returns the oldest queued message, or null when the queue is empty or the key is invalid.
	 */
	private NioMessage pollMessage(SelectionKey key) {
		NioMessage message = null;
		synchronized ("MESSAGE_LIST") {
			if (key != null && key.isValid()) {
				if (pendingMessages.get(key) != null && ((LinkedList)pendingMessages.get(key)).size() > 0) {
					message = (NioMessage)((LinkedList)pendingMessages.get(key)).poll();
				}
			}
		}
		return message;
	}

	/**
	 * Linear search of the session's list by fileID; null when the session or the file is unknown.
	 * The lock is reentrant, so the cancel methods can call this while already holding it.
	 */
	public final NioFileInfo getReceiveFile(long sessionID, long fileID) {
		NioFileInfo receiveFile = null;
		synchronized ("RECEIVE_FILE_LIST") {
			if (receiveFileLists.get(sessionID) != null) {
				List<NioFileInfo> files = ((ChannelInfo)receiveFileLists.get(sessionID)).messages;
				if (files != null) {
					Iterator it = files.iterator();
					while (it.hasNext()) {
						NioFileInfo fileInfo = (NioFileInfo)it.next();
						if (fileInfo.fileID == fileID) {
							receiveFile = fileInfo;
							break;
						}
					}
				}
			}
		}

		return receiveFile;
	}

	/* 将该session中尚未开始传输的文件标记为cancel */
	public final void cancelPendingFiles(long sessionID) {
		// Only files still in state 16 move to 19; files already requested (17) are left alone.
		synchronized ("RECEIVE_FILE_LIST") {
			if (receiveFileLists.get(sessionID) != null) {
				List<NioFileInfo> files = ((ChannelInfo)receiveFileLists.get(sessionID)).messages;
				if (files != null) {
					for (NioFileInfo fileInfo : files) {
						if (fileInfo.fileState == 16) {
							fileInfo.fileState = 19;
						}
					}
				}
			}
		}
	}

	/* 先查找文件实际所在的sessionID，再取消该文件 */
	final public boolean cancelReceiveFileOf(long sesionID, long fileID) {
		synchronized ("RECEIVE_FILE_LIST") {
			boolean isCanceled = false;

			// A lookup miss yields 0, so the cancel then only succeeds if a session with id 0
			// holds the file.
			long sessionID = findSessionId(sesionID, fileID);
			isCanceled = cancelReceiveFile(sessionID, fileID);

			return isCanceled;
		}
	}

	/* 现在只将其标记为cancel */
	final public boolean cancelReceiveFile(long sessionID, long fileID) {
		synchronized ("RECEIVE_FILE_LIST") {
			boolean isCanceled = false;

			NioFileInfo fileInfo = getReceiveFile(sessionID, fileID);
			if (fileInfo != null) {
				SDKLog.debug(" -- cancelReceiveOneFile -- find file in receive list. sessionID: " + sessionID + " - fileID" + fileID);
				// Sets state 19 whatever the current state is, including 17.
				fileInfo.fileState = 19;
				isCanceled = true;
			}

			return isCanceled;
		}
	}

	/**
	 * Replaces any earlier list for the session. The caller's list object itself is stored, not a
	 * copy, so later state changes show up in it. files must be non-null because its size is
	 * logged; a null fromUser adds nothing.
	 */
	public final void addReceiveFileList(long sessionID, NioUserInfo fromUser, List<NioFileInfo> files, String userTicket) {
		if (fromUser != null) {
			SDKLog.info("addReceiveFileList - 添加接收文件List，数量：" + files.size() + " - sessionID: " + sessionID);

			synchronized ("RECEIVE_FILE_LIST") {
				if (receiveFileLists.get(sessionID) != null) {
					receiveFileLists.remove(sessionID);
				}
					ChannelInfo channelInfo = new ChannelInfo(this);
					channelInfo.timestamp = fromUser.uni_id;
					channelInfo.messages = files;
					channelInfo.label = userTicket;
					receiveFileLists.put(sessionID, channelInfo);
					transferredCount = 0;
			}
		}
	}

	public final void stop(Handler handler) {
		SDKLog.debug("准备停止MessageChannel.");

		// Shorter select waits let run() pass through the shutdown steps every ~100 ms.
		selectTimeout = 100;// 缩短select阻塞时间

		selector.wakeup();

		// run() resets this to 0 when it starts, so stop() takes effect only while run() is
		// already looping.
		shutdownState = 1;
		this.callbackHandler = handler;
	}

	/**
	 * Registers a non-blocking channel for OP_CONNECT with a fresh TransferState whose peer is
	 * remoteUser, then starts the connect; handleConnect completes it on the selector thread.
	 * Socket buffers are raised to at least 65536 bytes. If anything before the connect call
	 * throws, the finally block closes the channel.
	 */
	public final void connectTo(NioUserInfo remoteUser) throws IOException {
		if (selector != null && selector.isOpen()) {
			SocketChannel socketChannel = SocketChannel.open();
			boolean connectStarted = false;
			try {
				socketChannel.configureBlocking(false);
				// register() waits while another thread is blocked in select() on this selector;
				// wakeup() frees it, and clearing acceptingChanges keeps run() from selecting
				// again before registration is done.
				boolean oldValue = acceptingChanges;
				acceptingChanges = false;
				selector.wakeup();
				// Now we register the channel with the selector and request connect
				// events
				SelectionKey key = socketChannel.register(selector, SelectionKey.OP_CONNECT);
				/* 使用attachment将每个用户（key） 绑定到上面 */
				TransferState state = new TransferState();
				state.allocateBuffers();
				state.peer = remoteUser;
				state.connected = false;
				state.inputBuffer.clear();
				state.outputBuffer.clear();

				key.attach(state);

				socketChannel.socket().setSoTimeout(60000);
				// SO_SNDBUF
				if (socketChannel.socket().getSendBufferSize() < 65536) {
					socketChannel.socket().setSendBufferSize(65536);
				}
				if (socketChannel.socket().getReceiveBufferSize() < 65536) {
					socketChannel.socket().setReceiveBufferSize(65536);
				}
				SDKLog.debug("set getSendBufferSize: " + socketChannel.socket().getSendBufferSize());
				SDKLog.debug("set getReceiveBufferSize: " + socketChannel.socket().getReceiveBufferSize());

				acceptingChanges = oldValue;
				socketChannel.connect(new InetSocketAddress(remoteUser.ip, remoteUser.listenPort));
				connectStarted = true;
			} finally {
				if (!connectStarted) {
					socketChannel.close();
				}
			}

			SDKLog.info(" Connect to : " + remoteUser.ip + " : " + remoteUser.listenPort);
		}
	}

	/*
	 * Startconnect callback
	 */
	final public void acceptConnection(SocketChannel connection) throws IOException {
		// Registers an already accepted connection for OP_READ with connected set true and no peer
		// yet, then queues a 4144 with a null toUser, which turns on OP_WRITE so the request goes
		// out on the next select.
		if (selector != null && selector.isOpen()) {
			SDKLog.info("消息通道 - onAcceptedConnect");
			connection.configureBlocking(false);
			boolean oldValue = acceptingChanges;
			acceptingChanges = false;
			selector.wakeup();
			SelectionKey key = null;
			SDKLog.info("onAcceptedConnect : 注册一个新channel到messagechannel");
			key = connection.register(selector, SelectionKey.OP_READ);
			/* 使用attachment将每个用户（key） 绑定到上面 */
			TransferState state = new TransferState();
			state.allocateBuffers();
			state.connected = true;
			state.inputBuffer.clear();
			state.outputBuffer.clear();

			key.attach(state);
			acceptingChanges = oldValue;

			SDKLog.info("onAcceptedConnect - 发送消息：NIO_COMMAND_REQUEST_REGISTER");
			enqueueMessage(key, NioMessageUtil.createCommandMessage(localUser, null, 4144));
		}
	}

	/*
	 * 准备发送request_next_file to User
	 */
	final public boolean requestNextFile(long sessionID, NioUserInfo targetUser) throws IOException {

		// The session must exist: a missing entry makes channel null and throws
		// NullPointerException to the caller. The first file in state 16 moves to 17 and a 4355
		// request for it is sent to targetUser. Example: states [17, 19, 16, 16] pick the third
		// file and log a count of 3. true is returned even when sendMessage found no key; false
		// means no file was left in state 16.
		synchronized ("RECEIVE_FILE_LIST") {
			ChannelInfo channel = ((ChannelInfo)receiveFileLists.get(sessionID));
			List<NioFileInfo> fileList = channel.messages;
			boolean isFind = false;
			if (fileList != null) {
				int tmpTotalCount = 0;
				for (NioFileInfo tmpInfo : fileList) {
					if (tmpInfo.fileState == 16 || tmpInfo.fileState == 19) {
						tmpTotalCount++;
					}
				}
				NioFileInfo sendFileinfo = null;
				SDKLog.debug("开始申请下一个文件, 总共需要传输: " + fileList.size() + "***" + tmpTotalCount + " - 当前已经传输：" + transferredCount + " - targetUserID: " + targetUser);
				Iterator<NioFileInfo> it = fileList.iterator();
				while (it.hasNext()) {
					sendFileinfo = it.next();
					if (sendFileinfo.fileState == 16) {
						sendFileinfo.fileState = 17;
						isFind = true;
						break;
					}
				}

				if (isFind) {
					// 发送文件
					transferredCount++;
					if (sendMessage(NioMessageUtil.createFileCommandMessage(sessionID, localUser, targetUser, 4355, sendFileinfo))) {
						SDKLog.debug("添加文件请求消息：" + sendFileinfo.sendFileName + " - ID: " + sendFileinfo.fileID);
					} else {
						SDKLog.debug("添加文件请求消息失败：" + sendFileinfo.sendFileName + " - ID: " + sendFileinfo.fileID);
					}

					return true;
				}

				SDKLog.debug("文件传输全部完成，" + "已经不需要发送文件，关闭当前连接");
				return false;
			}

			SDKLog.debug("文件传输全部完成，所有需要接收的文件都已经完成，关闭当前连接");
			return false;
		}
	}

	/* 判断当前用户是否已经连接 */
	final public boolean isUserConnected(NioUserInfo user) {
		// True when either map has a valid key for this uni_id; registeredKeys is checked first.
		boolean isConnected = false;
		synchronized ("MESSAGE_LIST") {
			SelectionKey spkey = (SelectionKey)registeredKeys.get(user.uni_id);
			if (spkey != null && spkey.isValid()) {
				isConnected = true;
			} else {
				spkey = (SelectionKey)userKeys.get(user.uni_id);
				if (spkey != null) {
					if (spkey.isValid()) {
						isConnected = true;
					}
				}
			}
		}

		return isConnected;
	}

	/**
	 * Tries userKeys, then registeredKeys, and when both miss and exactly one key is registered,
	 * uses that key whatever uni_id it belongs to. Example: registeredKeys {A→k1} and a message to
	 * B with no key of its own goes out on k1. Returns false when no valid key is found.
	 */
	final public boolean sendMessage(NioMessage message) throws ClosedChannelException {
		NioUserInfo user;
		boolean result = false;
		synchronized ("MESSAGE_LIST") {
			user = message.toUser;
			SelectionKey spkey = (SelectionKey)userKeys.get(user.uni_id);// 用户key
			if (spkey != null && spkey.isValid()) {
				result = enqueueMessage(spkey, message);
			} else {
				spkey = (SelectionKey)registeredKeys.get(user.uni_id);// 注册用户key
				if (spkey != null && spkey.isValid()) {// 如果Key还在
					result = enqueueMessage(spkey, message);
				} else {
					if (registeredKeys.size() == 1) {
						spkey = (SelectionKey)registeredKeys.values().iterator().next();
					}
					if (spkey != null) {
						if (spkey.isValid()) {// 如果Key还在
							result = enqueueMessage(spkey, message);
						}
					}
				}
			}
		}
		return result;
	}

	final public boolean cancelAndFind(long sessionID, long fileID) {
		return cancelReceiveFileOf(sessionID, fileID);
	}

	final public void closeServerChannel(NioUserInfo user) throws ClosedChannelException {
		SDKLog.info("closeServerChannel－－ NIO_COMMAND_QUIT_NORMAL");
		// Routed only through registeredKeys. The one-second sleep on the caller's thread gives
		// the selector thread time to write it; nothing here waits for the 4176 reply.
		sendToUser(NioMessageUtil.createCommandMessage(localUser, user, 4160));

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			SDKLog.debug(android.util.Log.getStackTraceString(e));
		}
	}

	final public void closeClientChannel(NioUserInfo user) throws ClosedChannelException {
		SDKLog.info("closeClientChannel－－ NIO_COMMAND_QUIT_NORMAL");

		// Same as closeServerChannel but routed only through userKeys.
		userKeySend(NioMessageUtil.createCommandMessage(localUser, user, 4160));

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			SDKLog.debug(android.util.Log.getStackTraceString(e));
		}
	}

	/* 将来自该用户的所有session中尚未开始传输的文件标记为cancel */
	/* 心跳超时：让消息线程在下一轮检查并关闭超时的通道 */
	static void handleHeartbeatTimeout(MessageChannel channel) {
		// run() sees the flag after its current select returns, at most selectTimeout ms later,
		// and then closes every valid key whose state.ready is true.
		channel.checkTimeout = true;
	}

	public final void cancelPendingFilesOf(NioUserInfo user) {
		synchronized ("RECEIVE_FILE_LIST") {
			// Picks each session whose stored sender uni_id matches this user; cancelPendingFiles
			// re-enters the same lock.
			for (Long sessionID : (Set<Long>) receiveFileLists.keySet()) {
				if (((ChannelInfo) receiveFileLists.get(sessionID)).timestamp == user.uni_id) {
					cancelPendingFiles(sessionID);
				}
			}
		}
	}

	@Override
	public final void run() {
		SDKLog.info("MessageChannel run");
		// These are reset on entry, so a stop() issued before run() starts is lost.
		acceptingChanges = true;
		finished = false;
		long quitStartTime = 0;
		shutdownState = 0;// 退出状态

		while (!finished) {
			try {
				// While another thread has acceptingChanges cleared, this pass skips select() and
				// goes straight to the shutdown check.
				if (acceptingChanges) {
					try {
						if (selector != null && selector.isOpen() && selector.select(selectTimeout) > 0) {
							Iterator keys = selector.selectedKeys().iterator();
							/*
							 * 无论是在connect还是read/write, channel异常导致处理失败时
							 * 都将走 noCouldException导致close的部分
							 */
							while (keys.hasNext()) {// 读取所有key
								SelectionKey key = (SelectionKey)keys.next();
								// Removing the key from the selected set keeps it from being
								// handled again on the next select.
								keys.remove();
								if (key != null && key.isValid()) {
									TransferState selectionKeyInfo;
									boolean noCouldException = true;
									if (key != null && key.isValid()) {
										// Only one readiness is handled per key per pass, in the
										// order connect, read, write; a key both readable and
										// writable is written on a later pass.
										if (key.isConnectable()) {
											noCouldException = handleConnect(key);
										} else if (key.isReadable()) {
											noCouldException = handleRead(key);
										} else if (key.isWritable()) {
											noCouldException = handleWrite(key);// 发送命令
										}
									}

									// If we didn't get a no couldException back,
									// then disconnect whoever we were talking to
									if (!noCouldException) {

										selectionKeyInfo = (TransferState)key.attachment();

										NioUserInfo user = selectionKeyInfo.peer;
										boolean isDead = selectionKeyInfo.connected;
										// listener is used without a null check on this path.
										closeChannel(key);

										listener.onUserAdd(user);

										// 本轮剩余的key留到下一次select处理
										break;
									}
								}
							}
						}

						// 执行超时检查
						if (checkTimeout) {
							// Cancelled keys leave the key set only during the next select, so
							// closing channels inside this loop does not change the set being
							// iterated.
							Set<SelectionKey> keySet = selector.keys();
							if (keySet.size() > 0) {
								Iterator<SelectionKey> it = keySet.iterator();
								SelectionKey key;
								TransferState state;
								NioUserInfo user;
								boolean isDead;
								while (it.hasNext()) {
									key = it.next();
									if (key != null && key.isValid()) {
										state = (TransferState)key.attachment();

										if (state.ready) {
											user = state.peer;
											isDead = state.connected;
											try {
												closeChannel(key);
											} catch (IOException e) {
												SDKLog.debug(android.util.Log.getStackTraceString(e));
											}
											listener.onUserAdd(user);
											SDKLog.debug("消息通道 - 超过HEART_BEAT_TIME_OUT的时间未收到心跳反馈，连接可能已经断开, 主动关闭本地连接.");
										}
									}
								}
							}

							checkTimeout = false;
						}
					} catch (IOException e) {
						SDKLog.debug(android.util.Log.getStackTraceString(e));
					}
				}

				// 执行退出操作
				if (shutdownState != 0) {
					switch (shutdownState) {
						case 1 : {
							// 记录当前开始时间，10秒后自动强制退出
							quitStartTime = System.currentTimeMillis();
							selector.wakeup();
							Iterator keys = selector.keys().iterator();
							while (keys.hasNext()) {
								SelectionKey key = (SelectionKey)keys.next();
								if (key != null && key.isValid()) {
									enqueueMessage(key, NioMessageUtil.createCommandMessage(localUser, null, 4160));
									SDKLog.info("发送消息 －－－ NIO_COMMAND_QUIT_NORMAL");
								}
							}

							SDKLog.info("通知所有channel，准备退出，并开始等待退出应答");
							shutdownState = 2;
							break;
						}

						case 2 : {
							// 查看当前所有的channel都已经关闭，则退出
							if (selector.keys().size() > 0) {
								// 检测有没有超过退出时间
								if (System.currentTimeMillis() - quitStartTime >= QUIT_TIMEOUT) {
									SDKLog.info("在10000秒的时间里，channel仍然未全部关闭，强行退出！");
									shutdownState = 3;
									selector.wakeup();
									Iterator keys = selector.keys().iterator();
									SelectionKey key;
									while (keys.hasNext()) {
										key = (SelectionKey)keys.next();
										try {
											closeChannel(key);
										} catch (IOException e) {
											SDKLog.debug(android.util.Log.getStackTraceString(e));
										}
									}

									SDKLog.info("将所有剩下有效的channel都关闭，开始退出MessageChannel");
									finished = true;
								}
							} else {
								SDKLog.info("所有channel已经关闭，开始退出MessageChannel");
								shutdownState = 3;
								finished = true;
							}
							break;
						}
					}
				}

			} catch (NullPointerException e) {
				// A NullPointerException anywhere in a pass is logged and the loop goes on with
				// the next pass.
				SDKLog.debug(android.util.Log.getStackTraceString(e));
			}
		}

		try {
			receiveFileLists.clear();
			// Closing the selector deregisters any keys still present; the empty message 17 then
			// tells the Handler the loop has ended. Only IOException is caught here, so a null
			// Handler throws out of run().
			selector.close();
			SDKLog.info("退出MessageChannel.");
			callbackHandler.sendEmptyMessage(17);
		} catch (IOException e) {
			SDKLog.debug(android.util.Log.getStackTraceString(e));
		}
	}
}
