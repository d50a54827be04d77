/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public interface MqttSimpleCallback {
    void connectionLost() throws Exception;

    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;

    void onError(int errno, String msg);
}
