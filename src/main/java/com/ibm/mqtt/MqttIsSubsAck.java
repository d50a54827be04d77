package com.ibm.mqtt;

/**
 * 
 * 订阅确认消息
 * 
 */
public class MqttIsSubsAck extends MqttPacket {
	// 是否订阅了
	private boolean isSubs = false;

	public MqttIsSubsAck() {
		super();
		setMsgType((short) 16);
	}

	public MqttIsSubsAck(byte[] data, int offset) {
		super(data);
		setMsgType((short) 16);
		// 获取是否订阅了字节
		// Any non-zero byte means subscribed. toBytes writes back only 1 or 0.
		isSubs = data[offset] != 0;
	}

	public void process(MqttProcessor processor)
			throws MqttException {
		if (processor == null) {
			Trace.print("[pushsdk] MqttProcessor null");
			return;
		} else {
			processor.process(this);
		}
	}

	public byte[] toBytes() {
		// Fixed four bytes: a three-byte header and one flag byte.
		message = new byte[4];
		// 取得头信息(3个字节)
		byte[] header = super.toBytes();
		System.arraycopy(header, 0, message, 0, 3);
		message[3] = (byte) (isSubs ? 1 : 0);

		createMsgLength();
		return message;
	}

	/**
	 * 判断是否订阅了主题
	 * 
	 * @return true, 订阅了 false, 没有订阅
	 */
	boolean isSubs() {
		return isSubs;
	}

}
