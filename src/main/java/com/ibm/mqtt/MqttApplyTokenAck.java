/*
 * Models packet type 18, which carries a token string after a three-byte header; it can be built
 * empty, decoded from received bytes, handed to a processor, or serialized back.
 */
package com.ibm.mqtt;

/**
 * token请求消息
 */
public class MqttApplyTokenAck extends MqttPacket {

	// token
	private String token;

	public MqttApplyTokenAck() {
		super();
		token = "";
		// 消息类型
		setMsgType((short) 18);
	}

	public MqttApplyTokenAck(byte[] data, int offset) {
		super(data);
		token = "";
		setMsgType((short) 18);
		// 获取token
		token = MqttUtils.UTFToString(data, offset);
	}

	/**
	 * A null processor is logged and ignored rather than raising MqttException.
	 */
	@Override
	public void process(MqttProcessor processor)
			throws MqttException {
		if (processor == null) {
			Trace.print("paramMqttProcessor null");
			return;
		} else {
			processor.process(this);
		}
	}

	@Override
	public byte[] toBytes() {
		// message赋初始长度
		byte[] tokenBytes = MqttUtils.StringToUTF(token);
		// The buffer is the header plus the token: a token that encodes to 7 bytes gives a 10-byte
		// message, whose length field createMsgLength then rewrites.
		message = new byte[tokenBytes.length + 3];
		byte[] header = super.toBytes();
		// 传递消息头
		System.arraycopy(header, 0, message, 0, 3);
		// 传递token
		System.arraycopy(tokenBytes, 0, message, 3, tokenBytes.length);
		// 重建长度
		createMsgLength();
		return message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 写token(作废)
	 * 
	 * @param token
	 *            token字符串
	 * @return 始终为0
	 */
	public int writeToFile(String token) {
		return 0;
	}
}
