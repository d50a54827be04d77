/*
 * Keeps one non-blocking TCP connection to a push server and exchanges MQTT-style packets over it
 * on a single selector thread. Calls from other threads only queue work: send() adds to
 * pendingData, and connect, logout, subscribe, unsubscribe and disconnect add IOChangeRequest
 * entries to pendingChanges, then wake the selector. Each pass of run() checks loss, token and
 * connect needs, pings, drains pendingChanges, selects, dispatches connect/read/write events and
 * derives the next select timeout. Received bytes go to MqttProtocolHandler, and failures reach
 * MqttSimpleCallback.onError as numeric codes. The queues and context maps are static, so all
 * instances share them.
 */
package com.ibm.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 基于 NIO 的 push 长连接客户端, 在独立线程(runnable)中处理收发
 */
public class PushNioClient implements Runnable {
	
	/**
	 * Push handshake state on top of the socket. Within this class CONNECTED is only reached
	 * through setPushConnState; APPLYING and CONNECTING are timed by getPushConnectTimeOut and
	 * fall back to DISCONNECTED when they expire.
	 */
	enum PUSHCONN_STATE {
		DISCONNECTED,
		APPLYING,
		CONNECTING,
		CONNECTED
	}
	
	/**
	 * Socket state: CONNECTING is set in socketConnect before the non-blocking connect, CONNECTED
	 * in finishConnection, and DISCONNECTED in socketDisconnect.
	 */
	enum SOCKET_STATE {
		DISCONNECTED,
		CONNECTING,
		CONNECTED
	};

	private String hostAddress;
	private int port;

	private Selector selector;
	private SocketChannel socket; 
	
	private MqttSimpleCallback callback;

	// Maximum buffer size 4M for receiving data
	private static ByteBuffer readBuffer = ByteBuffer.allocate(4194304);

	// 这个list里存放的是一次性 ChangeRequest 队列. 套接字连接性检查，subscribe/unsubscribe, 逻辑完成后主动disconnect会加入队列，接收线程执行完删除
	private static List pendingChanges = new LinkedList();

	// 待发送的数据包队列
	private static List pendingData = new LinkedList();

	private static Map outstandingData = new HashMap();
	/**
	 * Contexts of users that asked to connect, keyed by uid. checkPushServiceConnect resends a
	 * connect for each of them while the socket is up and push is neither CONNECTING nor
	 * CONNECTED; socketDisconnect empties the map.
	 */
	private static Map<Long, MqttContext> connContext = new HashMap();
	// connect 请求的 context 暂存于此, 由接收线程去注册
	private static Map<Long, MqttContext> immediatelyConnContext = new HashMap();
	// logout 请求的 context 暂存于此
	private static Map<Long, MqttContext> immediatelyLogoutContext = new HashMap();

	/**
	 * Message id source for subscribe and unsubscribe; it is pre-incremented, so the first id is
	 * 1, and being static it is shared by all instances.
	 */
	private static long seqId = 0;
	
	// 超时时间配置, 可以通过初始化值设定
	private int eventDefaultTimeOut = 60;// 因重传次数而设定的etime, 单位是second
	/**
	 * Upper bound in seconds for checkTimeOut when no reconnect, push-connect or ping deadline is
	 * shorter.
	 */
	private int selectDefaultTimeOut = 300;// select的超时设置, 单位是second
	private int dataReadTimeOut = 180;// 数据读取的超时, 单位是second
	
	// 掉线重试设定, 可以通过初始化值设定
	private int connectionLostCurRetry = 0;
	/**
	 * With 5, checkConnectionLostCond can report a loss six times (counter values 0 to 5 before
	 * the increment) until a new connect resets the counter.
	 */
	private int connectionLostRetryCnt = 5;
	private int connectionLostRetryTime = 60;
	/**
	 * Starts at construction time, so the first loss report comes at least connectionLostRetryTime
	 * seconds after the object is created.
	 */
	private Long connectionLostRetryLastTime = System.currentTimeMillis();
	
	// 掉线后等待 0~reconnectWaitTime 秒的随机时间再调用连接 
	private int reconnectWaitTime = 6; 
	/**
	 * Used by checkTimeOut through nextInt(reconnectWaitTime), which needs reconnectWaitTime to be
	 * positive.
	 */
	private Random reconnectWaitRandom = new Random();
	private boolean isConnectLost = false;
	
	// ping设置
	private short keepAlive = 300;// 超过多长时间没数据传输PingReq, 单位是second
	/**
	 * Refreshed on every received chunk and on every ping sent; ping() and getPingTimeOut measure
	 * from it.
	 */
	private Long pingLastTime = System.currentTimeMillis();
	
	// 向appserver申请push连接超时设定
	private int pushConnectTimeOut = 30;
	/**
	 * Start of the current APPLYING or CONNECTING phase; getPushConnectTimeOut counts
	 * pushConnectTimeOut seconds from here.
	 */
	private Long pushConnectLastTime = System.currentTimeMillis();
	
	// mqtt连接状态
	private PUSHCONN_STATE pushConnState = PUSHCONN_STATE.DISCONNECTED;
	private SOCKET_STATE socketState = SOCKET_STATE.DISCONNECTED;

	/**
	 * An empty value means no token yet. checkPushServiceToken then applies for one, and no MQTT
	 * connect is sent until it is set.
	 */
	private String pushServiceToken = "";
	private String pushServiceFilePath = "";
	/**
	 * Created by loadPushServiceToken during init; stays null until then, so setPushToken only
	 * keeps the token in memory before init.
	 */
	private PushTokenPersistence pushTokenPersistence = null;
	private MqttProtocolHandler protocolHandler = null;
	/**
	 * isRunning false makes checkRunning clear both queues and end the loop.
	 */
	private boolean isRunning = true;
	/**
	 * isStopping makes checkTimeOut return 1 second and makes a DISCONNECT request skip the logout
	 * and close step.
	 */
	private boolean isStopping = false;
	/**
	 * Set by terminate so that the DISCONNECT handler also stops the loop.
	 */
	private boolean isTerminating = false;
	
	/**
	 * Holds logout requests on disk. run() replays them at start, and onExit backs them up.
	 */
	private MqttRequestPersistence requestPersistence = null;
	
	/**
	 * Sets a JVM-wide system property before opening the selector. No socket is opened here; init
	 * does that.
	 */
	public PushNioClient(String hostAddress, int port) throws IOException {
		// 设置使用IPV4
		System.setProperty("java.net.preferIPv6Addresses", "false");

		this.hostAddress = hostAddress;
		this.port = port;

		// Create a new selector
		this.selector = initSelector();
		
		// 初始化协议处理器
		protocolHandler = new MqttProtocolHandler(this);
	}
	
