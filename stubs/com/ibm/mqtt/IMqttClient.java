/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public interface IMqttClient {
    void registerLog(ILogger logger);

    void connect(MqttContext context, short keepAlive) throws MqttException;

    void subscribe(long uid, String appId, String[] topics);

    void logout(long uid, String appId, byte platform);

    void disconnect() throws MqttPersistenceException;

    void ping() throws MqttException;

    boolean isConnected();

    void terminate();
}
