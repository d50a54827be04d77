package com.ibm.mqtt;

import java.io.Serializable;

/**
 * 登出请求
 * 
 */
public class MqttLogOut extends MqttPacket implements Serializable {
	// YYUId
	private long yyuid = 0;
	// 产品号
	private String appid = "";
	// 平台
	private byte platform = 0;

	public MqttLogOut() {
		super();
		// 设置消息类型
		setMsgType((short) 19);
	}

	public MqttLogOut(byte[] data, int offset) {
		// The payload is not decoded, so yyuid, appid and platform keep their defaults.
		super(data);
		// 不需要解码
		setMsgType((short) 19);
	}

	/**
	 * Empty: a logout request is never handed to a processor.
	 */
	@Override
	public void process(MqttProcessor processor) {
	}

	/**
	 * Layout: three header bytes, the encoded yyuid, the encoded appid, then one platform byte.
	 */
	public byte[] toBytes() {
		byte[] yyuidBytes = null;
		byte[] appidBytes = null;
		int len = 0;
		int pos = 0;

		len += 3;
		// 转为UTF字节
		yyuidBytes = MqttUtils.LongToUTF(yyuid);
		len += yyuidBytes.length;
		// 转为UTF字节
		appidBytes = MqttUtils.StringToUTF(appid);
		// The extra 1 is the platform byte. For example, a 10-byte yyuid and a 6-byte appid give 3
		// + 10 + 6 + 1 = 20 bytes.
		len += appidBytes.length + 1;

		// message赋初始长度
		message = new byte[len];
		System.arraycopy(super.toBytes(), 0, message, pos, 3);
		pos += 3;
		// yyuid
		System.arraycopy(yyuidBytes, 0, message, pos, yyuidBytes.length);
		pos += yyuidBytes.length;
		// appid
		System.arraycopy(appidBytes, 0, message, pos, appidBytes.length);
		pos += appidBytes.length;
		// 平台
		message[pos++] = platform;
		// 重建长度
		createMsgLength();
		return message;
	}

	/**
	 * 设置yyuid
	 * 
	 * @param yyuid
	 *            yyuid
	 */
	void setYyuid(long yyuid) {
		this.yyuid = yyuid;
	}

	/**
	 * 获取yyuid
	 * 
	 * @return yyuid
	 */
	long getYyuid() {
		return yyuid;
	}

	/**
	 * 设置产品号
	 * 
	 * @param appid
	 *            产品号
	 */
	void setAppid(String appid) {
		this.appid = appid;
	}

	/**
	 * 获取产品号
	 * 
	 * @return 产品号
	 */
	String getAppid() {
		return appid;
	}

	/**
	 * 设置平台
	 * 
	 * @param platform
	 *            平台
	 */
	void setPlatform(byte platform) {
		this.platform = platform;
	}

	/**
	 * 获取平台
	 * 
	 * @return 平台
	 */
	byte getPlatform() {
		return platform;
	}

}
