/*
 * Carries one requested change for a socket channel: the request type (one of the constants
 * below), the interest ops and the MQTT context. Two helpers turn those numbers into readable
 * names.
 */
package com.ibm.mqtt;

import java.nio.channels.SocketChannel;

public class IOChangeRequest {
	// socket注册(有链接后直接注册read)
	public final static int SOCKET_REGISTER = 1;
	// socket操作变更
	public final static int SOCKET_CHANGEOPS = 2;
	// 请求连接
	public final static int CONNECT = 3;
	// 请求断开
	public final static int DISCONNECT = 4;
	// 请求注销
	public final static int LOGOUT = 5;
	// 请求检查是否已订阅了某个主题
	public final static int ISSUBS = 6;
	// 请求订阅消息
	public final static int SUBS = 7;
	// 取消订阅主题
	public final static int UNSUBS = 8;

	// socket
	public SocketChannel socket;
	// 变更类型
	public int type;
	// 操作标志
	public int ops;
	// 内容上下文
	public MqttContext context;

	/**
	 * Fields are stored as given and stay public and mutable after construction.
	 */
	public IOChangeRequest(final SocketChannel socket,
			final int type, final int ops,
			final MqttContext context) {
		this.socket = socket;
		this.type = type;
		this.ops = ops;
		this.context = context;
	}

	public static String translateRequest(int type) {
		String str = "";
		switch (type) {
		case SOCKET_REGISTER:
			str = "SOCKET_REGISTER";
			break;
		case SOCKET_CHANGEOPS:
			str = "SOCKET_CHANGEOPS";
			break;
		case CONNECT:
			str = "CONNECT";
			break;
		case DISCONNECT:
			str = "DISCONNECT";
			break;
		case LOGOUT:
			str = "LOGOUT";
			break;
		case ISSUBS:
			str = "ISSUBS";
			break;
		case SUBS:
			str = "SUBS";
			break;
		case UNSUBS:
			str = "UNSUBS";
			break;
		}
		// An unknown type yields an empty string.
		return str;
	}

	/**
	 * Values match java.nio SelectionKey's OP_READ (1), OP_WRITE (4), OP_CONNECT (8) and OP_ACCEPT
	 * (16); a combined mask such as 5 (read plus write) matches no case and returns "".
	 */
	public static String tranlsateOps(int ops) {
		String str = "";
		switch (ops) {
		case 1:
			str = "OP_READ";
			break;
		case 4:
			str = "OP_WRITE";
			break;
		case 8:
			str = "OP_CONNECT";
			break;
		case 16:
			str = "OP_ACCEPT";
			break;
		}
		return str;
	}
}
