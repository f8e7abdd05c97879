/*
 * Accepts connections on a non-blocking server socket, asks each new peer for its operation type
 * with a command message built with code 4128, and hands the socket to the message channel or the
 * file channel according to the reply. startServer binds and registers the server channel, and run
 * drives a single selector loop until stop is called. When run ends it closes every key and sends
 * message 16 to the Handler passed to stop. Outgoing messages wait in messageQueues, keyed by
 * SelectionKey and guarded by a lock on the "MESSAGE_LIST" literal. Incoming bytes are framed as a
 * 4-byte length followed by a serialized NioMessage, and partial frames stay in the buffer
 * attached to each key.
 */
package com.dalbemex.nio;

import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.message.NioCommandMessage;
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
import java.util.Set;

/**
 * 接受连接，并根据对方的操作类型分发到消息通道或文件通道
 *
 */
public final class NioAcceptor implements Runnable {
	// 执行socketChannel的read操作时，read数据的缓存
	private ByteBuffer readBuffer = ByteBuffer.allocate(16384);
	/**
	 * Reused for every outgoing frame: it is cleared, filled with a 4-byte length and the
	 * serialized bytes, then flipped, so it holds at most 16380 bytes of payload.
	 */
	private ByteBuffer writeBuffer = ByteBuffer
			.allocate(16384);

	private NioUserInfo userInfo;
	/**
	 * Number of consecutive ports startServer tries, starting from the requested one; with 1, only
	 * that port is attempted.
	 */
	private int portRange = 1; // 端口范围
	private Selector selector;
	private ServerSocketChannel serverChannel;

	/**
	 * volatile because stop sets it while run reads it in its loop.
	 */
	private volatile boolean stopRequested;
	/**
	 * While false, run skips selecting; startServer clears it while registering the server channel
	 * and then restores the previous value.
	 */
	private boolean acceptEnabled;

	/**
	 * Select timeout in ms; stop lowers it to 100 so run rechecks stopRequested sooner.
	 */
	private int selectTimeout = 10000;

	private MessageChannel messageChannelManager;
	private FileChannelWorker fileChannelManager;

	// 每条连接通道对应的消息队列
	private HashMap messageQueues = new HashMap();

	// 停止后通知的handler
	private Handler handler;

	/**
	 * Only opens the selector; startServer must register the server channel before run has
	 * anything to accept.
	 */
	public NioAcceptor(NioUserInfo userInfo,
			MessageChannel messageChannelManager,
			FileChannelWorker fileChannelManager) throws IOException {
		this.acceptEnabled = true;

		this.userInfo = userInfo;
		this.messageChannelManager = messageChannelManager;
		this.fileChannelManager = fileChannelManager;
		// 打开一个选择器
		this.selector = Selector.open();
	}

	/**
	 * 销毁一个selectionKey
	 * 
	 * @param key
	 * @throws IOException
	 */
	private static void closeKey(SelectionKey key) throws IOException {
		// Closes the socket and the channel for server or client channels, then cancels the key; a
		// key on any other channel type is only cancelled.
		if (key.channel() instanceof ServerSocketChannel) {
			ServerSocketChannel ssc = (ServerSocketChannel) key.channel();
			ssc.socket().close();
			ssc.close();
		} else if (key.channel() instanceof SocketChannel) {
			SocketChannel sc = (SocketChannel) key.channel();
			sc.socket().close();
			sc.close();
		}

		key.cancel();
	}

	private void removeQueue(SelectionKey key) {
		// Every access to messageQueues synchronizes on this same literal, so removal cannot
		// interleave with enqueue, hasPendingMessages or pollMessage.
		synchronized ("MESSAGE_LIST") {
			messageQueues.remove(key);
		}
	}

