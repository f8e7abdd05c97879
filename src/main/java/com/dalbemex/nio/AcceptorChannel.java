/*
 * Runs a non-blocking listening socket on a Selector loop and sorts incoming connections by their
 * first message. startServer binds the server channel and registers it for accepts. run, on its
 * own thread, accepts clients, queues an opening message for each, and writes and reads frames
 * made of a 4-byte length followed by a serialized object. A NioOpTypeMessage cancels the key and
 * passes the channel to the FileChannelWorker or the MessageChannel. stop sets a flag and wakes
 * the selector, and run then closes everything and notifies the Handler.
 */
package com.dalbemex.nio;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.dao.message.NioOpTypeMessage;
import com.dalbemex.nio.util.NioMessageUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class AcceptorChannel implements Runnable {

	private NioUserInfo localUser;

	/**
	 * One 16 KB buffer serves writes for every connection and is cleared before each frame, so a
	 * serialized message plus its 4-byte length must fit in 16384 bytes.
	 */
	private ByteBuffer writeBuffer = ByteBuffer.allocate(16 * 1024);
	private ByteBuffer readBuffer = ByteBuffer.allocate(16 * 1024);

	/**
	 * Volatile because stop() runs on a different thread from run(), which checks this flag on
	 * each pass of its loop.
	 */
	private volatile boolean stopped;
	private Selector selector;

	private MessageChannel channelDispatcher;
	private FileChannelWorker messageListener;

	private ServerSocketChannel serverChannel;

	/**
	 * With a range of 1, the bind loop in startServer tries only the requested port, and one
	 * failed bind ends it.
	 */
	private int portSearchRange = 1;
	private boolean selectorEnabled = true;
	private int selectTimeout = 10000;

	/**
	 * Maps each SelectionKey to a LinkedList queue of outgoing NioMessage objects; only the
	 * synchronized methods below touch it.
	 */
	private HashMap pendingMessages = new HashMap();
	private volatile Handler handler;

	public AcceptorChannel(NioUserInfo localUser,
                           MessageChannel channelDispatcher, FileChannelWorker messageListener) throws IOException {
		this.localUser = localUser;
		this.channelDispatcher = channelDispatcher;
		this.messageListener = messageListener;

		this.selector = Selector.open();
	}

	/**
	 * Closes the socket and the channel, then cancels the key so the selector drops it. A key on
	 * any other channel type is only cancelled.
	 */
	private static void closeKey(SelectionKey key) throws IOException {
		if (key.channel() instanceof ServerSocketChannel) {
			ServerSocketChannel channel = (ServerSocketChannel) key.channel();
			channel.socket().close();
			channel.close();
		} else if (key.channel() instanceof SocketChannel) {
			SocketChannel channel = (SocketChannel) key.channel();
			channel.socket().close();
			channel.close();
		}

		key.cancel();
	}

	/**
	 * Creates the key's queue on first use, then adds OP_WRITE so the next select reports the
	 * channel writable and run sends the message.
	 */
	private synchronized void enqueueMessage(SelectionKey key, NioMessage message) {
		LinkedList list = (LinkedList) pendingMessages.get(key);
		if (list == null) {
			list = new LinkedList();
			list.offer(message);
			pendingMessages.put(key, list);
		} else {
			list.offer(message);
		}

		key.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
		SDKLog.logInfo("AcceptChannel - addMessage - add new message to send, change to OP_WRITE | OP_READ");
	}

	private synchronized boolean hasPendingMessage(SelectionKey key) {
		if (pendingMessages.get(key) != null
				&& ((LinkedList) pendingMessages.get(key)).size() > 0)
			return true;
		return false;
	}

	/**
	 * Returns null when the queue is missing or empty; run calls hasPendingMessage first.
	 */
	private synchronized NioMessage pollMessage(SelectionKey key) {
		if (pendingMessages.get(key) != null
				&& ((LinkedList) pendingMessages.get(key)).size() > 0) {
			return (NioMessage) ((LinkedList) pendingMessages.get(key)).poll();
		}

		return null;
	}

	/**
	 * Returns the bound port, or 0 after closing the channel when no bind succeeds.
	 */
	public final int startServer(int portNum) throws IOException {

		int currentPort = portNum;
		serverChannel = ServerSocketChannel.open();
		SDKLog.logInfo("startNioServer --- 开始启动服务，获取 serverSocketChannel");
		serverChannel.configureBlocking(false);

		long isBound = 0L;
		ServerSocket serverSocket = serverChannel.socket();
		// Set before bind because a ServerSocket's receive buffer size carries over to the sockets
		// that accept returns.
		if (serverSocket.getReceiveBufferSize() < 64 * 1024) {
			serverSocket.setReceiveBufferSize(64 * 1024);
		}

		SDKLog.logInfo("startNioServer --- 开始绑定端口： " + currentPort);

		// Example with portNum 1117: a successful bind returns 1117. If bind throws, currentPort
		// becomes 1118, 1118 - 1117 is not below 1, and the loop stops with isBound still 0.
		while (isBound == 0 && currentPort - portNum < portSearchRange) {
			try {
				if (serverSocket.isBound()) {
					SDKLog.logInfo("startNioServer --- isBound : true "
							+ " Port : " + serverSocket.getLocalPort());
					serverSocket.setReuseAddress(true);
					if (GlobalData.DEFAULT_SERVER_LISTEN_PORT == serverSocket.getLocalPort()) {
						isBound = 1L;
					}

				} else {
					serverSocket.bind(new InetSocketAddress(currentPort));
					isBound = 1L;
				}
			} catch (IOException e) {
				SDKLog.logError(Log.getStackTraceString(e));
				currentPort++;
			}
		}

		if (isBound == 0) {
			SDKLog.logInfo("startNioServer --- 绑定端口失败，关闭连接");
			serverChannel.close();
		} else {
			SDKLog.logInfo("startNioServer --- 绑定端口OK： " + currentPort);
			// Registering while run is blocked in select on this selector can stall until that
			// select returns. Clearing selectorEnabled keeps run from starting a new select, and
			// wakeup ends the current one.
			boolean oldState = selectorEnabled;
			selectorEnabled = false;
			SDKLog.logInfo("startNioServer --- 注册serverSocketChannel，并开始监听");
			selector.wakeup();
			serverChannel.register(selector, SelectionKey.OP_ACCEPT);
			selectorEnabled = oldState;
		}

		return isBound == 1 ? currentPort : 0;
	}

	/**
	 * The handler is stored before stopped is set, so run's shutdown code always finds a handler
	 * once it sees the flag. wakeup ends a select that could otherwise block for up to
	 * selectTimeout.
	 */
	public final void stop(Handler handler) {
        SDKLog.logError("准备停止AcceptorChannel.");
		selectTimeout = 100;
		this.handler = handler;
		stopped = true;
		selector.wakeup();
	}

	/**
	 * Opens and configures a server channel like startServer, then closes it without binding and
	 * returns curPort unchanged. It also replaces the serverChannel reference.
	 */
	public final int probePort(int curPort) throws IOException {
		int currentPort = curPort;
		serverChannel = ServerSocketChannel.open();
		SDKLog.logInfo("startNioServer --- 开始启动服务，获取 serverSocketChannel");
		serverChannel.configureBlocking(false);

		ServerSocket serverSocket = serverChannel.socket();
		if (serverSocket.getReceiveBufferSize() < 64 * 1024) {
			serverSocket.setReceiveBufferSize(64 * 1024);
		}

		SDKLog.logInfo("startNioServer --- 开始绑定端口： " + currentPort);
		serverChannel.close();
		return currentPort;
	}

	public final void run() {
		SDKLog.logInfo("Acceptor run");
		// Resetting the flag on entry undoes any stop() issued before run starts, so stop must
		// come after run is running.
		stopped = false;

		while (!stopped) {
			if (!selectorEnabled) {
				continue;
			}

			try {
				if (selector != null && selector.isOpen()) {
					int events = selector.select(selectTimeout);
					if (events > 0) {
                        SDKLog.logInfo("Acceptor run in deal");
						Iterator iterator = selector.selectedKeys().iterator();
						while (iterator.hasNext()) {
							SelectionKey key = (SelectionKey) iterator.next();
							try {
							SDKLog.logInfo("handleKey - 当前通道类型：" + "Server AcceptChannel");

							if (key.isAcceptable()) {
								SDKLog.logInfo("有新的连接请求");
								ServerSocketChannel serverSocketChannel = (ServerSocketChannel) key.channel();
								SocketChannel connected = serverSocketChannel.accept();
								connected.configureBlocking(false);
								// The new client is watched for OP_WRITE only at first, so the
								// queued opening message goes out before any read.
								SelectionKey connectKey = connected.register(selector,
										SelectionKey.OP_WRITE);
								SDKLog.logInfo("接受该连接请求，并发出消息：" + "NIO_COMMAND_REQUEST_OPTYPE");

								if (connected.socket().getSendBufferSize() < 64 * 1024) {
									connected.socket().setSendBufferSize(
											64 * 1024);
								}

								if (connected.socket().getReceiveBufferSize() < 64 * 1024) {
									connected.socket().setReceiveBufferSize(
											64 * 1024);
								}

								// Queues the message that NioMessageUtil.createMessage builds from
								// the local user and the code 4128.
								enqueueMessage(connectKey, NioMessageUtil.createMessage(this.localUser, null, 4128));
							} else if (key.isReadable()) {
								SDKLog.logInfo("isReadable get socket");
								SocketChannel channel = ((SocketChannel) key
										.channel());
								if (!channel.isConnected()) {
									closeKey(key);
								} else {

									// Each connection keeps its own read buffer as its key
									// attachment, so a frame split across reads stays with that
									// connection.
									ByteBuffer readBuffer = (ByteBuffer) key.attachment();
									if (readBuffer == null) {
										readBuffer = ByteBuffer.allocate(16 * 1024);
										key.attach(readBuffer);
									}
									int readSize = channel.read(readBuffer);
					        		readBuffer.flip();
					        		SDKLog.logInfo("read data to receiveMessageBuffer,  count: " + readSize);
					        		if (readSize > 0) {
					        			int po = 0;
					        			boolean isUsedful = true;
					        			// Each pass parses one frame. The loop ends when the
					        			// buffer is used up exactly, or on an incomplete frame,
					        			// whose bytes are kept for the next read.
					        			while (isUsedful) {
					        				try {
					        					// 消息包解析，首先读4byte的数据，为消息包的数据长度
					        					po = readBuffer.position();
					        					// po marks where the length field starts, so an
					        					// incomplete frame can be rewound to include it.
					        					int messageDataLength = readBuffer.getInt();
					        					SDKLog.logError("获取消息数据长度：" + messageDataLength);
					        					// 如果没有解析到数据长度信息，则退出循环，等待下一次数据读入后再进行处理
					        					if(messageDataLength > 0){
					        						// 如果读进来的数据长度不够，则退出循环等待继续读入
					        						if(readBuffer.remaining() >= messageDataLength){
					        							// 进行数据长度判断完成之后，已经position处于数据开始的地方，继续模拟正常的数据读取过程
					        							byte[] bytearray = new byte[messageDataLength];
					        							readBuffer.get(bytearray);
					        							// A null result, from bad data or a disallowed
					        							// class, fails the instanceof test, so that frame is
					        							// skipped.
					        							Object object = SerializeUtil.deserialize(bytearray);
					        							
					        							if(object instanceof NioMessage){
					        								SDKLog.logError("消息解析成功，开始进行处理");
					        								NioMessage message = (NioMessage)object;
					        								switch (message.messageType)
					        	                            {
					        	                            case 256: {
					        	                                if (!(message instanceof NioOpTypeMessage)) {
					        	                                    break;
					        	                                }
					        	                                NioOpTypeMessage optypeMessage = (NioOpTypeMessage) message;
					        	                                SDKLog.logInfo("收到消息：TYPE_MESSAGE_OPTYPE："
					        	                                        + optypeMessage.optype);
					        	                                // Cancelling removes the channel from this selector
					        	                                // without closing it, so the worker or dispatcher
					        	                                // can take it over.
					        	                                key.cancel();

					        	                        	switch (optypeMessage.optype) {
					        							case 2:
					        								// 注册到文件通道
					        								SDKLog.logInfo("CHANNEL_OP_TYPE_FILE － 注册到文件通道");
					        								messageListener.handleAccepted(optypeMessage.sessionID, channel);
					        								break;
					        							case 1:
					        								// 注册到消息通道
					        								SDKLog.logInfo("CHANNEL_OP_TYPE_MESSAGE － 注册到消息通道");
					        								channelDispatcher.acceptConnection(channel);
					        								break;
					        							default:
					        								closeKey(key);
					        								break;
					        							}
					        	                        	break;
					        	                            }
					        	                            default:
					        	                                break;
					        							}
					        							}
					        							
					        							// Example: 104 bytes holding a 4-byte length and a
					        							// 100-byte frame leave 0 remaining and end the loop;
					        							// any bytes left over start the next frame.
					        							if(readBuffer.remaining() == 0){
					        								SDKLog.logError("当前数据都已解析完成，退出解析循环");
					        								isUsedful = false;
					        								readBuffer.clear();
					        							}
					        						}else{
					        							// 准备继续读取数据，下一次读的时候，需要从没有读完成的地方开始读
					        							SDKLog.logError("消息包数据还不完整，需要继续read数据， selectionKeyInfo.receiveMessageBuffer.limit(): " + readBuffer.limit() + " - messageDataLength: " + messageDataLength);
					        							// Example: 24 bytes remain and the length reads 50,
					        							// but only 20 data bytes follow. Rewinding to po and
					        							// compacting moves all 24 bytes to the front, so the
					        							// next read appends the missing 30.
					        							readBuffer.position(po);
					        							readBuffer.compact();
					        							isUsedful = false;
					        						}
					        					}else{
					        						SDKLog.logError("消息包长度读取错误，需要继续read数据， readUnitSize: " + readSize + " - messageDataLength: " + messageDataLength + " - receiveMessageBuffer.position: " + readBuffer.position() + " - receiveMessageBuffer.position: " + readBuffer.limit());
					        						// A length of 0 or less is kept the same way as an
					        						// incomplete frame.
					        						readBuffer.position(po);
					        						readBuffer.compact();
					        						isUsedful = false;
					        					}
					        				} catch (BufferUnderflowException e1) {
					        					// 发生了BufferUnderflowException，表示此时receiveMessageBuffer中读到的数据长度不够4byte，程序此时需要jump out此次处理过程，继续read数据
					        					SDKLog.logError("消息包长度读取错误，读进来的字节数不足4，需要继续read数据");
					        					// Fewer than 4 bytes were left for the length; the
					        					// same rewind and compact keeps them.
					        					readBuffer.position(po);
					        					readBuffer.compact();
					        					isUsedful = false;
					        				}
					        			}
					        		} else if (readSize < 0){
					        			// A negative count means the peer closed its end.
					        			SDKLog.logInfo("Accept 当前通道远程被关闭，关闭本地通道， readsize < 0");
					        			readBuffer.clear();
					        			closeKey(key);
					        		}
								}
							} else if (key.isWritable()) {
								SDKLog.logInfo("－－－ 进入Writable...");
								SocketChannel channel = ((SocketChannel) key
										.channel());
								if (hasPendingMessage(key)) {
									NioMessage message = pollMessage(key);
									// Only type 304 is written; a polled message of any other type
									// leaves the queue unsent.
									switch (message.messageType) {
						        	case 304:
						        	{
						        		writeBuffer.clear();
						        		byte[] bytearray = SerializeUtil.serialize(message);
						        		SDKLog.logError("写入消息包数据长度： " + bytearray.length);
						        		// ByteBuffer's default big-endian order matches the getInt
						        		// on the read side.
						        		writeBuffer.putInt(bytearray.length);
						        		SDKLog.logError("写入消息包数据");
						        		writeBuffer.put(bytearray);
						        		
						        		writeBuffer.flip();
						        		channel.write(writeBuffer);

										SDKLog.logInfo("发送通道类型请求的命令消息，请求对方操作类型 － TYPE_MESSAGE_COMMAND");
						        		break;
						        	}
									}
								}

								// Keeps OP_WRITE only while messages remain, so an idle channel
								// stops waking the selector for writability.
								if (hasPendingMessage(key)) {
									key.interestOps(SelectionKey.OP_WRITE
											| SelectionKey.OP_READ);
									SDKLog.logInfo("消息队列还有未发送完成的消息, 通道设置为：OP_WRITE | OP_READ");
								} else {
									key.interestOps(SelectionKey.OP_READ);
									SDKLog.logInfo("消息队列为空，不需要再发送内容, 通道设置为：OP_READ");
								}
							}
							} catch (IOException e) {
								SDKLog.logError(Log.getStackTraceString(e));
								// Only client connections are closed on an I/O error; the
								// listening channel stays registered.
								if (key.channel() instanceof SocketChannel) {
									closeKey(key);
								}
							}

							// The selector never clears its selected-key set itself; without this
							// removal the key would be handled again after the next select.
							iterator.remove();
						}
					}
				}
			} catch (IOException e) {
				SDKLog.logError(Log.getStackTraceString(e));
			}
		}

		try {
			selector.wakeup();
			for (Iterator it = selector.keys().iterator(); it.hasNext();) {
				SelectionKey currentKey = (SelectionKey) it.next();
				closeKey(currentKey);
			}

			SDKLog.logInfo("关闭所有AcceptorChannel中的连接");
			selector.close();
			SDKLog.logInfo("退出AcceptorChannel.");
			// Sends empty message 16 to the Handler given to stop(), once all channels and the
			// selector are closed.
			handler.sendEmptyMessage(16);
		} catch (IOException e) {
			SDKLog.logError(Log.getStackTraceString(e));
		}
	}
}