	/** 初始化配置并发起 socket 连接
	 * 
	 * @param workspacePathStr 存储一些敏感数据的路径
	 * @param xiaoqupushCallback 回调处理
	 */
	public void init(String workspacePathStr, MqttSimpleCallback xiaoqupushCallback) {
		// The callback is stored before the path check so that the 10001 error below can reach it.
		this.callback = xiaoqupushCallback;
		this.pushServiceFilePath = workspacePathStr;
		this.isRunning = true;
		this.isStopping = false;
		// 初始化连接
		Trace.print(2, "pushsdk init, workpath:" + workspacePathStr);
		// 如果配置文件路径有问题, 直接返回错误
		if (workspacePathStr == null || "".equals(workspacePathStr)) {
			onError(10001, "workspace path empty!!");
			return;
		}
		// Opens the non-blocking socket and queues a SOCKET_REGISTER for OP_CONNECT; the selector
		// thread performs the registration in processPendingChanges.
		socketConnect(true);
		
		pushServiceToken = loadPushServiceToken(workspacePathStr);
		
		Trace.print(2, "load token: " + pushServiceToken);
		
		// run() replays stored logouts only if this object exists, so run() must start after init
		// for the replay to happen.
		requestPersistence = new MqttRequestPersistence(workspacePathStr);
		int rc = 0;
		rc = requestPersistence.loadRequest();
		Trace.print(2, "load persistence request, rc:" + rc);
	}
	
	/** 初始化配置并发起 socket 连接
	 * 
	 * @param workspacePathStr 存储一些敏感数据的路径
	 * @param xiaoqupushCallback 回调处理
	 * @param sdkCtx 初始化一些变量
	 */
	public void init(String workspacePathStr, MqttSimpleCallback xiaoqupushCallback, PushClientCtx sdkCtx) {
		// 初始化超时值
		if (sdkCtx != null) {
			// Values are copied only when sdkCtx is non-null; connectionLostRetryCnt is never
			// taken from it.
			eventDefaultTimeOut = sdkCtx.eventDefaultTimeOut;
			selectDefaultTimeOut = sdkCtx.selectDefaultTimeOut;
			dataReadTimeOut = sdkCtx.dataReadTimeOut;
			connectionLostRetryTime = sdkCtx.connectionLostRetryTime;
			reconnectWaitTime = sdkCtx.reconnectWaitTime;
			keepAlive = sdkCtx.keepAlive;
			pushConnectTimeOut = sdkCtx.pushConnectTimeOut;
		}
		Trace.print(2, "eventDefaultTimeOut:" + eventDefaultTimeOut);
		Trace.print(2, "selectDefaultTimeOut:" + selectDefaultTimeOut);
		Trace.print(2, "dataReadTimeOut:" + dataReadTimeOut);
		Trace.print(2, "connectionLostRetryTime:" + connectionLostRetryTime);
		Trace.print(2, "reconnectWaitTime:" + reconnectWaitTime);
		Trace.print(2, "keepAlive:" + keepAlive);
		Trace.print(2, "pushConnectTimeOut:" + pushConnectTimeOut);
		// 调用初始化
		init(workspacePathStr, xiaoqupushCallback);
	}
	
	/**
	 * Packets are silently dropped unless the socket is CONNECTED. Each one gets
	 * eventDefaultTimeOut and the isTimer flag.
	 */
	public void send(byte[] data, boolean wakeup, boolean isTimer) {
		synchronized (socketState) {
			if (socketState != SOCKET_STATE.CONNECTED) {
				 return;
			}
		}
		
		synchronized (pendingData) {
			if (pendingData != null) {
				pendingData.add(new BytePacket(ByteBuffer.wrap(data), eventDefaultTimeOut, isTimer));
			}
		}
		// The OP_WRITE change is applied on the selector thread. With wakeup false the packet
		// waits until something else enables OP_WRITE.
		if (wakeup) {
			// 当send被调起的时候主动将状态改成 等待写回（让事件处理器知道有数据会传出
			createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
			selector.wakeup();
		}
	}
	
	/**
	 * Unlike send(), this skips the socket-state check. Packets can be queued before the socket
	 * connects, and finishConnection() adds OP_WRITE so they go out once it does; on a connected
	 * socket OP_WRITE is added here, so they go out at once. Runs on the selector thread.
	 */
	private void directSend(byte[] data) {
		synchronized (pendingData) {
			if (pendingData != null) {
				pendingData.add(new BytePacket(ByteBuffer.wrap(data), eventDefaultTimeOut, true));
			}
		}
		if (socketState == SOCKET_STATE.CONNECTED) {
			changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
		}
	}
	
	/**
	 * handleResponse calls this after each received chunk, so a ping is only due after keepAlive
	 * seconds without incoming data or an earlier ping.
	 */
	public void refreshPingTime() {
		synchronized (pingLastTime) {
			pingLastTime = System.currentTimeMillis();
		}
	}
	
	/** 收到publish触发 callback
	 * @param topic
	 * @param msg
	 */
	public void publishArrived(String topic, byte[] msg) {
		// Exceptions from the callback are reported as 10009 and do not reach the selector loop.
		// The third and fourth arguments are fixed.
		if (callback != null) {
			try {
				callback.publishArrived(topic, msg, 2, false);
			} catch (Exception e) {
				Trace.print(4, e.getMessage());
				onError(10009, "publishArrived error, topic:" + topic);
			}
		}
	}
	
	/** 暂停/关闭运行
	 */
	public void stopRunning() {
		// Only sets flags. The loop sees them at its next checkRunning, clears both queues, exits
		// and runs onExit.
		isRunning = false;
		isStopping = true;
	}
	
	/** 开始运行
	 */
	public void startRunning() {
		// Only sets flags; it does not restart a run() that has already returned.
		isRunning = true;
		isStopping = false;
	}
	
	/**
	 * The token is written to disk only when init has created pushTokenPersistence.
	 */
	public void setPushToken(String token) {
		synchronized (pushServiceToken) {
			pushServiceToken = token;
		}
		// 保存到文件
		if (pushTokenPersistence != null) {
			pushTokenPersistence.saveToken(token);
		}
	}
	
	/** sdk业务层的disconnect，不会处理pushservice物理链接的内容
	 */
	public void disconnect() {
		// 只有在线程配置为可运行的时候才执行
		if (isRunning && selector != null) {
			// Queues at most one DISCONNECT at a time, because createChangeRequest drops a second
			// one, and wakes the loop to handle it.
			Trace.print(2, "app call disconnect.");
			createChangeRequest(IOChangeRequest.DISCONNECT, -1, null);
			selector.wakeup();
		}
	}

	/** sdk业务层的logout，不会物理链接的内容
	 */
	public void logout(MqttContext context) {
		// 只有在线程配置为可运行的时候才执行
		if (isRunning && selector != null) {
			// The context goes into immediatelyLogoutContext on the selector thread, and the
			// logout packet is built from it there.
			createChangeRequest(IOChangeRequest.LOGOUT, -1, context);
			selector.wakeup();
		}
	}
	
