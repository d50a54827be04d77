/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

/** A packet whose body is its 8-byte message id. */
public abstract class MqttIdPacket extends MqttPacket {
    protected MqttIdPacket(short type) {
        setMsgType(type);
    }

    protected MqttIdPacket(short type, byte[] data, int offset) {
        super(data);
        setMsgType(type);
        setMsgId(MqttUtils.toLong(data, offset));
    }

    @Override
    public byte[] toBytes() {
        message = MqttUtils.concatArray(MqttUtils.SliceByteArray(super.toBytes(), 0, 3), MqttUtils.LongToUTF(getMsgId()));
        createMsgLength();
        return message;
    }
}
