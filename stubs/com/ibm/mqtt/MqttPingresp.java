/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

/** A packet of type 13 without body. */
public class MqttPingresp extends MqttPacket {
    public MqttPingresp() {
        setMsgType((short) 13);
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