	/** 订阅
	 */
	public void subscribe(long uid, String appid, String[] topics) {
		if (isRunning && selector != null) {
			// The subscribe packet is built later on the selector thread and queued with
			// directSend, so it is kept even if the socket is not connected yet.
			MqttContext ctx = new MqttContext();
			ctx.setYYUid(uid);
			ctx.setAppId(appid);
			ctx.setTopic(topics);
			createChangeRequest(IOChangeRequest.SUBS, -1, ctx);
			selector.wakeup();
		}
	}
	
	/** 取消订阅
	 */
	public void unsubscribe(long uid, String appid, String[] topics) {
		// 只有在线程配置为可运行的时候才执行
		if (isRunning && selector != null) {
			MqttContext ctx = new MqttContext();
			ctx.setYYUid(uid);
			ctx.setAppId(appid);
			ctx.setTopic(topics);
			createChangeRequest(IOChangeRequest.UNSUBS, -1, ctx);
			selector.wakeup();
		}
	}
	
	/** 连接push长链服务,执行一次存一个长链请求到ChangeRequest的链表
	 * @param context 连接上下文(uid, appid)
	 * @param keepalive 心跳
	 * @return 0 成功, 否则为错误码
	 */
	public int connectPushService(MqttContext context, short keepalive) {
		// Example: a uid of -1 reports and returns 10007, and an empty appid returns 10008. With a
		// null selector nothing is queued and 0 is still returned.
		int rc = 0;
		if (context.getYYUid() < 0) {
			Trace.print(4, "connect pushservice error, uid:" + context.getYYUid());
			onError(10007, "connect error, uid:" + context.getYYUid());
			rc = 10007;
		} else if (context.getAppId() == null || "".equals(context.getAppId())) {
			Trace.print(4, "connect pushservice error, appid:" + context.getAppId());
			onError(10008, "connect error, appid:" + context.getAppId());
			rc = 10008;
		} else if (selector != null) {
			createChangeRequest(IOChangeRequest.CONNECT, -1, context);
			// 唤醒选择器线程去执行等待事件
			selector.wakeup();
			Trace.print(2, "connect pushservice, uid: " + context.getYYUid());
		}
		return rc;
	}
	
	/**
	 * Public so that code outside this class can mark the push connection CONNECTED or reset it.
	 */
	public void setPushConnState(PUSHCONN_STATE state) {
		synchronized (pushConnState) {
			pushConnState = state;
		}
	}
	
	/** 退出
	 */
	public void terminate() {
		// 断开连接(先发出排队的注销)后结束线程
		isTerminating = true;
		// isTerminating is set first so that the DISCONNECT handler calls stopRunning. When
		// disconnect() queues nothing (loop not running), no stop follows.
		disconnect();
	}
	
	/**
	 * NIO接收内容的thread
	 */
	@Override
	public void run() {
		// 启动后就访问持久化文件获取所有要注销的用户信息
		redoPersistenceRequest();
		
		// 对应selectpoll的时间, 默认无限等待
		int timeout = 0;		
		// 一直等待结束的标志为false
		while (checkRunning()) {
			// checkPushServiceConnect and ping() may queue packets and OP_WRITE changes, and
			// processPendingChanges applies them in the same pass before select. The first select
			// uses timeout 0 and blocks until an event or a wakeup.
			try {
				// 检查是否能向appserver连接(能连接的概念是长(短)连接都断掉, 要重连的情况)
				checkPushServiceConnect();
				// 检查ping
				ping();
				// 检查是否有修改buffer事件在等待(需要处理一次性变更事件, 每次循环都会处理).
				processPendingChanges();
				// Wait for an event one of the registered channels
				selectPoll(timeout);
				// 获取已选择的key, 依次处理
				processSelectorEvent();
				
				// 计算下一次超时设置，不大于0意味着无限等待
				timeout = checkTimeOut();
			} catch (IOException e) {
				// IO, cancelled-key and runtime errors close the socket through selfDisconnect.
				// Other exceptions, such as those declared by checkPushServiceConnect, are only
				// reported as 10004, and the loop carries on.
				Trace.print(4, "push polling error, " + e.getMessage());
				onError(10003, "push polling error, IOException " + e.getMessage());
				selfDisconnect();
			} catch (CancelledKeyException e) {
				Trace.print(4, "push polling error," + e.getMessage());
				onError(10003, "push polling error, CancelledKeyException " + e.getMessage());
				selfDisconnect();
			} catch (RuntimeException e) {
			 	Trace.print(4, "push polling error," + e.getMessage());
				onError(10003, "push polling error, RuntimeException " + e.getMessage());
				selfDisconnect();
			} catch (Exception e) {
			 	Trace.print(4, "push polling error," + e.getMessage());
				onError(10004, "push polling error, Exception " + e.getMessage());
			}
		}
		
		// Reached only after checkRunning returns false.
		onExit();
	}
	
	/**
	 * Order: close token persistence, close the socket, close the selector (reporting 10010 even
	 * on a normal exit), then back up stored requests.
	 */
	private void onExit() {
		if (pushTokenPersistence != null) {
			pushTokenPersistence.close();
		}
		
		selfDisconnect();
		if (selector != null) {
			synchronized (selector) {
				try {
					selector.close();
					Trace.print(2, "Thread exit, selector close.");
					onError(10010, "Thread exit, selector close.");
				} catch (IOException e) {
					Trace.print(4, "Thread exit IOException, " + e.getMessage());
				}
			}
		}
		// backup request info
		if (requestPersistence != null) {
			int rc = requestPersistence.backup();
			Trace.print(2, "request persistence backup rc:" + rc);
		}
	}
	
	/**
	 * Returns true exactly when isRunning is true. Once stopped, both queues are emptied, so
	 * packets still waiting at that point are discarded.
	 */
	private boolean checkRunning() {
		boolean isMoreProcess = false;
		boolean pendingDataIsRunning = false;
		boolean pendingChangesIsRunning = false;
		if (isRunning) {	
			if (pendingData != null) {
				synchronized (pendingData) {
					if (pendingData.size() > 0) {
						pendingDataIsRunning = true;
					}
				}
			}

			if (pendingChanges != null) {
				synchronized (pendingChanges) {
					if (pendingChanges.size() > 0) {
						pendingChangesIsRunning = true;
					}
				}
			}
			
			if (isRunning || pendingDataIsRunning || pendingChangesIsRunning) {
				isMoreProcess = true;
			}
		} else {
			// 如果停止了，清空等待队列
			if (pendingData != null) {
				synchronized (pendingData) {
					pendingData.clear();
				}
			}
			if (pendingChanges != null) {
				synchronized (pendingChanges) {
					pendingChanges.clear();
				}
			}
		}
		return isMoreProcess;
	}
	
