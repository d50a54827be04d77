/* Stand-in for the IBM MQTT push client library (com.ibm.mqtt), written from its callers. */
package com.ibm.mqtt;

import java.io.Serializable;

/**
 * Base of every frame: [type hi][type lo][flags][remaining length, 7 bits a byte][body].
 * Subclasses fill message with the 3 header bytes and the body, then call createMsgLength().
 */
public abstract class MqttPacket implements Serializable {
    protected byte[] message;
    private short msgType;
    private long msgId;

    public MqttPacket() {
    }

    public MqttPacket(byte[] wholePacket) {
        message = wholePacket;
    }

    public void setMsgType(short msgType) {
        this.msgType = msgType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /** The header of this packet; with its zero length byte it is also the whole frame of a packet without body. */
    public byte[] toBytes() {
        return new byte[]{(byte) (msgType >> 8), (byte) msgType, 0, 0};
    }

    /** Inserts the remaining-length field after the 3 header bytes of message. */
    protected void createMsgLength() {
        int len = message.length - 3;
        byte[] digits = new byte[4];
        int n = 0;
        do {
            digits[n] = (byte) (len % 128);
            len /= 128;
            if (len > 0) {
                digits[n] |= 0x80;
            }
            n++;
        } while (len > 0);
        byte[] framed = new byte[message.length + n];
        System.arraycopy(message, 0, framed, 0, 3);
        System.arraycopy(digits, 0, framed, 3, n);
        System.arraycopy(message, 3, framed, 3 + n, message.length - 3);
        message = framed;
    }

    public abstract void process(MqttProcessor processor) throws MqttException;
}
