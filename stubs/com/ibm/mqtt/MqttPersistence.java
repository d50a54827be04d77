/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public interface MqttPersistence {
    void open(String fileName) throws MqttPersistenceException;

    void close();

    String loadToken();

    void saveToken(String token);
}