	/**
	 * The timeout is in seconds and converted to milliseconds. A value of 0 or less blocks until
	 * an event or a wakeup, and a stopping loop waits 500 ms.
	 */
	private void selectPoll(int timeout) throws IOException {
		Trace.print(1, "selectpoll timeout: " + timeout + ".");
		if (selector != null) {
			if (isRunning) {
				if (timeout > 0) {
					selector.select(timeout * 1000);
				} else {
					selector.select();
				}
			} else {
				// 如果是要退出的状态下，给他选择时间，让剩余的send数据吐完
				selector.select(500);
			}
		}
	}
	
	/**
	 * Starts from selectDefaultTimeOut and lowers it to the reconnect wait, the push-connect time
	 * left and the ping time left, with a floor of 1. Example: default 300, 20 s left on APPLYING
	 * and 50 s left to ping gives 20.
	 */
	private int checkTimeOut() {
		int result = 1;
		int timeout = selectDefaultTimeOut;
		// 设置了退出状态，只需要精准等待retry或者send结果
		if (!isStopping) {
			// 检查是否要重连
			if (socketState == SOCKET_STATE.DISCONNECTED && connectionLostCurRetry == 0) {
				// With reconnectWaitTime 6, nextInt gives 0 to 5 and 0 is raised to 1, so the wait
				// is 1 to 5 seconds.
				timeout = reconnectWaitRandom.nextInt(reconnectWaitTime);
				timeout = timeout > 0 ? timeout : 1;
				Trace.print(1, "connectionlost timewait(" + timeout + ").");
			}
			// 如果未连接服务, 检查向appserver申请token和connect的时间
			int pushConnTime = getPushConnectTimeOut();
			if (pushConnTime != -1 && timeout > pushConnTime) {
				timeout = pushConnTime;
			}
			// 检查ping时间是否小于timeout
			int ping = getPingTimeOut();
			if (ping != -1 && timeout > ping) {
				timeout = ping;
			}
			result = timeout > 0 ? timeout : 1;
		}
		return result;
	}
	
	/** 申请token或push连接进行中时, 返回剩余等待秒数, 超时后重置状态以便重试
	 * @return 剩余秒数, -1 表示无需等待
	 */
	private int getPushConnectTimeOut() {
		// Has a side effect: when the window runs out it resets the state to DISCONNECTED and
		// returns 1, so the next pass applies for a token or connects again. Example: 30 s window
		// started 12 s ago returns 18.
		int timeout = -1;
		long current = System.currentTimeMillis();
		// 检查push长链API是否正确获取, 超时设定为 pushConnectTimeOut, 超时后需要重新索取
		if (pushConnState != PUSHCONN_STATE.DISCONNECTED && pushConnState != PUSHCONN_STATE.CONNECTED) {
			int left = pushConnectTimeOut - (int) (current - pushConnectLastTime) / 1000;
			// 过时
			if (left <= 0) {
				if (pushConnState == PUSHCONN_STATE.APPLYING) {
					pushConnState = PUSHCONN_STATE.DISCONNECTED;
				} else if (pushConnState == PUSHCONN_STATE.CONNECTING) {
					pushConnState = PUSHCONN_STATE.DISCONNECTED;
				}
				timeout = 1;
				pushConnectLastTime = current;
				Trace.print(1, "pushservice connect timeout, retry apply token or pushconnect.");
			} else {
				timeout = left;
			}
		}
		return timeout;
	}
	
	/** 检测等待时间, retry逻辑
	 * @return
	 */
	@SuppressWarnings("unused")
	private int getPendingTimeOut() {
		int etime = -1;
		long current = System.currentTimeMillis();
		// 如果数据队列为null, 直接返回
		if (pendingData == null)
			return etime;
		synchronized (pendingData) {
			// 如果有数据需要发送的时候
			for (int i = 0; i < pendingData.size(); i++) {
				BytePacket pack = (BytePacket) pendingData.get(i);
				if (pack.curRetry == 0) {
					Trace.print(1, "imdeliatily send.");
					// 确保所有包第一次都发出去
					createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
					break;
				}
				if (pack.curRetry > pack.retryLimit) {
					pendingData.remove(i);
					Trace.print(1, "exceed max retry.");
				} else {
					int left = pack.timeout - (int) (current - pack.lastRetryTime) / 1000;
					if (left <= 0) {
						pack.curRetry++;
						pack.lastRetryTime = current;
						Trace.print(1, "timeout now, retry.");
						// 激活可写状态, 触发当前消息的数据写入
						createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
						break;
					} else {
						if (etime == -1) {
							etime = left;
						} else if (left < etime) {
							etime = left;
						}
					}
				}
			}
		}
		
		return etime;
	}
	
	/**
	 * 遍历pendingChanges队列, 逐个处理后清空
	 * 
	 * @throws IOException
	 */
	private void processPendingChanges() throws IOException {
		// Process any pending changes
		if (pendingChanges != null) {
			// A copy is iterated so that handlers adding requests on this thread (monitors are
			// reentrant) cause no ConcurrentModificationException. The clear() below drops those
			// additions too, so handlers that must write call write() or
			// changeSelectionKeyInterestOps directly.
			synchronized (pendingChanges) {
				Iterator changes = new LinkedList(pendingChanges).iterator();
				// Once a CONNECT has been seen in this batch, a later DISCONNECT skips its logout
				// and close step.
				boolean isConnect = false;
				while (changes.hasNext()) {
					IOChangeRequest change = (IOChangeRequest) changes.next();
					switch (change.type) {
						case IOChangeRequest.SOCKET_CHANGEOPS:// 修改关注事件
							if (socketState == SOCKET_STATE.CONNECTED) {
								changeSelectionKeyInterestOps(change.ops);
							}
							break;
			
						case IOChangeRequest.SOCKET_REGISTER:// 如果是第一次socket未初始化
							if (socket != null) {
								socket.register(this.selector, change.ops);
							}
							break;
							
						// Only the first context per uid is kept. redirectSocketConnect opens the
						// socket if it is down, and the map is drained after the batch.
						case IOChangeRequest.CONNECT:// 将context加入等待初始化push信息的队列
							isConnect = true;
							synchronized (immediatelyConnContext) {
								if (immediatelyConnContext.get(change.context.getYYUid()) == null) {
									immediatelyConnContext.put(change.context.getYYUid(), change.context);
								}
							}
							redirectSocketConnect();
							break;
						case IOChangeRequest.LOGOUT:// sdk内部LOGOUT操作
							synchronized (immediatelyLogoutContext) {
								if (immediatelyLogoutContext.get(change.context.getYYUid()) == null) {
									immediatelyLogoutContext.put(change.context.getYYUid(), change.context);
								}
							}
							redirectSocketConnect();
							break;
						case IOChangeRequest.DISCONNECT:// sdk内部disconnect操作
							// Queued logouts are sent and flushed with write() while still
							// connected, because selfDisconnect then closes the socket and drops
							// packets not marked to be retained.
							if (!isConnect && !isStopping) {
								doImmediatelyLogout();
								if (socketState == SOCKET_STATE.CONNECTED) {
									write(socket.keyFor(selector));
								}
								selfDisconnect();
							}
							// wakeup makes the next select return at once, so checkRunning sees
							// the stop without waiting out the timeout.
							if (isTerminating) {
								stopRunning();
								selector.wakeup();
							}
							break;
						case IOChangeRequest.SUBS:// subscribe操作
							doSubscribe(change.context);
							break;
						case IOChangeRequest.UNSUBS:// unsubscribe操作
							doUnSubscribe(change.context);
							break;
							
						default:
							break;
					}
				}
				// Empties the shared list, including anything added during the loop. The connect
				// and logout maps filled above are then drained outside this lock.
				pendingChanges.clear();
			}
		}

		// 直接向应用层去注册PushService
		doImmediatelyConnect();
		// 直接向应用层去注销PushService
		doImmediatelyLogout();
	}
	
