/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public class MqttPubrel extends MqttIdPacket {
    public MqttPubrel() {
        super((short) 6);
    }

    public MqttPubrel(byte[] data, int offset) {
        super((short) 6, data, offset);
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