	/**
	 * Returns the bound port, or 0 when no bind succeeded; in that case the server channel is
	 * closed and nothing is registered.
	 */
	public final int startServer(int port) throws IOException {
		int boundPort = 0;

		// 打开一个服务器通道
		serverChannel = ServerSocketChannel.open();

		SDKLog.info("startNioServer --- 开始启动服务，获取 serverSocketChannel");

		// 配置为非阻塞模式
		serverChannel.configureBlocking(false);
		ServerSocket serverSocket = serverChannel.socket();

		// 通道socket设置缓冲区大小
		if (serverSocket.getReceiveBufferSize() < 65536) {
			// Raises the receive buffer to at least 65536 bytes before binding.
			serverSocket.setReceiveBufferSize(65536);
		}

		// 开始绑定端口
		SDKLog.info("startNioServer --- 开始绑定端口： " + port);
		boolean bound = false;
		int p = port;
		// Tries port, port+1 and so on while fewer than portRange ports have been tried, and an
		// IOException from bind moves to the next port. With portRange 1, a failed bind on the
		// requested port ends the loop unbound.
		while (!bound && (p - port < portRange)) {
			try {
				if (serverSocket.isBound()) {
					SDKLog.info("startNioServer --- isBound : true  Port : "
							+ serverSocket.getLocalPort());
					serverSocket.setReuseAddress(true);
					// An already bound socket counts as bound only when its local port is 1117,
					// and continue skips the bind call.
					if (1117 == serverSocket.getLocalPort()) {

						boundPort = p;
						bound = true;
					}

					continue;
				}
				// 连接服务器通道和对应端口
				serverSocket.bind(new InetSocketAddress(p));
				bound = true;
				boundPort = p;
			} catch (IOException e) {
				SDKLog.debug(Log.getStackTraceString(e));
				p++;
			}
		}

		// 如果启动失败，退出
		if (!bound) {
			SDKLog.info("startNioServer --- 绑定端口失败，关闭连接");
			serverChannel.close();
			return boundPort;
		}

		SDKLog.info("startNioServer --- 绑定端口OK： " + p);

		// register waits for an ongoing select to return, so acceptEnabled is cleared and the
		// selector woken to keep run out of select until registration is done.
		boolean originalAcceptEnabled = acceptEnabled;
		acceptEnabled = false;

		SDKLog.info("startNioServer --- 注册serverSocketChannel，并开始监听");
		// 继续注册监听服务器通道的ACCEPT事件，收到连接后进行对应的端口处理
		selector.wakeup();

		// selector注册serverSocketChannel，并监听服务器上收到的SelectionKey.OP_ACCEPT事件（连接请求）
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);
		acceptEnabled = originalAcceptEnabled;