	/**
	 * 将长（短）连接连接信息加入发送队列
	 */
	private void doImmediatelyConnect() {
		// Each uid of 0 or more is remembered in connContext even when the connect packet cannot
		// be sent yet (no socket or no token), so checkPushServiceConnect sends it later. The map
		// is cleared either way.
		synchronized (immediatelyConnContext) {
			// 给push service下发注册信息
			if (immediatelyConnContext.size() > 0) {
				Iterator<Long> ctxIter = immediatelyConnContext.keySet().iterator();
				// 逐个访问appserver申请连接信息
				while (ctxIter.hasNext()) {
					Long uid = ctxIter.next();
					if (uid >= 0) {
						MqttContext ctx = immediatelyConnContext.get(uid);
						if (ctx != null) {
							connectPushServiceWithoutWakeup(ctx, keepAlive);
							setConnectContext(ctx);
						}
					}
				}
				immediatelyConnContext.clear();
			}
		}
	}
	
	/** 订阅
	 * @param context 主要用作存储subscribe信息
	 */
	private void doSubscribe(MqttContext context) {
		// clientId is the current token and may still be empty. directSend queues the packet
		// whether or not the socket is connected.
		if (context != null) {
			// 订阅
			MqttSubscribeEx req = new MqttSubscribeEx();
			req.appId = context.getAppId();
			synchronized (pushServiceToken) {
				req.clientId = pushServiceToken;
			}
			req.uid = context.getYYUid();
			req.setMsgId(++seqId);
			req.setTopics(context.getTopic());
			directSend(req.toBytes());
		}
	}
	
	/** 取消订阅
	 * @param context 主要用作存储subscribe信息
	 */
	private void doUnSubscribe(MqttContext context) {
		if (context != null) {
			// 取消订阅
			MqttUnsubscribeEx req = new MqttUnsubscribeEx();
			req.appId = context.getAppId();
			synchronized (pushServiceToken) {
				req.clientId = pushServiceToken;
			}  
			req.uid = context.getYYUid();
			req.setMsgId(++seqId);
			req.topics = context.getTopic();
			directSend(req.toBytes());
		}
	}
	
	/**
	 * Runs once at the start of run(). Each stored logout is queued and removed from persistence
	 * right after queuing, not after any server reply.
	 */
	private void redoPersistenceRequest() {
		if (requestPersistence != null) {
			List<MqttPacket> reqs = requestPersistence.getLogOutRequest();
			if (reqs != null) {
				for (int i = 0; i < reqs.size(); i++) {
					MqttLogOut pack = (MqttLogOut) reqs.get(i);
					if (pack != null) {
						Trace.print(1, "redo request uid:" + pack.getYyuid() + ", appid:" + pack.getAppid() + ", platform:" + pack.getPlatform());
						directSend(pack.toBytes());
						removeRequest(pack.getYyuid(), pack.getAppid(), pack.getPlatform());
					}
				}
			}
		}
	}
	
	/**
	 * Builds a logout packet only as the key (uid, appid, platform) that tells persistence which
	 * entry to remove.
	 */
	private void removeRequest(Long uid, String appid, byte platform) {
		if (requestPersistence != null) {
			MqttLogOut pack = new MqttLogOut();
			pack.setYyuid(uid);
			pack.setAppid(appid);
			pack.setPlatform(platform);
			requestPersistence.removeRequest(pack);
		}
	}
	
	/**
	 * Removes stored requests by uid alone.
	 */
	public void removeRequest(Long uid) {
		if (requestPersistence != null) {
			requestPersistence.removeRequest(uid);
		}
	}
	
	/**
	 * 将长（短）连接注销信息加入发送队列
	 */
	private void doImmediatelyLogout() {
		// Unlike doImmediatelyConnect, this skips uid 0 as well as negative ones. Every logout is
		// saved to persistence, even one sent at once, and stays there until a removeRequest.
		synchronized (immediatelyLogoutContext) {
			// 如果有需要注销PushService
			if (immediatelyLogoutContext.size() > 0) {
				Iterator<Long> ctxIter = immediatelyLogoutContext.keySet().iterator();
				while (ctxIter.hasNext()) {
					Long uid = ctxIter.next();
					if (uid > 0) {
						MqttContext ctx = immediatelyLogoutContext.get(uid);
						if (ctx != null) {
							logoutPushServiceWithoutWakeup(ctx);
							saveRequest(ctx);
						}
					}
				}
				immediatelyLogoutContext.clear();
			}
		}
	}
	
	/**
	 * Stores the uid, appid and platform that redoPersistenceRequest later replays.
	 */
	private void saveRequest(MqttContext ctx) {
		// 存储注销请求
		if (requestPersistence != null) {
			MqttLogOut pack = new MqttLogOut();
			pack.setYyuid(ctx.getYYUid());
			pack.setAppid(ctx.getAppId());
			pack.setPlatform(ctx.getPlatform());
			requestPersistence.saveRequestWithLock(pack);
		}
	}
	
	/**
	 * socket 未连接时发起连接, 并注册连接事件
	 * @throws IOException
	 */
	private void redirectSocketConnect() throws IOException {
		// This runs on the selector thread inside processPendingChanges, so it registers directly.
		// A queued SOCKET_REGISTER would be wiped by the clear() that ends the batch.
		if (socketState == SOCKET_STATE.DISCONNECTED) {
			Trace.print(2, "socket not connect yet, connecting...");
			socketConnect(false);
			if (socket != null) {
				socket.register(this.selector, SelectionKey.OP_CONNECT);
			}
		}
	}
	
	/**
	 * ORs the new ops into the current set. Example: OP_READ (1) with OP_WRITE (4) gives 5. A null
	 * socket or an invalid key makes this a no-op.
	 */
	private void changeSelectionKeyInterestOps(int ops) {
		if (socket != null) {
			SelectionKey key = socket.keyFor(selector);
			if (key != null && key.isValid()) {
				key.interestOps(key.interestOps() | ops);
			}
		}
	}

