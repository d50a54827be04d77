package com.ibm.mqtt;

/**
 * 登出确认
 * 
 */
public class MqttLogOutAck extends MqttPacket {
	// YY用户号
	private long yyuid = 0;
	// 错误返回码
	private short rc = 0;

	public MqttLogOutAck() {
		super();
		setMsgType((short) 28);
	}

	public MqttLogOutAck(byte[] data, int offset) {
		super(data);
		setMsgType((short) 28);
		// rc
		rc = MqttUtils.toShort(data, offset);
		// The two-byte rc is always read. The 8-byte yyuid is read only if data is long enough,
		// otherwise it stays 0.
		if (data.length >= offset + 2 + 8) {
			// yyuid
			yyuid = MqttUtils.toLong(data, offset + 2);
		}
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

	/**
	 * The array is sized from the encoded lengths of rc and yyuid after the three header bytes.
	 * createMsgLength runs once all parts are copied.
	 */
	public byte[] toBytes() {
		byte[] rcBytes = MqttUtils.ShortToUTF(rc);
		byte[] uidBytes = MqttUtils.LongToUTF(yyuid);
		// 头(3个字节) + rc + yyuid
		message = new byte[3 + rcBytes.length + uidBytes.length];
		// 取得头信息(3个字节)
		byte[] header = super.toBytes();
		// 头
		System.arraycopy(header, 0, message, 0, 3);
		// rc
		System.arraycopy(rcBytes, 0, message, 3, rcBytes.length);
		// yyuid
		System.arraycopy(uidBytes, 0, message, 3 + rcBytes.length, uidBytes.length);

		createMsgLength();
		return message;
	}

	/**
	 * 获取RC
	 * 
	 * @return rc
	 */
	short getRc() {
		return rc;
	}

	/**
	 * @return the yyuid
	 */
	public long getYyuid() {
		return yyuid;
	}

	/**
	 * @param yyuid
	 *            the yyuid to set
	 */
	public void setYyuid(long yyuid) {
		this.yyuid = yyuid;
	}

	/**
	 * @param rc
	 *            the rc to set
	 */
	public void setRc(short rc) {
		this.rc = rc;
	}
}
