/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

import java.io.IOException;

/**
 * The client the app holds: a PushNioClient and the thread that runs it. The address comes from the
 * system property yypush.url when it is set (e.g. tcp://127.0.0.1@2001); otherwise the given url
 * keeps its port and this machine stands for its host.
 */
public class MqttClient implements IMqttClient {
    private final PushNioClient client;
    private final Thread thread;
    private boolean connected;

    private MqttClient(PushNioClient client) {
        this.client = client;
        thread = new Thread(client, "yypush");
        thread.setDaemon(true);
    }

    public static IMqttClient createMqttClient(String url, String workDir, MqttSimpleCallback callback) throws MqttException {
        String local = System.getProperty("yypush.url");
        try {
            UrlParser parser = new UrlParser(local != null ? local : url);
            MqttClient mqttClient = new MqttClient(new PushNioClient(local != null ? parser.ip : "127.0.0.1", parser.port));
            mqttClient.client.init(workDir, callback);
            mqttClient.thread.start();
            return mqttClient;
        } catch (IOException | RuntimeException e) {
            throw new MqttBrokerUnavailableException("push client create error, " + e);
        }
    }

    @Override
    public void registerLog(ILogger logger) {
        Trace.loger = logger;
    }

    @Override
    public void connect(MqttContext context, short keepAlive) throws MqttException {
        int rc = client.connectPushService(context, keepAlive);
        if (rc != 0) {
            throw new MqttException("connect error, rc:" + rc);
        }
        connected = true;
    }

    @Override
    public void subscribe(long uid, String appId, String[] topics) {
        client.subscribe(uid, appId, topics);
    }

    @Override
    public void logout(long uid, String appId, byte platform) {
        MqttContext context = new MqttContext();
        context.setYYUid(uid);
        context.setAppId(appId);
        context.setPlatform(platform);
        client.logout(context);
    }

    @Override
    public void disconnect() throws MqttPersistenceException {
        connected = false;
        client.disconnect();
    }

    @Override
    public void ping() throws MqttException {
        if (!connected) {
            throw new MqttNotConnectedException("not connected");
        }
        client.send(new MqttPingreq().toBytes(), true, false);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** Disconnects after sending what is queued, and waits a moment for the client thread to end. */
    @Override
    public void terminate() {
        connected = false;
        client.terminate();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
