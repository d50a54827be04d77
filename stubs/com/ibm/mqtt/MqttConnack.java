/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

public class MqttConnack extends MqttPacket {
    public byte returnCode;

    public MqttConnack() {
        setMsgType((short) 2);
    }

    public MqttConnack(byte[] data, int offset) {
        super(data);
        setMsgType((short) 2);
        returnCode = data[offset];
    }

    @Override
    public byte[] toBytes() {
        message = super.toBytes();
        message[3] = returnCode;
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
