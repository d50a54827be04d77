/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public class MqttException extends Exception {
    public MqttException() {
    }

    public MqttException(String msg) {
        super(msg);
    }
}