		return boundPort;
	}

	/**
	 * 退出线程，
	 */
	public final void stop(Handler callbackHandler) throws IOException {
		// Only signals the loop; the closing happens at the end of run, which calls
		// sendEmptyMessage on callbackHandler, so the handler must not be null.
		SDKLog.debug("准备停止AcceptorChannel.");
		selectTimeout = 100;
		this.handler = callbackHandler;
		stopRequested = true;
		selector.wakeup();
	}

	/**
	 * 打开并关闭一个服务器通道，返回传入的端口
	 * 
	 * @param port
	 * @return
	 * @throws java.io.IOException
	 */
	public final int checkPort(int port) throws IOException {
		// 打开一个服务器通道
		serverChannel = ServerSocketChannel.open();
		// Opens and configures a server channel, never binds it, closes it again, and returns port
		// unchanged; it also replaces serverChannel.
		SDKLog.info("startNioServer --- 开始启动服务，获取 serverSocketChannel");

		// 配置为非阻塞模式
		serverChannel.configureBlocking(false);
		ServerSocket serverSocket = serverChannel.socket();

		// 通道socket设置缓冲区大小
		if (serverSocket.getReceiveBufferSize() < 65536) {
			serverSocket.setReceiveBufferSize(65536);
		}

		SDKLog.info("startNioServer --- 开始绑定端口： " + port);
		int p = port;

		serverChannel.close();

		return p;
	}

	/**
	 * An IOException is caught per pass so the loop continues. key holds the key being handled, so
	 * the catch can drop that key's queue and close its channel.
	 */
	public final void run() {
		SDKLog.info("Acceptor run");
		Iterator it = null;
		SelectionKey key = null;
		while (!stopRequested) {
			// While acceptEnabled is false, the loop repeats without selecting.
			if (acceptEnabled) {
				try {
					// 检查已注册关注的通道，是否有可以处理的事件发生
					if (selector != null && selector.isOpen()
							&& selector.select(selectTimeout) > 0) {
						SDKLog.info("Acceptor run in deal");

						Set set = selector.selectedKeys();
						it = set.iterator();
						while (it.hasNext()) {
							key = (SelectionKey) it.next();
							SDKLog.info("handleKey - 当前通道类型：Server AcceptChannel");

							if (key.isAcceptable()) {
								SDKLog.info("有新的连接请求");
								// 接受一个连接，并返回连接通道SocketChannel
								ServerSocketChannel ssc = (ServerSocketChannel) key
										.channel();
								SocketChannel socketChannel = ssc.accept();
								// In non-blocking mode accept returns null when no connection is
								// pending; the event is then removed and skipped.
								if (socketChannel == null) {
									it.remove();
									continue;
								}
								socketChannel.configureBlocking(false);

								// The attached 16384-byte buffer keeps partial frames between
								// reads for this connection.
								SelectionKey currentKey = socketChannel
										.register(selector,
												SelectionKey.OP_WRITE, ByteBuffer.allocate(16384));
								
								// 发送操作类型为：NIO_COMMAND_REQUEST_OPTYPE的消息，以确定其类型(有可能是文件通道，也有可能是消息通道)
								SDKLog.info("接受该连接请求，并发出消息：NIO_COMMAND_REQUEST_OPTYPE");

								// socket设置缓冲区大小
								if (socketChannel.socket().getSendBufferSize() < 65536) {
									socketChannel.socket().setSendBufferSize(65536);
								}
								if (socketChannel.socket().getReceiveBufferSize() < 65536) {
									socketChannel.socket()
											.setReceiveBufferSize(65536);
								}

								// 构建首次连接通信，需要发送的握手通信消息
								NioCommandMessage message = NioMessageUtil
										.createCommandMessage(userInfo, null,
												4128);

								// 向消息队列中，添加消息（serverSocketChannel会监听并发送）
								synchronized ("MESSAGE_LIST") {
									// Queues the 4128 command and sets OP_WRITE | OP_READ, so the
									// writable branch sends it and the peer's reply can be read.
									LinkedList messageList = (LinkedList) messageQueues.get(currentKey);
									if (messageList == null) {
										messageList = new LinkedList();
										messageList.offer(message);
										messageQueues.put(currentKey, messageList);
									} else {
										messageList.offer(message);
									}
									currentKey.interestOps(SelectionKey.OP_WRITE
											| SelectionKey.OP_READ);
									SDKLog.info("AcceptChannel - addMessage - add new message to send, change to OP_WRITE | OP_READ");
								}

							} else if (key.isReadable()) {
								SDKLog.info("isReadable get socket");

								SocketChannel socketChannel = (SocketChannel) key
										.channel();
								// A disconnected socket has its key closed and its queue dropped
								// without any read.
								if (!socketChannel.isConnected()) {
									// 该socket已经断开，关闭本地通道
									closeKey(key);
									removeQueue(key);
								} else {
									// 从连接中读取数据到readBuffer中
									readBuffer = (ByteBuffer) key.attachment();
									// readBuffer now points at this key's buffer, which may start
									// with bytes compacted there by the previous read; read
									// appends after them. Example: 3 leftover bytes plus 10 new
									// ones give 13 bytes after flip.
									int readSize = socketChannel.read(readBuffer);
									// 将buffer的状态由写转换为读
									readBuffer.flip();
									if (readSize > 0) {
										// 获取读到的消息的实际数据的长度(不包含长度字节,因为真实的消息包都是从第4个字节开始的)
										int messageDataLength = 0;
										int currentReceivePosition = 0;
										// 以下代码主要用于处理分包数据,处理拆包(NIO中),粘包问题
										boolean hasMessageHeader = true;
										// Each pass reads one frame: a 4-byte big-endian length,
										// then that many payload bytes. Example: with 30 bytes
										// buffered and a length of 20, the 24-byte frame is
										// consumed and 6 bytes remain for the next pass.
										while (hasMessageHeader) {
											// 需要读取4个字节的长度信息，验证当前读入的数据至少包含这四个个字节
											try {
												// The position before the length is saved so an
												// incomplete frame can be rewound and kept whole,
												// length included.
												currentReceivePosition = readBuffer.position();
												messageDataLength = readBuffer.getInt();
												SDKLog.debug("获取消息数据长度："
														+ messageDataLength);
												// 验证读取到的消息长度是否正确，以及是否包含完整的消息包数据
												if (messageDataLength > 0) {
													// Only a complete payload is deserialized. Otherwise
													// compact moves the partial frame to the start of
													// the buffer and parsing waits for the next read.
													if (readBuffer.remaining() >= messageDataLength) {
														byte[] messageData = new byte[messageDataLength];
														readBuffer.get(messageData);
														Object object = SerializeUtil
																.deserialize(messageData);
														// An object that is not a NioMessage is skipped, but
														// its bytes are still consumed.
														NioMessage message = object instanceof NioMessage ? (NioMessage) object : null;
														// 验证当前消息包是否可以正常解析，若可以则进行下一步操作
														if (message != null) {
															SDKLog.debug("消息解析成功，开始进行处理");
															// 获取消息的操作类型
															switch (message.messageType) {
															// Type 256 carries the peer's operation type;
															// messages of any other type are consumed and
															// ignored here.
															case 256:
																if (!(message instanceof NioOpTypeMessage)) {
																	break;
																}
																NioOpTypeMessage optypeMessage = (NioOpTypeMessage) message;
																SDKLog.info("收到消息：TYPE_MESSAGE_OPTYPE："
																		+ optypeMessage.optype);

																// 已经开始发起连接请求的通道需要进行取消，不再监听消息
																key.cancel();
																// The acceptor's key is cancelled and its queue
																// dropped before the socket is handed on. Optype 1
																// goes to the message channel, 2 goes to the file
																// channel with its session ID, and any other value
																// closes the connection.
																removeQueue(key);

																switch (optypeMessage.optype) {
																case 1: {
																	SDKLog.info("CHANNEL_OP_TYPE_MESSAGE － 注册到消息通道");
																	messageChannelManager.acceptConnection(socketChannel);
																}
																	break;
																case 2: {
																	SDKLog.info("CHANNEL_OP_TYPE_FILE － 注册到文件通道");
																	fileChannelManager.acceptConnection(optypeMessage.sessionID, socketChannel);//创建文件通道
																}
																	break;
																default:
																	closeKey(key);
																	break;
																}

															default:
																break;
															}
														}

														// 如果已经读完当前所有数据,则退出当前循环读取,因为buff当前没有更多数据
														if (readBuffer
																.remaining() == 0) {
															// Parsing stops once every buffered byte is
															// consumed; with bytes left, the next pass reads
															// another length.
															SDKLog.debug("当前数据都已解析完成，退出解析循环");
															hasMessageHeader = false;
														}
													} else {
														SDKLog.debug(
																"消息包数据还不完整，需要继续read数据， selectionKeyInfo.receiveMessageBuffer.limit(): " + readBuffer.limit()
																+ " - messageDataLength: " + messageDataLength);
														hasMessageHeader = false;
														readBuffer.position(currentReceivePosition);
														readBuffer.compact();
													}
												} else {
													SDKLog.debug(
															"消息包长度读取错误，需要继续read数据， readUnitSize: " + readSize
															+ " - messageDataLength: " + messageDataLength
															+ " - receiveMessageBuffer.position: " + readBuffer.position()
															+ " - receiveMessageBuffer.position: " + readBuffer.limit());
													// A zero or negative length is handled like an
													// incomplete frame: the buffer is rewound to the
													// length and compacted.
													hasMessageHeader = false;
													readBuffer.position(currentReceivePosition);
													readBuffer.compact();
												}
											} catch (BufferUnderflowException ex) {
												//消息包长度读取错误，
												SDKLog.debug("消息包长度读取错误，读进来的字节数不足4，需要继续read数据");
												hasMessageHeader = false;
												//通过该方法，还原之前的状态
												readBuffer.position(currentReceivePosition);
												//将当次读取的未处理的数据，放置在readBuff的开始位置，等待下次处理和新读取的数据连接
												readBuffer.compact();
											}
										}

									} else if (readSize < 0) {
										// read returned -1, meaning the peer closed the stream, so
										// the buffer is cleared, the key closed and its queue
										// removed.
										SDKLog.info("Accept 当前通道远程被关闭，关闭本地通道， readsize < 0");
										readBuffer.clear();
										closeKey(key);
										removeQueue(key);
									}
								}
							} else if (key.isWritable()) {

								SDKLog.info("－－－ 进入Writable...");
								// Each writable event sends at most one queued message.
								SocketChannel socketChannel = (SocketChannel) key.channel();

								// 获取消息消息发送队列中的第一条消息
								if (hasPendingMessages(key)) {
									NioMessage messageObj = pollMessage(key);
									// Only messages of type 304 are serialized and written; a
									// polled message of any other type is removed without being
									// sent.
									switch (messageObj.messageType) {

									case 304:

										writeBuffer.clear();
										byte[] messageData = SerializeUtil
												.serialize(messageObj);
										SDKLog.debug("写入消息包数据长度： "
														+ messageData.length);
										// 首先写入数据的长度值（4个字节）
										writeBuffer.putInt(messageData.length);
										SDKLog.debug("写入消息包数据");
										writeBuffer.put(messageData);
										writeBuffer.flip();

										socketChannel.write(writeBuffer);
										SDKLog.info("发送通道类型请求的命令消息，请求对方操作类型 － TYPE_MESSAGE_COMMAND");
										break;

									default:
										break;
									}
								}

								// OP_WRITE stays set only while the queue is non-empty, since a
								// connected channel is almost always writable and would be
								// reported on every select.
								if (hasPendingMessages(key)) {
									key.interestOps(SelectionKey.OP_WRITE
											| SelectionKey.OP_READ);
									SDKLog.info("消息队列还有未发送完成的消息, 通道设置为：OP_WRITE | OP_READ");
								} else {
									key.interestOps(SelectionKey.OP_READ);
									SDKLog.info("消息队列为空，不需要再发送内容, 通道设置为：OP_READ");
								}
							}
							// 一个可处理事件处理完后，删除该事件
							it.remove();
							// Clearing key after a handled event means the catch below acts only
							// on a key whose handling threw.
							key = null;
						}
					}
				} catch (IOException e) {
					// The failing key's queue is dropped, and if it is still a valid client key
					// its channel is closed; the server key is left open.
					SDKLog.debug(Log.getStackTraceString(e));
					if (key != null) {
						removeQueue(key);
						if (key.isValid() && key.channel() instanceof SocketChannel) {
							try {
								closeKey(key);
							} catch (IOException ce) {
								SDKLog.debug(Log.getStackTraceString(ce));
							}
						}
						key = null;
					}
				}
			}
		}

		try {
			// Every registered key is closed, the server channel included, before the selector
			// itself is closed.
			selector.wakeup();
			Iterator keys = selector.keys().iterator();
			while (keys.hasNext()) {
				closeKey((SelectionKey) keys.next());
			}

			SDKLog.info("关闭所有AcceptorChannel中的连接");
			selector.close();
			SDKLog.info("退出AcceptorChannel.");

			handler.sendEmptyMessage(16);
		} catch (IOException e) {
			SDKLog.debug(Log.getStackTraceString(e));
		}
	}

	/**
	 * True only when key has a queue holding at least one message, checked under the MESSAGE_LIST
	 * lock.
	 */
	private boolean hasPendingMessages(SelectionKey key) {
		boolean result = false;
		synchronized ("MESSAGE_LIST") {
			if (messageQueues.get(key) != null
					&& ((LinkedList) messageQueues.get(key)).size() > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Removes and returns the head of key's queue, or null when key has no queue or the queue is
	 * empty.
	 */
	private NioMessage pollMessage(SelectionKey key) {
		NioMessage result = null;
		synchronized ("MESSAGE_LIST") {
			if (messageQueues.get(key) != null
					&& ((LinkedList) messageQueues.get(key)).size() > 0) {
				result = (NioMessage) ((LinkedList) messageQueues.get(key))
						.poll();
			}
		}
		return result;
	}
}