	/**
	 * 将连接信息加入连接context队列, 配合重连逻辑, 连接后, 重连的同时会自动重新进行连接
	 * @param ctx
	 */
	private void setConnectContext(MqttContext ctx) {
		// The first context for a uid wins; a later context for the same uid is ignored until the
		// entry is removed.
		synchronized(connContext) {
			if (ctx != null) {
				if (connContext.get(ctx.getYYUid()) == null) {
					connContext.put(ctx.getYYUid(), ctx);
				}
			}
		}
	}
	/**
	 * 遍历已选择的key, 触发不同的响应事件
	 * @throws IOException
	 */
	private void processSelectorEvent() throws IOException {
		// Iterate over the set of keys for which events are available
		synchronized (selector) {
			// Each key is removed from the selected set so that the next select does not report it
			// again.
			Iterator<SelectionKey> selectedKeys = selector.selectedKeys().iterator();
			while (selectedKeys.hasNext()) {
				SelectionKey key = selectedKeys.next();
				selectedKeys.remove();
	
				// A connect or read can disconnect and cancel the key, so validity is checked before each step.
				if (key != null && key.isValid()) {
					// 检查key是否是连接已经建立
					if (key.isConnectable()) {
						finishConnection(key);
					}
		
					if (key.isValid() && key.isReadable()) {
						read(key);
					}
		
					if (key.isValid() && key.isWritable()) {
						write(key);
					}
				}
			}
		}
	}
	
	/**
	 * 读取接收数据内容
	 * @param key
	 * @throws IOException
	 */
	private void read(SelectionKey key) throws IOException {
		// Reads at most one buffer (4 MiB) per readable event and passes only those bytes on;
		// partial frames are left to the protocol handler.
		synchronized (socketState) {
			if (socketState == SOCKET_STATE.DISCONNECTED) {
				return;
			}
		}
		
		if (!key.isValid()) {
			Trace.print(3, "read by selectionkey error, key invalid.");
			return;
		}
		SocketChannel socketChannel = (SocketChannel) key.channel();

		// Clear out our read buffer so it's ready for new data
		((Buffer) readBuffer).clear();

		int numRead = 0;
		try {
			// Attempt to read off the channel
			numRead = socketChannel.read(readBuffer);
		} catch (SocketException  e) {
			// 连接被对端重置: 同下, 断开后由重连逻辑接手
			Trace.print(4, "socketchannel read error, " + e.getMessage());
			// SocketException is an IOException too; it is caught first only to log it before the
			// same cancel-and-disconnect.
			key.cancel();
			selfDisconnect();
			return;
		} catch (IOException e) {
			// The remote forcibly closed the connection, cancel 
			// the selection key and close the channel.
			key.cancel();
			selfDisconnect();
			return;
		}

		// -1 is the NIO signal that the peer closed its side.
		if (numRead == -1) {
			Trace.print(3, "read error, numRead -1.");
			// Remote entity shut the socket down cleanly. Do the
			// same from our end and cancel the channel.
			key.cancel();
			selfDisconnect();
			return;
		}
		((Buffer) readBuffer).flip();
		// The backing array is passed with numRead, since handleResponse copies exactly that many
		// bytes from offset 0.
		handleResponse(socketChannel, readBuffer.array(), numRead);
	}
	
	/** 处理返回的数据
	 * @param socketChannel
	 * @param data
	 * @param numRead
	 * @throws IOException
	 */
	private void handleResponse(SocketChannel socketChannel, byte[] data, int numRead) throws IOException {
		// Make a correctly sized copy of the data before handing it
		// to the client
		byte[] rspData = new byte[numRead];
		// The copy is needed because readBuffer is static and reused by the next read.
		System.arraycopy(data, 0, rspData, 0, numRead);		
		
		// 解析处理
		if (protocolHandler != null) {
			// A non-zero result is reported as 10011, but the data still counts as traffic for the
			// ping timer.
			int rc = protocolHandler.handle(rspData, numRead);
			if (rc != 0) {
				Trace.print(4, "handle response error, rc:" + rc);
				onError(10011, "handle response error, rc:" + rc);
			}		
		}
		// 每次接收数据，更新ping回复时间
		refreshPingTime();
	}
	
	/**
	 * 写发送数据内容
	 * @param key
	 * @throws IOException
	 */
	private void write(SelectionKey key) throws IOException {
		// Writes queued packets in FIFO order. A partial write leaves the buffer position advanced
		// and stops, keeping OP_WRITE set so the next writable event continues. Once the queue is
		// empty, interest is set to OP_READ alone, which also drops OP_CONNECT.
		synchronized (socketState) {
			if (socketState == SOCKET_STATE.DISCONNECTED) {
				return;
			}
		}
		
		if (!key.isValid()) {
			Trace.print(3, "write by selectionkey error, key invalid.");
			return;
		}
		
		SocketChannel socketChannel = (SocketChannel) key.channel();

		synchronized (pendingData) {
			while (!pendingData.isEmpty()) {
				BytePacket pack = (BytePacket) pendingData.get(0);
				ByteBuffer buf = pack.packet;
				try {
					socketChannel.write(buf);
				} catch (IOException e) {
					// The remote forcibly closed the connection, cancel 
					// the selection key and close the channel.
					key.cancel();
					selfDisconnect();
					return;
				}
				if (buf.remaining() > 0) {
					// incomplete write
					break;
				}
				pendingData.remove(0);
			}

			if (pendingData.isEmpty()) {
				// We wrote away all data, so we're no longer interested
				// in writing on this socket. Switch back to waiting for
				// data.
				key.interestOps(SelectionKey.OP_READ);
			}
		}
	}
	
	/**
	 * 完成非阻塞连接的建立
	 * 
	 * @param key
	 * @throws IOException
	 */
	private void finishConnection(SelectionKey key) throws IOException {
		// 解析管道内容
		SocketChannel socketChannel = (SocketChannel) key.channel();

		// Finish the connection. If the connection operation failed
		// this will raise an IOException.
		boolean finishConnect = false;
		try {
			// false means the connect is still in progress; the key keeps OP_CONNECT and a later
			// event retries this.
			finishConnect = socketChannel.finishConnect();
		} catch (IOException e) {
			// Cancel the channel's registration with our selector
			Trace.print(4, e.getMessage());
			onError(10002, "push finish connect error, IOException " + e.getMessage());
			key.cancel();
			selfDisconnect();
			return;
		} catch (RuntimeException e) {
			Trace.print(4, e.getMessage());
			onError(10002, "push finish connect error, RuntimeException " + e.getMessage());
			key.cancel();
			selfDisconnect();
			return;
		}

		// OP_WRITE is added so that packets queued by directSend before the connect finished are
		// sent. The retry counter is reset for the next loss.
		if (finishConnect) {
			if (socketChannel.isConnected()) {
				// 增加写事件关注
				key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
				synchronized (socketState) {
					socketState = SOCKET_STATE.CONNECTED;
				}
				connectionLostCurRetry = 0;
			}
		}
	}

