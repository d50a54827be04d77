/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

/** Body: topic, 8-byte message id, payload. */
public class MqttPublish extends MqttPacket {
    public String topicName;
    private byte[] payload;

    public MqttPublish(String topicName, long msgId, byte[] payload) {
        setMsgType((short) 3);
        this.topicName = topicName;
        this.payload = payload;
        setMsgId(msgId);
    }

    public MqttPublish(byte[] data, int offset) {
        super(data);
        setMsgType((short) 3);
        topicName = MqttUtils.UTFToString(data, offset);
        offset += 2 + (MqttUtils.toShort(data, offset) & 0xffff);
        setMsgId(MqttUtils.toLong(data, offset));
        payload = MqttUtils.SliceByteArray(data, offset + 8, data.length - offset - 8);
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public byte[] toBytes() {
        message = MqttUtils.concatArray(MqttUtils.SliceByteArray(super.toBytes(), 0, 3), MqttUtils.StringToUTF(topicName));
        message = MqttUtils.concatArray(MqttUtils.concatArray(message, MqttUtils.LongToUTF(getMsgId())), payload);
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
