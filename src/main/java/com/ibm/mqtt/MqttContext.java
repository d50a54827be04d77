/*
 * Holds the client, device, app and user identifiers for an MQTT session, plus a list of
 * subscribed topics that only grows: setTopic appends entries not already present, and getTopic
 * returns them as an array.
 */
package com.ibm.mqtt;

import java.util.ArrayList;

/**
 * mqtt 基本信息
 *
 */
public class MqttContext {
	// 客户端编号
	private String clientid = "";
	// 设备编号
	private String deviceid = "myDeviceId";
	// 产品编号
	private String appid = "";
	// app版本
	private String appVersion = "1.0.0";
	// sdk版本
	private String sdkVersion = "1.0.0";
	// YY用户号
	private long yyuid = 0;
	// 平台
	private byte platform = 0;
	// 订阅话题
	private ArrayList<String> topics = new ArrayList<String>();

	protected void setClientId(String clientid) {
		this.clientid = clientid;
	}

	public String getClientId() {
		return clientid;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setDeviceId(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceId() {
		return deviceid;
	}

	public void setAppId(String appid) {
		this.appid = appid;
	}

	public String getAppId() {
		return appid;
	}

	public void setYYUid(long yyuid) {
		this.yyuid = yyuid;
	}

	public long getYYUid() {
		return yyuid;
	}

	public void setPlatform(byte platform) {
		this.platform = platform;
	}

	public byte getPlatform() {
		return platform;
	}

	// 获取订阅主题
	public String[] getTopic() {
		// Returns a fresh array, so changing it does not change the stored list.
		return topics.toArray(new String[topics.size()]);
	}

	// 设置订阅主题
	public void setTopic(String[] topic) {
		// Null or empty input leaves the list unchanged; if the list already holds [a], passing
		// [a, b, b] leaves [a, b], because the second b matches the one just added.
		boolean flag = false;
		if (topic == null || topic.length <= 0)
			return;

		// 遍历
		for (int i = 0; i < topic.length; i++) {
			// 跳过已存在的主题
			flag = false;
			for (int j = 0; j < topics.size(); j++) {
				// A null entry never equals anything, so it is appended on every call.
				if (topic[i] != null
						&& topic[i].equals(topics.get(j))) {
					flag = true;
					break;
				}
			}
			if (!flag)
				topics.add(topic[i]);
		}
	}

}