	/**
	 * 客户端向服务端请求连接
	 * @param waitConnect 为true时加入注册连接事件的请求
	 * @return
	 */
	private SocketChannel socketConnect(boolean waitConnect) {
		// When the state is not DISCONNECTED the existing socket is returned and no second connect
		// starts. On failure null is returned after selfDisconnect moves the state back from
		// CONNECTING.
		SocketChannel channel = null;
		// act as client
		// Create a non-blocking socket channel

		synchronized (socketState) {
			if (socketState != SOCKET_STATE.DISCONNECTED) {
				return socket;
			}
	
			// 修改状态为connecting, 屏蔽所有除错误以外的callback
			socketState = SOCKET_STATE.CONNECTING;
		}
		
		// Send a connection request to the server; this method is non-blocking
		try {
			Trace.print(1, "socket connecting ...");
			socket = SocketChannel.open();
			if (socket != null) {
				socket.configureBlocking(false);
				socket.connect(new InetSocketAddress(hostAddress, port));
			}
		} catch (IOException e) {
			Trace.print(4, "socketConnect IOException: " + e.getMessage());
			onError(10002, "push socket connect error, " + e.getMessage());
			selfDisconnect();
			return channel;
		} catch (RuntimeException e) {
			Trace.print(4, "socketConnect RuntimeException: " + e.getMessage());
			onError(10002, "push socket connect error, " + e.getMessage());
			selfDisconnect();
			return channel;
		} catch (Exception e) {
			Trace.print(4, "socketConnect Exception: " + e.getMessage());
			onError(10002, "push socket connect error, " + e.getMessage());
			selfDisconnect();
			return channel;
		}
				
		// true is for callers off the selector thread, such as init, which may not register the
		// channel themselves.
		if (waitConnect) {
			createChangeRequest(IOChangeRequest.SOCKET_REGISTER, SelectionKey.OP_CONNECT, null);	
		}
		
		connectionLostCurRetry = 0;
		return socket;
	}

	/**
	 * 距上次收发超过keepAlive秒时发送ping包
	 */
	private void ping() {
		// The timestamp is taken before the lock and becomes the new pingLastTime. send() with
		// wakeup true queues OP_WRITE so the ping goes out.
		long cur = System.currentTimeMillis();

		synchronized (socketState) {
			if (socketState != SOCKET_STATE.CONNECTED) {
				return;
			}
		}

		synchronized (pingLastTime) {
			if (checkPingCond()) {
				Trace.print(1, "send ping...");
				send(new MqttPingreq().toBytes(), true, false);
				
				pingLastTime = cur;
			}
		}
	}

	/**
	 * 检查ping条件
	 * @return
	 */
	private boolean checkPingCond() {
		long cur = System.currentTimeMillis();
		// Whole seconds are compared. Example: keepAlive 300 with 299.9 s elapsed gives 299, so no
		// ping yet.
		return ((cur - pingLastTime) / 1000 >= keepAlive);
	}

	private int getPingTimeOut() {
		long cur = System.currentTimeMillis();
		// Negative when a ping is overdue; checkTimeOut then uses its floor of 1 second.
		return keepAlive - (int) (cur - pingLastTime) / 1000;
	}

	/**
	 * Returns at once when already DISCONNECTED, so repeated failures do not close twice.
	 * Otherwise the push state is reset before the socket is closed.
	 */
	private int selfDisconnect() {
		int rc = 0;
		if (socketState == SOCKET_STATE.DISCONNECTED) {
			return rc;
		}
		
		// 设置状态为初始状态
		synchronized (pushConnState) {
			pushConnState = PUSHCONN_STATE.DISCONNECTED;
		}
		
		rc = socketDisconnect();
		return rc;
	}
	
	/**
	 * The state is set to DISCONNECTED first so that read, write and send return early while the
	 * socket is torn down.
	 */
	private int socketDisconnect() {
		int rc = 0;
		Trace.print(1, "closing socket...");
		synchronized (socketState) {
			socketState = SOCKET_STATE.DISCONNECTED;
		}
		// 旧连接未收完的半个包不接到新连接的数据前
		protocolHandler.partial = new byte[0];
		
		if (socket != null) {
			// 需要抛出错误，但是不能中断流程
			try {
				if (selector != null) {
					SelectionKey disconKey = socket.keyFor(selector);
					if (disconKey != null) {
						disconKey.cancel();
					}
				}
				// 关闭输入输出流和连接
				
				Socket sk = socket.socket();
				if (sk != null) {
					// With linger on, close waits up to 1 second for unsent data. Input, output
					// and socket are closed in separate tries so one failure does not skip the
					// rest.
					sk.setSoLinger(true, 1);
					try {
						InputStream in = sk.getInputStream();
						sk.shutdownInput();
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						Trace.print(4, "inputstream close exception: " + e.getMessage());
					}
					try {
						OutputStream out = sk.getOutputStream();
						sk.shutdownOutput();
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						Trace.print(4, "outputstream close exception: " + e.getMessage());
					}
					try {
						sk.close();
					} catch (Exception e) {
						Trace.print(4, "socket close exception: " + e.getMessage());
					}
				}
				socket.close();
				socket = null;
			} catch (IOException e) {
				Trace.print(4, e.getMessage());
				onError(10005, "push disconnect IOException " + e.getMessage());
			} catch (Exception e) {
				Trace.print(4, e.getMessage());
				onError(10005, "push disconnect Exception " + e.getMessage());
			}
		}

		// 删除connect预存储信息队列
		if (connContext != null) {
			synchronized (connContext) {
				connContext.clear();
			}
		}

		// 只保留需要重发的数据包
		if (pendingData != null) {
			synchronized (pendingData) {
				for (int i = 0; i < pendingData.size(); i++) {
					BytePacket pack = (BytePacket) pendingData.get(i);
					// i-- keeps the index right after a removal. Example: [a kept, b dropped, c
					// kept] removes b at i=1, so i returns to 1 and c is checked.
					if (!pack.retain) { 
						pendingData.remove(i);
						i--;
					}
				}
			}
		}
		
		return rc;
	}
			
	/** socket已连接且已有token时, 发送mqtt connect包(携带pushservice申请的token)
	 */
	private int connectPushServiceWithoutWakeup(MqttContext ctx, short keepalive) {
		// Sends only when the socket is connected and a token exists; otherwise nothing happens.
		// It always returns 0. The context's clientId is set to the token, and the state becomes
		// CONNECTING, which starts the push-connect timeout window.
		int rc = 0;
		
		if (SOCKET_STATE.CONNECTED == socketState && 
			pushServiceToken != null && !"".equals(pushServiceToken)) {
			MqttConnect conpack = new MqttConnect();
			// 只要链接上永远是重连状态
			conpack.CleanStart = false;
			conpack.TopicNameCompression = false;
			conpack.KeepAlive = keepalive;
			conpack.Will = false;
			ctx.setClientId(pushServiceToken);
			conpack.context = ctx;

			send(conpack.toBytes(), true, false);
			
			// 在收到connack消息后设置为true
			synchronized (pushConnState) {
				pushConnState = PUSHCONN_STATE.CONNECTING;
			}
		}
		
		return rc;
	}
	
