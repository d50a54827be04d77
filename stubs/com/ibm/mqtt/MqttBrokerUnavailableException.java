/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public class MqttBrokerUnavailableException extends MqttException {
    public MqttBrokerUnavailableException(String msg) {
        super(msg);
    }
}
