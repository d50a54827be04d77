/*
 * Runs an MQTT client on its own thread: main starts it, and run builds the client with this
 * object as callback, attaches the console logger, fills a context with device, app, user and
 * platform values, and connects. The thread then idles, printing a line each minute. Incoming
 * messages reach publishArrived and are printed as UTF-8 text. connectionLost reconnects with the
 * context stored by run, so that context exists only once run has reached it.
 */
package com.test;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.io.UnsupportedEncodingException;

class MqttTest extends Thread implements MqttSimpleCallback {
	/** MQTT client  instance **/
	private IMqttClient mqttClient ;
	/**
	 * Stays null until run creates it; connectionLost reuses it to reconnect with the same
	 * identity.
	 */
	private MqttContext mMqttContext;

	public MqttTest() throws MqttException {
	}

	@Override
	public void run() {
		/** Create client  instance **/
		try {
			
			String url = "tcp://203.0.113.10@2001";
			String filepath = "./";
			mqttClient = MqttClient.createMqttClient(url, filepath, this);
			mqttClient.registerLog(new MyLogger());
			mMqttContext = new MqttContext();
			String deviceid = "mydeviceid";
            mMqttContext.setDeviceId(deviceid);
            String appid = "YOUR_APP_ID";
            mMqttContext.setAppId(appid);
            long yyuid = 1234567890;
            mMqttContext.setYYUid(yyuid);
            mMqttContext.setPlatform((byte)1);
            mqttClient.connect(mMqttContext, (short)60);
		}catch(MqttException ex){
			System.out.println("mqtt connect error, " + ex.getCause());
			ex.printStackTrace();
			// mqttClient is still null when createMqttClient itself threw, hence the check before
			// disconnecting.
			if(mqttClient != null)
				this.disconnect();
		}

		// Keeps the thread alive so callbacks keep arriving; only an interrupt ends the loop, and
		// the client is terminated before returning.
		try {
			while(true){
				Thread.sleep(60000);
				System.out.println("running...");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			if(mqttClient != null)
				mqttClient.terminate();
			return;
		}
		
	}

	/**
	 * Dissconnects a MQTT broker connection
	 */
	public void disconnect() {
		try {
			mqttClient.disconnect();
		} catch (MqttPersistenceException e) {
			// Prints the message, or NULL when the exception has none.
			System.out.println("MqttException" + ((e.getMessage()!=null) ? e.getMessage() : " NULL"));
		}
	}

	/**
	 * Subscribe to the specified topic
	 * @param topicName
	 * @throws MqttException
	 */
	private void subscribeToTopic(String topicName) throws MqttException {
		
		if(mqttClient == null||!mqttClient.isConnected()) {
			System.out.println("Connection error,No connection");
			
		} else {
			String[] topics = {"app/tech/news"} ;
		}
	}

	@Override
	public void onError(int errno, String errmsg) {

		
	}

	@Override
	public void connectionLost() throws Exception {
		System.out.println("Loss of connectionconnection downed");
		// Reconnects only if the client reports itself disconnected after the explicit disconnect.
		mqttClient.disconnect();
		if (!mqttClient.isConnected()) {
			System.out.println("try reconnecting...");
			try {
				mqttClient.connect(mMqttContext, (short)60);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
			} catch (MqttBrokerUnavailableException e) {
				e.printStackTrace();
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) {
      
		// current thread
		Thread current_t = Thread.currentThread();
		
		String s;
		try {
			// The thread id and millisecond timestamp show which thread delivered each message and
			// when.
			s = new String(payload, "UTF-8");
			System.out.println("msg[" +current_t.getId()+ "][" + System.currentTimeMillis() + "]: (" + s + ")");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {
		try {
			// start rather than run, so run executes on a new thread.
			new MqttTest().start();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}
}