	/** 触发logout, 从connContext中移除, socket已连接时发送logout包
	 * @param ctx 上下文信息
	 * @return
	 */
	private int logoutPushServiceWithoutWakeup(MqttContext ctx) {
		// Removing the uid from connContext stops checkPushServiceConnect from connecting it
		// again. The packet is sent only on a connected socket.
		int rc = 0;
		if (ctx != null) {
			// 直接删除一个信息，因为这个信息是单次消息，不需要存储到队列中
			synchronized (connContext) {
				connContext.remove(ctx.getYYUid());
			}
		
			if (SOCKET_STATE.CONNECTED == socketState) {
				MqttLogOut logout = new MqttLogOut();
				logout.setYyuid(ctx.getYYUid());
				logout.setAppid(ctx.getAppId());
				logout.setPlatform(ctx.getPlatform());
				send(logout.toBytes(), true, true);
			}
		}
		
		return rc;
	}
	
	/** 检查是否存在连接丢失状况, 掉线重连逻辑, 默认最多重试5次, 每次间隔1分钟
	 * @return
	 */
	private boolean checkConnectionLostCond() {
		// Only reports a loss; it opens no socket. Example: with count 5 and 60 s, it is true at
		// most six times, each at least 60 s after the previous one, until a connect resets the
		// counter.
		boolean isLost = false;
		if (SOCKET_STATE.DISCONNECTED == socketState && callback != null && 
				connectionLostCurRetry <= connectionLostRetryCnt) {
			long cur = System.currentTimeMillis();
			if ((cur - connectionLostRetryLastTime) / 1000 >= connectionLostRetryTime) { 
				isLost = true;
				connectionLostCurRetry++;
				Trace.print(4, "connectlost, retry:" + connectionLostCurRetry + ", retryMax:" + connectionLostRetryCnt 
					+ ", lasttry:" + connectionLostRetryLastTime);
				connectionLostRetryLastTime = System.currentTimeMillis();
				
			}
		}
		return isLost;
	}
	
	/**
	 * 检查是否存在申请token的情况, 如果token丢失, 需要从appserver申请
	 * 没有申请到token, 不做push信息连接
	 * 检查逻辑包括:
	 * connectionLost
	 * pushserviceToken
	 * pushserviceApply
	 * pushserviceConnect
	 */
	private void checkPushServiceConnect() throws Exception {
		// 连接丢失时通知回调
		if (checkConnectionLostCond()) {
			// callback is non-null here because checkConnectionLostCond requires it.
			callback.connectionLost();
		}
		
		// 检查是否需要申请token
		checkPushServiceToken();
		
		// 如果已经获取token, 并且没有初始化过mqtt协议去连接绑定用户信息, 对connContext中的用户逐个发送连接
		if (SOCKET_STATE.CONNECTED == socketState && 
			PUSHCONN_STATE.CONNECTING != pushConnState && 
			PUSHCONN_STATE.CONNECTED != pushConnState && 
			pushServiceToken != null && !"".equals(pushServiceToken)) {
			// Sends a connect for each remembered uid of 0 or more.
			// connectPushServiceWithoutWakeup sets CONNECTING, so later passes skip this until the
			// state becomes CONNECTED or the timeout resets it. pushConnectLastTime then starts
			// the window.
			synchronized (connContext) {
				boolean isPushConnecting = false;
				/** 逐个发送连接消息 */
				Iterator<Long> ctxIter = connContext.keySet().iterator();
				while (ctxIter.hasNext()) {
					Long uid = ctxIter.next();
					if (uid >= 0) {
						MqttContext ctx = connContext.get(uid);
						if (ctx != null) {
							// 发送mqtt连接消息
							connectPushServiceWithoutWakeup(ctx, keepAlive);
						}
						isPushConnecting = true;
					}
				}
				
				if (isPushConnecting) {
					pushConnectLastTime = System.currentTimeMillis();
					changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
				}
			}
		}
	}
	
	/** 如果token不存在先去申请
	 */
	private void checkPushServiceToken() {
		// APPLYING blocks a second application until the pushConnectTimeOut window resets the
		// state to DISCONNECTED.
		if (SOCKET_STATE.CONNECTED == socketState && // 当前已经连网
			(pushServiceToken == null || "".equals(pushServiceToken)) && // 未拿到token
				pushConnState == PUSHCONN_STATE.DISCONNECTED) { // 未申请点亮长短连接权限
			send(new MqttApplyToken().toBytes(), true, false); 
			// 申请token以后set一下状态
			pushConnState = PUSHCONN_STATE.APPLYING;
			pushConnectLastTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 将程序内部动作的ChangeRequest加入列表
	 * @param type
	 * @param selectKeyOp
	 * @param context
	 */
	private void createChangeRequest(int type, int selectKeyOp, MqttContext context) {
		// Only DISCONNECT and CONNECT are deduplicated: any queued DISCONNECT blocks a new one,
		// and CONNECT is deduplicated per uid. Example: two CONNECTs for uid 7 before the loop
		// runs leave one. The request captures the socket as it is at this moment.
		synchronized (pendingChanges) {
			// 如果是断开或连接, 需要去重, 防止程序并发多次注册
			if (IOChangeRequest.DISCONNECT == type || IOChangeRequest.CONNECT == type) {
				for (int i = 0; i < pendingChanges.size(); i++) {
					IOChangeRequest request = (IOChangeRequest) pendingChanges.get(i);
					if (request.type == type) {
						if (IOChangeRequest.CONNECT == type) {
							if (request.context.getYYUid() == context.getYYUid()) {
								return;
							}
						}
						else {
							return;
						}
					}
				}
			}
			pendingChanges.add(new IOChangeRequest(socket, type, selectKeyOp, context));
		}
	}
	
	/**
	 * Create a new selector
	 * 
	 * @return
	 * @throws IOException
	 */
	private Selector initSelector() throws IOException {
		// Uses the platform's default selector provider.
		return SelectorProvider.provider().openSelector();
	}
	
	/**
	 * Creating pushTokenPersistence here is what lets setPushToken save to disk and onExit close
	 * it later.
	 */
	private String loadPushServiceToken(String tokenFilePath) {
		pushTokenPersistence = new PushTokenPersistence(tokenFilePath);
		return pushTokenPersistence != null ? pushTokenPersistence.loadToken() : "";
	}
	
	/**
	 * Does nothing before init has stored a callback; it is called from both the selector thread
	 * and callers' threads.
	 */
	public void onError(int errno, String errmsg) {
		if (callback != null) {
			callback.onError(errno, errmsg);
		}
	}
	
}
